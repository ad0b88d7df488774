/*
 * Lists the products aired on a past date the user picks from a spinner. The spinner shows labels
 * from Helper.getPreviousDateList, while serverDateList holds the matching server-format dates at
 * the same indexes, so a picked position maps straight to the date sent. Each pick calls
 * getRecentyAiredData, which starts an asynchronous URLUtilAsync request. When the reply arrives,
 * it parses product_basicinfo into ProductByCategory rows for the single adapter and switches
 * between the list and the empty-state image. The status flag lets onCreateView ask for the first
 * date only when this instance has made no request yet.
 */
package com.velrenia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrenia.android.R;
import com.velrenia.android.adapter.TvRecentlyAiredAdapter;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TelevisionRecentlyFragment extends Fragment {

	private String TAG = getClass().getName();

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";

	/**
	 * Returns a new instance of this fragment for the given section number.
	 */
	public static TelevisionRecentlyFragment newInstance(int sectionNumber) {
		TelevisionRecentlyFragment fragment = new TelevisionRecentlyFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	public TelevisionRecentlyFragment() {
	}

	ImageButton vedioBtn, likeBtn;
	ImageView image;

	TvRecentlyAiredAdapter recentlyAdapter;
	
	TextView title, offerCode;
	TextView originalPrice, price, discount, time;
	Button soldBtn, buyBtn;
	ProgressBar progress;
	RelativeLayout dataView;
	ImageView initialView;
	
	ListView recentlyList;
	/**
	 * Filled in onCreateView; getRecentyAiredData indexes it by spinner position, so it must have
	 * the same length and order as the displayed labels.
	 */
	List<String> serverDateList;
	
	/**
	 * Set by every request; onCreateView checks it so only the first view of this instance asks
	 * for date index 0 on its own.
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
				R.layout.new_fragment_tv_recently_view, container, false);

		initialView=(ImageView)rootView.findViewById(R.id.tv_recent_null_text);
		dataView = (RelativeLayout) rootView.findViewById(R.id.tv_recent_data_view);
		recentlyList = (ListView)dataView.findViewById(R.id.tv_recently_list);
		progress = (ProgressBar) rootView.findViewById(R.id.progress_circular);
		
		// Starts empty; rows arrive only through updateList when a reply holds products.
		recentlyAdapter = new TvRecentlyAiredAdapter(getActivity(), getActivity().getSupportFragmentManager(), new ArrayList<ProductByCategory>());
		recentlyList.setAdapter(recentlyAdapter);
		
		Spinner spinner=(Spinner)dataView.findViewById(R.id.tv_date_spinner);
		List<String> displayDateList=Helper.getPreviousDateList();
		serverDateList=Helper.getPreviousServerFormatDateList();
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
		        android.R.layout.simple_spinner_item,displayDateList);		
		adapter
		        .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		// Requests index 0, the first spinner entry, before any selection is made.
		if(!status)
			getRecentyAiredData(0);
		
		// Each selection requests its date by position; when nothing is selected the first date is
		// requested again.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				getRecentyAiredData(position);
			}
			public void onNothingSelected(AdapterView<?> parent){
				getRecentyAiredData(0);
			}
		});
		return rootView;
	}

	/**
	 * Shows the progress bar, marks status and posts a request whose key comes from
	 * Helper.getEncryptKey over the action name and id, plus publicationDate taken from
	 * serverDateList at position. Each call starts its own request and nothing cancels earlier
	 * ones, so replies update the list in the order they arrive. position must lie within
	 * serverDateList, else get throws before anything is sent.
	 */
	public void getRecentyAiredData(int position){
		
		progress.setVisibility(View.VISIBLE);
		status=true;
		HashMap<String, String> airedParams = new HashMap<String, String>();
		String encrpytAiredKey = Helper.getEncryptKey("getOffersbyAiredDate",
				"123");
		airedParams.put("action", "getOffersbyAiredDate");
		airedParams.put("id", "123");
		airedParams.put("key", encrpytAiredKey);
		airedParams.put("publicationDate", serverDateList.get(position));

		URLUtilAsync get_recently_aired = new URLUtilAsync(airedParams) {

			@Override
			public void onPostExecute(JSONObject result) {
				
				if (result != null) {
				Log.d("TAG",result.toString());
				
				try {
					String code = result.getString("status_code");
					String msg = result.getString("status_message");

					// Both fields must match exactly, status_code "1" and status_message
					// "Success"; anything else takes the empty-state branch.
					if (code.equals("1") && msg.equals("Success") ) {
						
						ArrayList<ProductByCategory> list=new ArrayList<ProductByCategory>();
						JSONArray productInfoArray = result.getJSONArray("product_basicinfo");

						// Every entry must carry all these keys as strings; a missing one throws
						// out of the loop into the catch below, so the whole reply is dropped and
						// the list keeps its earlier rows.
						for (int i = 0; i < productInfoArray.length(); i++) {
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
						Log.d(TAG,"Updated List ["+list.size()+"]");
						
						// A successful but empty reply hides the list; the adapter keeps its old
						// rows. The date spinner stays, so another date can be picked.
						if(list.size()==0){
							recentlyList.setVisibility(View.GONE);
							initialView.setVisibility(View.VISIBLE);
						}
						else{
							recentlyList.setVisibility(View.VISIBLE);
							initialView.setVisibility(View.GONE);
							// Hands the new rows to the adapter, then notifies the list so it
							// redraws them.
							recentlyAdapter.updateList(list);
							recentlyAdapter.notifyDataSetChanged();
						}

					} else {

						// A non-success status hides the list and shows the empty-state image, as
						// an empty reply does.
						recentlyList.setVisibility(View.GONE);
						initialView.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					// Only logged, with fixed text when the exception has no message; the views
					// keep their state and the progress bar is still hidden below.
					String s = e.getMessage() == null ? "Error in consolidated alert response"
							: e.getMessage();
					Log.e(TAG, s);
				}
				} else if (isAdded()) {
					// No reply: the error dialog and the empty-state image, as on the upcoming tab;
					// nothing when the page has already left its activity.
					Helper.showErrorDialog(getActivity());
					recentlyList.setVisibility(View.GONE);
					initialView.setVisibility(View.VISIBLE);
				}
				// Reached after success, failure, parse errors and no reply alike, so the progress
				// bar never stays visible after a response.
				progress.setVisibility(View.GONE);
					}
		};
		// The first execute argument is the server URL and the second the access token stored
		// under KEY_ACCESS_TOKEN, with "" passed as the default.
		get_recently_aired
				.execute(new String[] {
						VelreNiaConstants.SERVER_URL,
						Helper.getString(getActivity(),
								VelreNiaConstants.KEY_ACCESS_TOKEN, "") });
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

}
