/*
 * Shows one category's products in an expandable grid that loads page by page from the server,
 * with a banner pager and a row of radio-button dots above it. onCreateView reads the TopCategory
 * from the arguments, resets the paging state and calls getProductByCategory. That method sends
 * two async requests: one for the current page of offers, whose items are appended to productList,
 * and one for banners, whose reply rebuilds the pager and the dots. The scroll listener asks for
 * the next page when the grid's last item comes into view. currentPage and numberOfPages, set from
 * each successful offer reply, decide whether another page exists.
 */
package com.velrenia.android.fragments;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.adapter.ProductViewPagerAdapter;
import com.velrenia.android.adapter.ShopStoreDetailAdapter;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.object.ProductPagerImage;
import com.velrenia.android.object.TopCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.ExpandableHeightGridView;
import com.velrenia.android.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeShopStoreDetailFragment extends Fragment {
	private final String TAG = this.getClass().getName();

	private static final String ARG_TOP_CATEGORY = "top_category";
	private ExpandableHeightGridView list;
	private ShopStoreDetailAdapter adapter;
	TopCategory category;
	FragmentManager fragmentManager;
	/**
	 * Shared with the grid adapter; each offer reply appends to this list and then notifies the
	 * adapter.
	 */
	ArrayList<ProductByCategory> productList;
	ProgressDialog progressDialog;
	/**
	 * Set by the scroll listener before it requests a page and cleared when the reply arrives, so
	 * repeated scroll events don't send more requests while one is pending.
	 */
	boolean isUpdateList = false;
	/**
	 * Next page number to request; it starts at 1 and is replaced by the server's current_pageno
	 * plus one.
	 */
	private int currentPage = 1;
	/**
	 * Stays 0 until the first successful reply, so the scroll check currentPage <= numberOfPages
	 * (1 <= 0) cannot fire before then.
	 */
	private int numberOfPages = 0;
	private ViewPager pager;
	private LinearLayout pagination = null;

	public HomeShopStoreDetailFragment() {
		Log.v(TAG, "new Instance method");
	}

	public static HomeShopStoreDetailFragment newInstance(TopCategory category) {
		HomeShopStoreDetailFragment fragment = new HomeShopStoreDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable(ARG_TOP_CATEGORY, category);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields survive activity recreation, but onCreateView still runs again. It makes a
		// fresh productList and requests the data again from the first page.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.v(TAG, "On Create View");
		View rootView = inflater.inflate(R.layout.fragment_shop_detail_by_category,
				container, false);
		list = (ExpandableHeightGridView) rootView
				.findViewById(R.id.shop_detail_view_list);
		pager = (ViewPager) rootView
				.findViewById(R.id.product_view_pager);
		pagination = (LinearLayout)rootView.findViewById(R.id.pagination);
		// A category must be supplied through newInstance; without arguments, category stays null
		// and the getId call below throws.
		if (getArguments() != null) {
			category = (TopCategory) getArguments().getParcelable(
					ARG_TOP_CATEGORY);
		}
		productList = new ArrayList<ProductByCategory>();
		currentPage = 1;
		numberOfPages = 0;
		getProductByCategory(category.getId());
		fragmentManager = getFragmentManager();
		adapter = new ShopStoreDetailAdapter(getActivity(), fragmentManager,
				productList);
		list.setAdapter(adapter);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 4 and visibleItemCount 6 give 10; with totalItemCount
				// 10 the last item is on screen.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount)) {
					// Example: after the page 2 reply, currentPage is 3; with numberOfPages 3 one
					// more request goes out. After that reply currentPage is 4, so loading stops.
					if (!isUpdateList && currentPage <= numberOfPages) {
						isUpdateList = true;
						getProductByCategory(category.getId());
					}
				}
			}
		});
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.v(TAG, "on resume");
		// Redraws the grid from productList whenever the fragment returns to the foreground.
		adapter.notifyDataSetChanged();
	}

	/**
	 * Shows a loading dialog and sends the offers request and the banner request for categoryId.
	 * The dialog is kept in a field, so each reply dismisses whichever dialog the field holds when
	 * that reply arrives. Each paging call also fetches the banners again.
	 */
	public void getProductByCategory(String categoryId) {
		progressDialog = Helper.getLoadingDialog(getActivity(),
				"Loading Data..");
		progressDialog.show();
		HashMap<String, String> product_by_catgory = new HashMap<String, String>();
		// The key comes from Helper.getEncryptKey applied to the same action and id values that
		// are sent in the "action" and "id" entries below.
		String encrpytProductKey = Helper.getEncryptKey(
				"getOffersbyCategoryID", "123");
		product_by_catgory.put("action", "getOffersbyCategoryID");
		product_by_catgory.put("id", "123");
		product_by_catgory.put("key", encrpytProductKey);
		product_by_catgory.put("categoryId", categoryId);
		// Asks for the page held in currentPage, which is 1 on a fresh view or the page after the
		// last successful reply.
		product_by_catgory.put("PageNo", String.valueOf(currentPage));
		URLUtilAsync get_product_by_category = new URLUtilAsync(
				product_by_catgory) {

			@Override
			public void onPostExecute(JSONObject result) {
				// Cleared before the isAdded check so that a reply arriving after the screen is
				// left still releases the paging guard.
				isUpdateList = false;
				// The screen was left before the reply came; there is nothing to show it on.
				if (!isAdded())
					return;
				if (result != null) {
					Log.d("TAG", result.toString());
					try {
						// A missing status key throws JSONException, which the catch below handles
						// like any other parse failure.
						String status = result.getString("status_code");
						String msg = result.getString("status_message");
						// Both the status code "1" and the message "Success" are required. Any
						// other combination shows a toast and swaps the container to HomeFragment
						// section 2.
						if (status.equals("1")
								&& msg.equals("Success")) {
							// Example: current_pageno "1" gives 2, the next page to ask for.
							// Non-numeric page values throw NumberFormatException, which the catch
							// below handles.
							currentPage = Integer.parseInt(result.getString("current_pageno")) + 1;
							numberOfPages = Integer.parseInt(result.getString("number_ofpages"));
							// Every listed field must be present in every entry. A missing field
							// throws partway through, and the entries already parsed on this page
							// stay in productList.
							JSONArray productInfoArray = result
									.getJSONArray("product_basicinfo");
							for (int i = 0; i < productInfoArray.length(); i++) {
								JSONObject object = productInfoArray
										.getJSONObject(i);
								ProductByCategory prCategory = new ProductByCategory();
								prCategory
										.setName(object.getString("ProductName"));
								prCategory.setAiredDate(object
										.getString("AiredDate"));
								prCategory.setCatgoryId(object
										.getString("Category_id"));
								prCategory.setDiscount(object
										.getString("DisplayDiscount"));
								prCategory.setEndTime(object
										.getString("ShowEndTime"));
								prCategory.setShippingPrice(object
										.getString("ShippingPrice"));
								prCategory.setFreebieText(object
										.getString("OfferText"));
								prCategory.setImageUrl(object
										.getString("Product_Image_Url"));
								prCategory.setLiveStreamUrl(object
										.getString("LiveStream_Url"));
								prCategory.setMrp(object
										.getString("ProductMRP"));
								prCategory.setOfferPrice(object
										.getString("OfferPrice"));
								prCategory.setStartTime(object
										.getString("ShowStartTime"));
								prCategory.setVideoUrl(object
										.getString("Product_Video_Url"));
								prCategory.setId(object
										.getString("ProductID"));
								productList.add(prCategory);
							}
							progressDialog.dismiss();
							Log.d(TAG, productList.size()+" ");
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(getActivity(), "No products to show", Toast.LENGTH_SHORT).show();
							progressDialog.dismiss();
							FragmentManager fm = getFragmentManager();
							FragmentTransaction ft = fm.beginTransaction();
							// The replacement is committed without addBackStackEntry, so Back does
							// not return to this screen.
							ft.replace(R.id.container, HomeFragment.newInstance(2)).commit();
						}

					} catch (Exception e) {
						// Falls back to fixed text when the exception carries no message, so the
						// alert always has something to show.
						String msg = e.getMessage() == null ? "Error in consolidated alert response"
								: e.getMessage();
						Log.e("TAG", msg);
						Helper.showAlert(msg, getActivity(), false);
						// Pops the activity's back stack to leave this screen after the alert.
						getActivity().getSupportFragmentManager().popBackStack();
						progressDialog.dismiss();
					}
				} else {
					progressDialog.dismiss();
					Helper.showErrorDialog(getActivity());
				}
			}
		};

		// Sends the request to the configured server URL along with the stored access token, which
		// defaults to "" when none is saved.
		get_product_by_category
				.execute(new String[] {
						VelreNiaConstants.SERVER_URL,
						Helper.getString(getActivity(),
								VelreNiaConstants.KEY_ACCESS_TOKEN, "") });
		HashMap<String, String> product_banner_by_catgory = new HashMap<String, String>();
		String encrpytKey = Helper.getEncryptKey(
				"getBannersForCategory", "123");
		product_banner_by_catgory.put("action",
				"getBannersForCategory");
		product_banner_by_catgory.put("id", "123");
		product_banner_by_catgory.put("key", encrpytKey);
		// Only the banner request replaces a null category id with "0"; the offers request sends
		// categoryId unchanged.
		product_banner_by_catgory.put("categoryId",
				Helper.checkNull(categoryId, "0"));
		// This request runs independently of the offers request, so the two replies can arrive in
		// either order.
		URLUtilAsync get_banners_by_category = new URLUtilAsync(
				product_banner_by_catgory) {

			@Override
			public void onPostExecute(JSONObject result) {
				if (!isAdded())
					return;
				if (result != null) {
					try {
						String status = result.getString("status_code");
						// Only status_code is checked here; when it is not "1", the pager and dots
						// are left as they were.
						if (status.equals("1")) {
							JSONArray banners = result
									.getJSONArray("banner_detail");
							ArrayList<ProductPagerImage> bannerList = new ArrayList<ProductPagerImage>();
							for (int i = 0; i < banners.length(); i++) {
								JSONObject banner = banners.getJSONObject(i);
								ProductPagerImage img = new ProductPagerImage();
								img.setImgUrl(banner
										.getString("Banner_Image_Url"));
								img.setProductId(banner
										.getString("BannerProductID"));
								bannerList.add(img);
							}
							
							Resources r = getResources();
							DisplayMetrics dm = r.getDisplayMetrics();
							// Converts 5dp to pixels for dot spacing; for example, a display
							// density of 2.0 gives 10 px.
							int pad5 = (int) TypedValue.applyDimension(
									TypedValue.COMPLEX_UNIT_DIP, 5, dm);
							// Old dots are removed first because each page load refetches the
							// banners, and otherwise the dots would pile up.
							pagination.removeAllViews();
							for(int i=0;i<banners.length();i++){
								RadioButton btn = new RadioButton(getActivity());
								btn.setChecked(false);
								btn.setButtonDrawable(getResources().getDrawable(R.drawable.radio_btn_bg));
								// The tag "page" plus the index matches the pager position, which
								// is how the page listener finds its dot.
								btn.setTag("page"+i);
								btn.setPadding(pad5, 0, pad5, 0);
								pagination.addView(btn);
							}
							// With no banners there is no "page0" view; the exception from the
							// null cast is swallowed.
							try {
								((RadioButton) pagination
										.findViewWithTag("page0")).setChecked(true);
							} catch (Exception e) {

							}
							// This local adapter, for the banner pager, shadows the fragment's
							// grid adapter field inside this block.
							final ProductViewPagerAdapter adapter = new ProductViewPagerAdapter(
									getActivity(), bannerList,
									getActivity().getSupportFragmentManager());
							pager.setAdapter(adapter);
							pager.setCurrentItem(0);
							pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
								// Holds the position whose dot is currently checked, so it can be
								// unchecked when the page changes.
								int prev_pos = 0;

								@Override
								public void onPageSelected(int position) {
									// Example: moving from page 0 to page 2 checks "page2",
									// unchecks "page0" and sets prev_pos to 2.
									try {
										((RadioButton) pagination
												.findViewWithTag("page"
														+ position))
												.setChecked(true);
										((RadioButton) pagination
												.findViewWithTag("page"
														+ prev_pos))
												.setChecked(false);
										prev_pos = position;
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onPageScrolled(int position,
										float positionOffset,
										int positionOffsetPixels) {
								}

								@Override
								public void onPageScrollStateChanged(int state) {
								}
							});
						}
					} catch (Exception e) {
						Log.e(TAG, "Error:: [" + e.getMessage() + "]");
						e.printStackTrace();
					}
				} else {
					// A null banner reply dismisses the shared loading dialog as well, even if the
					// offers reply is still pending.
					progressDialog.dismiss();
					Helper.showErrorDialog(getActivity());
				}
			}
		};
		get_banners_by_category
				.execute(new String[] {
						VelreNiaConstants.SERVER_URL,
						Helper.getString(getActivity(),
								VelreNiaConstants.KEY_ACCESS_TOKEN, "") });
	}
}
