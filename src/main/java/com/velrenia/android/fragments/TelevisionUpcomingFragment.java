/*
 * Shows the next upcoming product, taken from the first entry of the product_basicinfo array the
 * server returns. The array's JSON text is cached in the static
 * VelreNiaConstants.TV_UPCOMING_PRODUCTS, so it outlives this fragment, and populateData rebuilds
 * the adapter's rows from that text whenever it is called. The first view of an instance shows the
 * cache at once if present, or a progress bar if not. It then always fetches fresh data through
 * URLUtilAsync, refreshing the cache and the list on success; later views read only the cache.
 */
package com.velrenia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrenia.android.R;
import com.velrenia.android.adapter.TvUpcomingAdapter;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelevisionUpcomingFragment extends Fragment {
	private String TAG = getClass().getName();

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static TelevisionUpcomingFragment newInstance(int sectionNumber) {
		TelevisionUpcomingFragment fragment = new TelevisionUpcomingFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	ListView upcomingList;
	TvUpcomingAdapter adapter;
	/**
	 * Empty-state text, swapped with upcomingList depending on the reply.
	 */
	TextView initialView;
	public TelevisionUpcomingFragment() {
	}

	/**
	 * Set once the request starts and never cleared here, so the request and the cache check below
	 * run only for the first view this instance creates; later views show the cached products.
	 */
	boolean status=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.new_fragment_tv_upcoming_view, container, false);

		initialView=(TextView)rootView.findViewById(R.id.tv_upcoming_null_text);
		
		upcomingList = (ListView) rootView.findViewById(R.id.tv_upcoming_list);
		// Starts empty; populateData fills it from the cache.
		adapter=new TvUpcomingAdapter(getActivity(), getActivity().getSupportFragmentManager(), new ArrayList<ProductByCategory>());
		
		upcomingList.setAdapter(adapter);
		if (!status) {
			
			status = true;
			HashMap<String, String> upcomingParams = new HashMap<String, String>();
			// The key is built by Helper.getEncryptKey from the action name and id sent alongside
			// it.
			String encrpytUpcomingKey = Helper.getEncryptKey(
					"getUpcomingOfferInfo", "123");
			upcomingParams.put("action", "getUpcomingOfferInfo");
			upcomingParams.put("id", "123");
			upcomingParams.put("key", encrpytUpcomingKey);

			final ProgressBar progress = (ProgressBar) rootView
					.findViewById(R.id.progress_circular);

			// Show cached products right away, otherwise wait for the server
			if (Helper
					.checkNull(VelreNiaConstants.TV_UPCOMING_PRODUCTS)
					.equals(VelreNiaConstants.N)) {
				
				// Nothing cached yet, so the progress bar stands in until the reply; it is hidden
				// again in onPostExecute.
				progress.setVisibility(View.VISIBLE);

			} else {
				
				populateData();
			}

			// The request runs even when cached products were just shown, so a success replaces
			// them with the server's current list.
			URLUtilAsync get_upcoming_products = new URLUtilAsync(upcomingParams) {
				@Override
				public void onPostExecute(JSONObject result) {
					if (result != null) {
						try {

							Log.d(TAG, result.toString());
							// This local status shadows the boolean field inside the callback; the
							// field is not changed here.
							String status = result.getString("status_code");
							String msg = result.getString("status_message");

							if (status.equals("1") && msg.equals("Success")) {

								initialView.setVisibility(View.GONE);
								upcomingList.setVisibility(View.VISIBLE);

								// Stored as text rather than parsed objects; populateData parses
								// it again each time it runs.
								VelreNiaConstants.TV_UPCOMING_PRODUCTS = result
										.getJSONArray("product_basicinfo")
										.toString();
								populateData();
							} else {

								initialView.setVisibility(View.VISIBLE);
								upcomingList.setVisibility(View.GONE);
							}

						} catch (Exception e) {

						}

					} else {

						// No reply at all: an error dialog over the activity, and the empty-state
						// text in place of the list.
						Helper.showErrorDialog(getActivity());
						initialView.setVisibility(View.VISIBLE);
						upcomingList.setVisibility(View.GONE);
					}

					// Runs on every reply, including one whose parsing threw, since the catch
					// above swallows the error.
					progress.setVisibility(View.GONE);
				}

			};
			get_upcoming_products
					.execute(new String[] {
							VelreNiaConstants.SERVER_URL,
							Helper.getString(getActivity(),
									VelreNiaConstants.KEY_ACCESS_TOKEN, "") });

		} else {
			// Views after the first use only the cache; if it holds no valid array, the parse in
			// populateData fails and is only logged, leaving the list empty.
			populateData();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	/**
	 * Parses the cached array and hands one ProductByCategory, built from its first object, to the
	 * adapter. An empty array makes getJSONObject(0) throw, which is logged and leaves the adapter
	 * as it was; a missing key in that object does the same.
	 */
	private void populateData(){
		
		
		try {
			
			ArrayList<ProductByCategory> list=new ArrayList<ProductByCategory>();
			JSONArray productInfoArray = new JSONArray(VelreNiaConstants.TV_UPCOMING_PRODUCTS);

			// Only the first upcoming product is shown
			for (int i = 0; i < 1; i++) {
				JSONObject object = productInfoArray.getJSONObject(i);

				ProductByCategory prCategory= new ProductByCategory();

				prCategory.setAiredDate(object
						.getString("AiredDate"));
				prCategory.setCatgoryId(object
						.getString("Category_id"));
				prCategory.setDiscount(object
						.getString("DisplayDiscount"));
				prCategory.setEndTime(object
						.getString("ShowEndTime"));
				prCategory.setFreebieText(object
						.getString("OfferText"));
				prCategory.setId(object.getString("ProductID"));
				prCategory.setImageUrl(object
						.getString("Product_Image_Url"));
				prCategory.setIsSoldOut(object
						.getString("isSoldOut"));
				prCategory.setLiveStreamUrl(object
						.getString("LiveStream_Url"));
				prCategory.setMrp(object.getString("ProductMRP"));
				prCategory.setName(object
						.getString("ProductName"));
				prCategory.setOfferCode(object
						.getString("OfferCode"));
				prCategory.setShippingPrice(object
						.getString("ShippingPrice"));
				prCategory.setStartTime(object
						.getString("ShowStartTime"));
				prCategory.setVideoUrl(object.getString("Product_Video_Url"));
				prCategory.setOfferPrice(object.getString("OfferPrice"));
				list.add(prCategory);
			}
			
			if(list.size()==0){
				initialView.setVisibility(View.VISIBLE);
				upcomingList.setVisibility(View.GONE);
			}
			else{
				adapter.updateList(list);
			}

		} catch (Exception e) {
			// Fixed text stands in for an exception without a message.
			String s = e.getMessage() == null ? "Error in consolidated alert response"
					: e.getMessage();
			Log.e(TAG, s);
		}
	}
}
