/*
 * Handles Facebook session state changes for an Activity. When a session opens, it first checks
 * that the permissions in `permission` are granted and asks for any missing ones, unless only
 * public_profile is missing. It then fetches the signed-in user once with an asynchronous me
 * request. The callback copies name, birthday, gender and email into a User and passes it to the
 * hosting context by reflection, through loginViaSocialMedia(User, boolean). The `proceed` flag is
 * shared by the state handler and the callback, so repeated open-state events do not start
 * duplicate fetches.
 */
package com.velrenia.android.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.velrenia.android.object.User;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoginHelper {

	static User user = new User();
	private EditText userInput;

	private final String TAG = this.getClass().getName();

	private Context context;
	private Activity act;

	private boolean proceed = false;
	public List<String> permission = Arrays.asList("public_profile", "email");
	private int responseCode = -1;

	public LoginHelper(Context context) {
		this.context = context;
		// The cast throws ClassCastException unless the context is an Activity, and act is needed
		// to build the permission request.
		act = (Activity) this.context;
	}

	public LoginHelper(Context context, int responseCode) {
		this.context = context;
		act = (Activity) this.context;
		this.responseCode = responseCode;
	}

	public void onSessionStateChange(final Session session, SessionState state,
			Exception exception) {
		Log.d(TAG, "In facebook session state changed [" + state.isOpened()
				+ "][" + state.isClosed() + "]");
		if (state.isOpened()) {
			// Check for permissions
			if (!session.getPermissions().containsAll(permission)) {
				Log.v(TAG, "Permissions granted [" + session.getPermissions()
						+ "]");

				// Asking for additional permissions
				List<String> rempermission = new ArrayList<String>();
				rempermission.addAll(permission);
				// Leaves the permissions not yet granted; for example, if only public_profile is
				// granted, this leaves [email].
				rempermission.removeAll(session.getPermissions());

				// Only asks again when something other than a lone public_profile is missing;
				// [email] triggers a request, while [public_profile] alone falls through to the
				// user fetch.
				if (rempermission.size() > 1
						|| (rempermission.size() == 1 && !rempermission.get(0)
								.equals("public_profile"))) {
					session.requestNewPublishPermissions(new Session.NewPermissionsRequest(
							this.act, rempermission));
					// The fetch is left to a later state change, which arrives once the new
					// permissions are granted.
					return;
				}

			}

			Log.i(TAG, "Logged In..." + "[" + proceed + "]");

			// Request currently authenticated user's information.
			if (!proceed) {
				// Set before the async call so that open-state events arriving during the fetch do
				// not start another request.
				proceed = true;
				Request meRequest = Request.newMeRequest(session,
						new Request.GraphUserCallback() {
							@Override
							public void onCompleted(GraphUser user,
									Response response) {
								if (user == null) {
									Helper.showAlert(
											"Unable to get user details. Please check your connection!",
											context, true);

									// Cleared so the next open-state event can retry the fetch.
									proceed = false;
									// Handle error
									Log.v(TAG,
											"Response ["
													+ response.getRawResponse()
													+ "]");
								} else {
									Log.v(TAG,
											"Okay, so now have the user with me as well ["
													+ user.getName() + "]["
													+ user.getId() + "]["
													+ user.getLocation() + "]");
									VelreNiaConstants.user = user;
									Log.d(TAG, "Session is open");
									Log.d(TAG, user.toString());

									String fname = user.getFirstName();
									String lname = user.getLastName();
									String emailid = null;
									user.getId();
									String dob = user.getBirthday();

									String gender = (String) user
											.getProperty("gender");
									
									User bestUser = new User();
									bestUser.setFirst_name(fname);
									bestUser.setLast_name(lname);
									bestUser.setDob(dob);
									// Any other gender value, including null, becomes "Male".
									if ("female".equals(gender))
										bestUser.setGender("Female");
									else
										bestUser.setGender("Male");

									// If reading the email fails, emailid stays null and bestUser
									// gets no email.
									try {
										emailid = (String) user
												.getProperty("email");
										bestUser.setEmail(emailid);
									} catch (Exception e) {
										Log.d(TAG,
												e.getMessage().toString());
									}

									Log.e("Facebook detail", "Name: "
											+ fname + " " + lname
											+ ", email: " + emailid
											+ ", Gender: " + gender
											+ "dob : " + dob);
									try {
										// The hosting activity is expected to expose loginViaSocialMedia(User, boolean)
										Class clas = context.getClass();
										Class[] params = {User.class,boolean.class };
										Method method = null;
										method = clas.getMethod("loginViaSocialMedia",
												params);
										Object[] val = {
												bestUser,true };
										method.invoke(context, val);
									} catch (Exception e) {
										e.printStackTrace();
									}
									
									// Shown whether or not the reflective login call succeeded.
									Toast.makeText(context, "Got facebook details", Toast.LENGTH_SHORT).show();
								}
							}
						});

				// Execute the async request
				meRequest.executeAsync();
			}

		}

		else if (state.isClosed()) {
			Log.i(TAG, "Logged Out...");
		}
	}

}
