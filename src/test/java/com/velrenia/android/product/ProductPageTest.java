/*
 * Covers the product detail page opened from the offers list, by id or from the recently viewed
 * carousel: its text fields, size choice, buy now, FAQ and description toggles, the pin code
 * check, the call panel, the video and the wish-list heart. Each test starts the app, opens a
 * product through the shared helpers and then taps views and reads text or visibility. Server
 * replies arrive later, so checks that depend on them wait for a toast, a dialog or a child count
 * first.
 */
package com.velrenia.android.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;
import com.google.android.youtube.player.YouTubePlayerView;
import com.velrenia.android.MainActivity;
import com.velrenia.android.R;
import com.velrenia.android.activity.YoutubeVideoActivity;
import com.velrenia.android.adapter.CarouselsRowRecyclerAdapter;
import com.velrenia.android.fragments.CartFragment;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.model.CartModel;
import com.velrenia.android.object.Cart;
import com.velrenia.android.object.User;
import java.util.ArrayList;
import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ProductPageTest extends ProductTestBase {

	/** A product opened from a list shows its page; a chosen size and buy now put it in the cart. */
	@Test
	public void productPageFromTheOffersListGoesToTheCart() {
		MainActivity main = startApp();
		View page = openOffer(main, "Breeze Linen Kurta");

		ViewPager pager = (ViewPager) page.findViewById(R.id.product_view_pager);
		// Two pages in the pager; moving to the second must also check the matching tab's radio
		// button.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) page.findViewById(R.id.tab2)).isChecked());
		// All eight fields are joined with '|' so that one comparison checks them together. Saving
		// is 1799 - 999 = 800, and 800 / 1799 ≈ 44.5 %, shown as "44% OFF".
		assertEquals("Seller : Loomhaven Textiles|Offer Code : VTV1006|Rs. 999|Rs. 1799|44% OFF|You have save Rs. 800.0"
				+ "|Free shipping|In stock", text(page, R.id.product_seller) + "|" + text(page, R.id.product_offer_Code)
				+ "|" + text(page, R.id.product_price_text) + "|" + text(page, R.id.product_original_price) + "|"
				+ text(page, R.id.product_discount_text) + "|" + text(page, R.id.product_save) + "|"
				+ text(page, R.id.txtshippingprice) + "|" + text(page, R.id.product_in_stock));

		tap(page, R.id.product_select_size);
		ListView sizes = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_size_list);
		// Four sizes, with "XL" at index 3; picking index 2 must write "L" into the size field.
		assertEquals(4, sizes.getAdapter().getCount());
		assertEquals("XL", sizes.getAdapter().getItem(3));
		shadowOf(sizes).performItemClick(2);
		assertEquals("L", text(page, R.id.product_select_size));

		tap(page, R.id.product_buy_now);
		// Buy now with a size chosen stores a cart line with that size and moves to the cart,
		// whose footer counter then reads "1".
		assertTrue(shown(main) instanceof CartFragment);
		Cart line = new CartModel(main).getCartList().get(0);
		assertEquals("1006 Breeze Linen Kurta L", line.getProductID() + " " + line.getProductName() + " " + line.getSelectedSize());
		assertEquals("1", text(main.findViewById(android.R.id.content), R.id.footer_cart_text));
	}

	/** The FAQ title opens and closes the FAQ, not the description, whose + button does too; buy now wants a size first. */
	@Test
	public void descriptionAndFaqOpenAndCloseEachOnItsOwn() {
		MainActivity main = startApp();
		View page = openOffer(main, "Breeze Linen Kurta");
		// Without a size, buy now only shows a toast and the detail page stays in front.
		assertEquals("Please select size value", toastAfter(page, R.id.product_buy_now));
		assertTrue(shown(main) instanceof ProductViewDetail);

		int faq = R.id.product_list_faq_title_text, description = R.id.product_list_spec_title_text;
		// The FAQ and description sections each toggle alone: FAQ opens, description opens too,
		// FAQ closes and description stays open, then the + button closes the description.
		tap(page, R.id.product_list_faq_title);
		assertTrue(visible(page, faq) && !visible(page, description));
		assertTrue(text(page, faq).contains("How does it fit?"));
		tap(page, R.id.product_list_spec_title);
		assertTrue(visible(page, faq) && visible(page, description));
		assertEquals("Light linen kurta for warm days.", text(page, description).trim());
		tap(page, R.id.product_list_faq_title);
		assertTrue(!visible(page, faq) && visible(page, description));
		tap(page, R.id.product_list_spec_add_btn);
		assertFalse(visible(page, description));
	}

	/** A pin that is not 6 digits is refused at once; any other is checked by the server, whose answer is shown. */
	@Test
	public void pinCodeCheck() {
		MainActivity main = startApp();
		View page = openOffer(main, "Breeze Linen Kurta");
		TextView pin = (TextView) page.findViewById(R.id.product_pincode_text);
		// Five digits are refused before any request; the next two six-digit pins each get their
		// own reply from the server.
		pin.setText("40010");
		assertEquals("Please enter a 6 digit pincode", toastAfter(page, R.id.product_check_btn));
		pin.setText("400101");
		assertEquals("Delivery to Kestrelford is available: cash on delivery and online payment",
				toastAfter(page, R.id.product_check_btn));
		pin.setText("123456");
		assertEquals("Sorry, we do not deliver to pin code 123456 yet", toastAfter(page, R.id.product_check_btn));
		// The last tap runs inside noReply, with "123456" still in the field.
		noReply(() -> tap(page, R.id.product_check_btn));
	}

	/** The call panel names the offer and calls the store; the video button plays the product's video. */
	@Test
	public void callPanelAndVideo() {
		MainActivity main = startApp();
		View page = openOffer(main, "Breeze Linen Kurta");
		tap(page, R.id.product_call_btn);
		assertTrue(visible(page, R.id.product_call_view));
		assertEquals("VTV1006 - Breeze Linen Kurta", text(page, R.id.product_offer_title));
		// Cancel hides the call panel, so it is opened again before call_btn is tapped.
		tap(page, R.id.cancel_btn);
		assertFalse(visible(page, R.id.product_call_view));
		tap(page, R.id.product_call_btn);
		tap(page, R.id.call_btn);
		Intent call = shadowOf(main).getNextStartedActivity();
		// The call intent's action and data are joined so one assertEquals checks both.
		assertEquals(Intent.ACTION_CALL + " tel:+15555550123", call.getAction() + " " + call.getData());

		tap(page, R.id.product_vdo_btn);
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(YoutubeVideoActivity.class.getName(), video.getComponent().getClassName());
		// The video intent is passed into a new YoutubeVideoActivity, which must cue the product's
		// video id on its player view.
		YoutubeVideoActivity player = Robolectric.buildActivity(YoutubeVideoActivity.class, video).setup().get();
		assertEquals("Lp3Vc6Ty8Ro", ((YouTubePlayerView) player.findViewById(R.id.youtube_player)).getCuedVideoId());
	}

	/** The heart adds the product to the signed-in user's wish list; once there, the heart does nothing. */
	@Test
	public void heartAddsToTheWishList() throws Exception {
		User user = signIn(RuntimeEnvironment.getApplication());
		MainActivity main = startApp();
		View page = openOffer(main, "Breeze Linen Kurta");
		tap(page, R.id.product_like_btn);
		// The like is sent to the server, so the test waits until the footer's wish-list count
		// reads "1" and then checks the server's list.
		waitFor(() -> "1".equals(text(main.findViewById(android.R.id.content), R.id.footer_wishlist_text)));
		JSONArray wishes = call("getWishlist", "userId", user.getUser_id(), "loginStatus", user.getLoginStatus())
				.getJSONArray("wishlist_details");
		assertEquals("1006", wishes.getJSONObject(0).getString("ProductID"));

		main.onBackPressed();
		page = pageOf(main, "Breeze Linen Kurta");
		// After going back and finding the page again, the heart has no click listener, so a
		// second tap cannot add the product twice.
		assertFalse(page.findViewById(R.id.product_like_btn).hasOnClickListeners());
	}

	/** The recently viewed carousel shows the products viewed before, refreshed, and opens them. */
	@Test
	public void recentlyViewedCarousel() {
		MainActivity main = startApp();
		// The first product viewed has nothing viewed before it, so its page hides the recently
		// viewed section.
		assertFalse(visible(openOffer(main, "Breeze Linen Kurta"), R.id.recent_view));
		main.onBackPressed();
		View page = openOffer(main, "Orbit Wireless Earbuds");
		RecyclerView column = (RecyclerView) page.findViewById(R.id.carousels_view);
		waitFor(() -> column.getChildCount() == 2);
		assertTrue(visible(page, R.id.recent_view));
		// Row 0 is the stored list read before this product was stored, row 1 the refreshed list.
		RecyclerView stored = (RecyclerView) column.getChildAt(0);
		// The stored row holds only the product seen before (1), and the refreshed row also holds
		// the one now open (2).
		assertEquals(1, stored.getAdapter().getItemCount());
		assertEquals(2, ((RecyclerView) column.getChildAt(1)).getAdapter().getItemCount());
		View card = stored.getChildAt(0);
		assertEquals("Breeze Linen Kurta Rs.999", text(card, R.id.carousels_title) + " " + text(card, R.id.carousels_price_text));
		// Another screen's carousel doesn't take this one's taps.
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		new CarouselsRowRecyclerAdapter(other, new ArrayList<>(), other.getSupportFragmentManager());
		// The card was made by the main screen's adapter, so its tap must still open the page in
		// main even though another adapter was built in between.
		card.performClick();
		pageOf(main, "Breeze Linen Kurta");
	}

	/** A sold-out product without discount, video or FAQ; a shipping price; an unknown id goes back. */
	@Test
	public void pageBranches() {
		MainActivity main = startApp();
		// Product 1004 is sold out: buy now reads "Sold Out" and tapping it leaves the detail page
		// in front.
		openById(main, "1004");
		View page = pageOf(main, "Cloudrest Cotton Bedsheet");
		assertEquals("Not in stock Sold Out", text(page, R.id.product_in_stock) + " " + text(page, R.id.product_buy_now));
		tap(page, R.id.product_buy_now);
		assertTrue(shown(main) instanceof ProductViewDetail);
		// A product without discount, video or FAQ must hide each of these views.
		for (int id : new int[] { R.id.product_vdo_btn, R.id.product_faq_view, R.id.product_discount_text,
				R.id.product_original_price, R.id.product_save }) {
			assertFalse(visible(page, id));
		}
		// The size selector stays visible even though the product is sold out.
		assertTrue(visible(page, R.id.product_select_size));

		openById(main, "1002");
		page = pageOf(main, "Aurora Glass Storage Jars (Set of 6)");
		// Product 1002 has a shipping price and no sizes, so the price line is shown and the size
		// selector is hidden.
		assertEquals("Shipping Price Rs. 49", text(page, R.id.txtshippingprice));
		assertFalse(visible(page, R.id.product_select_size));

		openById(main, "9999");
		// An unknown id shows a "Product not found" alert among the shown dialogs, after which the
		// last open page is still in front.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& "Product not found".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
		pageOf(main, "Aurora Glass Storage Jars (Set of 6)");
	}
}
