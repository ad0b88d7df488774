/*
 * Provides two steps shared by the product page and search tests, built on AppTestBase: opening a
 * product by id the way a search result does, and tapping a view to return the toast that follows.
 */
package com.velrenia.android.product;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import com.velrenia.android.*;
import com.velrenia.android.utils.VelreNiaConstants;
import org.robolectric.shadows.ShadowToast;

/** Steps shared by the product page and search tests. */
abstract class ProductTestBase extends AppTestBase {

	/** Opens a product by id, as the main screen does for a product picked in the search. */
	static void openById(MainActivity main, String id) {
		// Only the intent the search action started for a result is needed; the search screen
		// itself is never built.
		shadowOf(main).clickMenuItem(R.id.action_search);
		Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
		// Sends back the result the search screen gives for a picked product, with the id in the
		// "data" extra, so the main screen opens that product directly.
		shadowOf(main).receiveResult(search, VelreNiaConstants.SEARCH_PROD_CLICK, new Intent().putExtra("data", id));
	}

	static String toastAfter(View page, int id) {
		// Resetting first ensures the wait below only ends on a toast caused by this tap, not on
		// one left from an earlier step.
		ShadowToast.reset();
		tap(page, id);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
