/*
 * Covers the start from the splash to MainActivity: the catalogue tables filled on a first start,
 * and the titles of the home tabs. It also covers a start with stored credentials that the server
 * either accepts or refuses. Counts are read back from the local models and the banner table, not
 * from the screen. A sync that stored the wrong number of rows therefore fails even if the views
 * look right.
 */
package com.velrenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenia.android.fragments.HomeFragment;
import com.velrenia.android.model.CartModel;
import com.velrenia.android.model.DBHelper;
import com.velrenia.android.model.ProductByCategoryModel;
import com.velrenia.android.model.TopCategoryModel;
import com.velrenia.android.model.WishListModel;
import com.velrenia.android.object.User;
import com.velrenia.android.utils.Helper;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.FragmentSlidingTabStrip;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends HomeScreens {

	/** Splash syncs the catalogue and hands over to the main screen, which shows the home tabs. */
	@Test
	public void startsOnTheHomeTabs() {
		MainActivity main = startApp();

		// These are the counts the test server's catalogue is expected to supply: 5 categories, 5
		// special offers, 2 live products and 2 banners.
		assertEquals(5, new TopCategoryModel(main).getAllCategory().size());
		assertEquals(5, new ProductByCategoryModel(main).getProductList("special_offer").size());
		assertEquals(2, new ProductByCategoryModel(main).getProductList("live_product").size());
		assertEquals(2, DatabaseUtils.queryNumEntries(DBHelper.getInstance(main).getReadableDatabase(), "banner"));
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
		FragmentSlidingTabStrip tabs = (FragmentSlidingTabStrip) home.getView().findViewById(R.id.tabs);
		// The strip's first child holds one TextView per tab; the cast below fails if a tab view
		// is anything else.
		LinearLayout tabRow = (LinearLayout) tabs.getChildAt(0);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < tabRow.getChildCount(); i++) {
			titles.append(((TextView) tabRow.getChildAt(i)).getText()).append(" | ");
		}
		System.out.println("Reached " + main.getClass().getSimpleName() + " with the home tabs: " + titles);
		// Uses contains rather than equals, so extra tabs around these three don't fail the check;
		// each title is followed by " | ".
		assertTrue(titles.toString().contains("SHOP BY CATEGORY | CURRENT OFFERS | RECENT VIEWS"));
	}

	/** With stored credentials the splash logs in and syncs cart and wish list; the badges show their counts. */
	@Test
	public void storedCredentialsLogInAndSyncCartAndWishList() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		User user = shopperWithCartAndWishes(ctx);
		// The runnable waits for synced(ctx), so the badges are read only once the cart and wish
		// list have been synced.
		MainActivity main = startMain(() -> waitFor(() -> synced(ctx))).get();

		assertEquals(user.getEmail(), VelreNiaConstants.bdtvUser.getEmail());
		assertEquals("Asha", VelreNiaConstants.bdtvUser.getFirst_name());
		assertEquals("2", badge(main, R.id.footer_cart_text));
		assertEquals("1", badge(main, R.id.footer_wishlist_text));
	}

	/** Stored credentials the server refuses: the start still reaches the main screen, with nothing synced. */
	@Test
	public void refusedStoredCredentialsStillStart() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		shopperWithCartAndWishes(ctx);
		// Replacing the stored password makes the server refuse the log-in the splash attempts.
		Helper.setString(ctx, "password", "changed elsewhere");
		MainActivity main = startApp();

		assertEquals(5, new TopCategoryModel(main).getAllCategory().size());
		assertNull(VelreNiaConstants.bdtvUser.getEmail()); // rebuilt by the main screen from the stored id
		// The refused log-in syncs nothing, so the local cart and wish list stay empty.
		assertEquals(0, new CartModel(ctx).getCartList().size());
		assertEquals(0, new WishListModel(ctx).getAllWishList().size());
	}
}
