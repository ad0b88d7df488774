/*
 * Runs the splash screen: it optionally signs in the stored or social user, then downloads
 * catalogue data in a fixed chain and caches each part in local models. Each request's
 * onPostExecute starts the next request before parsing its own result, so the order is top
 * categories, special offers, banners, live products, and finally onCompletion, which opens
 * MainActivity. With stored email and password, a password login runs first and its callback
 * starts the chain; otherwise the chain starts at once while an open Facebook session is reused
 * or, with no active session, a Google Plus client connects. Every successful login goes through
 * saveUserDetail, which fills the shared static user and then loads the cart and wish list.
 */
package com.velrenia.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.model.BannerModel;
import com.velrenia.android.model.CartModel;
import com.velrenia.android.model.ProductByCategoryModel;
import com.velrenia.android.model.TopCategoryModel;
import com.velrenia.android.model.WishListModel;
import com.velrenia.android.object.Banner;
import com.velrenia.android.object.User;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.velrenia.android.utils.LoginHelper;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener{
	
	/**
	 * True while a Google sign-in resolution intent is running, so onConnectionFailed will not
	 * store or resolve another result; cleared in onActivityResult or when sending the intent
	 * fails.
	 */
	private boolean mIntentInProgress;

	/**
	 * When true, onConnectionFailed resolves the error immediately instead of only storing it;
	 * onConnected and a non-OK sign-in result reset it to false.
	 */
	private boolean mSignInClicked;

	/**
	 * Most recent failed connection result with a resolution, kept so resolveSignInError can start
	 * its intent later.
	 */
	private ConnectionResult mConnectionResult;

	/**
	 * Built only in onCreate on the guest path when there is no active Facebook session; the
	 * Google callbacks, onConnectionSuspended and the GOOGLE_LOGIN branch of onActivityResult all
	 * use this instance.
	 */
	private GoogleApiClient mGoogleApiClient;
	
	/**
	 * Request code passed to startResolutionForResult and matched in onActivityResult to tell
	 * Google sign-in results apart from Facebook ones.
	 */
	private static final int GOOGLE_LOGIN = 0;
	
	private final String	TAG	= getClass().getName();
	
	ArrayList<Banner> bannerList = new ArrayList<Banner>();
	
	ProgressBar progressBar;
	
	/**
	 * The four catalogue requests are declared in reverse order of execution because each
	 * anonymous callback captures the next request as a local, which must already exist when the
	 * callback is written.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		progressBar = (ProgressBar) findViewById(R.id.splash_progress_bar);
		// The Facebook lifecycle helper is given callback, so session state changes are passed on
		// to LoginHelper.
		UiLifecycleHelper uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		
		HashMap<String, String> liveParams = new HashMap<String, String>(); 
		// Every request below follows this pattern: the action name, the fixed id "123", and a key
		// that Helper.getEncryptKey derives from those two values.
		String encrpytLiveKey = Helper.getEncryptKey("getLiveProductInfo", "123");
		liveParams.put("action", 	"getLiveProductInfo");
		liveParams.put("id", 		"123");
		liveParams.put("key", 		encrpytLiveKey);
		// Last link of the chain: on success it replaces the cached "live_product" rows, and on
		// any other status it clears that table so no old live items stay.
		URLUtilAsync get_live_product = new URLUtilAsync(liveParams){
			@Override
			public void onPostExecute(JSONObject result) {
				Log.d(TAG, "Got live products");
				// A null result is treated as a network failure and shows a toast, but
				// onCompletion still runs below, so the splash always moves on once this callback
				// fires, even after a JSON error.
				if(result!=null)
				{
					Log.d(TAG, result.toString());
					String message;
					try
					{
						String status = result.getString("status_code");
						String msg = result.getString("status_message");
						if(status.equals("1") && msg.equals("Success"))
						{
							JSONArray productInfoArray = result.getJSONArray("product_basicinfo");	
							ProductByCategoryModel productModel = new ProductByCategoryModel(getApplicationContext());
				    		productModel.updateProductList(productInfoArray, "live_product");
						}
						else
						{
							ProductByCategoryModel productModel = new ProductByCategoryModel(getApplicationContext());
							productModel.clearTable("live_product");
						}
					}catch(JSONException e)
					{
						message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
						Log.e(TAG, message);
					}
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
				}
				// Runs on every path of this callback and is the only place that leaves the splash
				// screen.
				onCompletion();
			}
			
		};
		
		HashMap<String, String> bannerParams = new HashMap<String, String>(); 
		String encrpytbannerKey = Helper.getEncryptKey("getHomePageBanners", "123");
		bannerParams.put("action", 	"getHomePageBanners");
		bannerParams.put("id", 		"123");
		bannerParams.put("key", 	encrpytbannerKey);
		// Starts the live-product request before parsing, so a null result or a JSON exception
		// here never stops the chain.
		URLUtilAsync banner = new URLUtilAsync(bannerParams){
			@Override
			public void onPostExecute(JSONObject result) {
				get_live_product.execute(VelreNiaConstants.SERVER_URL, 
						Helper.getString(SplashActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
				if(result!=null)
				{
					Log.d(TAG, "Got banner products");
					Log.v("TAG", result.toString());
					String message;
					try{
						String msg = result.getString("status_message");
						String status = result.getString("status_code");
						// Banners are replaced only when the code is "1" and the message is
						// "Success"; any other response keeps the banners already cached.
						if(status.equals("1") && msg.equals("Success"))
						{
							JSONArray bannerArray = result.getJSONArray("banner_detail");
					    	BannerModel bannerModel = new BannerModel(getApplicationContext());
					    	bannerModel.updateBannerList(bannerArray);
						}
					}catch(JSONException e)
					{
						message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
						Log.e(TAG, message);
					}
				}
			}
		};
		
		
		
		HashMap<String, String> spcOfferParams = new HashMap<String, String>(); 
		String encrpytOfferKey = Helper.getEncryptKey("getTodaySpecialOffers", "123");
		spcOfferParams.put("action", 	"getTodaySpecialOffers");
		spcOfferParams.put("id", 		"123");
		spcOfferParams.put("key", 		encrpytOfferKey);
		// Second link: it starts the banner request first, then stores successful results as the
		// "special_offer" product list.
		URLUtilAsync get_offer_product = new URLUtilAsync(spcOfferParams){
			@Override
			public void onPostExecute(JSONObject result) {
				Log.d(TAG, "Got offer products");
				banner.execute(VelreNiaConstants.SERVER_URL, 
						Helper.getString(SplashActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
				if(result!=null)
				{
					Log.v("TAG", result.toString());
					String message;
					try
					{
						String status = result.getString("status_code");
						String msg = result.getString("status_message");
						if(status.equals("1") && msg.equals("Success"))
						{
							JSONArray productInfoArray = result.getJSONArray("product_basicinfo");
							ProductByCategoryModel productModel = new ProductByCategoryModel(getApplicationContext());
				    		productModel.updateProductList(productInfoArray, "special_offer");
						}
					}catch(JSONException e)
					{
						message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
						Log.e(TAG, message);
					}
				}
				else
				{
					// A null offers result only shows a toast; the banner request has already been
					// started above.
					Toast.makeText(getApplicationContext(), "Check your internet connection", Toast.LENGTH_SHORT).show();
				}
			}
			
		};
		
		HashMap<String, String> categoryParams = new HashMap<String, String>(); 
		String encrpytCategoryKey = Helper.getEncryptKey("getTopCategories", "123");
		categoryParams.put("action", 	"getTopCategories");
		categoryParams.put("id", 		"123");
		categoryParams.put("key", 		encrpytCategoryKey);
		// First link of the chain, started either directly on the guest path or from the
		// password-login callback.
		URLUtilAsync get_top_catgory = new URLUtilAsync(categoryParams){
			@Override
			public void onPostExecute(JSONObject result) {
				Log.d(TAG, "Got top category");
				get_offer_product.execute(VelreNiaConstants.SERVER_URL, 
						Helper.getString(SplashActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
				if(result!=null)
				{
					Log.v("TAG", result.toString());
					String message;
					try
					{
						String status = result.getString("status_code");
						String msg = result.getString("status_message");
						if(status.equals("1") && msg.equals("Success"))
						{
							JSONArray topCategoryArray = result.getJSONArray("category_detail");
							TopCategoryModel topCategoryModel = new TopCategoryModel(getApplicationContext());
				    		topCategoryModel.updateTopCategoryList(topCategoryArray);
				    		
						}
					}catch(JSONException e)
					{
						message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
						Log.e(TAG, message);
					}
				}
			}
			
		};
		
		// The guest path is taken only when both stored values are empty; if just one is empty,
		// for example an email with a password of "", a password login is still sent.
		String email 	= Helper.getString(getApplicationContext(), "regEmailId");
		String password = Helper.getString(getApplicationContext(), "password");
		
		Log.e(TAG, "Email ["+email+"]");
		
		if(email.equals("") && password.equals(""))
		{
			// Only a null session leads to a Google connect; a session that exists but is not
			// opened does nothing. On either branch the catalogue chain starts below, in parallel
			// with any social login.
			Session session = Session.getActiveSession();
			if(session!=null)
			{
				Log.e(TAG, "Session status ["+session.isClosed()+"]["+session.isOpened()+"]");
				if(session.isOpened())
				{
					LoginHelper helper = new LoginHelper(this);
					helper.onSessionStateChange(session, session.getState(), null);
					Log.d(TAG, "Found facebook - ["+session.isOpened()+"]["+session.isClosed()+"]" );
				}
			}
			else
			{
				Log.e(TAG, "Session is null");
				mGoogleApiClient = new GoogleApiClient.Builder(this)
		       .addConnectionCallbacks(this)
		       .addOnConnectionFailedListener(this).addApi(Plus.API)
		       .addScope(Plus.SCOPE_PLUS_LOGIN).build();	
				mGoogleApiClient.connect();
			}
			Log.e(TAG, "Login creds not found...");
			get_top_catgory.execute(VelreNiaConstants.SERVER_URL, 
					Helper.getString(SplashActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
		}
		else
		{
			Log.e(TAG, "Checking with user creds");
			HashMap<String, String> loginParams = new HashMap<String, String>(); 
			String encrpytLoginKey = Helper.getEncryptKey("loginUser", "123");
			
			Log.d(TAG, encrpytLoginKey.toString());
			loginParams.put("action", 		"loginUser");
			loginParams.put("id", 			"123");
			loginParams.put("key", 			encrpytLoginKey);
			loginParams.put("regEmailId", 	email);
			loginParams.put("password", 	password);
			loginParams.put("modeParam", 	"MobileApp");
			URLUtilAsync login_user = new URLUtilAsync(loginParams){
				@Override
				public void onPostExecute(JSONObject result) {
					// The chain starts before the login result is read, so catalogue loading does
					// not depend on whether login succeeds.
					get_top_catgory.execute(VelreNiaConstants.SERVER_URL, 
							Helper.getString(SplashActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
					if(result!=null)
					{
						Log.d("TAG", result.toString());
						String message;
						try{
							String status = result.getString("status_code");
							String msg = result.getString("status_message");
							// Only the status code is checked here, unlike the catalogue calls,
							// which also require the message "Success".
							if(status.equals("1"))
							{
								saveUserDetail(result);	
							}
						}catch(JSONException e){
							message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
							Log.e("TAG", message);
						}
					}
				}
			};
			login_user.execute(VelreNiaConstants.SERVER_URL, 
					Helper.getString(SplashActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
		}
	}
	
	/**
	 * Each field is read in its own try block, so a missing key skips only that field and the rest
	 * are still filled. userId and loginStatus are also stored with Helper.setString so they
	 * outlast this activity.
	 */
	public void saveUserDetail(JSONObject result)
	{
		User user = new User();
		String message;
		try
		{
			Helper.setString(getApplicationContext(), "userId", result.getString("UserID"));
			user.setUser_id(result.getString("UserID"));
		}catch(JSONException e)
		{
			message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
			Log.e("TAG", message);
		}
		try
		{
			Helper.setString(getApplicationContext(), "loginStatus", result.getString("status_message"));
			user.setLoginStatus(result.getString("status_message"));
		}catch(JSONException e)
		{
			message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
			Log.e("TAG", message);
		}
		try
		{
			user.setFirst_name(result.getString("UserFirstName"));
		}catch(JSONException e)
		{
			message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
			Log.e("TAG", message);
		}
		try
		{
			user.setMobile(result.getString("mobileNo"));
		}catch(JSONException e)
		{
			message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
			Log.e("TAG", message);
		}
		try
		{
			// Last name, date of birth and salutation are set only when Helper.checkNull of the
			// value does not return "N".
			if(!Helper.checkNull(result.getString("UserLastName")).equals("N"))
				user.setLast_name(result.getString("UserLastName"));
		}catch(JSONException e)
		{
			message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
			Log.e("TAG", message);
		}
		try
		{
			if(!Helper.checkNull(result.getString("DOB")).equals("N"))
				user.setDob(result.getString("DOB"));
		}catch(JSONException e)
		{
			message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
			Log.e("TAG", message);
		}
		try
		{
			if(!Helper.checkNull(result.getString("Salutation")).equals("N"))
				user.setSalutation(result.getString("Salutation"));
		}catch(JSONException e)
		{
			message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
			Log.e("TAG", message);
		}
		try
		{
			user.setGender(result.getString("Gender"));
		}catch(JSONException e)
		{
			message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
			Log.e("TAG", message);
		}
		try
		{
			user.setEmail(result.getString("RegEmailID"));
		}catch(JSONException e)
		{
			message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
			Log.e("TAG", message);
		}
		// The user must be published here before the cart and wish-list calls, because both read
		// the user id and login status from this static field; those two requests then run in
		// parallel.
		VelreNiaConstants.bdtvUser = user;
		fetchCartList();
		fetchWishList();
	}
	
	/**
	 * Sends the stored user's id and login status; on success it replaces the cached cart rows and
	 * saves three amount strings from the response for later screens.
	 */
	public void fetchCartList()
	{
		HashMap<String, String> shoppingParams = new HashMap<String, String>(); 
		String encrpytShoppingKey = Helper.getEncryptKey("getShoppingCart", "123");
		Log.d(TAG, encrpytShoppingKey.toString());
		shoppingParams.put("action", 		"getShoppingCart");
		shoppingParams.put("id",			"123");
		shoppingParams.put("key", 			encrpytShoppingKey);
		shoppingParams.put("userId", 		VelreNiaConstants.bdtvUser.getUser_id());
		shoppingParams.put("loginStatus", 	VelreNiaConstants.bdtvUser.getLoginStatus());
		URLUtilAsync get_cart = new URLUtilAsync(shoppingParams){
			@Override
			public void onPostExecute(JSONObject result) {
				if(result!=null)
				{
					Log.d("TAG", result.toString());
					String message;
					try
					{
						String status_code = result.getString("status_code");
						String status_message = result.getString("status_message");
						if(status_code.equals("1") && status_message.equals("Success"))
						{
							CartModel model = new CartModel(SplashActivity.this);
							JSONArray cartArray = result.getJSONArray("detailedcart_info");
							model.updateCartList(cartArray, false);
							Helper.setString(getApplicationContext(), "cartProductsAmount", result.getString("cartProductsAmount"));
							Helper.setString(getApplicationContext(), "cartShippingAmount", result.getString("cartShippingAmount"));
							Helper.setString(getApplicationContext(), "totalCartAmount", result.getString("totalCartAmount"));
						}
					}
					catch(JSONException e)
					{
						message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
						Log.e(TAG, message);
					}
				}
			}		
		};
		get_cart.execute(VelreNiaConstants.SERVER_URL, 
				Helper.getString(SplashActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
	}
	
	/**
	 * Same request pattern as the cart call; a successful response replaces the cached wish list,
	 * and any other status leaves the cache as it was.
	 */
	public void fetchWishList()
	{
		HashMap<String, String> wishParams = new HashMap<String, String>(); 
		String encrpytWishKey = Helper.getEncryptKey("getWishlist", "123");
		Log.d(TAG, encrpytWishKey.toString());
		wishParams.put("action", 		"getWishlist");
		wishParams.put("id",			"123");
		wishParams.put("key", 			encrpytWishKey);
		wishParams.put("userId", 		VelreNiaConstants.bdtvUser.getUser_id());
		wishParams.put("loginStatus", 	VelreNiaConstants.bdtvUser.getLoginStatus());
		URLUtilAsync get_wish_list = new URLUtilAsync(wishParams){
			@Override
			public void onPostExecute(JSONObject result) {
				if(result!=null)
				{
					Log.d("TAG", result.toString());
					String message;
					try
					{
						String status = result.getString("status_code");
						String msg = result.getString("status_message");
						if(status.equals("1") && msg.equals("Success"))
						{
							WishListModel model = new WishListModel(SplashActivity.this);
							JSONArray wishArray = result.getJSONArray("wishlist_details");
							model.updateWishList(wishArray);
						}
					}
					catch(JSONException e)
					{
						message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
						Log.e(TAG, message);
					}
				}
			}		
		};
		get_wish_list.execute(VelreNiaConstants.SERVER_URL, 
				Helper.getString(SplashActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
	}
	
	/**
	 * finish() takes the splash out of the back stack, so pressing back in MainActivity does not
	 * return here.
	 */
	public void onCompletion()
	{
		Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Shared with the Facebook lifecycle helper; each state change builds a new LoginHelper bound
	 * to this activity.
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
    	  LoginHelper helper = new LoginHelper(SplashActivity.this);
    	  helper.onSessionStateChange(session, state, exception);
	    }
	};
	
	/**
	 * Without a resolution, the Play services error dialog is shown and nothing is stored. With
	 * one, the result is kept for resolveSignInError, unless a resolution intent is already
	 * running.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (!result.hasResolution()) {
	        GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this,
	                0).show();
	        return;
	    }
		 if (!mIntentInProgress) {
		        // Store the ConnectionResult for later usage
		        mConnectionResult = result;
		 
		        if (mSignInClicked) {
		            // The user has already clicked 'sign-in' so we attempt to
		            // resolve all
		            // errors until the user is signed in, or they cancel.
		            resolveSignInError();
		        }
		      }
	}

	/**
	 * The dialog shown here is handed to getProfileInformation, which dismisses it on every path,
	 * including exceptions.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		mSignInClicked = false;
		ProgressDialog dialog = Helper.getLoadingDialog(SplashActivity.this, "Please wait....");
		dialog.show();
		getProfileInformation(dialog);
	}

	/**
	 * Reconnects straight away after a suspension; onConnected runs again when the connection is
	 * back, so the profile is read again.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		mGoogleApiClient.connect();
	}

	/**
	 * Sets the in-progress flag before starting the intent so that further failures are not
	 * resolved at the same time. If sending fails, it clears the flag and reconnects to get a
	 * fresh result.
	 */
	private void resolveSignInError() {
		 if (mConnectionResult.hasResolution()) {
		        try {
		            mIntentInProgress = true;
		            mConnectionResult.startResolutionForResult(this, GOOGLE_LOGIN);
		        } catch (IntentSender.SendIntentException e) {
		            // The intent was canceled before it was sent.  Return to the default
		            // state and attempt to connect to get an updated ConnectionResult.
		            mIntentInProgress = false;
		            mGoogleApiClient.connect();
		        }
		    }
	}

	/**
	 * Builds a User from the Plus profile and account name. Any gender other than FEMALE,
	 * including an unknown one, is stored as "Male". The user is then sent to loginViaSocialMedia
	 * without a last name.
	 */
	private void getProfileInformation(final ProgressDialog pDialog) {
		try {
	        if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
	        	Person currentPerson = Plus.PeopleApi
	                    .getCurrentPerson(mGoogleApiClient);
	        	User user = new User();
	            String dob = currentPerson.getBirthday();
	            int gender = currentPerson.getGender();
	            String personName = currentPerson.getDisplayName();
	            String email = Plus.AccountApi.getAccountName(mGoogleApiClient);
	            
	            user.setFirst_name(personName);
	            user.setEmail(email);
	            user.setDob(dob);
	            if(gender==Person.Gender.FEMALE)
	            	user.setGender("Female");
	            else
	            	user.setGender("Male");
	            
	            VelreNiaConstants.bdtvUser = user;
	            pDialog.dismiss();
	            Log.e("gmail detail", "Name: " + personName + ", email: " + email
	                    + ", Gender: " + gender+"dob : "+dob);
	            pDialog.dismiss();
	            loginViaSocialMedia(user, false);
	            Toast.makeText(SplashActivity.this, "User is connected by google +!", Toast.LENGTH_SHORT)
	                    .show();	            
	        } else {
	            // A null current person only dismisses the dialog and shows a toast; no login
	            // request is sent.
	            pDialog.dismiss();
	            Toast.makeText(this,
	                    "Person information is null", Toast.LENGTH_SHORT).show();
	        }
	    } catch (Exception e) {
	        pDialog.dismiss();
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Sends a social login with modeParam "Social", unlike the password login's "MobileApp". Names
	 * are URL-encoded, and the last name is added only when withLastName is true. A status code of
	 * "1" goes through saveUserDetail, so the cart and wish list load too; any other code shows
	 * the server's message in an alert.
	 */
	public void loginViaSocialMedia(final User user, final boolean withLastName)
	{
		
		final ProgressDialog progressDialog = Helper.getLoadingDialog(SplashActivity.this, "Signing in..");
		progressDialog.show();
		HashMap<String, String> registerParams = new HashMap<String, String>(); 
		String encrpytRegisterKey = Helper.getEncryptKey("loginUser", "123");
		Log.d(TAG, encrpytRegisterKey.toString());
		registerParams.put("action", 		"loginUser");
		registerParams.put("id", 			"123");
		registerParams.put("key", 			encrpytRegisterKey);
		registerParams.put("fname", 		URLEncoder.encode(user.getFirst_name()));
		if(withLastName)
		registerParams.put("lname", 		URLEncoder.encode(user.getLast_name()));
		// The salutation is always sent as "Dear", whatever the profile holds.
		registerParams.put("salutation", 	"Dear");
		registerParams.put("dateofbirth", 	user.getDob());
		registerParams.put("regEmailId", 	user.getEmail());
		registerParams.put("modeParam", 	"Social");
		registerParams.put("gender", 		user.getGender());
		URLUtilAsync resgister_user = new URLUtilAsync(registerParams){
			@Override
			public void onPostExecute(JSONObject result) {
				if(result!=null)
				{
					Log.d("TAG", result.toString());
					String message;
					try{
						String msg = result.getString("status_code");
						if(msg.equals("1"))
						{
							saveUserDetail(result);
							progressDialog.dismiss();
							Toast.makeText(SplashActivity.this, "User signed in succesfully", Toast.LENGTH_SHORT).show();
						}
						else
						{
							msg = result.getString("status_message");
							Helper.showAlert(msg, SplashActivity.this, false);
							progressDialog.dismiss();
						}
					}catch(JSONException e){
						message = e.getMessage() == null ? "Error in consolidated alert response": e.getMessage();
						Log.e(TAG, message);
					}
				}
				else
				{
					// A null response only closes the dialog; no error message is shown.
					progressDialog.dismiss();
				}
			}
		};
		resgister_user.execute(VelreNiaConstants.SERVER_URL, 
				Helper.getString(SplashActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN,""));
	}
	
	/**
	 * Only logs the Facebook session state; it does not change the login flow.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e(TAG, "In On resume");
		Session session = Session.getActiveSession();
		if(session!=null)
			Log.e(TAG, "Session status ["+session.isClosed()+"]["+session.isOpened()+"]");
		else
		Log.e(TAG, "Session is null");
	}
	
	/**
	 * Google sign-in results clear the in-progress flag and reconnect unless a connection is
	 * already under way; every other request code is forwarded to the active Facebook session.
	 */
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		if (requestCode == GOOGLE_LOGIN) {
	        if (responseCode != RESULT_OK) {
	            mSignInClicked = false;
	        }

	        mIntentInProgress = false;
	 
	        if (!mGoogleApiClient.isConnecting()) {
	            mGoogleApiClient.connect();
	        }
	    }
		else
		{
			Session.getActiveSession().onActivityResult(this, requestCode, responseCode, intent);
		}
	}
}
