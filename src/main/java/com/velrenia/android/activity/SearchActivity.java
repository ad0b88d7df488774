/*
 * Lets the user type a search and returns the picked suggestion to the activity that started it.
 * onCreate wires the field to a SearchAdapter. The two public handlers are the only way out of the
 * screen. Each packs the chosen id into a result intent under "data", sets a different result code
 * and finishes, so the caller tells a category from a product by the code alone.
 */
package com.velrenia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.AutoCompleteTextView;

import com.velrenia.android.R;
import com.velrenia.android.adapter.SearchAdapter;
import com.velrenia.android.utils.VelreNiaConstants;

/**
 * Search screen: a text field whose suggestions come from SearchAdapter. A tapped suggestion is
 * handed back to the caller as a result and the screen closes; MainActivity reads it by result
 * code (SEARCH_CAT_CLICK or SEARCH_PROD_CLICK).
 */
public class SearchActivity extends Activity {

	/**
	 * Holds the full name of the runtime class, used as the log tag.
	 */
	private final String TAG = getClass().getName();

	/**
	 * SearchAdapter asks the server only from the third character on, so the field does not
	 * filter before that either.
	 */
	private static final int SEARCH_THRESHOLD = 3;

	AutoCompleteTextView searchText;
	SearchAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);

		searchText = (AutoCompleteTextView) findViewById(R.id.search_text);
		// The adapter inflates its own rows, so the resource only satisfies ArrayAdapter.
		adapter = new SearchAdapter(this, R.layout.suggest_list_item);
		// Set before setAdapter, so filtering never starts below three characters: "ab" shows
		// nothing, while "abc" asks the adapter for suggestions.
		searchText.setThreshold(SEARCH_THRESHOLD);
		searchText.setAdapter(adapter);
	}

	/**
	 * A category row was tapped: returns its id as "data" and the typed text as "keyword".
	 */
	public void handleCategoryClick(String catId, String keyword) {
		Log.v(TAG, "Category clicked [" + catId + "][" + keyword + "]");
		Intent intent = new Intent();
		intent.putExtra("data", catId);
		intent.putExtra("keyword", keyword);
		setResult(VelreNiaConstants.SEARCH_CAT_CLICK, intent);
		finish();
	}

	/**
	 * A product row was tapped: returns its id as "data".
	 */
	public void handleProductClick(String productId) {
		Log.v(TAG, "Product clicked [" + productId + "]");
		Intent intent = new Intent();
		intent.putExtra("data", productId);
		setResult(VelreNiaConstants.SEARCH_PROD_CLICK, intent);
		finish();
	}
}
