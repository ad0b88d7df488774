/*
 * Runs one keyword search within a category and shows the matching products in a grid, or a
 * no-result image instead. onCreateView hides both views, binds an empty list to
 * RecentViewAdapter, reads the keyword and category from the arguments and calls getSearchResult.
 * The reply fills the list and decides which of the two views becomes visible. The instance is
 * retained across recreation, but each new view starts with a fresh list and sends a new request.
 */
package com.velrenia.android.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.velrenia.android.R;
import com.velrenia.android.adapter.RecentViewAdapter;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
	private static final String ARG_SEARCH_RESULT = "keyword";
	private static final String ARG_SEARCH_CATEGORY = "category";
	private GridView searchList;
	private RecentViewAdapter adapter;
	private ImageView nullSearchList;
	ArrayList<ProductByCategory> prCategories;

	/**
	 * Stores the keyword and category in the arguments so that onCreateView can read them when the
	 * view is created.
	 */
	public static SearchFragment newInstance(String keyword, String category) {
		SearchFragment fragment = new SearchFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SEARCH_RESULT, keyword);
		args.putString(ARG_SEARCH_CATEGORY, category);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recent_view,
				container, false);
		searchList = (GridView) rootView.findViewById(R.id.recent_view_list);
		nullSearchList = (ImageView) rootView.findViewById(R.id.no_result);
		// Both views start hidden, and only the reply decides which one is shown.
		searchList.setVisibility(View.GONE);
		nullSearchList.setVisibility(View.GONE);
		FragmentManager fragmentManager = getFragmentManager();
		prCategories = new ArrayList<ProductByCategory>();
		adapter = new RecentViewAdapter(getActivity(), fragmentManager,
				prCategories);
		searchList.setAdapter(adapter);
		// Both values default to "" when no arguments were set, and the search still runs with
		// them.
		String keywordString = "";
		String categoryString = "";
		if (getArguments() != null) {
			keywordString = getArguments().getString(ARG_SEARCH_RESULT);
			categoryString = getArguments().getString(ARG_SEARCH_CATEGORY);
		}
		getSearchResult(keywordString, categoryString);
		return rootView;
	}

	/**
	 * Uses the same action as the category listing with an extra "kw" term. The dialog is a final
	 * local, so each reply dismisses the dialog of its own call.
	 */
	public void getSearchResult(String key, String categoryId) {
		final ProgressDialog progressDialog = Helper.getLoadingDialog(
				getActivity(), "Searching..");
		progressDialog.show();
		HashMap<String, String> search = new HashMap<String, String>();
		String encrpytSearchKey = Helper.getEncryptKey(
				"getOffersbyCategoryID", "123");
		search.put("action", "getOffersbyCategoryID");
		search.put("id", "123");
		search.put("key", encrpytSearchKey);
		search.put("categoryId", categoryId);
		// The keyword goes in as given; no page number is sent, so one reply holds the whole
		// result.
		search.put("kw", key);
		URLUtilAsync get_product_by_category = new URLUtilAsync(search) {

			@Override
			public void onPostExecute(JSONObject result) {
				if (result != null) {
					Log.d("TAG", result.toString());
					try {
						String code = result.getString("status_code");
						String msg = result.getString("status_message");
						// The grid is shown only when the code is "1" and the message is
						// "Success"; every other reply shows the no-result image.
						if (code.equals("1")) {
							if (msg.equals("Success")) {
								searchList.setVisibility(View.VISIBLE);
								nullSearchList.setVisibility(View.GONE);
								JSONArray array = result
										.getJSONArray("product_basicinfo");
								// Each entry needs all the fields read below. A missing one throws
								// JSONException and the no-result image is shown, even though
								// earlier entries were already added.
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									ProductByCategory prCategory = new ProductByCategory();
									prCategory.setId(object
											.getString("ProductID"));
									prCategory.setCatgoryId(object
											.getString("Category_id"));
									prCategory.setName(object
											.getString("ProductName"));
									prCategory.setOfferCode(object
											.getString("OfferCode"));
									prCategory.setOfferPrice(object
											.getString("OfferPrice"));
									prCategory.setDiscount(object
											.getString("DisplayDiscount"));
									prCategory.setMrp(object
											.getString("ProductMRP"));
									prCategory.setVideoUrl(object
											.getString("Product_Video_Url"));
									prCategory.setStartTime(object
											.getString("ShowStartTime"));
									prCategory.setEndTime(object
											.getString("ShowEndTime"));
									prCategory.setAiredDate(object
											.getString("AiredDate"));
									prCategory.setImageUrl(object
											.getString("Product_Image_Url"));
									prCategories.add(prCategory);
								}
								// Hands the adapter the same list object it was built with, after
								// the new items have been appended.
								adapter.updateProductList(prCategories);
								progressDialog.dismiss();
							} else {
								searchList.setVisibility(View.GONE);
								nullSearchList.setVisibility(View.VISIBLE);
								progressDialog.dismiss();
							}
						} else {
							searchList.setVisibility(View.GONE);
							nullSearchList.setVisibility(View.VISIBLE);
							progressDialog.dismiss();
						}
					} catch (JSONException e) {
						Log.e("TAG",
								e.getMessage() == null ? "Error in consolidated alert response"
										: e.getMessage());
						searchList.setVisibility(View.GONE);
						nullSearchList.setVisibility(View.VISIBLE);
						progressDialog.dismiss();
					}
				} else {
					progressDialog.dismiss();
					Helper.showErrorDialog(getActivity());
				}
			}
		};

		// Sends the search to the configured server URL with the stored access token, which
		// defaults to "" when none is saved.
		get_product_by_category
				.execute(new String[] {
						VelreNiaConstants.SERVER_URL,
						Helper.getString(getActivity(),
								VelreNiaConstants.KEY_ACCESS_TOKEN, "") });
	}
}
