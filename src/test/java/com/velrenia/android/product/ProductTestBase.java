package com.velrenia.android.product;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import com.velrenia.android.*;
import com.velrenia.android.fragments.ProductViewDetail;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the product page and search tests. */
abstract class ProductTestBase extends AppTestBase {

	/** Waits until the main screen shows the product page with this title and returns its view. */
	static View pageOf(MainActivity main, String title) {
		waitFor(() -> shown(main) instanceof ProductViewDetail && shown(main).getView() != null
				&& text(shown(main).getView(), R.id.product_title_text).equals(title));
		return shown(main).getView();
	}

	/** Taps the special offer with this name on the home tabs. */
	static View openOffer(MainActivity main, String name) {
		GridView grid = (GridView) main.findViewById(R.id.special_offer_list);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View row = grid.getAdapter().getView(i, null, grid);
			if (text(row, R.id.current_title_text).equals(name)) {
				row.performClick();
			}
		}
		return pageOf(main, name);
	}

	/** Opens a product by id, as the main screen does for a product picked in the search. */
	static void openById(MainActivity main, String id) {
		shadowOf(main).clickMenuItem(R.id.action_search);
		Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(search, 12, new Intent().putExtra("data", id));
	}

	static String toastAfter(View page, int id) {
		ShadowToast.reset();
		tap(page, id);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
