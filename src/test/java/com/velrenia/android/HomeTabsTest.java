/*
 * Drives the home screen's tabs under Robolectric and checks what their lists hold: the category
 * grid, the special offers with the popular products, and the recent views. It also checks how two
 * row adapters fill a recycled row. Each test starts the app through helpers inherited from
 * HomeScreens, then reads the adapters behind the lists. It compares comma-joined ids or names
 * against fixed strings. When a test needs stored recent views, it writes them through
 * ProductByCategoryModel and WishListModel before the screen is opened.
 */
package com.velrenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.velrenia.android.adapter.HomeTopListAdapter;
import com.velrenia.android.adapter.SpecialOfferAdapter;
import com.velrenia.android.model.WishListModel;

import com.velrenia.android.fragments.HomeCurrentOfferFragment;
import com.velrenia.android.fragments.HomeRecentViewsFragment;
import com.velrenia.android.fragments.HomeShopByStoreFragment;
import com.velrenia.android.model.ProductByCategoryModel;
import com.velrenia.android.object.ProductByCategory;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class HomeTabsTest extends HomeScreens {

	/**
	 * The cast assumes every adapter item is a ProductByCategory, so any other adapter fails here
	 * with a ClassCastException.
	 */
	private static String price(AdapterView<?> grid, int i) {
		return ((ProductByCategory) grid.getAdapter().getItem(i)).getOfferPrice();
	}

	/** The category grid, today's offers with the popular products, and recent views with none yet. */
	@Test
	public void homeTabsShowCategoriesOffersAndRecentViews() {
		MainActivity main = startApp();

		HomeShopByStoreFragment grid = openTab(main, 3, HomeShopByStoreFragment.class);
		assertEquals("Kitchen & Home,Fashion,Electronics,Health & Beauty,Jewellery,",
				names(list(grid, R.id.shop_by_store_list)));

		HomeCurrentOfferFragment offers = openTab(main, 4, HomeCurrentOfferFragment.class);
		assertEquals("1002,1006,1009,1012,1016,", names(list(offers, R.id.special_offer_list)));
		// The popular list fills later than the special offers, so the test waits for at least one
		// row before comparing; comparing at once could see an empty adapter.
		waitFor(() -> list(offers, R.id.popular_list).getAdapter().getCount() > 0);
		assertEquals("1001,1003,1007,1009,1011,1014,", names(list(offers, R.id.popular_list)));
		// Views made again while earlier ones still wait for their popular products show each once.
		for (int i = 0; i < 2; i++) {
			// commitNow applies each detach and attach immediately, so the view is torn down and
			// rebuilt twice inside this loop, before idleAWhile runs.
			offers.getFragmentManager().beginTransaction().detach(offers).commitNow();
			offers.getFragmentManager().beginTransaction().attach(offers).commitNow();
		}
		idleAWhile();
		// The same six ids must appear after the rebuilds, so every reply that reaches a rebuilt
		// view has to replace the rows rather than add to them.
		assertEquals("1001,1003,1007,1009,1011,1014,", names(list(offers, R.id.popular_list)));

		HomeRecentViewsFragment recent = openTab(main, 5, HomeRecentViewsFragment.class);
		// Nothing is stored under recently_view yet, so the empty message shows and the adapter
		// has zero rows.
		assertEquals(View.VISIBLE, recent.getView().findViewById(R.id.recent_null_msg).getVisibility());
		assertEquals(0, list(recent, R.id.recent_view_list).getAdapter().getCount());
	}

	/** Stored recent views are refreshed with the server's current details. */
	@Test
	public void recentViewsShowTheServersCurrentDetails() throws Exception {
		// Stored as the product page leaves them, with a price that has changed since.
		JSONArray items = call("getProductInfoOnProdIDs", "products", "1003,1007").getJSONArray("product_basicinfo");
		// Both stored prices are set to "1", so the wait below can tell when the fragment has
		// replaced the stored details with the server's.
		items.getJSONObject(0).put("OfferPrice", "1");
		items.getJSONObject(1).put("OfferPrice", "1");
		// Writes both products into the recently_view table, as the product page would leave them.
		new ProductByCategoryModel(RuntimeEnvironment.getApplication()).updateProductList(items, "recently_view");
		// Wishes the first stored product, so the heart check at the end has one wished row and
		// one that is not.
		new WishListModel(RuntimeEnvironment.getApplication()).updateWishList(
				new ProductByCategoryModel(RuntimeEnvironment.getApplication()).getProductList("recently_view").get(0));
		HomeRecentViewsFragment recent = openTab(startApp(), 2, HomeRecentViewsFragment.class);

		AdapterView<?> grid = list(recent, R.id.recent_view_list);
		assertEquals(View.GONE, recent.getView().findViewById(R.id.recent_null_msg).getVisibility());
		// The wait watches row 1 only, which is 1007 in the order "1003,1007" asserted next.
		waitFor(() -> !price(grid, 1).equals("1"));
		assertEquals("1003,1007,", names(grid));
		// The expected price is fetched fresh from the server rather than fixed, so it always
		// matches the current reply.
		assertEquals(call("getProductInfoOnProdIDs", "products", "1007").getJSONArray("product_basicinfo")
				.getJSONObject(0).getString("OfferPrice"), price(grid, 1));
		assertRecycledRowsKeepTheirHearts(grid, R.id.recent_like_btn); // 1003 is wished, 1007 not
	}

	/** A row recycled from a discounted product on air shows no MRP or air time for one with neither. */
	@Test
	public void aRecycledRowShowsOnlyItsOwnProduct() throws Exception {
		MainActivity main = startApp();
		JSONArray items = call("getProductInfoOnProdIDs", "products", "1012,1004").getJSONArray("product_basicinfo");
		for (int i = 0; i < 2; i++) {
			// Only 1012 gets an air slot (14:00 to 15:00); 1004 gets empty start and end times.
			boolean onAir = items.getJSONObject(i).getString("ProductID").equals("1012");
			items.getJSONObject(i).put("ShowStartTime", onAir ? "14:00:00" : "").put("ShowEndTime", onAir ? "15:00:00" : "");
		}
		new ProductByCategoryModel(main).updateProductList(items, "recently_view");
		ArrayList<ProductByCategory> products = new ProductByCategoryModel(main).getProductList("recently_view");
		// Compares the ids as strings, in descending order: "1012".compareTo("1004") is positive,
		// so 1012 comes first.
		products.sort((a, b) -> b.getId().compareTo(a.getId())); // 1012, then 1004

		BaseAdapter live = new HomeTopListAdapter(main, main.getSupportFragmentManager(), products);
		// The row built for 1012 at position 0 is passed back as convertView for position 1.
		// Binding 1004 must therefore clear the MRP and air time that 1012 left in the row.
		View row = live.getView(1, live.getView(0, null, null), null);
		// Confirms that position 1 really is 1004, the product with no air slot, before checking
		// its row.
		assertEquals("1004", products.get(1).getId());
		assertFalse(visible(row, R.id.live_on_original_text));
		assertEquals("", text(row, R.id.live_on_tv_text));
		// The same recycling check, repeated for SpecialOfferAdapter and its own view ids.
		BaseAdapter offers = new SpecialOfferAdapter(main, main.getSupportFragmentManager(), products, true);
		row = offers.getView(1, offers.getView(0, null, null), null);
		assertFalse(visible(row, R.id.current_original_text));
		assertEquals("", text(row, R.id.current_live_on_tv_text));
	}
}
