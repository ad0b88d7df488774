/*
 * Edits the signed-in user's profile. Fields are filled from intent extras under the public key
 * constants, and the date of birth is picked from a dialog. The fields go as a parameter map
 * through URLUtilAsync. initializeView must run before the extras are read, because it finds the
 * views and installs the salutation adapter that the selection lookup searches. On a success
 * status the screen toasts and finishes; otherwise the server's message is shown and the screen
 * stays open.
 */
package com.velrenia.android.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfile extends ActionBarActivity implements View.OnClickListener {

	TextView firstName;
	TextView lastName;
	RadioButton male;
	RadioButton female;
	TextView dateOfBirth;
	Spinner salutation;
	Button updateProfile;
	TextView mobile;
	/**
	 * Holds the GENDER extra as received. The request itself reads the radio buttons instead.
	 */
	String gender;

	/**
	 * Extra keys that onCreate reads from the starting intent.
	 */
	public static final String FIRST_NAME = "first_name";
	public static final String LAST_NAME = "last_name";
	public static final String SALUTAION = "salutation";
	public static final String MOBILE = "mobile";
	public static final String GENDER = "gender";
	public static final String EMAIL = "email";
	public static final String DOB = "dob";
	/**
	 * Set on each opening of the date dialog and cleared by Cancel, so onDateSet writes text only
	 * when the pick was not cancelled.
	 */
	private boolean dateSelected;
	private final String TAG = getClass().getName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_profile);
		initActionBar();
		// This must precede the extras block, since every field and the salutation adapter are
		// null until initializeView runs.
		initializeView();
		Bundle extra = getIntent().getExtras();
		if (extra != null) {
			lastName.setText(extra.getString(LAST_NAME));
			firstName.setText(extra.getString(FIRST_NAME));
			mobile.setText(extra.getString(MOBILE));
			dateOfBirth.setText(extra.getString(DOB));
			// A SALUTAION that is one of the choices is selected; otherwise the first one stays.
			salutation.setSelection(Math.max(0, ((ArrayAdapter<String>) salutation.getAdapter()).getPosition(extra.getString(SALUTAION))));
			// When extras exist, GENDER must be present, because equals is called on it. A value
			// other than "Male" or "Female" leaves both buttons unchecked.
			gender = extra.getString(GENDER);
			if (gender.equals("Male"))
				male.setChecked(true);
			else if (gender.equals("Female"))
				female.setChecked(true);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.global, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			toReturn = true;
			break;
		default:
			toReturn = super.onOptionsItemSelected(item);
			break;
		}
		return toReturn;
	}

	public void initializeView() {
		firstName = (TextView) findViewById(R.id.edit_first_name);
		lastName = (TextView) findViewById(R.id.edit_last_name);
		female = (RadioButton) findViewById(R.id.edit_female);
		male = (RadioButton) findViewById(R.id.edit_male);
		dateOfBirth = (TextView) findViewById(R.id.edit_dob);
		mobile = (TextView) findViewById(R.id.edit_mobile);
		updateProfile = (Button) findViewById(R.id.edit_update_btn);
		updateProfile.setOnClickListener(this);
		dateOfBirth.setOnClickListener(this);
		salutation = (Spinner) findViewById(R.id.edit_salutation);
		// Four fixed choices in this order. The adapter positions that onCreate looks up by
		// salutation text refer to this order.
		List<String> listForSalutation = new ArrayList<String>();
		listForSalutation.add("Dear");
		listForSalutation.add("Mr");
		listForSalutation.add("Mrs");
		listForSalutation.add("Ms");
		// Rows use a custom layout, and the adapter writes each string into its salutation_text
		// view.
		ArrayAdapter<String> dataadapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.salutation_spinner, R.id.salutation_text, listForSalutation);
		salutation.setAdapter(dataadapter);
	}

	@Override
	public void onClick(View view) {
		// Only the date field and the update button register this listener. Any other id is
		// ignored.
		int id = view.getId();
		switch (id) {
		case R.id.edit_dob:
			showDatePicker();
			break;
		case R.id.edit_update_btn:
			this.updateUserProfile();
			break;
		default:
			break;
		}
	}

	public void updateUserProfile() {
		// Shown before the request is sent. Every path of the callback dismisses it.
		final ProgressDialog progressDialog = Helper.getLoadingDialog(this, "Updating Detail..");
		progressDialog.show();
		// Every value is read from the views at the moment of the tap, not from the extras.
		HashMap<String, String> updateParams = new HashMap<String, String>();
		// The key is derived by Helper.getEncryptKey from the same action name and id that are
		// sent beside it, so the three must change together.
		String encrpytUpdateKey = Helper.getEncryptKey("updateUserProfile", "123");
		updateParams.put("action", "updateUserProfile");
		updateParams.put("id", "123");
		updateParams.put("key", encrpytUpdateKey);
		updateParams.put("fname", firstName.getText().toString());
		updateParams.put("loginStatus", VelreNiaConstants.bdtvUser.getLoginStatus());
		// lname is sent only when Helper.checkNull does not report the text as "N"; otherwise the
		// parameter is left out.
		if (!(Helper.checkNull(lastName.getText().toString()).equals("N")))
			updateParams.put("lname", lastName.getText().toString());
		updateParams.put("salutation", salutation.getSelectedItem().toString());
		updateParams.put("dateofbirth", dateOfBirth.getText().toString());
		updateParams.put("mobileNo", mobile.getText().toString());
		updateParams.put("userId", VelreNiaConstants.bdtvUser.getUser_id());
		// With neither button checked, no gender parameter is sent at all.
		if (male.isChecked()) {
			updateParams.put("gender", "Male");
		} else if (female.isChecked()) {
			updateParams.put("gender", "Female");
		}
		URLUtilAsync update_profile = new URLUtilAsync(updateParams) {
			@Override
			public void onPostExecute(JSONObject result) {
				// A null reply means the request itself failed: a generic error dialog is shown.
				if (result == null) {
					progressDialog.dismiss();
					Helper.showErrorDialog(EditProfile.this);
					return;
				}
				Log.d("TAG", result.toString());
				try {
					// A status_code of "1" means success. Any other code shows the server's
					// status_message in an alert and keeps the form open for another try.
					if (result.getString("status_code").equals("1")) {
						progressDialog.dismiss();
						Toast.makeText(EditProfile.this, "User detail updated succesfully", Toast.LENGTH_SHORT).show();
						EditProfile.this.finish();
					}else{
						String msg = result.getString("status_message");
						Helper.showAlert(msg, EditProfile.this, false);
						progressDialog.dismiss();
					}
				} catch (JSONException e) {
					// A reply missing either key lands here: the exception message is shown, or
					// DEFAULT_ERROR when the message is null.
					Helper.showAlert(e.getMessage() == null ? VelreNiaConstants.DEFAULT_ERROR : e.getMessage(), EditProfile.this, false);
					progressDialog.dismiss();
				}
			}
		};

		// Sends to SERVER_URL with the stored access token, or an empty string when none is saved.
		update_profile.execute(VelreNiaConstants.SERVER_URL,
				Helper.getString(this, VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
	}

	@Override
	protected void onResume() {
		super.onResume();
		initActionBar();
	}

	public void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(R.drawable.logo);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	public void showDatePicker() {
		// Reset on every opening so that a Cancel from an earlier opening does not block this
		// pick.
		dateSelected = true;
		int year = 0;
		int month = 0;
		int day = 0;
		// Existing text is split on "-" as year-month-day, the form onDateSet writes. For example,
		// "1990-3-5" gives year 1990, month index 2 and day 5, since Calendar months start at zero.
		if (dateOfBirth.getText().toString().length() > 0) {
			String[] dob = dateOfBirth.getText().toString().split("-");
			if (dob.length == 3) {
				year = Integer.parseInt(dob[0]);
				month = Integer.parseInt(dob[1]) - 1;
				day = Integer.parseInt(dob[2]);
			}
		} else if (year == 0 || month == 0 || day == 0) {
			final Calendar c = Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog datePickerDialog = new DatePickerDialog(EditProfile.this, new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// Writes year-month-day with the month shifted back to one-based and no zero
				// padding. For example, 5 March 1990 gives "1990-3-5", the same form the parser
				// above reads.
				if (dateSelected)
					dateOfBirth.setText(new StringBuilder().append(year).append("-").append(monthOfYear + 1).append("-")
							.append(dayOfMonth));
			}
		}, year, month, day);
		// Cancel empties the field as well as closing the dialog, and clears dateSelected.
		datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_NEGATIVE) {
					dateOfBirth.setText("");
					dateSelected = false;
				}
			}
		});
		DatePicker picker = datePickerDialog.getDatePicker();
		// The picker's upper bound is the current time, so a future date of birth cannot be
		// chosen.
		picker.setMaxDate(new Date().getTime());
		datePickerDialog.show();

	}
}
