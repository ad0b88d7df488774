/*
 * Drives the wish list through the app's own screens under Robolectric, once as a guest and once
 * signed in. heartFirstProduct walks from the menu dialog through the category grid to the product
 * page and taps the heart, which lands on the wish list. Every step waits with waitFor, since
 * screens and lists fill only after their data comes. The guest test checks the screen and the
 * phone's WishListModel store. The signed-in test checks the screen against the server's list,
 * read through call with the user's id and login status.
 */
package com.velrenia.android.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenia.android.AppTestBase;
import com.velrenia.android.MainActivity;
import com.velrenia.android.R;
import com.velrenia.android.fragments.HomeShopStoreDetailFragment;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.fragments.WhislistFragment;
import com.velrenia.android.model.WishListModel;
import com.velrenia.android.object.User;
import com.velrenia.android.object.WishList;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The wish list, as a guest and signed in. */
public class WishListTest extends AppTestBase {

	/** Taps the heart on the product page of the first product of the first category (1001). */
	private static WhislistFragment heartFirstProduct(MainActivity main) {
		// The category list is found in the latest dialog, so showMenuDialog must run first; item
		// 0 is the first category.
		main.showMenuDialog(main);
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.cat_list)).performItemClick(null, 0, 0);
		waitFor(() -> shown(main) instanceof HomeShopStoreDetailFragment);
		GridView grid = (GridView) shown(main).getView().findViewById(R.id.shop_detail_view_list);
		// The grid fills only after its data arrives, so a row is built only once the adapter has
		// items; getView with no old view makes a fresh row whose click handler is then driven.
		waitFor(() -> grid.getAdapter().getCount() > 0);
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.detail_view).performClick();
		waitFor(() -> shown(main) instanceof ProductViewDetail);
		// The heart leads straight to the wish list, which is what the wait below relies on.
		shown(main).getView().findViewById(R.id.product_like_btn).performClick();
		waitFor(() -> shown(main) instanceof WhislistFragment);
		return (WhislistFragment) shown(main);
	}

	private static ListView list(WhislistFragment wish) {
		return (ListView) wish.getView().findViewById(R.id.wish_list);
	}

	/** The text, or "hidden". */
	private static String shownText(View view, int id) {
		TextView text = (TextView) view.findViewById(id);
		// A hidden view reads as "hidden", so a badge that is shown but blank is told apart from
		// one that is not shown.
		return text.getVisibility() == View.VISIBLE ? text.getText().toString() : "hidden";
	}

	private static String shownText(MainActivity main, int id) {
		// Searches the activity's whole content view, where the footer badge sits outside any
		// fragment.
		return shownText(main.findViewById(android.R.id.content), id);
	}

	private static boolean empty(WhislistFragment wish) {
		// Empty needs both views switched: the null view showing and the data view gone.
		return wish.getView().findViewById(R.id.wish_null_view).getVisibility() == View.VISIBLE
				&& wish.getView().findViewById(R.id.wish_data_view).getVisibility() == View.GONE;
	}

	private static JSONArray serverWishes(User user) throws Exception {
		// Reads the server's copy, so the assertions see what was stored there and not what the
		// phone keeps.
		return call("getWishlist", "userId", user.getUser_id(), "loginStatus", user.getLoginStatus())
				.getJSONArray("wishlist_details");
	}

	/** A guest: empty view, heart adds locally, row with count and badge, opens, removes. */
	@Test
	public void guestAddsOpensAndRemoves() {
		MainActivity main = startApp();
		// The footer heart opens the list before anything was added, so the empty view is checked
		// first.
		main.findViewById(R.id.footer_heart_btn).performClick();
		waitFor(() -> shown(main) instanceof WhislistFragment);
		assertTrue(empty((WhislistFragment) shown(main)));

		WhislistFragment wish = heartFirstProduct(main);
		assertEquals(1, list(wish).getAdapter().getCount());
		View row = list(wish).getAdapter().getView(0, null, list(wish));
		assertEquals("Stellar 5-Piece Cookware Set", shownText(row, R.id.whishlist_title_text));
		// The offer price and the original price both carry the "Rs. " prefix.
		assertEquals("Rs. 2999", shownText(row, R.id.whishlist_price_text));
		assertEquals("Rs. 4999", shownText(row, R.id.wishlist_original_price));
		// The count on the list and the footer badge must agree after one add.
		assertEquals("1", shownText(wish.getView(), R.id.wishlist_count));
		assertEquals("1", shownText(main, R.id.footer_wishlist_text));

		row.findViewById(R.id.whishlist_title_text).performClick();
		waitFor(() -> shown(main) instanceof ProductViewDetail);
		// The page fills its title only after it opens, so the wait is on the title text and not
		// just on the fragment.
		waitFor(() -> "Stellar 5-Piece Cookware Set".equals(shownText(shown(main).getView(), R.id.product_title_text)));
		// Popping the back stack returns to the wish list the title was tapped from.
		main.getSupportFragmentManager().popBackStackImmediate();

		// The shown fragment is looked up again after the pop, since its view may have been
		// rebuilt.
		wish = (WhislistFragment) shown(main);
		assertEquals(1, list(wish).getAdapter().getCount());
		list(wish).getAdapter().getView(0, null, list(wish)).findViewById(R.id.whishlist_remove_btn).performClick();
		// A guest's removal shows at once, with no wait, unlike the signed-in removal below.
		assertTrue(empty(wish));
		assertEquals("hidden", shownText(main, R.id.footer_wishlist_text));
		// The local store must be empty too, not only the screen.
		assertEquals(0, new WishListModel(main).getAllWishList().size());

		// Back to the list after leaving it, the removed product stays removed.
		main.findViewById(R.id.footer_home_btn).performClick();
		// Commits the move to home first, so the pop that follows comes back to the wish list.
		main.getSupportFragmentManager().executePendingTransactions();
		main.getSupportFragmentManager().popBackStackImmediate();
		assertTrue(empty((WhislistFragment) shown(main)));
		assertEquals(0, new WishListModel(main).getAllWishList().size());
	}

	/**
	 * Signed in: the list shows the items the start synced; the heart adds on the server and shows
	 * the server's list; remove takes an item off the server and keeps the rest; removing the last
	 * one shows the empty view.
	 */
	@Test
	public void signedInAddsAndRemovesOnTheServer() throws Exception {
		User user = signIn(RuntimeEnvironment.getApplication());
		// The product is put on the server before the app starts, so the start's sync is what
		// brings it to the screen.
		call("addProductToWishlist", "userId", user.getUser_id(), "loginStatus", user.getLoginStatus(),
				"productId", "1009");
		MainActivity main = startApp();
		main.findViewById(R.id.footer_heart_btn).performClick();
		waitFor(() -> shown(main) instanceof WhislistFragment);
		ListView synced = list((WhislistFragment) shown(main));
		assertEquals("Orbit Wireless Earbuds", shownText(synced.getAdapter().getView(0, null, synced), R.id.whishlist_title_text));
		assertEquals("1", shownText(main, R.id.footer_wishlist_text));

		WhislistFragment wish = heartFirstProduct(main);
		// The add goes through the server, so the list is awaited until it shows both products.
		waitFor(() -> list(wish).getAdapter().getCount() == 2);
		assertEquals(2, serverWishes(user).length());
		assertEquals("2", shownText(wish.getView(), R.id.wishlist_count));
		assertEquals("2", shownText(main, R.id.footer_wishlist_text));

		ListView list = list(wish);
		// Row order is not relied on: the row for 1001 is picked by its product id.
		int at = "1001".equals(((WishList) list.getAdapter().getItem(0)).getProductID()) ? 0 : 1;
		list.getAdapter().getView(at, null, list).findViewById(R.id.whishlist_remove_btn).performClick();
		// The removal makes a round trip to the server, so the wait is on the footer badge
		// dropping to 1.
		waitFor(() -> "1".equals(shownText(main, R.id.footer_wishlist_text)));
		assertEquals("1", shownText(wish.getView(), R.id.wishlist_count));
		JSONArray left = serverWishes(user);
		assertEquals(1, left.length());
		// Only the product added before the app started is left.
		assertEquals("1009", left.getJSONObject(0).getString("ProductID"));

		// One row is left, so index 0 is the one to remove.
		list.getAdapter().getView(0, null, list).findViewById(R.id.whishlist_remove_btn).performClick();
		waitFor(() -> empty(wish));
		assertEquals("hidden", shownText(main, R.id.footer_wishlist_text));
		// The server's list is empty too, not only the screen.
		assertEquals(0, serverWishes(user).length());
	}
}
