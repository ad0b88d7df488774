/*
 * Drives the app's cart and checkout screens end to end and checks the totals, messages and
 * screens they produce. Static helpers chain in a fixed order: shopper seeds a signed-in cart on
 * the server, openCart shows the cart, newAddress fills the delivery form, toPayment reaches the
 * payment step, and proceed turns the chosen mode into the next activity. order and payOnline
 * build on that chain for the Thank You and card payment tests. The PostingWebView shadow keeps
 * the URL and form last posted to the payment page's WebView, so those tests can read the gateway
 * form and drive the JavaScript bridge by hand.
 */
package com.velrenia.android.cart;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.facebook.widget.WebDialog;
import com.velrenia.android.*;
import com.velrenia.android.activity.*;
import com.velrenia.android.ccavenue.WebViewActivity;
import com.velrenia.android.fragments.*;
import com.velrenia.android.model.CartModel;
import com.velrenia.android.object.*;
import com.velrenia.android.utils.VelreNiaConstants;

import java.io.InputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.*;

import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Cart and checkout, Thank You, and card payment. */
@Config(shadows = CartTest.PostingWebView.class)
public class CartTest extends AppTestBase {

	/** Robolectric's WebView loads no page; this one also keeps what was posted to it. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Both stay null until the page posts; payOnline polls postedForm to know the form has
		 * gone out.
		 */
		String postedUrl, postedForm;
		/**
		 * Only the last post is kept, since each call overwrites both fields.
		 */
		@Implementation protected void postUrl(String url, byte[] data) {
			postedUrl = url;
			postedForm = new String(data, StandardCharsets.UTF_8);
		}
	}

	/**
	 * Sets the text directly, so any text listener on the field runs as if the user had typed it.
	 */
	static void type(View v, int id, String s) { ((TextView) v.findViewById(id)).setText(s); }
	/**
	 * Reads the message of the most recent alert dialog, which is how the tests check refusals
	 * such as a sold-out or non-COD item.
	 */
	static String alert() { return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString(); }

	/**
	 * Reads the footer badge from the root view, because the cart's own view does not hold the
	 * footer; a hidden badge counts as "", which is what an empty cart is expected to give.
	 */
	static String badge(View v) { return visible(v.getRootView(), R.id.footer_cart_text) ? text(v.getRootView(), R.id.footer_cart_text) : ""; }
	/**
	 * Asks the adapter for a new view at position i instead of taking the child on screen, so each
	 * call reflects the current cart data.
	 */
	static View row(View cart, int i) { return ((ListView) cart.findViewById(R.id.cart_list)).getAdapter().getView(i, null, null); }
	/** Opens the special offer with this name from the home tabs and taps buy now; returns the cart's view. */
	static View buyOffer(MainActivity main, String name) {
		// Buy now on the offer page is what moves the app to the cart.
		tap(openOffer(main, name), R.id.product_buy_now);
		// Waits for both the fragment and its view, since the fragment can be shown before its
		// view is created.
		waitFor(() -> shown(main) instanceof CartFragment && shown(main).getView() != null);
		return shown(main).getView();
	}

	/**
	 * Signs in first, because the server cart is keyed by the signed-in user's id.
	 */
	static User shopper(String... productIds) throws Exception {
		User user = signIn(RuntimeEnvironment.getApplication());
		// Each id is added on the server before the app starts, so the cart opens with these lines
		// already in it.
		for (String id : productIds) call("addProductToCart", "userId", user.getUser_id(), "productId", id);
		return user;
	}

	static View openCart() {
		MainActivity main = startApp();
		// The cart button sits in the footer, so it is looked up from the window's decor view.
		tap(main.getWindow().getDecorView(), R.id.footer_cart_btn);
		waitFor(() -> shown(main) instanceof CartFragment && shown(main).getView() != null);
		return shown(main).getView();
	}

	/** Checks out and types a new address with this pin; returns once its city is filled in. */
	static void newAddress(View cart, String pin) {
		// Checkout shows the address step only once the address book has been fetched.
		tap(cart, R.id.cart_checkout_btn);
		waitFor(() -> visible(cart, R.id.cart_deliver_address));
		type(cart, R.id.delivery_add_first_name, "Asha");
		type(cart, R.id.delivery_add_last_name, "Rao");
		type(cart, R.id.delivery_add_mobile, "9876543210");
		type(cart, R.id.delivery_add_line1, "12 Harbour Road");
		// Clears the pin field before typing, so the field holds only the new pin when its lookup
		// runs.
		type(cart, R.id.delivery_add_pin_code, "");
		type(cart, R.id.delivery_add_pin_code, pin);
		// An empty city means the pin lookup has not answered yet; the tests that expect an
		// unknown pin check the city before this wait would matter.
		waitFor(() -> !text(cart, R.id.delivery_add_city).isEmpty());
	}

	/** Opens the cart of a shopper with these products and goes on to the payment step, shipping to pin 400101. */
	static View toPayment(String... productIds) throws Exception {
		// The returned user is not needed here, since the cart reads the signed-in user itself.
		shopper(productIds);
		View cart = openCart();
		// The new address is used so the payment step always has the same delivery pin behind it.
		newAddress(cart, "400101");
		tap(cart, R.id.ship_to_this_address);
		waitFor(() -> visible(cart, R.id.cart_bank_detail));
		return cart;
	}

	/** Proceeds with the payment mode and returns the screen the cart opens for it. */
	static <T extends android.app.Activity> T proceed(View cart, int mode, Class<T> screen) {
		// Picks the payment mode first; proceed acts on the mode that is checked at that moment.
		tap(cart, mode);
		tap(cart, R.id.payment_proceed);
		// Waits until MainActivity has started the next screen and takes the intent it used.
		Intent next = waitForStarted((MainActivity) cart.getContext());
		// Compares by class name, so a wrong screen fails here before it is built.
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Builds the named activity from the cart's own intent, so its extras, such as amount or
		// order_id, are the ones the cart sent.
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/** A signed-in user buys an offer, adds one more, types a new address and pays cash on delivery. */
	@Test
	public void signedInCheckoutCashOnDelivery() throws Exception {
		signIn(RuntimeEnvironment.getApplication());
		MainActivity main = startApp();
		View cart = buyOffer(main, "Aurora Glass Storage Jars (Set of 6)");
		// Waits for the latest dialog to close so the totals below are read after buy now has
		// finished.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// 848 is the 799 price from the row below plus a 49 shipping charge.
		assertEquals("848", text(cart, R.id.cart_total_text));
		assertEquals("Aurora Glass Storage Jars (Set of 6)", text(row(cart, 0), R.id.cart_item_name));
		assertEquals("Rs. 799 Rs. 1299", text(row(cart, 0), R.id.cart_item_price) + " " + text(row(cart, 0), R.id.cart_item_mrp));
		tap(row(cart, 0), R.id.cart_item_more);
		// One more unit: 2 × 799 + 49 = 1647.
		waitFor(() -> text(cart, R.id.cart_total_text).equals("1647"));
		// Quantity 2 but one line in the cart, and the badge counts lines, so it shows 1.
		assertEquals("2 1 item(s) 1", text(row(cart, 0), R.id.cart_item_quantity) + " " + text(cart, R.id.cart_item_text) + " " + badge(cart));
		newAddress(cart, "400101");
		assertEquals("Kestrelford Eastmere", text(cart, R.id.delivery_add_city) + " " + text(cart, R.id.delivery_add_state));
		tap(cart, R.id.ship_to_this_address);
		waitFor(() -> visible(cart, R.id.cart_bank_detail));
		// The payment step carries over the cart's 1647 total.
		assertEquals("1647", text(cart, R.id.pay_total_amt));
		assertTrue(visible(cart, R.id.pay_cod) && visible(cart, R.id.pay_ccavenue));
		ThankYouActivity thanks = proceed(cart, R.id.pay_cod, ThankYouActivity.class);
		// Thank You receives the total as a string extra named amount.
		assertEquals("1647", thanks.getIntent().getStringExtra("amount"));
	}

	/** A guest's cart is kept on the phone: totals summed from the items; checkout asks to sign in, and a sold-out line blocks it. */
	@Test
	public void guestCartIsLocal() {
		MainActivity main = startApp();
		View cart = buyOffer(main, "Aurora Glass Storage Jars (Set of 6)");
		// Without signing in, the same offer gives the same 848 total, worked out on the phone.
		assertEquals("848", text(cart, R.id.cart_total_text));
		tap(row(cart, 0), R.id.cart_item_more);
		tap(row(cart, 0), R.id.cart_item_more);
		assertEquals("3", text(row(cart, 0), R.id.cart_item_quantity));
		// Three units: 3 × 799 = 2397, plus 49 shipping, gives 2446; shipping stays flat as the
		// quantity grows.
		assertEquals("2397 49 2446", text(cart, R.id.cart_amt_text) + " " + text(cart, R.id.cart_shipping_text) + " "
				+ text(cart, R.id.cart_total_text));
		// Three "less" taps from 3 leave 1, so the quantity does not go below 1.
		for (int i = 0; i < 3; i++) tap(row(cart, 0), R.id.cart_item_less);
		assertEquals("1 848 1", text(row(cart, 0), R.id.cart_item_quantity) + " " + text(cart, R.id.cart_total_text) + " " + badge(cart));
		tap(cart, R.id.cart_checkout_btn);
		// A guest's checkout opens sign-in instead of the address step.
		assertEquals(SignInActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(row(cart, 0), R.id.cart_item_remove);
		// Removing the only line swaps the list for the empty-cart view.
		assertTrue(visible(cart, R.id.cart_intial_view) && !visible(cart, R.id.add_to_cart_view));
		assertEquals("", badge(cart));

		// A product marked sold out, handed straight to a new cart fragment so the check runs
		// without a server.
		ProductByCategory soldOut = new ProductByCategory();
		soldOut.setId("1004");
		soldOut.setOfferPrice("1499");
		soldOut.setIsSoldOut("Y");
		main.getSupportFragmentManager().beginTransaction().replace(R.id.container, CartFragment.newInstance(soldOut, null, null)).commit();
		// Runs the pending transaction so the new fragment and its view exist before the tap.
		ShadowLooper.idleMainLooper();
		tap(shown(main).getView(), R.id.cart_checkout_btn);
		assertEquals("One or more items in your cart are sold out. Please remove them before proceeding.", alert());
		// The refusal starts no screen.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** A signed-in user's remove goes to the server, whose totals are then shown; the last one empties the cart. */
	@Test
	public void signedInRemove() throws Exception {
		shopper("1002", "1003");
		View cart = openCart();
		// Two server lines: 848 for 1002, so 1003's line makes up the other 2598.
		assertEquals("3446", text(cart, R.id.cart_total_text));
		// Removing row 1 leaves only 1002's line, and the totals shown are the ones the server
		// returns.
		tap(row(cart, 1), R.id.cart_item_remove);
		waitFor(() -> text(cart, R.id.cart_item_text).equals("1 item(s)"));
		assertEquals("848 1", text(cart, R.id.cart_total_text) + " " + badge(cart));
		tap(row(cart, 0), R.id.cart_item_remove);
		waitFor(() -> visible(cart, R.id.cart_intial_view));
		// The badge hides once the last line is gone.
		assertEquals("", badge(cart));

		// Buy now with no reply from the store.
		MainActivity main = (MainActivity) cart.getContext();
		tap(main.getWindow().getDecorView(), R.id.footer_home_btn);
		View page = openOffer(main, "Aurora Glass Storage Jars (Set of 6)");
		// Buy now is run under noReply, so the store gives no answer to it.
		noReply(() -> tap(page, R.id.product_buy_now));
	}

	/** Any stored address can be chosen, only a chosen one is shipped to, and the modes follow its pin; back goes one step. */
	@Test
	public void storedAddressChosen() throws Exception {
		User u = shopper("1002");
		// Stores two addresses on the server, one per pin, through the same call that saves a new
		// address.
		for (String pin : new String[] {"400101", "500202"}) call("getPaymentMode", "userId", u.getUser_id(), "isNewAddress", "Y",
				"fname", "Asha", "lname", "Rao", "address_line_1", "Flat " + pin, "address_city", "City", "pinCode", pin);
		View cart = openCart();
		tap(cart, R.id.cart_checkout_btn);
		ViewGroup rows = (ViewGroup) cart.findViewById(R.id.address_layout);
		// One row per stored address.
		waitFor(() -> rows.getChildCount() == 2);
		// Shipping to a row that is not checked is refused with a toast.
		tap(rows.getChildAt(1), R.id.address_ship_address);
		assertEquals("Please select address first", ShadowToast.getTextOfLatestToast());
		tap(rows.getChildAt(1), R.id.address_check_btn);
		tap(rows.getChildAt(1), R.id.address_ship_address);
		waitFor(() -> visible(cart, R.id.cart_bank_detail));
		assertEquals("848", text(cart, R.id.pay_total_amt));
		// After row 1 is chosen, cash on delivery is hidden and only online payment is offered,
		// following that address's pin.
		assertTrue(!visible(cart, R.id.pay_cod) && visible(cart, R.id.pay_ccavenue));
		// A down and an up event make one full back press.
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			((MainActivity) cart.getContext()).dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
		}
		// Back from payment returns to the address step, not to the cart list.
		assertTrue(visible(cart, R.id.cart_deliver_address) && !visible(cart, R.id.cart_bank_detail));
	}

	/** The new-address form: required fields, a pin not known, a pin not served. */
	@Test
	public void newAddressChecks() throws Exception {
		shopper("1002");
		View cart = openCart();
		// With no address book returned, checkout leaves the cart list showing.
		noReply(() -> tap(cart, R.id.cart_checkout_btn)); // no address book: the cart stays
		assertTrue(visible(cart, R.id.cart_list_view) && !visible(cart, R.id.cart_deliver_address));
		tap(cart, R.id.cart_checkout_btn);
		waitFor(() -> visible(cart, R.id.cart_deliver_address));
		// An empty form is refused before any server call.
		tap(cart, R.id.ship_to_this_address);
		assertEquals("Enter required fields", ShadowToast.getTextOfLatestToast());
		// With no answer to the pin lookup, the city stays empty.
		noReply(() -> type(cart, R.id.delivery_add_pin_code, "400101"));
		assertEquals("", text(cart, R.id.delivery_add_city));
		type(cart, R.id.delivery_add_pin_code, "");
		type(cart, R.id.delivery_add_pin_code, "123456");
		// 123456 is a pin the lookup does not know, so the app alerts and fills no city.
		waitFor(() -> alert().equals("Please enter correct pin code"));
		assertEquals("", text(cart, R.id.delivery_add_city));
		// 799999 is known, so the city fills in, but it is used below to test delivery.
		newAddress(cart, "799999");
		// A nine-digit mobile counts as a missing required field.
		type(cart, R.id.delivery_add_mobile, "987654321");
		tap(cart, R.id.ship_to_this_address);
		assertEquals("Enter required fields", ShadowToast.getTextOfLatestToast());
		type(cart, R.id.delivery_add_mobile, "9876543210");
		// With no answer to the delivery check, the payment step does not open.
		noReply(() -> tap(cart, R.id.ship_to_this_address));
		assertFalse(visible(cart, R.id.cart_bank_detail));
		tap(cart, R.id.ship_to_this_address);
		// Once the check answers, this pin is refused for delivery and payment stays hidden.
		waitFor(() -> alert().startsWith("Sorry, we do not deliver"));
		assertFalse(visible(cart, R.id.cart_bank_detail));
	}

	/** Payment step: a voucher is checked, applied and removed; cash on delivery is refused for an item not sold so. */
	@Test
	public void voucherAndCashOnDeliveryRules() throws Exception {
		// Product 1014 is the one used here for a voucher and for the COD refusal.
		View cart = toPayment("1014");
		tap(cart, R.id.gift_apply_btn);
		// An empty code is refused before any server call.
		assertEquals("Please enter a your gift voucher before proceeding!", ShadowToast.getTextOfLatestToast());
		type(cart, R.id.gift_code, "NOSUCHCODE");
		tap(cart, R.id.gift_apply_btn);
		waitFor(() -> visible(cart, R.id.gift_voucher_msg));
		// A bad code shows the message and leaves the button as Apply.
		assertEquals("This gift voucher is not valid Apply", text(cart, R.id.gift_voucher_msg) + " " + text(cart, R.id.gift_apply_btn));
		type(cart, R.id.gift_code, "GIFT1000");
		tap(cart, R.id.gift_apply_btn);
		waitFor(() -> text(cart, R.id.gift_apply_btn).equals("Remove"));
		// A valid code turns the button into Remove and shows the reduced amount.
		assertEquals("Payable amount after discount : Rs. 4999", text(cart, R.id.gift_voucher_pay_amt));
		// Tapping again removes the voucher locally: the button goes back to Apply and the message
		// hides.
		tap(cart, R.id.gift_apply_btn);
		assertTrue(text(cart, R.id.gift_apply_btn).equals("Apply") && !visible(cart, R.id.gift_voucher_msg));
		tap(cart, R.id.pay_cod);
		tap(cart, R.id.payment_proceed);
		// COD is refused by name for this product, and no next screen is started.
		assertEquals("Sorry! Following product is not allowed for COD - Sunvale Gold-Plated Necklace. Please remove this product to proceed.", alert());
		assertNull(shadowOf((MainActivity) cart.getContext()).getNextStartedActivity());
	}

	/**
	 * Rows in the Thank You list are plain children of the list layout, one per ordered product.
	 */
	static View item(ThankYouActivity page, int i) { return ((ViewGroup) page.findViewById(R.id.thank_u_order_list)).getChildAt(i); }
	/** Places a cash-on-delivery order (with a voucher, if given) and waits for Thank You to show its items. */
	static ThankYouActivity order(String voucher, String... productIds) throws Exception {
		View cart = toPayment(productIds);
		// A null voucher skips the voucher step entirely.
		if (voucher != null) {
			type(cart, R.id.gift_code, voucher);
			tap(cart, R.id.gift_apply_btn);
			waitFor(() -> text(cart, R.id.gift_apply_btn).equals("Remove"));
		}
		ThankYouActivity page = proceed(cart, R.id.pay_cod, ThankYouActivity.class);
		// Waits until the row at the last product's index exists, as rows arrive after the page
		// opens.
		waitFor(() -> item(page, productIds.length - 1) != null);
		return page;
	}

	/** Thank You shows the order, empties the server's and the local cart and redeems the voucher used. */
	@Test
	public void thankYouShowsTheOrder() throws Exception {
		// Orders 1002 and 1003 with a 500 voucher.
		ThankYouActivity page = order("GIFT500", "1002", "1003");
		assertEquals("Quickmix 750 W Mixer Grinder", text(item(page, 1), R.id.thank_u_title_text));
		// 2598 is 1003's line total from the cart.
		assertEquals("Total Amount: Rs. 2598", text(item(page, 1), R.id.thank_u_total));
		// The voucher is shown on the first row.
		assertEquals("Gift Voucher: Rs. 500", text(item(page, 0), R.id.thank_u_gift));
		ViewGroup summary = (ViewGroup) page.findViewById(R.id.thank_u_pay_mode).getParent();
		// The last child of the summary holds the amount paid: 3446 for both lines less the 500
		// voucher gives 2946.
		assertEquals("Rs. 2946", ((TextView) summary.getChildAt(summary.getChildCount() - 1)).getText().toString());
		assertEquals("Postpaid|Asha Rao|12 Harbour Road,Kestrelford,Eastmere - 400101", text(summary, R.id.thank_u_pay_mode) + "|"
				+ text(summary, R.id.thank_u_customer_name) + "|" + text(summary, R.id.thank_u_customer_add));
		// A new CartModel reads the local cart, which Thank You has emptied.
		assertEquals(0, new CartModel(page).getCartList().size());
		// The signed-in user's id, taken from the app's constants.
		String user = VelreNiaConstants.bdtvUser.getUser_id();
		// Polls the server until the cart is empty and the voucher is no longer accepted.
		waitFor(() -> {
			try {
				return call("getShoppingCart", "userId", user).getJSONArray("detailedcart_info").length() == 0
						&& !call("applyVoucher", "userId", user, "gvName", "GIFT500").getBoolean("isValide");
			} catch (Exception e) {
				// The checked exception from call is rethrown as an AssertionError, because the
				// wait's lambda cannot throw it.
				throw new AssertionError(e);
			}
		});
	}

	/** The share buttons hand the product to Twitter's page, to WhatsApp once installed, and to Facebook's feed dialog after its log-in. */
	@Test
	public void shareButtons() throws Exception {
		// One product with no voucher is enough to drive the share buttons.
		ThankYouActivity page = order(null, "1002");
		String bought = "I have just bought Aurora Glass Storage Jars (Set of 6) from ";
		tap(item(page, 0), R.id.thank_u_share_by_twitter);
		Intent tweet = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		// The Twitter share is a view intent whose text names the product and links its page by
		// id.
		assertEquals(bought + "@megamart http://www.megamart.example/b/a/p/1002", tweet.getStringExtra(Intent.EXTRA_TEXT));
		tap(item(page, 0), R.id.thank_u_share_by_wp);
		// With the WhatsApp package absent, the button only shows a toast.
		assertEquals("WhatsApp not Installed", ShadowToast.getTextOfLatestToast());
		PackageInfo whatsApp = new PackageInfo();
		whatsApp.packageName = "com.whatsapp";
		// Registers the package with the shadow package manager so the next tap finds it
		// installed.
		shadowOf(page.getPackageManager()).installPackage(whatsApp);
		tap(item(page, 0), R.id.thank_u_share_by_wp);
		Intent wa = shadowOf(page).getNextStartedActivity();
		assertEquals("com.whatsapp", wa.getPackage());
		assertEquals(bought + "MegaMart http://www.megamart.example/b/a/p/1002. Sirf Bestest!", wa.getStringExtra(Intent.EXTRA_TEXT));
		// No Facebook app here: the feed dialog, after Facebook's log-in when no session is open.
		tap(item(page, 0), R.id.thank_u_share_by_fb);
		// With no open Facebook session, the share first starts Facebook's log-in for a result.
		Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals("com.facebook.LoginActivity", login.getComponent().getClassName());
		// Answers that log-in so the app can go on to the feed dialog.
		answerFacebookLogIn(page, login);
		// The dialog's WebView is reached by reflection through getWebView.
		WebView feed = ReflectionHelpers.callInstanceMethod((WebDialog) ShadowDialog.getLatestDialog(), "getWebView");
		String url = shadowOf(feed).getLastLoadedUrl();
		// The feed URL must carry the product name and its page link, URL-encoded.
		assertTrue(url, url.contains("dialog/feed?") && url.contains("name=Aurora%20Glass%20Storage%20Jars%20(Set%20of%206)")
				&& url.contains("link=" + URLEncoder.encode(VelreNiaConstants.SERVER_BASE_URL + "/b/a/p/1002", "UTF-8")));
	}

	/** From the cart's pay-online choice to the payment page, once it has posted the gateway form. */
	static WebViewActivity payOnline() throws Exception {
		// Product 1002 gives an 848 total for the online payment.
		WebViewActivity page = proceed(toPayment("1002"), R.id.pay_ccavenue, WebViewActivity.class);
		// The page posts its form after it opens, so the test waits for the recorded form.
		waitFor(() -> web(page).postedForm != null);
		return page;
	}

	/**
	 * Returns the shadow of the page's WebView, so postedUrl, postedForm and the bridge are read
	 * from it.
	 */
	static PostingWebView web(WebViewActivity page) { return (PostingWebView) shadowOf((WebView) page.findViewById(R.id.webview)); }
	/** Calls the page's JavaScript bridge as a page would. */
	static void bridge(WebViewActivity page, String status, String message) throws Exception {
		// Calls processHTML on the object registered under that name, with the status and message
		// as two strings.
		ReflectionHelpers.callInstanceMethod(web(page).getJavascriptInterface("BestDealJS"), "processHTML",
				ClassParameter.from(String.class, status), ClassParameter.from(String.class, message));
	}

	/** The gateway form carries the amount encrypted; the gateway stand-in answers "not paid", and the page says so and closes. */
	@Test
	public void cardPaymentAnswersNotPaid() throws Exception {
		WebViewActivity page = payOnline();
		// The form is posted to the app's transaction URL.
		assertEquals(VelreNiaConstants.TRANS_URL, web(page).postedUrl);
		String form = web(page).postedForm;
		// The form starts with the access code, merchant id, the page's own order id and enc_val,
		// carries the redirect URL, and has no plain amount field.
		assertTrue(form, form.startsWith("access_code=STANDIN-ACCESS-CODE&merchant_id=100001&order_id="
				+ page.getIntent().getStringExtra("order_id") + "&enc_val=")
				&& form.contains("&redirect_url=" + VelreNiaConstants.REDIRECT_URL_VALUE + "&") && !form.contains("amount"));
		// Takes the enc_val value up to the next &.
		Matcher enc = Pattern.compile("enc_val=([^&]*)").matcher(form);
		assertTrue(enc.find());
		// URL-decodes then Base64-decodes the value and checks it is 256 bytes long.
		assertEquals(256, Base64.getDecoder().decode(URLDecoder.decode(enc.group(1), "UTF-8")).length);
		// Robolectric's WebView loads no page: the test reads the handler page and makes its bridge call.
		try (InputStream in = new URL(VelreNiaConstants.REDIRECT_URL_VALUE).openStream()) {
			// Finds the first processHTML('…', '…') call in the handler page and takes its two
			// quoted arguments.
			Matcher call = Pattern.compile("processHTML\\('([^']*)', '([^']*)'\\)")
					.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			assertTrue(call.find());
			// Passes them to the bridge exactly as the page's script would.
			bridge(page, call.group(1), call.group(2));
		}
		assertEquals("Payment not completed. Please try again!", ShadowToast.getTextOfLatestToast());
		// On a non-success status the page closes and starts no screen.
		assertTrue(page.isFinishing() && shadowOf(page).getNextStartedActivity() == null);
	}

	/** Only a "Success" from the bridge opens Thank You, with the order, and marks the cart to close. */
	@Test
	public void bridgeSuccessOpensThankYou() throws Exception {
		WebViewActivity page = payOnline();
		// Padding and lower case still count as success.
		bridge(page, " success ", "");
		Intent thanks = shadowOf(page).getNextStartedActivity();
		assertEquals(ThankYouActivity.class.getName(), thanks.getComponent().getClassName());
		// Thank You gets the order id the page was opened with and the 848 total.
		assertEquals(page.getIntent().getStringExtra("order_id") + " 848", thanks.getStringExtra("order_id") + " "
				+ thanks.getStringExtra("amount"));
		// The closeCart flag is set for the cart to close, and the payment page finishes.
		assertTrue(VelreNiaConstants.closeCart && page.isFinishing());
	}
}
