/*
 * Shows the logged-in user's profile and lets the user edit and save it. onCreate binds the views,
 * then posts a "fetchUserProfile" request through URLUtilAsync, and its onPostExecute fills the
 * read-only text views and the cached String fields. The edit button copies those text views into
 * the edit form and swaps the two layouts. Save posts "updateUserProfile" with the form values
 * and, on success, refills the display and swaps back. Both requests send the server URL and the
 * stored access token, and both treat a reply as success only when status_code is "1" and
 * status_message is "Success".
 */
package com.velrenia.android.activity;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserProfileActivity extends ActionBarActivity implements View.OnClickListener {

	/**
	 * Read-only display views filled from the server reply; the edit form is seeded from their
	 * current text rather than from the cached String fields.
	 */
	TextView fName,lName,email,gender,mobile;
	TextView editProfile,saveBtn,myProfileBtn;
	EditText editFName,editLName,editEmail,editMobile;
	LinearLayout profileView,editView;
	RadioButton male,female;
	RadioGroup editGender;
	private final String TAG = getClass().getName();
	/**
	 * Cached values from the last successful reply; lastName, genderStatus and dateOfBirth start
	 * as null and stay null if the fetch reply omits them.
	 */
	String salutation,firstName,lastName=null,emailId,genderStatus=null,dateOfBirth=null,mobileNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_profile);
		initActionBar();

		// Views must be bound before the request is sent, because the callback writes straight
		// into fName, lName and the other display views.
		initializeView();

		// The callback dismisses this dialog on every path: null reply, success, server failure
		// and JSON error.
		final ProgressDialog progressDialog = Helper.getLoadingDialog(this, "Please wait....");

		progressDialog.show();

		HashMap<String, String> profileParams = new HashMap<String, String>();

		// The key is derived from the action name and the same id value sent under "id", so the
		// two must be changed together.
		String encrpytProfileKey = Helper.getEncryptKey("fetchUserProfile", "123");

		profileParams.put("action", "fetchUserProfile");
		profileParams.put("id", "123");
		profileParams.put("key", encrpytProfileKey);

		// Reads VelreNiaConstants.bdtvUser, which must already be set when this activity starts.
		profileParams.put("userId",VelreNiaConstants.bdtvUser.getUser_id());
		profileParams.put("loginStatus",VelreNiaConstants.bdtvUser.getLoginStatus());


		URLUtilAsync get_user_profile = new URLUtilAsync(profileParams) {

			@Override
			public void onPostExecute(JSONObject result) {

				// A null reply gets a generic error dialog instead of being parsed, as in the update.
				if (result == null) {
					progressDialog.dismiss();
					Helper.showErrorDialog(UserProfileActivity.this);
					return;
				}

				Log.d(TAG, result.toString());

				String errMsg = null;

				try{

					String status = result.getString("status_code");
					String msg = result.getString("status_message");

					// A reply counts as success only when the code is "1" and the message is
					// exactly "Success". For any other reply the fields are not filled and the
					// server's message is shown.
					if(status.equals("1") && msg.equals("Success")){

						progressDialog.dismiss();

						// first_name, RegEmailID and mobileNo are required; if any is missing,
						// getString throws, the catch below only logs it, and no text view is
						// updated because all setText calls come after the reads.
						firstName = result.getString("first_name");

						// Optional keys: a missing one leaves the earlier value (null at first),
						// and setText(null) shows an empty field.
						try{lastName = result.getString("last_name");}
						catch(JSONException ex){}
						emailId = result.getString("RegEmailID");

						try{genderStatus = result.getString("Gender");}
						catch(JSONException ex){}

						try{dateOfBirth = result.getString("DOB");}
						catch(JSONException ex){}

						mobileNo = result.getString("mobileNo");
						salutation = "Dear";

						fName.setText(firstName);
						lName.setText(lastName);
						email.setText(emailId);
						gender.setText(genderStatus);
						mobile.setText(mobileNo);
					} else {
						progressDialog.dismiss();
						Helper.showAlert(msg,UserProfileActivity.this,false);
					}
				}catch(JSONException e){

					// JSONException may carry no message, so a fixed text is logged instead; the
					// user sees no dialog on this path, only the dismissed loader.
					errMsg = (e.getMessage() == null) ? "Error in consolidated alert response" : e.getMessage();

					Log.e(TAG,errMsg);

					progressDialog.dismiss();

				}
			}
		};

		/*
			Initiate execution of URLUtilAsync using Async.execute() method.
		*/
		get_user_profile.execute(new String[] { VelreNiaConstants.SERVER_URL,
				Helper.getString(this, VelreNiaConstants.KEY_ACCESS_TOKEN, "") });
	}

	/**
	 * Binds both the display and edit layouts and registers this activity as their click listener;
	 * the edit layout starts hidden, so the profile view shows first.
	 */
	public void initializeView(){

		profileView = (LinearLayout)findViewById(R.id.profile_detail_view);
		fName = (TextView)findViewById(R.id.profile_first_name);
		lName = (TextView)findViewById(R.id.profile_last_name);
		email = (TextView)findViewById(R.id.profile_email);
		gender = (TextView)findViewById(R.id.profile_gender);
		mobile = (TextView)findViewById(R.id.profile_mobile);
		editProfile = (TextView)findViewById(R.id.profile_edit_btn);
		editProfile.setOnClickListener(this);

		editView = (LinearLayout)findViewById(R.id.edit_profile_view);
		editFName = (EditText)findViewById(R.id.edit_first_name);
		editLName = (EditText)findViewById(R.id.edit_last_name);
		editEmail = (EditText)findViewById(R.id.edit_email);
		// The email field is shown but cannot be edited, and updateUserProfile never sends it.
		editEmail.setEnabled(false);
		editGender = (RadioGroup)findViewById(R.id.sign_up_gender);
		female = (RadioButton)findViewById(R.id.sign_up_female);
		male = (RadioButton)findViewById(R.id.sign_up_male);
		editMobile = (EditText)findViewById(R.id.edit_mobile);
		saveBtn = (TextView)findViewById(R.id.edit_save_btn);
		myProfileBtn = (TextView)findViewById(R.id.edit_my_profile);
		myProfileBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);

		editView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		switch(v.getId()){

			// Switches to the edit form, pre-filled from the displayed text.
			case R.id.profile_edit_btn:

				editView.setVisibility(View.VISIBLE);
				editFName.setText(fName.getText().toString());
				editLName.setText(lName.getText().toString());
				editEmail.setText(email.getText().toString());
				editMobile.setText(mobile.getText().toString());
				profileView.setVisibility(View.GONE);

				// Any gender text other than "Male" in any case selects female, so "MALE" checks
				// male while an empty field checks female.
				if(gender.getText().toString().equalsIgnoreCase("Male")){
					male.setChecked(true);
				}
				else{
					female.setChecked(true);
				}
				break;


			case R.id.edit_my_profile:

				profileView.setVisibility(View.VISIBLE);
				editView.setVisibility(View.GONE);
				break;

			// Keeps the form visible while the request runs; only a successful reply hides it.
			case R.id.edit_save_btn:
				editView.setVisibility(View.VISIBLE);
				updateUserProfile();
				break;

			default:break;
		}

	}

	/**
	 * Sends the edit form to the server and, on success, refreshes the display from the reply.
	 */
	public void updateUserProfile(){


		final ProgressDialog progressDialog = Helper.getLoadingDialog(this, "Updating Detail..");

		progressDialog.show();

		HashMap<String, String> updateParams = new HashMap<String, String>();

		String encrpytUpdateKey = Helper.getEncryptKey("updateUserProfile", "123");

		updateParams.put("action", "updateUserProfile");
		updateParams.put("id", "123");
		updateParams.put("key", encrpytUpdateKey);
		updateParams.put("fname", editFName.getText().toString());

		updateParams.put("loginStatus",VelreNiaConstants.bdtvUser.getLoginStatus());

		// lname is omitted whenever Helper.checkNull returns "N" for the entered text.
		if(!Helper.checkNull(editLName.getText().toString()).equals("N")){
			updateParams.put("lname", editLName.getText().toString());
		}

		updateParams.put("mobileNo", editMobile.getText().toString());

		// If male is not checked, "Female" is sent, including when no button is checked.
		if(male.isChecked()){
			updateParams.put("gender","Male");
		}
		else{
			updateParams.put("gender","Female");
		}

		updateParams.put("userId",VelreNiaConstants.bdtvUser.getUser_id());

		URLUtilAsync update_profile = new URLUtilAsync(updateParams) {

			@Override
			public void onPostExecute(JSONObject callBackResult) {
				String errMsg = null;
				if (callBackResult != null) {

					Log.d("TAG", callBackResult.toString());

					try {
						String status = callBackResult.getString("status_code");
						String msg = callBackResult.getString("status_message");

						// The layouts swap before the six fields are read, so if one is missing,
						// the profile view is already back, still shows the old values, and the
						// exception message appears as an alert.
						if(status.equals("1") && msg.equals("Success")){
							editView.setVisibility(View.GONE);
							profileView.setVisibility(View.VISIBLE);
							// Unlike the fetch, every field here is read with getString, so all
							// six keys must be present.
							firstName = callBackResult.getString("first_name");
							lastName = callBackResult.getString("last_name");
							emailId = callBackResult.getString("RegEmailID");
							genderStatus = callBackResult.getString("Gender");
							dateOfBirth = callBackResult.getString("DOB");
							mobileNo = callBackResult.getString("mobileNo");


							fName.setText(firstName);
							lName.setText(lastName);
							email.setText(emailId);
							gender.setText(genderStatus);
							mobile.setText(mobileNo);

							Toast.makeText(UserProfileActivity.this,"User detail updated succesfully",Toast.LENGTH_SHORT).show();



						} else {

							Helper.showAlert(msg,UserProfileActivity.this,false);

						}
					} catch (JSONException e) {
						// Falls back to a fixed text when the exception has no message; here it is
						// shown to the user as an alert.
						errMsg = (e.getMessage() == null) ? "Error in consolidated alert response" : e.getMessage();
						Helper.showAlert(errMsg,UserProfileActivity.this,false);
					}
				} else {
					Helper.showErrorDialog(UserProfileActivity.this);
				}
				/*
				 * Cancel / stop the Loading dialog.
				 */
				progressDialog.dismiss();
			}
		};

		/*
			Initiate execution of URLUtilAsync using Async.execute() method.
		 */
		update_profile.execute(new String[] { VelreNiaConstants.SERVER_URL,
				Helper.getString(this, VelreNiaConstants.KEY_ACCESS_TOKEN, "") });

	}

	// ##################### Perform action when resume Activity ########################

	@Override
	protected void onResume() {
		// The action bar setup is reapplied each time the activity returns to the foreground.
		super.onResume();
		// on activity resume set custom action bar
		initActionBar();

	}

	/**
	 * Sets a red HTML title, the padded logo icon and a white background; getSupportActionBar must
	 * return a bar from the activity's theme.
	 */
	public void initActionBar() {
		// ############ Initializing custom action bar #############
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);

		actionBar.setHomeButtonEnabled(true);

		actionBar.setTitle(Html.fromHtml("<font color='#ff0000'> Profile </font>"));

		actionBar.setIcon(R.drawable.action_bar_icon_with_padding);

		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

		/* end custom action bar */
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.global, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal;
		switch (item.getItemId()) {
			// The home or up icon closes this screen; all other items go to the default handling.
			case android.R.id.home:
				// app icon in action bar clicked; close this screen
				finish();
				retVal = true;
				break;

			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}

		return retVal;
	}
}
