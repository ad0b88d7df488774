/*
 * Runs a two-step password reset. In step one the email field, pre-filled from the EMAIL_KEY
 * extra, enables submit only while its text matches Android's email pattern. A success reply
 * replaces the description with the server's message, hides the email field and shows the code and
 * password fields. In step two the same button sends the email, code and new password once
 * validateCode passes, because the click handler picks the step from the email field's visibility.
 * Back in step two returns to step one and clears the code and password.
 */
package com.velrenia.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordActivity extends Activity implements TextWatcher {

	EditText email;
	TextView wel_txt;
	EditText code;
	EditText password;
	Button submitBtn;
	private final String TAG = getClass().getName();
	/**
	 * Extra key under which the caller may pass an address to pre-fill.
	 */
	private static String EMAIL_KEY = "email_address";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, so this comes ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		initializeViews();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String emailText = extras.getString(EMAIL_KEY);
			// The address is used only when Helper.checkNull does not return N, and the cursor is
			// put at its end. Otherwise focus goes to the empty field.
			if (!Helper.checkNull(emailText).equals(VelreNiaConstants.N)) {
				email.setText(emailText);
				email.setSelection(emailText.length());
			} else {
				email.requestFocus();
			}
		} else {
			email.requestFocus();
		}
		// Sets the starting button state. This is needed when no address was filled in, since the
		// text watcher has then not fired.
		toggleSubmitButton();
	}

	public void initializeViews() {

		wel_txt = (TextView) findViewById(R.id.forgot_description);
		email = (EditText) findViewById(R.id.forgot_email);
		code = (EditText) findViewById(R.id.forgot_code);
		password = (EditText) findViewById(R.id.forgot_pass_text);
		submitBtn = (Button) findViewById(R.id.forgot_submit);
		email.addTextChangedListener(this);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Email visibility marks the step: visible means step one, gone means step two, as
				// set by the success reply and undone by onBackPressed.
				if (email.getVisibility() == View.VISIBLE) {
					getForgotPasswdLink();
				} else {
					setPassword();
				}
			}
		});
	}

	private void toggleSubmitButton() {
		if (isValidEmail(email.getText().toString())) {
			submitBtn.setEnabled(true);
		} else {
			submitBtn.setEnabled(false);
		}
	}

	private boolean isValidEmail(CharSequence target) {
		// Null or empty text is invalid; anything else must match the whole pattern, not just
		// contain an address.
		return TextUtils.isEmpty(target) ? false : Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Rechecked after every edit, so submit turns off as soon as the text stops matching.
		toggleSubmitButton();
	}

	public void cancel(View view) {
		finish();
	}

	private void getForgotPasswdLink() {
		final ProgressDialog progressDialog = Helper.getLoadingDialog(this, "Sending Link on email...");
		progressDialog.show();
		HashMap<String, String> forgotParams = new HashMap<String, String>();
		String encrpytForgotKey = Helper.getEncryptKey("sendForgatePasswordMail", "123");
		forgotParams.put("action", "sendForgatePasswordMail");
		forgotParams.put("id", "123");
		forgotParams.put("key", encrpytForgotKey);
		forgotParams.put("emailId", email.getText().toString());
		forgotParams.put("modeParam", "MobileApp");

		URLUtilAsync forgot_password = new URLUtilAsync(forgotParams) {
			@Override
			public void onPostExecute(JSONObject result) {
				// A null result shows a generic error dialog. A JSONException is only logged, with
				// no alert. The progress dialog is dismissed after the branches, so every path
				// closes it.
				if (result != null) {
					Log.d(TAG, result.toString());
					try {
						if (result.getString("status_code").equals("1")) {
							String msg = result.getString("status_message");
							wel_txt.setText(msg);
							// Switching views here moves the screen to step two. The email text
							// stays in the hidden field for setPassword to send.
							email.setVisibility(View.GONE);
							code.setVisibility(View.VISIBLE);
							password.setVisibility(View.VISIBLE);
						} else {
							String msg = result.getString("status_message");
							Helper.showAlert(msg, ForgotPasswordActivity.this, false);
						}
					} catch (JSONException e) {
						String s = (e.getMessage() == null) ? "Error in consolidated alert response" : e.getMessage();
						Log.e(TAG, s);
					}
				} else {
					Helper.showErrorDialog(getApplicationContext());
				}
				progressDialog.dismiss();
			}
		};

		forgot_password.execute(VelreNiaConstants.SERVER_URL,
				Helper.getString(this, VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
	}

	private void setPassword() {
		// When validation fails, nothing is sent and no progress dialog appears; validateCode has
		// already shown a toast.
		if (validateCode()) {
			final ProgressDialog progressDialog = Helper.getLoadingDialog(this, "Updating password...");
			progressDialog.show();
			HashMap<String, String> forgotParams = new HashMap<String, String>();
			String encrpytForgotKey = Helper.getEncryptKey("submitForgateForm", "123");
			forgotParams.put("action", "submitForgateForm");
			forgotParams.put("id", "123");
			forgotParams.put("key", encrpytForgotKey);
			forgotParams.put("emailId", email.getText().toString());
			forgotParams.put("code", code.getText().toString());
			forgotParams.put("password", password.getText().toString());
			forgotParams.put("modeParam", "MobileApp");

			URLUtilAsync forgot_password = new URLUtilAsync(forgotParams) {
				@Override
				public void onPostExecute(JSONObject result) {
					if (result != null) {
						Log.d(TAG, result.toString());
						try {
							if (result.getString("status_code").equals("1")) {
								String msg = result.getString("status_message");
								// Success and failure differ only in the flag passed to
								// Helper.showAlert. Both show the server's status_message.
								Helper.showAlert(msg, ForgotPasswordActivity.this, true);
							} else {
								String msg = result.getString("status_message");
								Helper.showAlert(msg, ForgotPasswordActivity.this, false);
							}
						} catch (JSONException e) {
							String s = (e.getMessage() == null) ? "Error in consolidated alert response" : e
									.getMessage();
							Log.e(TAG, s);
						}
					} else {
						Helper.showErrorDialog(getApplicationContext());
					}
					progressDialog.dismiss();
				}
			};
			forgot_password.execute(VelreNiaConstants.SERVER_URL,
					Helper.getString(this, VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
		}
	}

	/**
	 * Checks run in order and the first failure shows its toast. The code must not be reported as
	 * N, and the password must not be N and must reach USER_PASSWORD_MIN_LENGTH characters.
	 */
	private boolean validateCode() {
		boolean isValidCode = false;
		if (Helper.checkNull(code.getText().toString()).equals(VelreNiaConstants.N)) {
			Toast.makeText(this, "Please enter the code", Toast.LENGTH_LONG).show();
		} else if ((Helper.checkNull(password.getText().toString()).equals(VelreNiaConstants.N))
				|| password.getText().length() < VelreNiaConstants.USER_PASSWORD_MIN_LENGTH) {
			Toast.makeText(this, "Password should be of minimum "
					+ VelreNiaConstants.USER_PASSWORD_MIN_LENGTH + " characters", Toast.LENGTH_LONG).show();
		} else {
			isValidCode = true;
		}
		return isValidCode;
	}

	@Override
	public void onBackPressed() {
		// In step two, Back restores step one's description and fields instead of closing, and
		// clears the code and password so they are not sent again.
		if (email.getVisibility() == View.GONE) {
			wel_txt.setText(getResources().getString(R.string.forgot_description));
			email.setVisibility(View.VISIBLE);
			code.setText("");
			code.setVisibility(View.GONE);
			password.setText("");
			password.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

}
