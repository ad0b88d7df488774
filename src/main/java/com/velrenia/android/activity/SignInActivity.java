/*
 * Runs a screen for signing in or registering, either with email and password forms or through
 * Facebook (Session with UiLifecycleHelper) or Google+ (GoogleApiClient with the Plus API). Every
 * path ends by posting a parameter map through URLUtilAsync, and a reply with status_code "1" goes
 * to saveUserDetail. That method builds a User, puts it in the shared static bdtvUser, then starts
 * the cart and wishlist fetches, which also upload the items kept on the device. The outer
 * wishlist reply dismisses the shared progress dialog, stores a "login" flag in the default
 * preferences and finishes the activity. onCreate must build login before the Facebook callback
 * can fire, and bdtvUser must be set before either fetch runs.
 */
package com.velrenia.android.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.model.CartModel;
import com.velrenia.android.model.WishListModel;
import com.velrenia.android.object.Cart;
import com.velrenia.android.object.User;
import com.velrenia.android.object.WishList;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.velrenia.android.utils.LoginHelper;
import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single click listener for every widget wired in intializeView and as the Google
 * connection and failure callbacks, so those events all arrive at methods of this class.
 */
public class SignInActivity extends ActionBarActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    private TextView signUpBtn;
    private ProgressDialog progressDialog;
    private Spinner salutation;
    private TextView loginBtn;
    private TextView forgotPasswdBtn;
    private LinearLayout loginView;
    private LinearLayout signUpView;
    private ImageButton googleSignIn;
    private LoginButton facebookSignIn;
    private Button appLogin;
    private Button appSignUp;
    private ImageView signInActive;
    private ImageView signUpActive;
    private RadioButton maleBtn;
    private RadioButton femaleBtn;
    private EditText signUpPasswd;
    private EditText confirmPasswd;
    private EditText loginPasswd;
    private EditText loginEmail;
    private EditText firstName;
    private EditText lastName;
    private EditText signUpEmail;
    private EditText dateOfBirth;
    private EditText mobileNo;
    /**
     * Set true each time the picker opens and false when its Cancel button is pressed; onDateSet
     * writes the field only while it is true.
     */
    private boolean dateSelected;
    
    /**
     * Request code for Google resolution intents; onActivityResult sends every other request code
     * to the Facebook session.
     */
    private static final int GOOGLE_LOGIN = 0;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Keeps a second resolution intent from starting while one is pending; it is cleared in
     * onActivityResult or when sending the intent throws.
     */
    private boolean mIntentInProgress;
    /**
     * Set by signInWithGplus and cleared when the client connects or when a resolution returns a
     * non-OK result.
     */
    private boolean mSignInClicked;
    /**
     * resolveSignInError acts only when this holds a result that has a resolution.
     */
    private ConnectionResult mConnectionResult;
    
    
    private final String TAG = getClass().getName();

    /**
     * Holds this activity and is the context used for the default SharedPreferences in the
     * wishlist reply.
     */
    protected FragmentActivity myAct;

    /**
     * Makes onResume call checkTokenLogin at most once while a Facebook session is neither opened
     * nor closed, even though onResume runs on every return to the screen.
     */
    private boolean checkedSession = false;
    /**
     * Created in onCreate before uiHelper, because the Facebook callback and the LoginButton
     * permissions both read it.
     */
    LoginHelper login = null;
    
    private UiLifecycleHelper uiHelper;
    /**
     * Passes every Facebook session change to LoginHelper first and then to localSessionState, in
     * that order.
     */
    private Session.StatusCallback callback = new Session.StatusCallback() {
	    @Override
	    public void call(Session session, SessionState state, Exception exception) {
	    	login.onSessionStateChange(session, state, exception);
	    	localSessionState(session, state, exception);
	        }
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        myAct = SignInActivity.this;
        login = new LoginHelper(SignInActivity.this);


        // Built after login because its callback calls login; passing savedInstanceState to
        // uiHelper.onCreate lets it restore the session.
        uiHelper = new UiLifecycleHelper(this, callback);
        uiHelper.onCreate(savedInstanceState);
        
        intializeView();
        
        // Takes a SHA digest of each certificate the fixed package is signed with and writes it
        // Base64-encoded to the debug log; if the package is not found or SHA is missing, the
        // stack trace is printed and startup goes on.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(
                    "com.velrenia.android", 
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
                }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        //Building GoogleApiClient
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
        
        // One dialog shared by registerUserByApp and loginUser; their replies dismiss it on
        // failure, and on success it stays up until fetchWishList's reply dismisses it.
        progressDialog = Helper.getLoadingDialog(SignInActivity.this, "Signing in..");
    }
    
    /**
     * Needs login to exist already, since the Facebook button takes its read permissions from
     * login.permission.
     */
    public void intializeView(){
    	salutation = (Spinner)findViewById(R.id.sign_up_salutation);
    	
    	// Spinner order sets the default: "Dear" is selected first, and registerUserByApp sends
    	// the selected text as salutation.
    	List<String> list = new ArrayList<String>();
    	list.add("Dear");
    	list.add("Mr");
    	list.add("Mrs");
    	list.add("Ms");
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
    			R.layout.salutation_spinner, R.id.salutation_text, list);
    	salutation.setAdapter(adapter);
    	
    	loginView = (LinearLayout)findViewById(R.id.login_view);
    	signUpView = (LinearLayout)findViewById(R.id.sign_up_view);
    	forgotPasswdBtn = (TextView)findViewById(R.id.forgot_passwd);
        signUpBtn = (TextView)findViewById(R.id.sign_up);
        loginBtn = (TextView)findViewById(R.id.log_in);
        signInActive = (ImageView)findViewById(R.id.sign_in_arrow);
        signUpActive = (ImageView)findViewById(R.id.sign_up_arrow);
        loginEmail = (EditText)findViewById(R.id.login_email);
        loginPasswd = (EditText)findViewById(R.id.login_password);
        firstName = (EditText)findViewById(R.id.sign_up_first_name);
        lastName = (EditText)findViewById(R.id.sign_up_last_name);
        signUpEmail = (EditText)findViewById(R.id.sign_up_email);
        dateOfBirth = (EditText)findViewById(R.id.sign_up_dob);
        signUpPasswd = (EditText)findViewById(R.id.sign_up_password);
        mobileNo = (EditText)findViewById(R.id.sign_up_mobile);
        confirmPasswd = (EditText)findViewById(R.id.sign_up_confirm_password);
        
        femaleBtn = (RadioButton)findViewById(R.id.sign_up_female);
        maleBtn = (RadioButton)findViewById(R.id.sign_up_male);
        
        appSignUp = (Button)findViewById(R.id.sign_up_btn);
        appLogin = (Button)findViewById(R.id.sign_in_btn);
        googleSignIn = (ImageButton)findViewById(R.id.google_sign_in_btn);
        
        // Replaces the Facebook button's own look with the fb_btn background and clears its
        // compound drawables; its click is handled by the library, not by onClick.
        facebookSignIn = (LoginButton)findViewById(R.id.sign_in_facebook);
        facebookSignIn.setBackgroundResource(R.drawable.fb_btn);
        facebookSignIn.setCompoundDrawables(null, null, null, null);
        facebookSignIn.setReadPermissions(login.permission);
        
        signUpBtn.setOnClickListener(this);
        googleSignIn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        dateOfBirth.setOnClickListener(this);
        forgotPasswdBtn.setOnClickListener(this);

        appLogin.setOnClickListener(this);
        appSignUp.setOnClickListener(this);
        femaleBtn.setOnClickListener(this);
        maleBtn.setOnClickListener(this);
        
        // Runs validateForm after any edit to email, password, confirm password or first name,
        // except while the email field has focus, so errors do not appear mid-typing there; each
        // run marks every failing field, mobile included.
        TextWatcher watcher = new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					if(!signUpEmail.hasFocus())
						validateForm();
				}
			};
        
        signUpEmail.addTextChangedListener(watcher);
        signUpPasswd.addTextChangedListener(watcher);
        confirmPasswd.addTextChangedListener(watcher);
        firstName.addTextChangedListener(watcher);
    }

	@Override
	public void onClick(View v) {
		// The two tab links swap loginView and signUpView and their arrow images together, so
		// exactly one form and one arrow are shown.
		switch(v.getId()){
			case R.id.sign_up:
				loginView.setVisibility(View.GONE);
				signUpView.setVisibility(View.VISIBLE);
				signInActive.setVisibility(View.GONE);
				signUpActive.setVisibility(View.VISIBLE);
				break;
				
			case R.id.log_in:
				loginView.setVisibility(View.VISIBLE);
				signUpView.setVisibility(View.GONE);
				signInActive.setVisibility(View.VISIBLE);
				signUpActive.setVisibility(View.GONE);
				break;
				
			// ForgotPasswordActivity always starts; the typed email goes along as "email_address"
			// only when Helper.checkNull does not return "N" for it.
			case R.id.forgot_passwd:
				Intent forgotPassIntent = new Intent(this, ForgotPasswordActivity.class);
				if(Helper.checkNull(loginEmail.getText().toString()).equals("N"))
					;
				else
					forgotPassIntent.putExtra("email_address", loginEmail.getText().toString());
				startActivity(forgotPassIntent);
				
				break;
			// validLoginForm already shows a toast for each bad field, so a failed login shows
			// those toasts and then this general one.
			case R.id.sign_in_btn:
				if(validLoginForm()){
					loginUser();
				}else{
					Toast.makeText(SignInActivity.this, "Please enter valid email id & password", Toast.LENGTH_SHORT).show();
				}
				break;
				
			case R.id.google_sign_in_btn:
				signInWithGplus();
				break;
				
			// The gender radio buttons are kept exclusive by hand here; if neither is ever
			// checked, registerUserByApp sends no gender.
			case R.id.sign_up_female:
				maleBtn.setChecked(false);
				femaleBtn.setChecked(true);
				break;
				
			case R.id.sign_up_male:
				femaleBtn.setChecked(false);
				maleBtn.setChecked(true);
				break;
				
			case R.id.sign_up_dob:
				showDatePicker();
				break;
				
			// Sign-up runs only when every check in validateForm passes; otherwise the field
			// errors it set stay visible beside this toast.
			case R.id.sign_up_btn:
				if(validateForm())
					registerUserByApp();
				else
					Toast.makeText(SignInActivity.this, "Please enter required fields", Toast.LENGTH_SHORT).show();
				return;
		}
	}
    
    /**
     * Shows the shared dialog and posts a registerUser request whose key comes from
     * Helper.getEncryptKey on the action and id. On success the form's password and email are
     * stored, and saveUserDetail chains the cart and wishlist fetches, which end the screen.
     */
    public void registerUserByApp(){
    	progressDialog.show();
    	HashMap<String, String> registerParams = new HashMap<String, String>();
    	String encrpytRegisterKey = Helper.getEncryptKey("registerUser", "123");
    	Log.d(TAG,encrpytRegisterKey.toString());
		registerParams.put("action", "registerUser");
		registerParams.put("id", "123");
		registerParams.put("key", encrpytRegisterKey);
		registerParams.put("fname", firstName.getText().toString());
		
		// lname is left out whenever Helper.checkNull reports "N" for the last-name text.
		if(Helper.checkNull(lastName.getText().toString()).equals("N"));
		else
			registerParams.put("lname", lastName.getText().toString());
		
		// dateofbirth is sent exactly as showDatePicker wrote it, for example "1990-03-5".
		registerParams.put("salutation", salutation.getSelectedItem().toString());
		registerParams.put("dateofbirth", dateOfBirth.getText().toString());
		registerParams.put("regEmailId", signUpEmail.getText().toString());
		registerParams.put("password", signUpPasswd.getText().toString());
		registerParams.put("mobileNo", mobileNo.getText().toString());
		registerParams.put("modeParam", "MobileApp");
		
		// If neither button is checked, no gender key is sent.
		if(maleBtn.isChecked())
			registerParams.put("gender", "Male"); 
		else if(femaleBtn.isChecked())
			registerParams.put("gender", "Female");
		
		URLUtilAsync resgister_user = new URLUtilAsync(registerParams) {
		    @Override
		    public void onPostExecute(JSONObject result) {
				if (result != null) {
				    Log.d("TAG", result.toString());
				    try {
						// On success the dialog is not dismissed here; it stays up through
						// saveUserDetail until the wishlist reply.
						if (result.getString("status_code").equals("1")) {
							Helper.setString(SignInActivity.this, "password", signUpPasswd.getText().toString());
							Helper.setString(SignInActivity.this, "regEmailId", signUpEmail.getText().toString());
						    saveUserDetail(result);
						    
						    Toast.makeText(SignInActivity.this, "User registerd succesfully",
							    Toast.LENGTH_SHORT).show();
						} else {
						    // Any other status shows the server's status_message; a reply with no
						    // status_code or status_message throws and lands in the catch below.
						    String msg = result.getString("status_message");
						    Helper.showAlert(msg, SignInActivity.this, false);
						    progressDialog.dismiss();
						}
				    } catch (JSONException e) {
				    	Helper.showAlert(e.getMessage() == null ? "Error in consolidated alert response" : e.getMessage(), SignInActivity.this, false);
					    progressDialog.dismiss();
				    }
				} else {
					progressDialog.dismiss();
				    Helper.showErrorDialog(SignInActivity.this);
				}
	    }};

		// execute gets the server URL and the stored access token, which is an empty string when
		// none is saved.
		resgister_user.execute(new String[] { VelreNiaConstants.SERVER_URL, Helper.getString(SignInActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN, "") });
    }
    
/**
 * Same request pattern as registerUserByApp with only email and password; on success the form's
 * email and password are stored before saveUserDetail chains the cart and wishlist fetches.
 */
public void loginUser(){
    	progressDialog.show();
    	HashMap<String, String> loginParams = new HashMap<String, String>();
    	String encrpytLoginKey = Helper.getEncryptKey("loginUser", "123");
    	Log.d(TAG,encrpytLoginKey.toString());
		loginParams.put("action", "loginUser");
		loginParams.put("id", "123");
		loginParams.put("key", encrpytLoginKey);
		loginParams.put("regEmailId", loginEmail.getText().toString());
		loginParams.put("password", loginPasswd.getText().toString());
		loginParams.put("modeParam", "MobileApp");
		
		URLUtilAsync login_user = new URLUtilAsync(loginParams) {
		    @Override
		    public void onPostExecute(JSONObject result) {
				if (result != null) {
				    Log.d("TAG", result.toString());
				    try {
						// Only status_code "1" counts as success; any other value shows
						// status_message and dismisses the dialog.
						if (result.getString("status_code").equals("1")) {
							Helper.setString(SignInActivity.this, "regEmailId", loginEmail.getText().toString());
							Helper.setString(SignInActivity.this, "password", loginPasswd.getText().toString());
						    saveUserDetail(result);
						    
						    Toast.makeText(SignInActivity.this, "User login Successfully",
							    Toast.LENGTH_SHORT).show();
						} else {
						    String msg = result.getString("status_message");
						    Helper.showAlert(msg, SignInActivity.this, false);
						    progressDialog.dismiss();
						}
				    } catch (JSONException e) {
				    	// Falls back to a fixed text when the JSON exception has no message, so
				    	// the alert never shows null.
				    	String msg;
						if(e.getMessage() == null){
							msg = "Error in consolidated alert response";
				    	}else{
				    		msg = e.getMessage();
				    	}
						Helper.showAlert(msg, SignInActivity.this, false);
						progressDialog.dismiss();
						Log.e("TAG", msg);
				    }
				} else {
					progressDialog.dismiss();
				    Helper.showErrorDialog(SignInActivity.this);
				}
	    }};
		
	login_user.execute(new String[] { VelreNiaConstants.SERVER_URL, Helper.getString(SignInActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN, "") });
    }
    
	/**
	 * Reads each field in its own try, so a missing key only logs and leaves that User field
	 * unset. A reply without "DOB" still fills the name, email and the rest. userId and
	 * loginStatus are also stored through Helper.setString, and the stored userId is what
	 * checkTokenLogin reads.
	 */
	public void saveUserDetail(JSONObject result){
		String msg;
		User user = new User();
		try {
			Helper.setString(SignInActivity.this, "userId", result.getString("UserID"));
			user.setUser_id(result.getString("UserID"));
		} catch (JSONException e) {
			if(e.getMessage() == null)
				msg = "Error in consolidated alert response";
			else
				msg = e.getMessage();
			
			Log.e("TAG", msg);
		}
		
		try {
			Helper.setString(SignInActivity.this, "loginStatus", result.getString("status_message"));
			user.setLoginStatus(result.getString("status_message"));
		} catch (JSONException e) {
			if(e.getMessage() == null)
				msg = "Error in consolidated alert response";
			else
				msg = e.getMessage();
			
			Log.e("TAG", msg);
		}
		
		try {
			user.setFirst_name(result.getString("UserFirstName"));
		} catch (JSONException e) {
			if(e.getMessage() == null)
				msg = "Error in consolidated alert response";
			else
				msg = e.getMessage();
			
			Log.e("TAG", msg);
		}
		
		try {
			user.setMobile(result.getString("mobileNo"));
		} catch (JSONException e) {
			if(e.getMessage() == null)
				msg = "Error in consolidated alert response";
			else
				msg = e.getMessage();
			
			Log.e("TAG", msg);
		}
		
		try {
			// Last name, DOB and salutation are set only when Helper.checkNull does not report "N"
			// for the value.
			if(Helper.checkNull(result.getString("UserLastName")).equals("N"));
			else
				user.setLast_name(result.getString("UserLastName"));
		} catch (JSONException e) {
			if(e.getMessage() == null)
				msg = "Error in consolidated alert response";
			else
				msg = e.getMessage();
			
			Log.e("TAG", msg);
		}
		
		try {
			if(Helper.checkNull(result.getString("DOB")).equals("N"));
			else
				user.setDob(result.getString("DOB"));
		} catch (JSONException e) {
			if(e.getMessage() == null)
				msg = "Error in consolidated alert response";
			else
				msg = e.getMessage();
			
			Log.e("TAG", msg);
		}
		
		try {
			if(Helper.checkNull(result.getString("Salutation")).equals("N"));
			else
				user.setSalutation(result.getString("Salutation"));
		} catch (JSONException e) {
			if(e.getMessage() == null)
				msg = "Error in consolidated alert response";
			else
				msg = e.getMessage();
			
			Log.e("TAG", msg);
		}

		try {
			user.setGender(result.getString("Gender"));
		} catch (JSONException e) {
			if(e.getMessage() == null)
				msg = "Error in consolidated alert response";
			else
				msg = e.getMessage();
			
			Log.e("TAG", msg);
		}

		try {
			user.setEmail(result.getString("RegEmailID"));
		} catch (JSONException e) {
			if(e.getMessage() == null)
				msg = "Error in consolidated alert response";
			else
				msg = e.getMessage();
			
			Log.e("TAG", msg);
		}
		
		// Must be assigned before the fetches, because both read getUser_id and getLoginStatus
		// from it at once. The cart and wishlist requests then run side by side, and only the
		// wishlist reply finishes the screen.
		VelreNiaConstants.bdtvUser = user;
		fetchCartList();
		fetchWishList();
	}
	
	/**
	 * Runs after LoginHelper has handled the same change and acts only on an opened session, where
	 * it reads the granted permissions and compares them with login.permission.
	 */
	private void localSessionState(Session session, SessionState state, Exception exception) {
	        if (state.isOpened()) {
	        	List<String> list = session.getPermissions();
	        	list.containsAll(login.permission);
	        }
	}

    /**
     * Sets up the action bar, then checks Facebook. A session neither opened nor closed triggers
     * checkTokenLogin once, guarded by checkedSession. An opened or closed session is passed to
     * LoginHelper, and no active session calls checkTokenLogin on every resume.
     */
    @Override
    public void onResume() {
    	super.onResume();
		// Set up the help for Action Bar
		initActionBar();
		
		Session session = Session.getActiveSession();
	    if (session != null) {
	        if (!session.isOpened() && !session.isClosed()) {
	    	  	Log.d(TAG, "Shifting facebook session - ");
	        	if(!checkedSession){
		        	checkTokenLogin();
		        	checkedSession = true;
	        	}
	        } else {
	            login.onSessionStateChange(session, session.getState(), null);
	            Log.d(TAG, "Found facebook - ["+session.isOpened()+"]["+session.isClosed()+"]");
	        }
	    }else{
	    	Log.e(TAG, "No facebook - Should I check regular login? ["+session+"]");
	    	checkTokenLogin();
	    }

		uiHelper.onResume();
        AppEventsLogger.activateApp(this);        
    }
    
    /**
     * Reads the stored userId and access token with "" as default, and builds a map of them only
     * when Helper.checkNull returns something other than NA for both.
     */
    private void checkTokenLogin(){
    	String user_id = Helper.getString(SignInActivity.this, "userId", "");
		String token = Helper.getString(SignInActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN, "");
		
		if(Helper.checkNull(user_id).equals(VelreNiaConstants.NA) || Helper.checkNull(token).equals(VelreNiaConstants.NA)){
		
		}else{
    		HashMap<String, String> val = new HashMap<String, String>();
	        val.put("user_id", user_id);
	        val.put(VelreNiaConstants.KEY_ACCESS_TOKEN, token);
       	}
    	
    }
    
    /**
     * Pairs with onResume: the Facebook helper pauses and app-event logging is deactivated.
     */
    @Override
    protected void onPause() {
    	super.onPause();
		uiHelper.onPause();
        AppEventsLogger.deactivateApp(this);    	
    }
    
    /**
     * Lets uiHelper save the Facebook session state into the bundle that onCreate passes back to
     * it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
 
    /**
     * The Google client is connected only on demand by signInWithGplus, so onStop disconnects it
     * only when it is connected.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

	/**
	 * A failure with a resolution starts that resolution under GOOGLE_LOGIN unless one is already
	 * pending; if sending the intent throws, the flag is cleared and the client reconnects. A
	 * failure without a resolution shows the Play services error dialog.
	 */
	@Override
    public void onConnectionFailed(ConnectionResult result) {
        if (!mIntentInProgress && result.hasResolution()) {
            try {
                mIntentInProgress = true;
                startIntentSenderForResult(result.getResolution().getIntentSender(),
                        GOOGLE_LOGIN, null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        } else if (!result.hasResolution()) {
            Log.e(TAG, "Google plus resolution failure!");
            GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0)
                    .show();
        }
    }

	/**
	 * Uses its own local dialog, not the progressDialog field; getProfileInformation dismisses it
	 * on every path.
	 */
	@Override
    public void onConnected(Bundle connectionHint) {
		Toast.makeText(this, "Got success from google", Toast.LENGTH_SHORT).show();
        mSignInClicked = false;
        ProgressDialog progressDialog = Helper.getLoadingDialog(SignInActivity.this, "Please wait....");
        progressDialog.show();
        getProfileInformation(progressDialog);
    }

	/**
	 * Reconnects at once whenever the connection is suspended.
	 */
	@Override
    public void onConnectionSuspended(int cause) {
        mGoogleApiClient.connect();
    }

    /**
     * connect() is called first; resolveSignInError runs only if the client is not connecting
     * right after, otherwise onConnected or onConnectionFailed drives the flow.
     */
    private void signInWithGplus() {
        mGoogleApiClient.connect();
    	if (!mGoogleApiClient.isConnecting()) {
            mSignInClicked = true;
            resolveSignInError();
        }
    }

    /**
     * Does nothing unless mConnectionResult is set and has a resolution; a SendIntentException
     * clears the flag and retries the connection.
     */
    private void resolveSignInError() {
        if (mConnectionResult != null && mConnectionResult.hasResolution()) {
            try {
                mIntentInProgress = true;
                mConnectionResult.startResolutionForResult(this, GOOGLE_LOGIN);
            } catch (IntentSender.SendIntentException e) {
                mIntentInProgress = false;
                mGoogleApiClient.connect();
            }
        }
    }
  
    /**
     * For GOOGLE_LOGIN, a non-OK result clears mSignInClicked, the pending flag is always cleared,
     * and the client reconnects unless it is already connecting, so an OK resolution leads to
     * onConnected. Any other request code goes to the active Facebook session.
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
        }else{
        	Session.getActiveSession().onActivityResult(this, requestCode, responseCode, intent);
        }
    }

    /**
     * Builds a User from the Plus person: display name as first name, account name as email,
     * birthday as dob. Gender FEMALE gives "Female" and any other value gives "Male". The user is
     * put in bdtvUser and sent to loginViaSocialMedia without a last name; any exception dismisses
     * the dialog and prints the trace.
     */
    private void getProfileInformation(ProgressDialog progressDialog) {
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
                
                if(gender == Person.Gender.FEMALE)
                	user.setGender("Female");
                else
                	user.setGender("Male");
                
                VelreNiaConstants.bdtvUser = user;
                
                progressDialog.dismiss();
                
                Log.e("gmail detail", "Name: " + personName + ", email: " + email 
                        + ", Gender: " + gender + "dob : "+dob);
                
                progressDialog.dismiss();

                loginViaSocialMedia(user, false);
                
                Toast.makeText(this, "User is connected by google +!", Toast.LENGTH_SHORT).show();
            } else {
                progressDialog.dismiss();
                Toast.makeText(this, "Person information is null", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            progressDialog.dismiss();
            e.printStackTrace();
        }
    }
    
    /**
     * Posts a loginUser request with modeParam "Social", no password and salutation fixed to
     * "Dear", under a local dialog of its own. On status "1" it runs saveUserDetail, which chains
     * the cart and wishlist fetches and their finish(), then dismisses the local dialog.
     */
    public void loginViaSocialMedia(User user, boolean withLastName){
    	final ProgressDialog progressDialog = Helper.getLoadingDialog(SignInActivity.this, "Signing in..");
    	progressDialog.show();
    	HashMap<String, String> registerParams = new HashMap<String, String>();
		String encrpytRegisterKey = Helper.getEncryptKey("loginUser", "123");

		Log.d(TAG,encrpytRegisterKey.toString());

		registerParams.put("action", "loginUser");
		registerParams.put("id", "123");
		registerParams.put("key", encrpytRegisterKey);
		
		// Names are form-encoded before being put in the map, so "Ann Lee" is sent as "Ann+Lee";
		// lname is encoded and added only when withLastName is true.
		registerParams.put("fname", URLEncoder.encode(user.getFirst_name()));
		if(withLastName)
			registerParams.put("lname", URLEncoder.encode(user.getLast_name()));
		registerParams.put("salutation", "Dear"); 
		registerParams.put("dateofbirth", user.getDob()); 
		registerParams.put("regEmailId", user.getEmail());
		registerParams.put("modeParam", "Social");
		registerParams.put("gender", user.getGender());

		
		URLUtilAsync resgister_user = new URLUtilAsync(registerParams)
	    {
	    	@Override
	    	public void onPostExecute(JSONObject result){
	    		if(result != null){
	    			Log.d("TAG", result.toString());

	    			try {
						if(result.getString("status_code").equals("1")){
							
							saveUserDetail(result);

							progressDialog.dismiss();
							
							Toast.makeText(SignInActivity.this, "User signed in succesfully", Toast.LENGTH_SHORT).show();
						}else{
							String msg = result.getString("status_message");
							Helper.showAlert(msg, SignInActivity.this, false);
							progressDialog.dismiss();
						}
					} catch (JSONException e) {
						String msg; 
						if(e.getMessage() == null)
							msg = "Error in consolidated alert response";
						else
							msg = e.getMessage();
						Helper.showAlert(msg, SignInActivity.this, false);
						progressDialog.dismiss();
						Log.e(TAG, msg);
					}
	    		}else{
	    			progressDialog.dismiss();
	    			Helper.showErrorDialog(SignInActivity.this);
	    		}}};
        
		resgister_user.execute(new String[]{VelreNiaConstants.SERVER_URL,
				Helper.getString(SignInActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN, "")});
    }
    
    /**
     * Opens a date picker set to the current field value or to today, and writes the chosen date
     * back as year-month-day. Existing text is split on "-" with the month made zero-based, so
     * "1990-03-5" opens on year 1990, month index 2, day 5.
     */
    public void showDatePicker(){
    	dateSelected = true;
    	int selectedYear = 0;
		int selectedDate = 0;
		int selectedMonth = 0;
    	String date = dateOfBirth.getText().toString();
    	if(date.length() > 0){
	    	String []dateParts = date.split("-");
	    	if(dateParts.length == 3){
	    		selectedYear = Integer.parseInt(dateParts[0]);
	        	selectedMonth = Integer.parseInt(dateParts[1])-1;
	        	selectedDate = Integer.parseInt(dateParts[2]);
	    	}
    	}else{
    		// Empty field: the picker opens on today's date from Calendar.
    		if(selectedYear == 0 || selectedMonth == 0 || selectedDate ==0){
    			Calendar c = Calendar.getInstance();
    	        selectedYear = c.get(Calendar.YEAR);
    	        selectedMonth = c.get(Calendar.MONTH);
    	        selectedDate = c.get(Calendar.DAY_OF_MONTH);
    		}
    	}
    	DatePickerDialog datePickerDialog = new DatePickerDialog(SignInActivity.this, new DatePickerDialog.OnDateSetListener() {
			
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				// monthOfYear is zero-based, so indexes 0 to 8 get a leading zero and 9 to 11 do
				// not: index 2 gives "-03" and index 10 gives "-11". The day is never padded, so 2
				// February 1990 becomes "1990-02-2".
				if(dateSelected && monthOfYear < 9)
					dateOfBirth.setText(new StringBuilder().append(year).append("-0")
						.append(monthOfYear + 1).append("-").append(dayOfMonth).toString());
				else if(dateSelected && monthOfYear >= 9)
					dateOfBirth.setText(new StringBuilder().append(year).append("-")
						.append(monthOfYear + 1).append("-").append(dayOfMonth).toString());
			}
		}, selectedYear, selectedMonth, selectedDate);
		// Cancel clears the field and sets dateSelected false, so a later onDateSet from this
		// dialog writes nothing.
		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(which == DialogInterface.BUTTON_NEGATIVE){
					dateOfBirth.setText("");
					dateSelected = false;
				}
			}
		});
		// Sets the current time as the latest selectable date, so a future birth date cannot be
		// picked.
		DatePicker picker = datePickerDialog.getDatePicker();
		picker.setMaxDate(new Date().getTime());
    	datePickerDialog.show();
    }
 
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.global, menu);
		return true;
	}

	/**
	 * The home icon finishes the activity; other items go to the default handling.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}
	
	/**
	 * Called from onResume each time the screen returns; the title colour comes from an HTML font
	 * tag passed through Html.fromHtml.
	 */
	public void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='#ff0000'>Sign In</font>"));
		actionBar.setIcon(R.drawable.action_bar_icon_with_padding);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
	
	/**
	 * Runs every check instead of stopping at the first, so each bad field gets its own error, and
	 * the form is valid only if all pass. Last name, date of birth, salutation and gender are not
	 * checked.
	 */
	private boolean validateForm() {
		boolean validForm = true;
		String pass = signUpPasswd.getText().toString();
		if (pass.length() < VelreNiaConstants.USER_PASSWORD_MIN_LENGTH) {
			signUpPasswd.setError("Password should contain atleast "
					+ VelreNiaConstants.USER_PASSWORD_MIN_LENGTH
					+ " characters");
			validForm = false;
		}
		
		// Only the length is checked: any text of exactly 10 characters passes.
		if(mobileNo.getText().toString().length()  != 10){
			mobileNo.setError("Please enter your 10 digit mobile number.");
			validForm = false;
		}
		
		// A mismatch always fails the form, but its error icon is shown only when both fields hold
		// text; a filled password with an empty confirmation fails silently here.
		if (!signUpPasswd.getText().toString()
				.equals(confirmPasswd.getText().toString())) {
			if(signUpPasswd.getText().toString().length() > 0 && confirmPasswd.getText().toString().length() > 0){
				Drawable cancel = getResources().getDrawable(R.drawable.notify_red_bg);
				cancel.setBounds(0, 0, cancel.getIntrinsicWidth(), cancel.getIntrinsicHeight());
				confirmPasswd
				.setError("Please make sure this is the same as the password entered.", cancel);
			}
			validForm = false;
		}

		if (!Helper.isValidEmail(signUpEmail.getText().toString())) {
			signUpEmail.setError("Invalid Email Address");
			validForm = false;
		}

		if (firstName.getText().toString().length() <= 0) {
			firstName.setError("Please enter a valid name");
			validForm = false;
		}
		return validForm;
	}
	
	/**
	 * Checks email format and minimum password length separately, with a toast for each failure,
	 * so both toasts can appear together.
	 */
	public boolean validLoginForm(){
		boolean valid = true;
		if(!Helper.isValidEmail(loginEmail.getText().toString())){
			valid = false;
			Toast.makeText(SignInActivity.this, "Please enter valid email id", Toast.LENGTH_SHORT).show();
		}
		
		if (loginPasswd.getText().toString().length() < VelreNiaConstants.USER_PASSWORD_MIN_LENGTH) {
			valid = false;
			Toast.makeText(SignInActivity.this, "Please enter valid password", Toast.LENGTH_SHORT).show();
		}
		
		return valid;
	}
	
	/**
	 * Posts getShoppingCart for bdtvUser. Status "1" with "Success" replaces the local cart
	 * through updateCartList(false) and stores the three amount strings. Whatever that outcome,
	 * even after a JSON error, each entry from getRemaingCartList is then posted with
	 * addProductToCart at quantity "1" with its colour and size.
	 */
	public void fetchCartList(){
		HashMap<String, String> shoppingParams = new HashMap<String, String>();
		String encrpytShoppingKey = Helper.getEncryptKey("getShoppingCart", "123");
		Log.d(TAG,encrpytShoppingKey.toString());
		shoppingParams.put("action", "getShoppingCart");
		shoppingParams.put("id", "123");
		shoppingParams.put("key", encrpytShoppingKey);
		shoppingParams.put("userId", VelreNiaConstants.bdtvUser.getUser_id());
		shoppingParams.put("loginStatus", VelreNiaConstants.bdtvUser.getLoginStatus());

		URLUtilAsync get_cart = new URLUtilAsync(shoppingParams)
		{
		public void onPostExecute(JSONObject result){
		if(result != null){
		    Log.d("TAG", result.toString());
		    String msg;
		    try {
		    	String status = result.getString("status_code");
		    	msg = result.getString("status_message");
		        if(status.equals("1") && msg.equals("Success")){
		            CartModel model = new CartModel(SignInActivity.this);
		            JSONArray cartArray = result.getJSONArray("detailedcart_info");
		            model.updateCartList(cartArray, false);
		            Helper.setString(SignInActivity.this.getApplicationContext(), "cartProductsAmount", result.getString("cartProductsAmount"));
		            Helper.setString(SignInActivity.this.getApplicationContext(), "cartShippingAmount", result.getString("cartShippingAmount"));
		            Helper.setString(SignInActivity.this.getApplicationContext(), "totalCartAmount", result.getString("totalCartAmount"));
		        }
		    } catch (JSONException e) {
		    	if(e.getMessage() == null)
					msg = "Error in consolidated alert response";
		    	else
		    		msg = e.getMessage();
		    	
		        Log.e(TAG, msg);
		    }
		    
		    // Runs after the try block, so local items are uploaded even when the fetched cart
		    // could not be read.
		    CartModel model = new CartModel(SignInActivity.this);
        	ArrayList<Cart> list = model.getRemaingCartList();
        	for(int i = 0; i < list.size(); i++){
        		HashMap<String, String> cartParams = new HashMap<String, String>();
        	   	String encrpytCartKey = Helper.getEncryptKey("addProductToCart", "123");
        		Log.d(TAG,encrpytCartKey.toString());
        		cartParams.put("action", "addProductToCart");
        		cartParams.put("id", "123");
        		cartParams.put("key", encrpytCartKey);
        		cartParams.put("quantity", "1");
        		cartParams.put("productId", list.get(i).getProductID());
        		cartParams.put("userId", VelreNiaConstants.bdtvUser.getUser_id());
        		cartParams.put("loginStatus", VelreNiaConstants.bdtvUser.getLoginStatus());
    			cartParams.put("color", list.get(i).getSelectedColor());
    			cartParams.put("size", list.get(i).getSelectedSize());
        		// One request per local item; each successful reply passes its detailedcart_info
        		// to updateCartList and rewrites the three stored amounts, so the amounts kept are
        		// those of the reply that arrives last.
        		URLUtilAsync add_to_cart = new URLUtilAsync(cartParams)
        	    {
        	    	@Override
        	    	public void onPostExecute(JSONObject result){
        	    		if(result != null){
        	    			Log.d("TAG", result.toString());

        	    			try {
        	    				CartModel model = new CartModel(SignInActivity.this);
        	    				// Only status "-1" counts as an error here; a reply without
        	    				// status_code takes the else branch, where a missing
        	    				// detailedcart_info throws and is only logged.
        	    				if(result.has("status_code") && result.getString("status_code").equals("-1")){
        	    					// fetchWishList's reply finishes this screen, so a reply after it shows no alert.
        	    					if(result.has("status_message")){
        	    						if(!SignInActivity.this.isFinishing())
        	    							Helper.showAlert(result.getString("status_message"), SignInActivity.this, false);
        	    					}else{
        	    						if(!SignInActivity.this.isFinishing())
        	    							Helper.showAlert(VelreNiaConstants.DEFAULT_ERROR, SignInActivity.this, false);
        	    					}
        	    				}else{
		    						JSONArray cartArray = result.getJSONArray("detailedcart_info");
		    						model.updateCartList(cartArray, false);
		    						Helper.setString(SignInActivity.this, "cartProductsAmount", result.getString("cartProductsAmount"));
		    			    		Helper.setString(SignInActivity.this, "cartShippingAmount", result.getString("cartShippingAmount"));
		    						Helper.setString(SignInActivity.this, "totalCartAmount", result.getString("totalCartAmount"));
		    					}
        	    			} catch (JSONException e) {
        	    				String msg; 
        						if(e.getMessage() == null)
        							msg = "Error in consolidated alert response";
        						else
        							msg = e.getMessage();
        						Log.e(TAG, msg);
        	    			}
        	    		}
        	    	}
        		};
        		
        add_to_cart.execute(new String[]{VelreNiaConstants.SERVER_URL,
        		Helper.getString(SignInActivity.this,  VelreNiaConstants.KEY_ACCESS_TOKEN, "")});
        	}
		}else if(!SignInActivity.this.isFinishing()){
		    Helper.showErrorDialog(SignInActivity.this);
		}
		    }
		};
		get_cart.execute(new String[]{VelreNiaConstants.SERVER_URL, 
				Helper.getString(SignInActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN, "")});
	}
	
	/**
	 * Posts getWishlist for bdtvUser; status "1" with "Success" replaces the local wishlist. Each
	 * entry from getRemaingWishList is then posted with addProductToWishlist. This outer reply
	 * always ends sign-in: even after a failed fetch it dismisses the dialog, stores the flag and
	 * finishes.
	 */
	public void fetchWishList(){
		HashMap<String, String> wishParams = new HashMap<String, String>();
		String encrpytWishKey = Helper.getEncryptKey("getWishlist", "123");
		Log.d(TAG,encrpytWishKey.toString());
		wishParams.put("action", "getWishlist");
		wishParams.put("id", "123");
		wishParams.put("key", encrpytWishKey);
		wishParams.put("userId", VelreNiaConstants.bdtvUser.getUser_id());
		wishParams.put("loginStatus", VelreNiaConstants.bdtvUser.getLoginStatus());

		URLUtilAsync get_wish_list = new URLUtilAsync(wishParams)
		{
		public void onPostExecute(JSONObject result){
		if(result != null){
		    Log.d("TAG", result.toString());
		    String msg;
		    try {
		    	String status = result.getString("status_code");
		    	msg = result.getString("status_message");
		        if(status.equals("1") && msg.equals("Success")){
		            WishListModel model = new WishListModel(SignInActivity.this);
		            JSONArray wishArray = result.getJSONArray("wishlist_details");
		            model.updateWishList(wishArray);
		        }
		    } catch (JSONException e) {
		    	if(e.getMessage() == null)
		    		msg = "Error in consolidated alert response";
		    	else
		    		msg = e.getMessage();
		    	
		        Log.e(TAG, msg);
		    }
		    
		    WishListModel model = new WishListModel(SignInActivity.this);
        	ArrayList<WishList> list = model.getRemaingWishList();
        	for(int i = 0; i < list.size(); i++){
        		HashMap<String, String> wishParams = new HashMap<String, String>();
            	String encrpytWishKey = Helper.getEncryptKey("addProductToWishlist", "123");
            	Log.d(TAG,encrpytWishKey.toString());
            	wishParams.put("action", "addProductToWishlist");
            	wishParams.put("id", "123");
            	wishParams.put("key", encrpytWishKey);
            	wishParams.put("productId", list.get(i).getProductID());
            	wishParams.put("userId", VelreNiaConstants.bdtvUser.getUser_id());
            	wishParams.put("loginStatus", VelreNiaConstants.bdtvUser.getLoginStatus());

        		URLUtilAsync add_to_wishlist = new URLUtilAsync(wishParams)
        	    {
        	    	@Override
        	    	public void onPostExecute(JSONObject result){
        	    		if(result != null){
        	    			Log.d("TAG", result.toString());

        	    			try {
        	    				String status = result.getString("status_code");
        	    				String msg = result.getString("status_message");
        	    				WishListModel model = new WishListModel(SignInActivity.this);
        	    				// Only status "1" with "Success" refreshes the local wishlist; any
        	    				// other outcome shows status_message, and the alert is skipped
        	    				// once the activity is finishing.
        	    				if(status.equals("1")){
        	    					if(msg.equals("Success")){
        	    						JSONArray wishArray = result.getJSONArray("wishlist_details");
        	    						model.updateWishList(wishArray);

        	    					}else if(!SignInActivity.this.isFinishing()){
        	    						Helper.showAlert(msg, SignInActivity.this, false);
        	    					}
        	    				}else if(!SignInActivity.this.isFinishing()){
        	    					Helper.showAlert(msg, SignInActivity.this, false);
        	    				}
        	    				
        	    			} catch (JSONException e) {
        	    				String msg; 
        						if(e.getMessage() == null)
        							msg = "Error in consolidated alert response";
        						else
        							msg = e.getMessage();
        						Log.e(TAG, msg);
        	    			}
        	    		}else if(!SignInActivity.this.isFinishing()){
        	    			Helper.showErrorDialog(SignInActivity.this);
        	    		}
        	    	}
        		};
        		
        add_to_wishlist.execute(new String[]{VelreNiaConstants.SERVER_URL,
        		Helper.getString(SignInActivity.this,  VelreNiaConstants.KEY_ACCESS_TOKEN, "")});
        	}
		}else{
		    Helper.showErrorDialog(SignInActivity.this);
		}
		// Dismisses the shared field dialog that registerUserByApp and loginUser showed; the
		// social path shows and dismisses a dialog of its own.
		progressDialog.dismiss();

	    // The "login" flag is written with commit, which saves it before this method returns.
	    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(myAct);
	    SharedPreferences.Editor editor = preferences.edit();
	    editor.putBoolean("login", true);
	    editor.commit();

	    Log.i("log Finish", "Finish called ");
		// Ends the screen while the upload requests may still be running; their replies check
		// isFinishing before showing alerts.
		finish();
		    }
		};
		get_wish_list.execute(new String[]{VelreNiaConstants.SERVER_URL, 
				Helper.getString(SignInActivity.this, VelreNiaConstants.KEY_ACCESS_TOKEN, "")});
	}
}
