package com.velrenia.android;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;

import com.velrenia.android.fragments.HomeCurrentOfferFragment;
import com.velrenia.android.fragments.HomeRecentViewsFragment;
import com.velrenia.android.fragments.HomeShopByStoreFragment;
import com.velrenia.android.model.ProductByCategoryModel;
import com.velrenia.android.object.ProductByCategory;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTabsTest extends HomeScreens {

	private static String price(AdapterView<?> grid, int i) {
		return ((ProductByCategory) grid.getAdapter().getItem(i)).getOfferPrice();
	}

	/** Job 3: the category grid, today's offers with the popular products, and recent views with none yet. */
	@Test
	public void homeTabsShowCategoriesOffersAndRecentViews() {
		MainActivity main = startApp();

		HomeShopByStoreFragment grid = openTab(main, 3, HomeShopByStoreFragment.class);
		assertEquals("Kitchen & Home,Fashion,Electronics,Health & Beauty,Jewellery,",
				names(list(grid, R.id.shop_by_store_list)));

		HomeCurrentOfferFragment offers = openTab(main, 4, HomeCurrentOfferFragment.class);
		assertEquals("1002,1006,1009,1012,1016,", names(list(offers, R.id.special_offer_list)));
		waitFor(() -> list(offers, R.id.popular_list).getAdapter().getCount() > 0);
		assertEquals("1001,1003,1007,1009,1011,1014,", names(list(offers, R.id.popular_list)));

		HomeRecentViewsFragment recent = openTab(main, 5, HomeRecentViewsFragment.class);
		assertEquals(View.VISIBLE, recent.getView().findViewById(R.id.recent_null_msg).getVisibility());
		assertEquals(0, list(recent, R.id.recent_view_list).getAdapter().getCount());
	}

	/** Stored recent views are refreshed with the server's current details. */
	@Test
	public void recentViewsShowTheServersCurrentDetails() throws Exception {
		// Stored as the product page leaves them, with a price that has changed since.
		JSONArray items = call("getProductInfoOnProdIDs", "products", "1003,1007").getJSONArray("product_basicinfo");
		items.getJSONObject(0).put("OfferPrice", "1");
		items.getJSONObject(1).put("OfferPrice", "1");
		new ProductByCategoryModel(RuntimeEnvironment.getApplication()).updateProductList(items, "recently_view");
		HomeRecentViewsFragment recent = openTab(startApp(), 2, HomeRecentViewsFragment.class);

		AdapterView<?> grid = list(recent, R.id.recent_view_list);
		assertEquals(View.GONE, recent.getView().findViewById(R.id.recent_null_msg).getVisibility());
		waitFor(() -> !price(grid, 1).equals("1"));
		assertEquals("1003,1007,", names(grid));
		assertEquals(call("getProductInfoOnProdIDs", "products", "1007").getJSONArray("product_basicinfo")
				.getJSONObject(0).getString("OfferPrice"), price(grid, 1));
	}
}
