/*
 * Gathers app-wide strings and numbers shared across classes: storage and cart key names, request
 * parameter and action names, payment form field names and values, image and page URLs, and a few
 * request codes. Most entries are static final. Several are plain static fields: the two user
 * references, closeCart, TV_UPCOMING_PRODUCTS, DEBUG, the int request kinds and the URL strings.
 * These act as process-wide state that any class can read or replace. URLs beginning with
 * SERVER_BASE_URL are built once, when the class is first initialized.
 */
package com.velrenia.android.utils;

import com.velrenia.android.object.User;
import com.facebook.model.GraphUser;

public class VelreNiaConstants {
	
	public static final String SP_NAME = "bdtv_details";
	public static final String LOGIN_STATUS = "loginStatus";
	public static final String KEY_CART_JSON = "cartJson";
	public static final String KEY_CART_TOTAL_AMT = "totalCartAmount";
	public static final String KEY_CART_PROD_AMT = "cartProductsAmount";
	public static final String KEY_CART_SHIP_AMT = "cartShippingAmount";
	public static final String KEY_CART = "cart";
	/**
	 * Field names whose matching values REDIRECT_URL_VALUE, CANCEL_URL_VALUE, RSA_KEY_URL_VALUE
	 * and CURRENCY_VALUE appear under the CcAvenue heading at the end.
	 */
	public static final String ACCESS_CODE = "access_code";
	public static final String MERCHANT_ID = "merchant_id";
	public static final String ORDER_ID = "order_id";
	public static final String REDIRECT_URL = "redirect_url";
	public static final String CANCEL_URL = "cancel_url";
	public static final String RSA_KEY_URL = "rsa_key_url";
	public static final String COMMAND = "command";
	public static final String ENC_VAL = "enc_val";
	public static final String CURRENCY = "currency";
	public static final String AMOUNT = "amount";
	public static final String TRANS_URL = "https://secure.ccavenue.com/transaction/initTrans";
	public static final String BILLING_NAME = "billing_name";
	public static final String BILLING_ADDRESS = "billing_address";
	public static final String BILLING_COUNTRY = "billing_country";
	public static final String BILLING_STATE = "billing_state";
	public static final String BILLING_CITY = "billing_city";
	public static final String BILLING_TEL = "billing_tel";
	public static final String BILLING_ZIP = "billing_zip";
	public static final String BILLING_EMAIL = "billing_email";
	/**
	 * These are not final, so they are not compile-time constants and cannot serve as switch case
	 * labels. A reassignment anywhere changes them for every reader.
	 */
	public static int POST = 1;
	public static int GET = 2;
	public static int PUT = 3;
	public static int UPLOAD_IMAGE = 4;
	/**
	 * The three codes 111, 11 and 12 are distinct, so a single handler comparing a code can tell
	 * the cases apart.
	 */
	public static final int VIDEO_PLAYBACK_REQUEST = 111;
	public static final int SEARCH_CAT_CLICK = 11;
	public static final int SEARCH_PROD_CLICK = 12;
	/**
	 * Query syntax separators: '&' between pairs and '=' between a name and its value, so a with 1
	 * and b with 2 join as a=1&b=2.
	 */
	public static final String PARAMETER_SEP = "&";
	public static final String PARAMETER_EQUALS = "=";

	/**
	 * Both user references stay null until some code assigns them, so readers must handle null.
	 * GraphUser is the Facebook SDK's user type.
	 */
	public static User bdtvUser = null;

	public static GraphUser user = null;

	public static String VIDEO_URL = "http://live.media.example/cdn-live/_definst_/channel/secure/live/channel.smil/playlist.m3u8?e=0&h=YOUR_STREAM_HASH&bgsecuredir=1";

	public static String NA = "NA";
	public static String N = "N", Y = "Y",ZERO="ZERO";

	public static String DEFAULT_ERROR = "Unknown error occured. Please try again!";

	public static final int USER_PASSWORD_MIN_LENGTH = 6;

	// Post Request Parameters
	public static final String USER_ID_PARAM = "userId";
	/**
	 * Several of these repeat the text of constants in the POST block below (categoryId,
	 * productId, products, cartIds, pinCode, publicationDate), so either constant yields the same
	 * parameter name.
	 */
	public static final String USER_PASS_PARAM = "password";
	public static final String PINCODE_PARAM = "pinCode";
	public static final String EMAIL_ID_PARAM = "emailId";
	public static final String MOB_NO_PARAM = "mobileNo";
	public static final String LAST_NAME_PARAM = "lname";
	public static final String FIRST_NAME_PARAM = "fname";
	public static final String CODE_PARAM = "code";
	public static final String SALUTATION_PARAM = "salutation";
	public static final String CO_EMAIL_PARAM = "communicationmail";
	public static final String REG_EMAIL_ID_PARAM = "regEmailId";
	public static final String RO_PRODUCT_ID_PARAM = "mloId";
	public static final String PUBLIST_DATE_PARAM = "publicationDate";
	public static final String PRODUCT_LIST_PARAM = "products";
	public static final String CART_ID_PARAM = "cartId";
	public static final String CART_ID_LIST_PARAM = "cartIds";
	public static final String INTERACTION_MODE_PARAM = "modeParam";
	public static final String ADDRESS_ID_PARAM = "address_id";
	public static final String QUANTITY = "quantity";
	public static final String PRODUCT_ID_PARAM = "productId";
    public static final String DOB_PARAM = "dateofbirth";
    public static final String GENDER_PARAM = "gender";
    public static final String GIFT_VOUCHER_PARAM = "giftVaucherName";
    public static final String PAYMENT_GROUP_PARAM = "paymentGroupId";
    public static final String PAYMENT_MODE_PARAM = "paymentModeId";
    public static final String WISHLIST_ID_PARAM = "wishlistId";
    public static final String CATEGORY_ID_PARAM = "categoryId";
    public static final String REQUEST_API_KEY = "key";
    public static final String REQUEST_PASSWORD = "YOUR_API_PASSWORD";
    public static final String REQUEST_ACTION = "action";
    public static final String REQUEST_API_ID = "id";
    public static final String REQUEST_API_ID_VALUE = "YOUR_API_ID";
    public static final String ITEM_SIZE_PARAM = "size";
    public static final String ITEM_COLOR_PARAM = "color";
    

	// POST constant
	public static final String POST_SEARCH_KEYWORD = "kw";
	/**
	 * SEARCH_KEY and POST_SEARCH_KEYWORD both hold kw.
	 */
	public static final String POST_CATEGORY_ID_PARAM = "categoryId";
	public static final String POST_PAGE_NO_PARAM = "PageNo";
	public static final String POST_AIRED_DATE_PARAM = "AiredDate";
	public static final String POST_PUBLIST_DATE_PARAM = "publicationDate";
	public static final String POST_PRODUCT_ID_PARAM = "productId";
	public static final String POST_PRODUCT_LIST_PARAM = "products";
	public static final String POST_CART_ID_LIST_PARAM = "cartIds";
	public static final String POST_PINCODE_PARAM = "pinCode";
	public static final String SEARCH_KEY = "kw";

	/**
	 * Starts true and, being non-final, keeps whatever value any class last assigned.
	 */
	public static boolean DEBUG = true;

	public static String KEY_ACCESS_TOKEN = "access_token";

	public static String SHARED_PREFS_RECENT = "recent_prod_id";

	// Actions
	public static final String ACTION_REGISTER_USER = "registerUser";
	/**
	 * The action text itself is the identifier, so spellings such as sendForgatePasswordMail and
	 * redemeCashVoucherAction must stay exactly as written.
	 */
	public static final String ACTION_LOGIN_USER = "loginUser";
	public static final String ACTION_LOGOUT_USER = "logoutUser";
	public static final String ACTION_FORGOT_PASSWORD = "sendForgatePasswordMail";
	public static final String ACTION_UPDATE_PASSWORD = "submitForgateForm";
	public static final String ACTION_GET_TOP_CATEGORIES = "getTopCategories";
	public static final String ACTION_GET_WISHLIST = "getWishlist";
	public static final String ACTION_GET_PRODUCT_DETAIL = "getProductDetailsByID";
	public static final String ACTION_GET_PRODUCT_SEARCH = "getProductInfoOnSearch";
	public static final String ACTION_SEARCH_SUGGEST = "getAutoSuggetion";
	public static final String ACTION_GET_HOME_BANNER = "getHomePageBanners";
	public static final String ACTION_GET_CATEGORY_BANNER = "getBannersForCategory";
	public static final String ACTION_GET_LIVE_PRODUCT = "getLiveProductInfo";
	public static final String ACTION_UPCOMING_OFFER = "getUpcomingOfferInfo";
	public static final String ACTION_OFFERS_BY_AIRED_DATE = "getOffersbyAiredDate";
	public static final String ACTION_GET_POPULAR_PRODUCTS = "getPopularProduct";
	public static final String ACTION_GET_PRODUCT_RECENT_VIEW = "getProductInfoOnProdIDs";
	public static final String ACTION_GET_TODAY_SPC_OFFER = "getTodaySpecialOffers";
	public static final String ACTION_GET_OFFER_BY_CATEGORY = "getOffersbyCategoryID";
	public static final String ACTION_FETCH_USER_PROFILE = "fetchUserProfile";
	public static final String ACTION_UPDATE_USER_PROFILE = "updateUserProfile";
	public static final String ACTION_ADD_PRODUCT_TO_CART = "addProductToCart";
	public static final String ACTION_GET_SHOPPING_CART = "getShoppingCart";
	public static final String ACTION_ADD_PRODUCT_TO_WISHLIST = "addProductToWishlist";
	public static final String ACTION_REMOVE_WISHLIST_PRODUCT = "removeProductFromWishlist";
	public static final String ACTION_UPDATE_QUANITY_CART = "updateQuantityCart";
	public static final String ACTION_REMOVE_PRODUCT = "removeProductFromCart";
	public static final String ACTION_EMPTY_CART = "emptyUserCart";
	public static final String ACTION_APPLY_VOUCHER = "applyVoucher";
	public static final String ACTION_REDEEM_VOUCHER = "redemeCashVoucherAction";
	public static final String ACTION_FETCH_CITY_STATE = "fetchCityStatebyPin";
	public static final String ACTION_FETCH_ADDRESS = "fetchAddress";
	public static final String ACTION_GET_PAYMENT_MODE = "getPaymentMode";
	public static final String ACTION_CHECK_PIN_SERVICE = "checkServForProduct";
	public static final String ACTION_FETCH_ORDER = "fetchUserOrders";
	public static final String ACTION_PUNCH_ORDER="punchOrder";
	public static final String ACTION_FETCH_ORDER_DETAILS="fetchUserOrderDetails";
	public static final String ACTION_CANCEL_ORDER="cancelUserOrder";

	/**
	 * Matched as text, so case and spelling of Cancelled matter to any equals comparison.
	 */
	public static String STATUS_ORDER_CANCEL = "Cancelled";
	
	// Client Server Constansts
	public static String SERVER_BASE_URL = System.getProperty("velrenia.server.url", "https://www.store.example");
	
	/**
	 * SERVER_BASE_URL comes from the system property velrenia.server.url when set, otherwise from
	 * a built-in default, so the property must be set before this class first loads. A base B
	 * gives B + "/service?". Assigning SERVER_BASE_URL later does not update this or the image and
	 * page URLs below, which keep the old base.
	 */
	public static String SERVER_URL = SERVER_BASE_URL + "/service?";
	/**
	 * Bare file names with no base prefix, unlike the image URLs below.
	 */
	public static String FETCH_TOP_CATEGORIES = "Fetch_Top_Categories_v0.1.txt";
	public static String FETCH_PRODUCT_BY_CATEGORY = "Fetch_Product_Info_v0.3.txt";
	public static String FETCH_PRODUCT_DETAIL = "Fetch_Product_Details_v0.3.txt";
	/**
	 * Each image base ends at a size folder such as 450x450 with no trailing slash, so adding a
	 * file name needs a '/' in between.
	 */
	public static String FETCH_IMAGE_450 = SERVER_BASE_URL
			+ "/static/images/450x450";
	public static String FETCH_PRODUCT_IMAGE = SERVER_BASE_URL
			+ "/static/images";
	public static String FETCH_IMAGE_CATEGORY = SERVER_BASE_URL
			+ "/static/images/images_layout";
	public static String FETCH_IMAGE_90 = SERVER_BASE_URL
			+ "/static/images/90x90";
	public static String FETCH_IMAGE_210 = SERVER_BASE_URL
			+ "/static/images/210x210";

	/**
	 * HEADER_TEXT and URL_TO_OPEN are key names. The page URLs below already carry a '?' query
	 * with source=mobileApp, so further parameters need '&'.
	 */
	public static String HEADER_TEXT = "header_text";
	public static String URL_TO_OPEN = "url_2_open";
	public static String url_about_us = SERVER_BASE_URL
			+ "/aboutus.html?source=mobileApp";
	public static String url_privacy_policy = SERVER_BASE_URL
			+ "/privacy-policy.html?source=mobileApp";
	public static String url_shipping_policy = SERVER_BASE_URL
			+ "/shipping-policy.html?source=mobileApp";
	public static String url_return_policy = SERVER_BASE_URL
			+ "/return-policy.html?source=mobileApp";

	// For storing upcoming product list
	public static String TV_UPCOMING_PRODUCTS = "";
	
	 /**
	  * Starts false, and nothing here resets it, so it keeps the last assigned value for the life
	  * of the process.
	  */
	 public static boolean closeCart = false;
	 
	    
		// CcAvenue    
		public static final String REDIRECT_URL_VALUE =  SERVER_BASE_URL + "/mobilePG/ccavResponseHandler.jsp";
		/**
		 * The redirect and cancel targets are the same page, so they differ only by name.
		 * CURRENCY_VALUE is the ISO 4217 code for the Indian rupee.
		 */
		public static final String CANCEL_URL_VALUE = SERVER_BASE_URL + "/mobilePG/ccavResponseHandler.jsp";
		public static final String RSA_KEY_URL_VALUE =  SERVER_BASE_URL + "/mobilePG/GetRSA.jsp" ;
		public static final String CURRENCY_VALUE = "INR";
		public static final String MOBILE_INTERACTION_MODE = "MobileApp";
		public static final String SOCIAL_INTERACTION_MODE = "Social";
}
