/*
 * Tests sign-in, registration, password reset, Facebook and Google sign-in, the automatic log-in
 * on the next start, and the profile screens, all against the local server reached through call().
 * A @Before hook keeps all traffic on this machine and keeps the Facebook SDK from running its own
 * tasks. The test then answers the SDK's Graph "me" requests by hand through reflection. Most
 * tests create a fresh account with a unique e-mail and drive the activity's widgets until it
 * finishes. They then read back both the static VelreNiaConstants.bdtvUser and the server's stored
 * fields, to show that each step reached both sides.
 */
package com.velrenia.android.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.*;

import com.facebook.*;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.velrenia.android.*;
import com.velrenia.android.activity.*;
import com.velrenia.android.model.*;
import com.velrenia.android.object.*;
import com.velrenia.android.utils.*;

import java.io.*;
import java.lang.reflect.*;
import java.net.*;
import java.net.Proxy;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

/**
 * Sign in, register, forgot password, Facebook and Google sign-in, the next start;
 * the profile (view, edit, save) and EditProfile.
 */
public class AccountTest extends AppTestBase {

	/**
	 * Holds the URIs the proxy selector refused. A copy-on-write list lets connection threads add
	 * entries while the test reads.
	 */
	private static final List<String> outside = new CopyOnWriteArrayList<>();
	/**
	 * Holds the Runnables handed to the Facebook SDK executor; they are never run, only inspected
	 * by meRequests().
	 */
	private static final List<Runnable> sdkTasks = new CopyOnWriteArrayList<>();
	private final ProxySelector proxies = ProxySelector.getDefault();
	private final Executor sdkExecutor = Settings.getExecutor();

	/** No test reaches Facebook or any host but this machine. */
	@Before
	public void keepToThisMachine() {
		// A device's package is signed; SignInActivity logs the signature's hash.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.velrenia.android").signatures = new Signature[] { new Signature("0a0b") };
		// The Facebook SDK's tasks are kept, not run, and its event log is never flushed (also for
		// later tests in this sandbox); the test answers the Graph requests itself.
		sdkTasks.clear();
		// Every task the SDK submits is appended to sdkTasks instead of being run.
		Settings.setExecutor(sdkTasks::add);
		// EXPLICIT_ONLY flushes events only on an explicit call, which no test makes.
		AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
		outside.clear();
		ProxySelector.setDefault(new ProxySelector() { // any host but this machine is refused and noted
			public List<Proxy> select(URI uri) {
				if (!uri.getHost().matches("localhost|127\\.0\\.0\\.1") && outside.add(uri.toString())) {
					throw new IllegalArgumentException("outside host: " + uri);
				}
				// Local hosts get a direct connection with no proxy.
				return Arrays.asList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
	}

	@After
	public void noOutsideHost() {
		// Clears the Facebook session so the next test starts without one.
		Session.setActiveSession(null);
		ProxySelector.setDefault(proxies);
		Settings.setExecutor(sdkExecutor);
		// The check runs after the defaults are restored, so a failure still leaves the selector
		// and executor as they were.
		assertTrue("reached " + outside, outside.isEmpty());
	}

	private static String newAccount() throws Exception {
		// nanoTime makes each e-mail unique, so registering never clashes with accounts left on
		// the server by earlier runs.
		String email = "acct" + System.nanoTime() + "@mail.example";
		// Registers through the server directly, not the form; later log-ins rely on the password
		// "secret1".
		call("registerUser", "fname", "Asha", "lname", "Rao", "regEmailId", email, "password", "secret1",
				"mobileNo", "9876543210", "modeParam", "MobileApp", "gender", "Female");
		return email;
	}

	private static SignInActivity signInScreen() {
		return Robolectric.buildActivity(SignInActivity.class).setup().get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static void logIn(SignInActivity s, String email, String password) {
		type(s, R.id.login_email, email);
		type(s, R.id.login_password, password);
		s.findViewById(R.id.sign_in_btn).performClick();
	}

	/** The status code and the fields of the store's log-in reply (social mode without a password). */
	private static String account(String email, String password, String... keys) throws Exception {
		// A null password selects social mode with an empty password. The result reads like
		// "1|Iyer": the status code, then each requested field.
		return fields(call("loginUser", "regEmailId", email, "password", password == null ? "" : password,
				"modeParam", password == null ? "Social" : "MobileApp"), "status_code", keys);
	}

	private static String fields(JSONObject reply, String first, String... keys) throws Exception {
		// getString throws JSONException when a key is missing, which fails the test.
		StringBuilder values = new StringBuilder(reply.getString(first));
		for (String key : keys) {
			values.append('|').append(reply.getString(key));
		}
		return values.toString();
	}

	private static String texts(Activity a, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(s.length() > 0 ? "|" : "").append(((TextView) a.findViewById(id)).getText());
		}
		return s.toString();
	}

	private static boolean alertSays(String text) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The null check covers the case where no alert has been shown yet.
		return d != null && d.isShowing() && String.valueOf(shadowOf(d).getMessage()).contains(text);
	}

	@Test
	public void signsInWithEmailSendsTheGuestsCartAndWishListAndTheNextStartSignsInAgain() throws Exception {
		MainActivity main = startApp();
		String email = newAccount();
		ProductByCategory product = new ProductByCategoryModel(main).getProductList("special_offer").get(0);
		// The product is put in the local cart and wish list as a guest, before any sign-in, so
		// the test can check they reach the server afterwards.
		new CartModel(main).updateCartList(product, null, null);
		new WishListModel(main).updateWishList(product);

		// The menu click starts SignInActivity; waitForStarted returns that intent, and the screen
		// is built from it.
		main.onMenuItemClick(new RoboMenuItem(R.id.action_sign_in));
		SignInActivity s = Robolectric.buildActivity(SignInActivity.class, waitForStarted(main)).setup().get();
		logIn(s, email, "secret1");
		waitFor(s::isFinishing);
		// Fails if any captured log message contains the password.
		assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> String.valueOf(l.msg).contains("secret1")));

		User user = VelreNiaConstants.bdtvUser;
		assertEquals(email + "|Asha", user.getEmail() + "|" + user.getFirst_name());
		assertEquals(email + "|secret1|" + user.getUser_id(), Helper.getString(main, "regEmailId") + "|"
				+ Helper.getString(main, "password") + "|" + Helper.getString(main, "userId"));
		assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("login", false));
		// Waits until neither local list reports anything left to send, then checks that the
		// server holds the product.
		waitFor(() -> new CartModel(main).getRemaingCartList().isEmpty() && new WishListModel(main).getRemaingWishList().isEmpty());
		String row = "\"ProductID\":\"" + product.getId() + "\"";
		for (String list : new String[] { "getShoppingCart", "getWishlist" }) {
			assertTrue(list, call(list, "userId", user.getUser_id(), "loginStatus", user.getLoginStatus()).toString().contains(row));
		}

		// The next start logs in again from the stored credentials.
		VelreNiaConstants.bdtvUser = null;
		startApp();
		waitFor(() -> VelreNiaConstants.bdtvUser != null && email.equals(VelreNiaConstants.bdtvUser.getEmail()));
		assertEquals(user.getUser_id(), VelreNiaConstants.bdtvUser.getUser_id());
	}

	@Test
	public void registersWithTheSignUpForm() throws Exception {
		SignInActivity s = signInScreen();
		s.findViewById(R.id.sign_up).performClick();
		String email = "new" + System.nanoTime() + "@mail.example";
		((Spinner) s.findViewById(R.id.sign_up_salutation)).setSelection(1);
		type(s, R.id.sign_up_first_name, "Ravi");
		type(s, R.id.sign_up_last_name, "Menon");
		type(s, R.id.sign_up_email, email);
		type(s, R.id.sign_up_password, "secret1");
		type(s, R.id.sign_up_confirm_password, "secret1");
		type(s, R.id.sign_up_mobile, "9123456780");
		s.findViewById(R.id.sign_up_dob).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 4 is May; it is stored as "1988-05-3", with the
		// day not zero-padded.
		picker.updateDate(1988, 4, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the callbacks the dialog button posted.
		shadowOf(Looper.getMainLooper()).idle();
		s.findViewById(R.id.sign_up_male).performClick();
		s.findViewById(R.id.sign_up_btn).performClick();
		waitFor(s::isFinishing);

		assertEquals(email + "|secret1", VelreNiaConstants.bdtvUser.getEmail() + "|" + Helper.getString(s, "password"));
		assertEquals("1|Ravi|Menon|Mr|1988-05-3|Male|9123456780", account(email, "secret1", "UserFirstName",
				"UserLastName", "Salutation", "DOB", "Gender", "mobileNo"));
	}

	@Test
	public void resetsAForgottenPasswordWithTheMailedCode() throws Exception {
		String email = newAccount();
		SignInActivity s = signInScreen();
		type(s, R.id.login_email, email);
		s.findViewById(R.id.forgot_passwd).performClick();
		ForgotPasswordActivity f = Robolectric.buildActivity(ForgotPasswordActivity.class,
				shadowOf(s).getNextStartedActivity()).setup().get();
		f.findViewById(R.id.forgot_submit).performClick();
		waitFor(() -> f.findViewById(R.id.forgot_code).getVisibility() == View.VISIBLE);

		// Types the code the test server issued for this e-mail, so the reset can succeed.
		type(f, R.id.forgot_code, server.getResetCode(email));
		type(f, R.id.forgot_pass_text, "newpass1");
		f.findViewById(R.id.forgot_submit).performClick();
		waitFor(() -> alertSays("changed"));
		// Confirming the success alert is what finishes the reset screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(f::isFinishing);

		// The SignInActivity left open from the start now logs in with the new password.
		logIn(s, email, "newpass1");
		waitFor(s::isFinishing);
		assertEquals(email, VelreNiaConstants.bdtvUser.getEmail());
	}

	@Test
	public void signsInWithFacebookInSocialMode() throws Exception {
		SignInActivity s = signInScreen();
		s.findViewById(R.id.sign_in_facebook).performClick();
		ShadowActivity.IntentForResult login = shadowOf(s).getNextStartedActivityForResult();
		// The Facebook button starts the SDK's LoginActivity for a result.
		assertEquals("com.facebook.LoginActivity", login.intent.getComponent().getClassName());

		// Facebook's Graph API can't be reached either: the test answers for it.
		answerFacebookLogIn(s, login.intent);
		// After the log-in is answered, the SDK must have queued at least one "me" request, which
		// is answered below.
		assertFalse(meRequests().isEmpty());

		String email = "fb" + System.nanoTime() + "@mail.example";
		// Builds the Graph user with the fields the app reads: names, gender and e-mail.
		GraphUser me = GraphObject.Factory.create(GraphUser.class);
		me.setFirstName("Meera");
		me.setLastName("Iyer");
		me.setProperty("gender", "female");
		me.setProperty("email", email);
		// Response has no public constructor for this, so reflection builds a reply that carries
		// the Graph user and no connection.
		Constructor<Response> reply = Response.class.getDeclaredConstructor(Request.class, HttpURLConnection.class,
				String.class, GraphObject.class, boolean.class);
		reply.setAccessible(true);
		for (Request request : meRequests()) {
			// Each "me" callback is called directly, as if the Graph reply had arrived.
			request.getCallback().onCompleted(reply.newInstance(request, null, "", me, false));
		}
		waitFor(s::isFinishing);

		User user = VelreNiaConstants.bdtvUser;
		// The SDK reports gender as "female", and the app stores it as "Female".
		assertEquals(email + "|Meera|Female", user.getEmail() + "|" + user.getFirst_name() + "|" + user.getGender());
		assertTrue(PreferenceManager.getDefaultSharedPreferences(s).getBoolean("login", false));
		assertEquals("1|Iyer", account(email, null, "UserLastName"));
	}

	/** The Graph "me" requests that the SDK queued (none is sent). */
	private static List<Request> meRequests() throws ReflectiveOperationException {
		List<Request> requests = new ArrayList<>();
		// RequestAsyncTask keeps its batch in a private "requests" field, read here by reflection.
		Field batch = RequestAsyncTask.class.getDeclaredField("requests");
		batch.setAccessible(true);
		for (Runnable task : sdkTasks) {
			// Each kept task is scanned field by field for a RequestAsyncTask, and only requests
			// whose Graph path is "me" are collected.
			for (Field f : task.getClass().getDeclaredFields()) {
				f.setAccessible(true);
				if (f.get(task) instanceof RequestAsyncTask) {
					for (Request r : (RequestBatch) batch.get(f.get(task))) {
						if ("me".equals(r.getGraphPath())) {
							requests.add(r);
						}
					}
				}
			}
		}
		return requests;
	}

	/**
	 * Taps Google sign-in; the device signs this person in and the account chooser answers. A null
	 * birthday is one that can't be read.
	 */
	private static SignInActivity googleSignIn(String email, String birthday) {
		SignInActivity s = signInScreen();
		s.findViewById(R.id.google_sign_in_btn).performClick();
		// A one-element array lets the lambda below store the chooser intent it found.
		ShadowActivity.IntentForResult[] chooser = new ShadowActivity.IntentForResult[1];
		waitFor(() -> (chooser[0] = shadowOf(s).getNextStartedActivityForResult()) != null);
		Plus.signIn(email, new Person() {
			// With a null birthday, reading it throws NullPointerException ("no profile"); this is
			// how the test models a profile that can't be read.
			public String getBirthday() { return Objects.requireNonNull(birthday, "no profile"); }
			public int getGender() { return Person.Gender.FEMALE; }
			public String getDisplayName() { return "Meera Iyer"; }
		});
		// The account chooser answers RESULT_OK; idling the looper then lets the sign-in continue.
		shadowOf(s).receiveResult(chooser[0].intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		return s;
	}

	@Test
	public void signsInWithGoogleInSocialMode() throws Exception {
		String email = "g" + System.nanoTime() + "@mail.example";
		SignInActivity s = googleSignIn(email, "1991-02-03");
		waitFor(s::isFinishing);

		assertEquals(email, VelreNiaConstants.bdtvUser.getEmail());
		// The stored first name is the whole display name, "Meera Iyer".
		assertEquals("1|Meera Iyer|Female|1991-02-03", account(email, null, "UserFirstName", "Gender", "DOB"));
	}

	/** A Google profile that can't be read leaves the screen as it was, with no dialog waiting. */
	@Test
	public void anUnreadableGoogleProfileLeavesNoDialog() throws Exception {
		SignInActivity s = googleSignIn("g@mail.example", null);
		assertFalse(s.isFinishing());
		assertNoLoadingDialog();
	}

	@Test
	public void signInRefusesABadEmailAShortPasswordOrAWrongPassword() throws Exception {
		String email = newAccount();
		SignInActivity s = signInScreen();
		// An e-mail without "@" and a five-character password both get the same toast, before any
		// request is sent.
		for (String[] form : new String[][] { { "asha.mail.example", "secret1" }, { email, "secre" } }) {
			ShadowToast.reset();
			logIn(s, form[0], form[1]);
			assertEquals("Please enter valid email id & password", ShadowToast.getTextOfLatestToast());
		}
		// A wrong password does reach the server: an alert follows, and no user or password is
		// kept.
		logIn(s, email, "secret2");
		waitFor(() -> alertSays("Invalid e-mail address or password"));
		assertFalse(s.isFinishing());
		assertNull(VelreNiaConstants.bdtvUser);
		assertEquals("", Helper.getString(s, "password"));
	}

	@Test
	public void theSignUpFormRefusesAShortMobileOrUnmatchedPasswordsAndCancelClearsTheDate() throws Exception {
		SignInActivity s = signInScreen();
		s.findViewById(R.id.sign_up).performClick();
		type(s, R.id.sign_up_first_name, "Ravi");
		type(s, R.id.sign_up_email, "ravi@mail.example");
		// Each form holds the mobile number, the confirm password and the field expected to carry
		// the error: a nine-digit mobile in the first, unmatched passwords in the second.
		Object[][] forms = { { "912345678", "secret1", R.id.sign_up_mobile }, { "9123456780", "secret9", R.id.sign_up_confirm_password } };
		for (Object[] form : forms) {
			type(s, R.id.sign_up_mobile, (String) form[0]);
			type(s, R.id.sign_up_password, "secret1");
			type(s, R.id.sign_up_confirm_password, (String) form[1]);
			((EditText) s.findViewById((Integer) form[2])).setError(null);
			s.findViewById(R.id.sign_up_btn).performClick();
			assertEquals("Please enter required fields", ShadowToast.getTextOfLatestToast());
			assertNotNull(((EditText) s.findViewById((Integer) form[2])).getError());
		}
		type(s, R.id.sign_up_dob, "1990-05-17");
		s.findViewById(R.id.sign_up_dob).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The typed date prefills the picker, here with the year 1990.
		assertEquals(1990, picker.getDatePicker().getYear());
		// Cancelling the picker empties the date field.
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", texts(s, R.id.sign_up_dob));
		assertNull(VelreNiaConstants.bdtvUser);
	}

	@Test
	public void aForgottenPasswordNeedsTheRightCode() throws Exception {
		String email = newAccount();
		ForgotPasswordActivity f = Robolectric.buildActivity(ForgotPasswordActivity.class,
				new Intent().putExtra("email_address", email)).setup().get();
		f.findViewById(R.id.forgot_submit).performClick();
		waitFor(() -> f.findViewById(R.id.forgot_code).getVisibility() == View.VISIBLE);
		type(f, R.id.forgot_pass_text, "newpass1");
		f.findViewById(R.id.forgot_submit).performClick();
		assertEquals("Please enter the code", ShadowToast.getTextOfLatestToast());

		type(f, R.id.forgot_code, "wrong");
		f.findViewById(R.id.forgot_submit).performClick();
		waitFor(() -> alertSays("The code is not valid"));
		assertFalse(f.isFinishing());
		assertEquals("1", account(email, "secret1"));
	}

	/** The store's profile of the user: first name|last name|gender|date of birth|mobile. */
	private static String saved(User user) throws Exception {
		return fields(call("fetchUserProfile", "userId", user.getUser_id(), "loginStatus", user.getLoginStatus()),
				"first_name", "last_name", "Gender", "DOB", "mobileNo");
	}

	@Test
	public void showsEditsAndSavesTheProfile() throws Exception {
		User user = signIn(RuntimeEnvironment.getApplication());
		noReply(() -> Robolectric.buildActivity(UserProfileActivity.class).setup());
		MainActivity main = startApp();
		main.onMenuItemClick(new RoboMenuItem(R.id.menu_profile));
		UserProfileActivity p = Robolectric.buildActivity(UserProfileActivity.class, waitForStarted(main)).setup().get();
		int[] shown = { R.id.profile_first_name, R.id.profile_last_name, R.id.profile_gender, R.id.profile_mobile };
		// The profile fills from a reply, so the test waits for the first name before reading the
		// other fields.
		waitFor(() -> texts(p, R.id.profile_first_name).equals("Asha"));
		assertEquals("Asha|Rao|Female|9876543210|" + user.getEmail(), texts(p, shown) + "|" + texts(p, R.id.profile_email));

		p.findViewById(R.id.profile_edit_btn).performClick();
		assertEquals(View.VISIBLE, p.findViewById(R.id.edit_profile_view).getVisibility());
		assertEquals("Asha|Rao|9876543210", texts(p, R.id.edit_first_name, R.id.edit_last_name, R.id.edit_mobile));
		assertTrue(((RadioButton) p.findViewById(R.id.sign_up_female)).isChecked());
		type(p, R.id.edit_first_name, "Asha Devi");
		type(p, R.id.edit_last_name, "Kulkarni");
		type(p, R.id.edit_mobile, "9000000001");
		p.findViewById(R.id.sign_up_male).performClick();
		p.findViewById(R.id.edit_save_btn).performClick();

		waitFor(() -> texts(p, R.id.profile_first_name).equals("Asha Devi"));
		assertEquals(View.GONE, p.findViewById(R.id.edit_profile_view).getVisibility());
		assertEquals(View.VISIBLE, p.findViewById(R.id.profile_detail_view).getVisibility());
		assertEquals("Asha Devi|Kulkarni|Male|9000000001", texts(p, shown));
		// The date of birth stays 1990-05-17 on the server, since the edit form changes names,
		// mobile and gender only.
		assertEquals("Asha Devi|Kulkarni|Male|1990-05-17|9000000001", saved(user));

		// A user the server no longer knows is told why, and not kept waiting.
		VelreNiaConstants.bdtvUser.setUser_id("999999");
		Robolectric.buildActivity(UserProfileActivity.class).setup();
		waitForAlert("Please sign in again");
		assertNoLoadingDialog();
	}

	@Test
	public void editProfileStartedWithItsExtrasSavesTheDetails() throws Exception {
		User user = signIn(RuntimeEnvironment.getApplication());
		Intent extras = new Intent(RuntimeEnvironment.getApplication(), EditProfile.class)
				.putExtra(EditProfile.FIRST_NAME, "Asha").putExtra(EditProfile.LAST_NAME, "Rao")
				.putExtra(EditProfile.MOBILE, "9876543210").putExtra(EditProfile.DOB, "1990-05-17")
				.putExtra(EditProfile.GENDER, "Female").putExtra(EditProfile.EMAIL, user.getEmail())
				.putExtra(EditProfile.SALUTAION, "Ms");
		EditProfile e = Robolectric.buildActivity(EditProfile.class, extras).setup().get();
		assertEquals("Asha|Rao|9876543210|1990-05-17|Ms", texts(e, R.id.edit_first_name, R.id.edit_last_name,
				R.id.edit_mobile, R.id.edit_dob) + "|" + ((Spinner) e.findViewById(R.id.edit_salutation)).getSelectedItem());
		assertTrue(((RadioButton) e.findViewById(R.id.edit_female)).isChecked());
		e.findViewById(R.id.edit_dob).performClick();
		DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
		// DatePicker months start at 0, so "1990-4-17" is the stored 1990-05-17.
		assertEquals("1990-4-17", picker.getYear() + "-" + picker.getMonth() + "-" + picker.getDayOfMonth());
		ShadowDialog.getLatestDialog().dismiss();
		// With no reply, the update must leave the screen open.
		noReply(() -> e.findViewById(R.id.edit_update_btn).performClick());
		assertFalse(e.isFinishing());

		((Spinner) e.findViewById(R.id.edit_salutation)).setSelection(2);
		type(e, R.id.edit_last_name, "Shetty");
		e.findViewById(R.id.edit_male).performClick();
		e.findViewById(R.id.edit_update_btn).performClick();
		waitFor(e::isFinishing);

		assertEquals("Asha|Shetty|Male|1990-05-17|9876543210", saved(user));
		assertEquals("1|Mrs", account(user.getEmail(), "secret1", "Salutation"));
	}
}
