/*
 * Checks MainActivity's frame: the four footer tabs and their highlighted icons, the cart and
 * wish-list badges, the toolbar logo and search. It also checks the overflow popup before and
 * after sign-in, and logout. Clicks are simulated with performClick. Started activities are read
 * from the Robolectric shadow and never launched, so each popup item is checked only by the class
 * it would start. Sign-in state lives in the static VelreNiaConstants.bdtvUser and in stored
 * preferences, and the tests read both directly after each step.
 */
package com.velrenia.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.*;

import com.velrenia.android.activity.SearchActivity;
import com.velrenia.android.fragments.*;
import com.velrenia.android.model.*;
import com.velrenia.android.object.User;
import com.velrenia.android.utils.*;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainScreenTest extends HomeScreens {

	/**
	 * FOOTER and SELECTED are parallel arrays: entry i of SELECTED is the drawable shown by button
	 * i when its tab is active, so both must stay in the same order.
	 */
	private static final int[] FOOTER = {R.id.footer_home_btn, R.id.footer_tv_btn, R.id.footer_cart_btn, R.id.footer_heart_btn};
	private static final int[] SELECTED = {R.drawable.footer_home_selected, R.drawable.footer_television_selected,
			R.drawable.footer_cart_selected, R.drawable.footer_heart_selected};

	/** Taps a footer button; returns the highlighted icons, e.g. "o..." for Home. */
	private static String tap(MainActivity main, int button) {
		main.findViewById(button).performClick();
		shown(main);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < FOOTER.length; i++) {
			ImageButton b = (ImageButton) main.findViewById(FOOTER[i]);
			// Compares the resource id the icon was created from. Tapping the TV button highlights
			// only index 1, which gives ".o..".
			s.append(shadowOf(b.getDrawable()).getCreatedFromResId() == SELECTED[i] ? 'o' : '.');
		}
		return s.toString();
	}

	/** Opens the overflow popup and returns its list of items. */
	private static ListView popup(MainActivity main) {
		main.findViewById(R.id.action_dot).performClick();
		// Takes the latest PopupWindow the shadow application recorded, so it relies on each
		// action_dot click opening a new popup.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps each of the first n items of a new popup in turn; returns "title>screen" for each item. */
	private static String popupItems(MainActivity main, int n) {
		StringBuilder s = new StringBuilder();
		// The count comes from a first popup. Each later pass opens a fresh popup, because tapping
		// an item may dismiss the one it came from.
		int count = popup(main).getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			ListView list = popup(main);
			s.append(((MenuItem) list.getAdapter().getItem(i)).getTitle());
			// Items from index n on are only read and never tapped, so a trailing "Log out" is
			// listed but not triggered.
			if (i < n) {
				list.performItemClick(null, i, 0);
				// getNextStartedActivity removes the intent it returns, so each tapped item must
				// start exactly one activity. The short class name is relative to the package,
				// which gives ".activity.SignInActivity".
				s.append('>').append(shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
			}
			s.append(", ");
		}
		return s.toString();
	}

	/** Footer tabs with their highlight, no badges while both lists are empty, the logo and search. */
	@Test
	public void footerTabsLogoAndSearch() {
		MainActivity main = startApp();
		assertEquals("hidden", badge(main, R.id.footer_cart_text));
		assertEquals("hidden", badge(main, R.id.footer_wishlist_text));
		Toolbar bar = (Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar);
		// The toolbar is found under the appcompat action_bar id, and its logo is compared by the
		// resource it was created from.
		assertEquals(R.drawable.logo, shadowOf(bar.getLogo()).getCreatedFromResId());

		assertEquals(".o..", tap(main, R.id.footer_tv_btn));
		assertTrue(shown(main) instanceof TelevisionFragment);
		assertEquals("..o.", tap(main, R.id.footer_cart_btn));
		assertTrue(shown(main) instanceof CartFragment);
		assertEquals("...o", tap(main, R.id.footer_heart_btn));
		assertTrue(shown(main) instanceof WhislistFragment);
		assertEquals("o...", tap(main, R.id.footer_home_btn));
		assertTrue(shown(main) instanceof HomeFragment);

		main.findViewById(R.id.action_search).performClick();
		// Search starts its screen for a result, so the intent is read from the for-result queue
		// rather than the plain one.
		assertEquals(SearchActivity.class.getName(),
				shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	/** The popup follows the login flag; a recreated screen (e.g. turned) keeps its signed-in user, popup included. */
	@Test
	public void popupBeforeAndAfterSignInAndAfterRecreation() throws Exception {
		ActivityController<MainActivity> screen = startMain(() -> { });
		assertEquals("Sign in>.activity.SignInActivity, Support & Feedback>.activity.SupportFeedbackActivity, "
				+ "About>.activity.AboutActivty, ", popupItems(screen.get(), 3));

		User user = signIn(screen.get());
		// recreate() destroys and rebuilds the activity as a rotation would. The new instance must
		// still hold the signed-in user and show the signed-in popup.
		MainActivity main = screen.recreate().get();
		assertEquals("My profile>.activity.UserProfileActivity, My orders>.activity.OrderActivity, "
				+ "Support & Feedback>.activity.SupportFeedbackActivity, About>.activity.AboutActivty, Log out, ",
				popupItems(main, 4));
		assertEquals(user.getEmail(), VelreNiaConstants.bdtvUser.getEmail());
		assertEquals("Asha", VelreNiaConstants.bdtvUser.getFirst_name());
	}

	/**
	 * Logout clears the user, the stored credentials, cart, wish list, addresses and the Google
	 * account, and shows home, also when the user leaves the app before the server replies.
	 */
	@Test
	public void logoutClearsTheUserAndTheLocalListsAndShowsHome() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// Seeds a stored shopper whose cart yields the badge of "2" checked below.
		shopperWithCartAndWishes(ctx);
		// Stores one address locally, so the test can show that logout also empties the address
		// table.
		new AddressModel(ctx).updateAddressList(new JSONArray("[{addressID:7,city:C,country:India,fname:Asha,lname:Rao,"
				+ "addressline1:'1 Main Road',addressline2:'',mobileNumber:'9876543210',pincode:'400101',state:S}]"));
		ActivityController<MainActivity> controller = startMain(() -> waitFor(() -> synced(ctx)));
		MainActivity main = controller.get();
		assertEquals("2", badge(main, R.id.footer_cart_text));
		tap(main, R.id.footer_cart_btn);
		// Signs a Google account in, so the test can check that logout signs it out as well.
		Plus.signIn("asha@mail.example", new Person() {
			public String getBirthday() { return "1990-05-17"; }
			public int getGender() { return Person.Gender.FEMALE; }
			public String getDisplayName() { return "Asha Rao"; }
		});

		ListView list = popup(main);
		// The last item in the signed-in popup is "Log out", as the recreation test lists.
		list.performItemClick(null, list.getAdapter().getCount() - 1, 0);
		// Sends the activity to the background before the logout reply arrives; the wait ends only
		// once bdtvUser has been cleared.
		controller.pause().saveInstanceState(new Bundle()).stop();
		waitFor(() -> VelreNiaConstants.bdtvUser == null);
		// Back in the foreground, the badges and the home screen must show the logged-out state
		// that was reached while the activity was stopped.
		controller.restart().resume();
		assertFalse(Plus.isSignedIn());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean("login", true));
		// Each stored credential must read back as an empty string after logout.
		for (String key : new String[] {"regEmailId", "password", "userId", "loginStatus"}) {
			assertEquals("", Helper.getString(ctx, key));
		}
		assertEquals(0, new CartModel(ctx).getCartList().size());
		assertEquals(0, new WishListModel(ctx).getAllWishList().size());
		assertEquals(0, new AddressModel(ctx).getAllAddressList().size());
		assertEquals("hidden", badge(main, R.id.footer_cart_text));
		assertEquals("hidden", badge(main, R.id.footer_wishlist_text));
		assertTrue(shown(main) instanceof HomeFragment);
	}
}
