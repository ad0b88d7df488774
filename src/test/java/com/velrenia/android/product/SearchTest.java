/*
 * Tests product and category search, both from the search screen's suggestions and from the
 * category menu dialog's search box. The helpers follow the real flow: start the search screen the
 * main screen asks for, type, wait for suggestions, tap one, hand the finished screen's result
 * code and intent back to the main screen, and then read the results grid that the main screen
 * shows.
 */
package com.velrenia.android.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import com.velrenia.android.MainActivity;
import com.velrenia.android.R;
import com.velrenia.android.activity.SearchActivity;
import com.velrenia.android.fragments.HomeFragment;
import com.velrenia.android.fragments.SearchFragment;
import com.velrenia.android.utils.VelreNiaConstants;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends ProductTestBase {

	/** Taps the search action and starts the search screen it asks for. */
	static SearchActivity openSearch(MainActivity main) {
		shadowOf(main).clickMenuItem(R.id.action_search);
		Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
		// The search screen is built from the very intent the main screen started for a result, so
		// it gets the same extras.
		return Robolectric.buildActivity(SearchActivity.class, started).setup().get();
	}

	/** Types the text in the search box and waits for suggestions. */
	static SearchActivity type(SearchActivity search, String typed) {
		((AutoCompleteTextView) search.findViewById(R.id.search_text)).setText(typed);
		// Setting the text starts the suggestion request; the wait ends only once at least one
		// suggestion has arrived.
		waitFor(() -> suggestions(search).getCount() > 0);
		return search;
	}

	static ListAdapter suggestions(SearchActivity search) {
		return ((AutoCompleteTextView) search.findViewById(R.id.search_text)).getAdapter();
	}

	/** Taps the suggestion row showing this text and hands the search's result to the main screen. */
	static void pick(MainActivity main, SearchActivity search, String row) {
		ListAdapter rows = suggestions(search);
		for (int i = 0; i < rows.getCount(); i++) {
			// Each row is inflated fresh with a null convertView and treated as a TextView,
			// matching how the suggestion adapter builds its rows.
			View view = rows.getView(i, null, null);
			if (((TextView) view).getText().toString().equals(row)) {
				// There is no break, so every row with this exact text is clicked.
				view.performClick();
			}
		}
		// A suggestion tap must set a result and finish the search screen; the code and intent are
		// then handed to the main screen as its activity result.
		assertTrue(search.isFinishing());
		shadowOf(main).receiveResult(new Intent(main, SearchActivity.class), shadowOf(search).getResultCode(),
				shadowOf(search).getResultIntent());
	}

	/** The titles in the search results grid, once the reply has come. */
	static String results(MainActivity main) {
		// Waits until a SearchFragment with a view is shown and either the results grid or the
		// no-result view is visible, so an empty search also ends the wait.
		waitFor(() -> shown(main) instanceof SearchFragment && shown(main).getView() != null
				&& (visible(shown(main).getView(), R.id.recent_view_list) || visible(shown(main).getView(), R.id.no_result)));
		GridView grid = (GridView) shown(main).getView().findViewById(R.id.recent_view_list);
		StringBuilder titles = new StringBuilder();
		// Each title is followed by "; ", so two results give "A; B; " and an empty grid gives "".
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			titles.append(text(grid.getAdapter().getView(i, null, grid), R.id.recent_title_text)).append("; ");
		}
		return titles.toString();
	}

	/** Opens the category menu dialog, types the key in its search box and taps search. */
	static Dialog searchInMenu(MainActivity main, String key) {
		main.showMenuDialog(main);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.navi_search_text)).setText(key);
		dialog.findViewById(R.id.navi_search_btn).performClick();
		return dialog;
	}

	/** Suggestions from the third letter on; a category suggestion shows that category's results for the keyword. */
	@Test
	public void categorySuggestionShowsItsResults() throws Exception {
		MainActivity main = startApp();
		SearchActivity search = openSearch(main);
		((AutoCompleteTextView) search.findViewById(R.id.search_text)).setText("ki");
		// Idles the main looper 20 times with 15 ms sleeps, about 300 ms in all, giving a request
		// time to answer before the test checks that none came.
		for (int i = 0; i < 20; i++, Thread.sleep(15)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(0, suggestions(search).getCount()); // under three letters nothing is asked
		ListAdapter rows = suggestions(type(search, "kit"));
		// "kit" gives nine rows, mixing category rows and headings.
		assertEquals(9, rows.getCount());
		int[] found = {-1}; // what the filter tells the text field, which opens its list for more than none
		((Filterable) rows).getFilter().filter("kit", count -> found[0] = count);
		waitFor(() -> found[0] >= 0);
		assertEquals(9, found[0]);
		// A category suggestion reads "in " followed by the category name.
		assertEquals("in Kitchen & Home", ((TextView) rows.getView(0, null, null)).getText().toString());
		// The grey "Products" heading has no listener, also in a recycled category row, whose grey it doesn't keep.
		assertFalse(rows.getView(2, rows.getView(0, null, null), null).hasOnClickListeners());
		assertNull(rows.getView(0, rows.getView(2, null, null), null).getBackground());

		// Picking a category row returns SEARCH_CAT_CLICK with that category's id in "data" and
		// the typed word in "keyword", here "104" and "kit".
		pick(main, search, "in Health & Beauty");
		assertEquals(VelreNiaConstants.SEARCH_CAT_CLICK, shadowOf(search).getResultCode());
		assertEquals("104 kit", shadowOf(search).getResultIntent().getStringExtra("data") + " "
				+ shadowOf(search).getResultIntent().getStringExtra("keyword"));
		assertEquals("Herbaline Face Care Kit; ", results(main));
	}

	/** A product suggestion returns its id and the main screen opens that product's page. */
	@Test
	public void productSuggestionOpensTheProduct() {
		MainActivity main = startApp();
		// "beauty & kit" gives three suggestions; a second search screen is then opened for the
		// product search.
		assertEquals(3, suggestions(type(openSearch(main), "beauty & kit")).getCount());
		SearchActivity search = type(openSearch(main), "running shoes");
		pick(main, search, "Strider Running Shoes");
		assertEquals(VelreNiaConstants.SEARCH_PROD_CLICK, shadowOf(search).getResultCode());
		// The offer code on the opened page confirms that the returned id led to the right
		// product.
		assertEquals("Offer Code : VTV1007", text(pageOf(main, "Strider Running Shoes"), R.id.product_offer_Code));
	}

	/** The category menu dialog's search box: an empty key is refused; no match shows the no-result image. */
	@Test
	public void menuDialogSearch() {
		MainActivity main = startApp();
		Dialog dialog = searchInMenu(main, "");
		// An empty key only shows a toast, and the dialog still closes.
		assertEquals("Please enter a search key", ShadowToast.getTextOfLatestToast());
		assertFalse(dialog.isShowing());
		// Idling the main looper lets any queued screen change run, after which the home screen
		// must still be in front.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main) instanceof HomeFragment);

		searchInMenu(main, "kit");
		// Six matches for "kit", in the order the grid shows them.
		assertEquals("Stellar 5-Piece Cookware Set; Aurora Glass Storage Jars (Set of 6); Quickmix 750 W Mixer Grinder; "
				+ "Cloudrest Cotton Bedsheet; Lumen LED Desk Lamp; Herbaline Face Care Kit; ", results(main));
		searchInMenu(main, "velvet sofa");
		// No match gives an empty title string, and the no-result view is visible instead.
		assertEquals("", results(main));
		assertTrue(visible(shown(main).getView(), R.id.no_result));
	}
}
