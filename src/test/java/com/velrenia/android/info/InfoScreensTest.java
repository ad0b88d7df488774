/*
 * Drives the About, Support & Feedback and Terms screens and the category menu dialog through
 * Robolectric, and checks what each one shows and which screen or intent each tap leads to. About
 * and Support are reached through the main screen's overflow popup, using the helper in OrderTest.
 * Each tap is followed by one read of the activity's started-intent queue, so every check sees
 * only the intent its own tap produced. The About test also reads the real server page each link
 * points to.
 */
package com.velrenia.android.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenia.android.AppTestBase;
import com.velrenia.android.MainActivity;
import com.velrenia.android.R;
import com.velrenia.android.activity.AboutActivty;
import com.velrenia.android.activity.SupportFeedbackActivity;
import com.velrenia.android.activity.TermConditionActivity;
import com.velrenia.android.ccavenue.WebViewActivity;
import com.velrenia.android.fragments.HomeShopStoreDetailFragment;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.orders.OrderTest;
import com.velrenia.android.utils.VelreNiaConstants;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** About, Support and feedback, Terms, and the category menu dialog. */
public class InfoScreensTest extends AppTestBase {

	/**
	 * Fetches the page at the URL over the network and returns its whole body decoded as UTF-8;
	 * try-with-resources closes the stream even when the read throws.
	 */
	private static String page(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The version, and each link opens its page in the in-app web view, under the link's text. */
	@Test
	public void aboutShowsTheVersionAndOpensEachPage() throws Exception {
		MainActivity main = startApp();
		// Builds the About activity from the intent the overflow item started, so it receives
		// whatever extras the main screen put there.
		AboutActivty about = Robolectric.buildActivity(AboutActivty.class, OrderTest.overflow(main, "About"))
				.setup().get();
		assertEquals("Version 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
		// All four links take the same route, so one loop checks them; any link that starts
		// something other than the web view fails on its first assertEquals.
		for (int id : new int[] { R.id.about_return, R.id.about_refund, R.id.about_privacy, R.id.about_tc }) {
			TextView link = (TextView) about.findViewById(id);
			link.performClick();
			// getNextStartedActivity removes the intent it returns, so the next pass reads only
			// the next link's intent.
			Intent intent = shadowOf(about).getNextStartedActivity();
			assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
			WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
			String label = link.getText().toString();
			// The action bar title only has to contain the upper-cased label; for example, a link
			// reading "Privacy" passes with any title that includes "PRIVACY".
			assertTrue(web.getSupportActionBar().getTitle().toString().contains(label.toUpperCase()));
			String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
			// The URL is passed as the failure message, so a bad address shows up in the report.
			assertTrue(url, url.startsWith(VelreNiaConstants.SERVER_BASE_URL + "/"));
			// The page the server sends is headed by the same name as the link.
			assertTrue(label, page(url).toLowerCase(Locale.ROOT).contains("<h1>" + label.toLowerCase(Locale.ROOT) + "</h1>"));
		}
	}

	/** Call, SMS, e-mail and Twitter hand their intents to the phone, messages, mail and browser. */
	@Test
	public void supportHandsEachEntryToItsApp() {
		MainActivity main = startApp();
		// Support is opened the same way as About, so it is tested with the same starting intent a
		// user would produce.
		SupportFeedbackActivity support = Robolectric.buildActivity(SupportFeedbackActivity.class,
				OrderTest.overflow(main, "Support & Feedback")).setup().get();
		// The four entries are tapped in turn, and each tap's intent is taken from the queue
		// before the next tap.
		support.findViewById(R.id.feedback_call_number).performClick();
		Intent call = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:+15555550123"), call.getData());
		support.findViewById(R.id.feedback_sms_text).performClick();
		Intent sms = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals(Uri.parse("sms:15555550188"), sms.getData());
		support.findViewById(R.id.feedback_email_text).performClick();
		// E-mail is wrapped in a chooser, so the SEND intent with the address is read from the
		// chooser's EXTRA_INTENT extra rather than from the started intent itself.
		Intent chooser = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@velrenia.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		support.findViewById(R.id.feedback_twitter_text).performClick();
		Intent twitter = shadowOf(support).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, twitter.getAction());
		assertEquals(Uri.parse("https://twitter.com/velrenia_help"), twitter.getData());
	}

	/** Terms shows its page and title when started. */
	@Test
	public void termsShowsItsPage() {
		// Terms is built with no intent and without starting the app, so it relies on nothing from
		// the main screen.
		TermConditionActivity terms = Robolectric.buildActivity(TermConditionActivity.class).setup().get();
		assertTrue(terms.getSupportActionBar().getTitle().toString().contains("Terms & Condition"));
		// Walks the layout by position: the content frame's first child is the scrolling
		// container, and that container's first child is the text view holding the terms.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) terms.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("Terms and Conditions"));
	}

	/** The category menu dialog lists the top categories; one opens that category's page. */
	@Test
	public void menuDialogOpensACategory() {
		MainActivity main = startApp();
		// The dialog is shown synchronously, so ShadowDialog.getLatestDialog can find it on the
		// next line.
		main.showMenuDialog(main);
		ListView cats = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cat_list);
		StringBuilder names = new StringBuilder();
		// Joins every adapter item with a trailing '|', so both the order of the list and its
		// length are compared in one assertEquals.
		for (int i = 0; i < cats.getAdapter().getCount(); i++) {
			names.append(cats.getAdapter().getItem(i)).append('|');
		}
		assertEquals("Kitchen & Home|Fashion|Electronics|Health & Beauty|Jewellery|", names.toString());
		// Position 2 is the third name, "Electronics"; the check below expects every product on
		// the page it opens to carry category id "103".
		cats.performItemClick(null, 2, 2);
		// The tap must dismiss the dialog before the page is shown.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// The fragment change is queued on the main looper, and findFragmentById would not see it
		// until the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment page = main.getSupportFragmentManager().findFragmentById(R.id.container);
		assertTrue(page instanceof HomeShopStoreDetailFragment);
		GridView grid = (GridView) page.getView().findViewById(R.id.shop_detail_view_list);
		// Products arrive in a later reply, so the test waits until the grid has at least one item
		// before checking each item's category.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			assertEquals("103", ((ProductByCategory) grid.getAdapter().getItem(i)).getCatgoryId());
		}
	}
}
