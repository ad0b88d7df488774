/*
 * Collects the user endpoint paths and the JSON field names for user requests and replies. Every
 * path is built on USER_ENDPOINT, so changing it moves all five.
 */
package com.velrenia.android.api;

public class UserAPI {
	
	private static String USER_ENDPOINT 	= "/users";
	public static String LOGIN 				= UserAPI.USER_ENDPOINT+"/login";
	public static String SIGN_UP 			= UserAPI.USER_ENDPOINT+"/signup";
	public static String RESEND_EMAIL 		= UserAPI.USER_ENDPOINT+"/resend_email";
	public static String VERIFY_EMAIL 		= UserAPI.USER_ENDPOINT+"/verify";
	public static String FORGOT 			= UserAPI.USER_ENDPOINT+"/forgot_password";
	
	
	/**
	 * Request-body keys; they share values with the reply keys below but are separate fields.
	 */
	public static String POST_KEY_EMAIL 			= "email";
	public static String POST_KEY_PASSWORD 			= "password";
	public static String POST_KEY_FIRST_NAME 		= "first_name";
	public static String POST_KEY_LAST_NAME 		= "last_name";
	public static String POST_KEY_MOBILE_NUMBER 	= "mobile";
	
	
	public static String KEY_ID 			= "id";
	public static String KEY_FIRST_NAME 	= "first_name";
	public static String KEY_LAST_NAME 		= "last_name";
	public static String KEY_MOBILE 		= "mobile";
	public static String KEY_EMAIL 			= "email";
	public static String KEY_AUTH_TOKEN 	= "auth_token";
	
}
