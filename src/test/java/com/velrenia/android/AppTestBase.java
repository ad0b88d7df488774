package com.velrenia.android;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.AppEventsLogger;
import com.facebook.Session;

import com.velrenia.android.fragments.HomeFragment;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.model.DBHelper;
import com.velrenia.android.object.User;
import com.velrenia.android.utils.Helper;
import com.velrenia.android.utils.VelreNiaConstants;

import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import com.google.android.gms.plus.Plus;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import storeserver.StoreServer;

/**
 * Base of the tests that run the app against the store server stand-in. The server is started
 * once, on the port the build reserved; the build points the app's velrenia.server.url at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static StoreServer server;
	private static int users = 0;

	@Before
	public void resetApp() throws Exception {
		if (server == null) {
			server = StoreServer.start(Integer.getInteger("store.port"));
		}
		// Each test gets a fresh app data directory, but the app's statics outlive it.
		ReflectionHelpers.setStaticField(DBHelper.class, "mInstance", null);
		ReflectionHelpers.setStaticField(HomeFragment.class, "instance", null);
		// So do Facebook's session, the context that keeps its saved token, and the broadcasts
		// by which it reaches the screens of earlier tests.
		Session.setActiveSession(null);
		ReflectionHelpers.setStaticField(Session.class, "staticContext", null);
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
		VelreNiaConstants.bdtvUser = null;
		VelreNiaConstants.user = null;
		VelreNiaConstants.closeCart = false;
		VelreNiaConstants.TV_UPCOMING_PRODUCTS = "";
		Plus.signOut();
	}

	/** Runs the main looper until the condition holds, while requests finish in the background. */
	protected static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(15);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out");
	}

	/** Runs the main looper for a second, while requests finish in the background. */
	protected static void idleAWhile() {
		long end = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/**
	 * Takes the step with the store server out of reach; the app shows its error dialog for the
	 * missing reply and keeps no loading dialog up.
	 */
	protected static void noReply(Runnable step) {
		String url = VelreNiaConstants.SERVER_URL;
		VelreNiaConstants.SERVER_URL = "http://127.0.0.1:1/service?";
		ShadowAlertDialog.reset();
		try {
			step.run();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			VelreNiaConstants.SERVER_URL = url;
		}
		waitForAlert(VelreNiaConstants.DEFAULT_ERROR);
		assertNoLoadingDialog();
	}

	protected static void assertNoLoadingDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			assertFalse(d instanceof ProgressDialog && d.isShowing());
		}
	}

	/** Waits for an alert with this message. */
	protected static void waitForAlert(String message) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
	}

	/** Waits for the activity to start another one and returns its intent. */
	protected static Intent waitForStarted(Activity activity) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Starts the app from its launcher activity and returns the main screen it hands over to. */
	protected static MainActivity startApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent main = waitForStarted(splash);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Runs pending work and returns the fragment that the main screen shows. */
	protected static Fragment shown(MainActivity main) {
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static boolean visible(View view, int id) {
		return view.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Taps the view and runs what the tap posted. */
	protected static void tap(View view, int id) {
		view.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the main screen shows the product page with this title and returns its view. */
	protected static View pageOf(MainActivity main, String title) {
		waitFor(() -> shown(main) instanceof ProductViewDetail && shown(main).getView() != null
				&& text(shown(main).getView(), R.id.product_title_text).equals(title));
		return shown(main).getView();
	}

	/** Taps the special offer with this name on the home tabs. */
	protected static View openOffer(MainActivity main, String name) {
		GridView grid = (GridView) main.findViewById(R.id.special_offer_list);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			if (text(row, R.id.current_title_text).equals(name)) {
				row.performClick();
			}
		}
		return pageOf(main, name);
	}

	/**
	 * Facebook's log-in screen can't be reached: answers the log-in that this activity started
	 * as the screen does once the person has logged in. The SDK's event log is never flushed.
	 */
	protected static void answerFacebookLogIn(Activity activity, Intent login) throws Exception {
		AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
		AccessToken token = AccessToken.createFromExistingAccessToken("test-token", null, null,
				AccessTokenSource.WEB_VIEW, Arrays.asList("public_profile", "email"));
		Method tokenResult = Class.forName("com.facebook.AuthorizationClient$Result").getDeclaredMethod(
				"createTokenResult", Class.forName("com.facebook.AuthorizationClient$AuthorizationRequest"), AccessToken.class);
		tokenResult.setAccessible(true);
		shadowOf(activity).receiveResult(login, Activity.RESULT_OK, new Intent()
				.putExtra("com.facebook.LoginActivity:Result", (Serializable) tokenResult.invoke(null, null, token)));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Sends one action to the store server, with the key the app makes for it. */
	protected static JSONObject call(String action, String... params) throws Exception {
		StringBuilder url = new StringBuilder(VelreNiaConstants.SERVER_URL + "action=" + action
				+ "&id=123&key=" + Helper.getEncryptKey(action, "123"));
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=')
					.append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		try (InputStream in = new URL(url.toString()).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/**
	 * Registers a new user (password "secret1") on the store server and leaves the app signed in
	 * as SignInActivity does: the stored credentials and user, the login flag, the current user.
	 */
	protected static User signIn(Context ctx) throws Exception {
		String email = "shopper" + (++users) + "." + server.getPort() + "@mail.example";
		JSONObject reply = call("registerUser", "fname", "Asha", "lname", "Rao", "salutation", "Ms",
				"dateofbirth", "1990-05-17", "regEmailId", email, "password", "secret1",
				"mobileNo", "9876543210", "modeParam", "MobileApp", "gender", "Female");
		User user = new User();
		user.setUser_id(reply.getString("UserID"));
		user.setLoginStatus(reply.getString("status_message"));
		user.setFirst_name("Asha");
		user.setLast_name("Rao");
		user.setMobile("9876543210");
		user.setEmail(email);
		Helper.setString(ctx, "regEmailId", email);
		Helper.setString(ctx, "password", "secret1");
		Helper.setString(ctx, "userId", user.getUser_id());
		Helper.setString(ctx, "loginStatus", user.getLoginStatus());
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("login", true).commit();
		VelreNiaConstants.bdtvUser = user;
		return user;
	}
}
