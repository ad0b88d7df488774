package com.velrenia.android;

import static org.junit.Assert.*;

import android.support.v4.view.ViewPager;
import android.widget.*;

import com.velrenia.android.fragments.*;
import com.velrenia.android.model.TopCategoryModel;
import com.velrenia.android.model.WishListModel;
import com.velrenia.android.object.ProductByCategory;

import org.json.*;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class CategoryPageTest extends HomeScreens {

	/** Taps the category at that place of the home grid and returns the page it opens. */
	private static HomeShopStoreDetailFragment openCategory(MainActivity main, int position) {
		AdapterView<?> grid = list(openTab(main, 3, HomeShopByStoreFragment.class), R.id.shop_by_store_list);
		grid.getAdapter().getView(position, null, grid).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		return (HomeShopStoreDetailFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
	}

	private static ViewPager banners(HomeShopStoreDetailFragment page) {
		return (ViewPager) page.getView().findViewById(R.id.product_view_pager);
	}

	/** The dots under the banners: "o" checked, "." not. */
	private static String dots(HomeShopStoreDetailFragment page) {
		LinearLayout pagination = (LinearLayout) page.getView().findViewById(R.id.pagination);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < pagination.getChildCount(); i++) {
			s.append(((RadioButton) pagination.getChildAt(i)).isChecked() ? 'o' : '.');
		}
		return s.toString();
	}

	/** A category shows its products, each once, the next page's once its last row shows, and its banners; a product opens its page. */
	@Test
	public void categoryShowsItsProductsAndBannersAndOpensAProduct() {
		ProductByCategory wished = new ProductByCategory();
		wished.setId("1001");
		new WishListModel(RuntimeEnvironment.getApplication()).updateWishList(wished);
		MainActivity main = startApp();
		HomeShopStoreDetailFragment page = openCategory(main, 0);
		AdapterView<?> products = list(page, R.id.shop_detail_view_list);
		waitFor(() -> products.getAdapter().getCount() > 4 && banners(page).getAdapter() != null);
		assertEquals("1001,1002,1003,1004,1005,", names(products));
		assertEquals(2, banners(page).getAdapter().getCount());
		assertEquals("o.", dots(page));
		assertRecycledRowsKeepTheirHearts(products, R.id.product_by_cat_like_btn); // 1001 is wished, 1002 not

		products.getAdapter().getView(1, null, products).findViewById(R.id.detail_view).performClick();
		assertEquals("1002", openedProduct(main));

		// Back from the product, the page shows its products again, from the first page.
		main.getSupportFragmentManager().popBackStackImmediate();
		waitFor(() -> page.getView() != null && names(list(page, R.id.shop_detail_view_list)).equals("1001,1002,1003,1004,1005,"));
	}

	/** The dots follow the banner pager; a banner naming a product opens it, one naming none takes no tap. */
	@Test
	public void dotsFollowTheBannersAndALinkedBannerOpensItsProduct() {
		MainActivity main = startApp();
		HomeShopStoreDetailFragment page = openCategory(main, 0);
		ViewPager banners = banners(page);
		waitFor(() -> banners.getAdapter() != null);
		banners.setCurrentItem(1);
		assertEquals(".o", dots(page));
		banners.setCurrentItem(0);
		assertEquals("o.", dots(page));

		// The pager adds its current page first, then the next: banner 3 (product 1001), banner 4 (none).
		assertFalse(banners.getChildAt(1).findViewById(R.id.imageView).hasOnClickListeners());
		banners.getChildAt(0).findViewById(R.id.imageView).performClick();
		assertEquals("1001", openedProduct(main));
	}

	/** A category the server no longer has: "No products to show" and back to the home tabs. */
	@Test
	public void categoryTheServerRefusesLeadsBackHome() throws Exception {
		ActivityController<MainActivity> controller = startMain(() -> {
			JSONArray categories = call("getTopCategories").getJSONArray("category_detail");
			categories.put(new JSONObject(categories.getJSONObject(0).toString()).put("CategoryID", "199"));
			new TopCategoryModel(RuntimeEnvironment.getApplication()).updateTopCategoryList(categories);
		});
		MainActivity main = controller.get();

		openCategory(main, 5);
		waitFor(() -> shown(main) instanceof HomeFragment);
		assertEquals("No products to show", ShadowToast.getTextOfLatestToast());

		// Left before the reply comes: nothing is shown on the screen that has gone.
		openCategory(main, 5);
		controller.pause().stop().destroy();
		idleAWhile();
	}
}
