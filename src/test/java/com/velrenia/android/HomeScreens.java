package com.velrenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.velrenia.android.fragments.*;
import com.velrenia.android.model.*;
import com.velrenia.android.object.*;
import com.velrenia.android.utils.VelreNiaConstants;

import org.junit.*;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Shared steps of the tests of the start, the main screen, its home tabs and the category page. */
public abstract class HomeScreens extends AppTestBase {

	interface Step { void run() throws Exception; }

	/** A user with a cart of 1001 and 1003 and a wish list of 1006 on the server, who left the app signed in. */
	static User shopperWithCartAndWishes(Context ctx) throws Exception {
		User user = signIn(ctx);
		for (String product : new String[] {"1001", "1003"}) {
			call("addProductToCart", "userId", user.getUser_id(), "loginStatus", user.getLoginStatus(), "productId", product);
		}
		call("addProductToWishlist", "userId", user.getUser_id(), "loginStatus", user.getLoginStatus(), "productId", "1006");
		VelreNiaConstants.bdtvUser = null; // only the stored credentials remain
		return user;
	}

	/** The splash's sync of that cart and wish list has reached the database. */
	static boolean synced(Context ctx) {
		return new CartModel(ctx).getCartList().size() == 2 && new WishListModel(ctx).getAllWishList().size() == 1;
	}

	/** Like startApp(), with a step between the splash's hand-over and the main screen's start. */
	static ActivityController<MainActivity> startMain(Step beforeMain) throws Exception {
		Intent intent = waitForStarted(Robolectric.buildActivity(SplashActivity.class).setup().get());
		beforeMain.run();
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/** The id of the product whose page the main screen shows. */
	static String openedProduct(MainActivity main) {
		return ((ProductByCategory) ((ProductViewDetail) shown(main)).getArguments().getParcelable("product_detail")).getId();
	}

	/** A footer badge's text, or "hidden". */
	static String badge(MainActivity main, int id) {
		TextView v = (TextView) main.findViewById(id);
		return v.getVisibility() == View.VISIBLE ? v.getText().toString() : "hidden";
	}

	/** Taps the home tab with that index and returns the page of that class now on screen. */
	static <T extends Fragment> T openTab(MainActivity main, int tab, Class<T> page) {
		HomeFragment home = (HomeFragment) shown(main);
		((ViewGroup) ((ViewGroup) home.getView().findViewById(R.id.tabs)).getChildAt(0)).getChildAt(tab).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tab, ((ViewPager) home.getView().findViewById(R.id.pager)).getCurrentItem());
		for (Fragment f : home.getChildFragmentManager().getFragments()) {
			if (page.isInstance(f) && f.getUserVisibleHint()) {
				return page.cast(f);
			}
		}
		throw new AssertionError("no " + page.getSimpleName() + " on tab " + tab);
	}

	static AdapterView<?> list(Fragment page, int id) {
		return (AdapterView<?>) page.getView().findViewById(id);
	}

	/** The category names or product ids a list shows, each followed by a comma. */
	static String names(AdapterView<?> list) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			s.append(item instanceof TopCategory ? ((TopCategory) item).getName() : ((ProductByCategory) item).getId()).append(',');
		}
		return s.toString();
	}

	/** Row 0's product is in the wish list and row 1's is not: a row recycled between them shows each one's own heart. */
	static void assertRecycledRowsKeepTheirHearts(AdapterView<?> list, int likeButton) {
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		assertEquals(R.drawable.heart, shadowOf(((ImageButton) row.findViewById(likeButton)).getDrawable()).getCreatedFromResId());
		row = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		assertFalse(row.findViewById(likeButton).hasOnClickListeners());
	}
}
