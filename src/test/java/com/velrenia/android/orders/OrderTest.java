/*
 * Tests the signed-in user's order list against the server: orders are placed directly through
 * server calls, then the order screen is opened through the overflow menu and its rows and cancel
 * button are checked. placeOrder runs the same three calls as checkout in their required order,
 * and status reads an order's state back from the server. overflow is shared with the info-screen
 * tests.
 */
package com.velrenia.android.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.velrenia.android.AppTestBase;
import com.velrenia.android.MainActivity;
import com.velrenia.android.R;
import com.velrenia.android.activity.OrderActivity;
import com.velrenia.android.object.User;
import com.velrenia.android.utils.VelreNiaConstants;

import java.time.LocalDate;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The signed-in user's orders, listed and cancelled. */
public class OrderTest extends AppTestBase {

	/** Taps the action bar's overflow and the popup item with this title; returns what it starts. */
	public static Intent overflow(MainActivity main, String title) {
		// Opening the overflow shows a popup whose content view is a ListView, which the next line
		// reads through the application shadow.
		shadowOf(main).clickMenuItem(R.id.action_dot);
		ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView();
		for (int i = 0; i < items.getAdapter().getCount(); i++) {
			// Items are matched by their exact displayed text, so a changed menu label makes the
			// helper fail with "no overflow item".
			if (items.getAdapter().getItem(i).toString().equals(title)) {
				items.performItemClick(null, i, i);
				return waitForStarted(main);
			}
		}
		// fail throws AssertionError, so the return after it is only there to satisfy the
		// compiler.
		fail("no overflow item " + title);
		return null;
	}

	/** Places a cash-on-delivery order for one product on the server, as checkout does. */
	private static String placeOrder(User user, String productId) throws Exception {
		// The user id and login status are sent with every call, so they are kept once and joined
		// to each call's own pairs.
		String[] who = { "userId", user.getUser_id(), "loginStatus", user.getLoginStatus() };
		call("addProductToCart", concat(who, "productId", productId, "quantity", "1"));
		// The new address is created by the payment-mode call, and its reply holds the AddressId
		// that punchOrder needs, so this call must come before the order is placed.
		JSONObject mode = call("getPaymentMode", concat(who, "isNewAddress", "Y", "fname", "Asha", "lname",
				"Rao", "address_line_1", "12 Lake Road", "address_line_2", "", "address_city", "Mumbai",
				"address_state", "Maharashtra", "address_country", "India", "pinCode", "400101",
				"mobileNo", "9876543210"));
		return call("punchOrder", concat(who, "address_id", mode.getString("AddressId"), "paymentModeId", "1",
				"paymentGroupId", "Postpaid", "giftVaucherName", "")).getString("order_id");
	}

	private static String[] concat(String[] a, String... b) {
		// copyOf makes the longer array and pads it with nulls, which arraycopy then fills with b;
		// for example, the 4 entries of who plus 4 more give 8 alternating keys and values.
		String[] all = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	private static OrderActivity openOrders() {
		MainActivity main = startApp();
		return Robolectric.buildActivity(OrderActivity.class, overflow(main, "My orders")).setup().get();
	}

	/**
	 * Reads the status of the first item in the order's details; the orders here hold one item
	 * each.
	 */
	private static String status(User user, String orderId) throws Exception {
		return call("fetchUserOrderDetails", "userId", user.getUser_id(), "loginStatus", user.getLoginStatus(),
				"order_id", orderId).getJSONArray("itemDetails").getJSONObject(0).getString("Current_Status");
	}

	/** One order is listed with its details, and cancel cancels it. */
	@Test
	public void listsTheOrderAndCancelsIt() throws Exception {
		User user = signIn(RuntimeEnvironment.getApplication());
		String orderId = placeOrder(user, "1001");
		OrderActivity orders = openOrders();
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		// The order list loads in the background, so the test waits for exactly one row before
		// reading it.
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals(View.GONE, orders.findViewById(R.id.no_order).getVisibility());
		// Passing null as convertView makes the adapter inflate a fresh row from its current data.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Stellar 5-Piece Cookware Set", text(row, R.id.order_title));
		assertEquals("Order #: " + orderId, text(row, R.id.order_id));
		assertEquals("Total: 2999", text(row, R.id.order_price));
		assertEquals("Confirmed", text(row, R.id.order_status));
		assertEquals("Qty: 1", text(row, R.id.order_qty));
		// The date is compared with today's date, so placing and listing the order must fall on
		// the same day.
		assertEquals("Date: " + LocalDate.now(), text(row, R.id.order_date));

		row.findViewById(R.id.order_cancel).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Your order " + orderId + " has been cancelled", ShadowToast.getTextOfLatestToast());
		// The server's own record is checked as well as the toast, so a screen-only change would
		// fail here.
		assertEquals("Cancelled", status(user, orderId));
		// Passing the old row back as convertView checks that a recycled row picks up the
		// cancelled state and hides its cancel button.
		View redrawn = list.getAdapter().getView(0, row, list);
		assertEquals("Cancelled", text(redrawn, R.id.order_status));
		assertEquals(View.GONE, redrawn.findViewById(R.id.order_cancel).getVisibility());
	}

	/** A user with no orders sees the no-orders text. */
	@Test
	public void noOrdersShowsTheNoOrdersText() throws Exception {
		signIn(RuntimeEnvironment.getApplication());
		OrderActivity orders = openOrders();
		waitFor(() -> orders.findViewById(R.id.no_order).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, orders.findViewById(R.id.order_list).getVisibility());

		// A user the server no longer knows is told why.
		VelreNiaConstants.bdtvUser.setUser_id("999999");
		Robolectric.buildActivity(OrderActivity.class).setup();
		waitForAlert("Please sign in again");
	}

	/** A cancel the server refuses (cancelled elsewhere meanwhile) shows why and changes nothing. */
	@Test
	public void refusedCancelKeepsTheOrder() throws Exception {
		User user = signIn(RuntimeEnvironment.getApplication());
		String orderId = placeOrder(user, "1003");
		OrderActivity orders = openOrders();
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		// Cancels on the server behind the screen's back, so the list still holds the order as
		// Confirmed when the tap happens.
		call("cancelUserOrder", "userId", user.getUser_id(), "loginStatus", user.getLoginStatus(),
				"order_id", orderId);
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.order_cancel).performClick();
		// The test waits for a toast to show that the reply has been handled, then reads the
		// alert, which carries the reason.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("This order is already cancelled", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		View redrawn = list.getAdapter().getView(0, row, list);
		assertEquals("Confirmed", text(redrawn, R.id.order_status));
		assertEquals(View.VISIBLE, redrawn.findViewById(R.id.order_cancel).getVisibility());
	}
}
