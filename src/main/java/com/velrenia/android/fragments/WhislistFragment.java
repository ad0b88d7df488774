package com.velrenia.android.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenia.android.MainActivity;
import com.velrenia.android.R;
import com.velrenia.android.adapter.WishListAdapter;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.model.WishListModel;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.object.WishList;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the wish list. Guests add to and read from the local database. A logged-in user adding a
 * product sends it to the server, and the reply is stored locally before it is shown.
 */
public class WhislistFragment extends Fragment {
	
	private final String TAG = getClass().getName();
	
	// Initializing Interface components
	ListView wishlist;
	LinearLayout initalView, dataView;
	/**
	 * Static, so all instances share it and it always points at the view from the latest
	 * onCreateView.
	 */
	static TextView wishCount;
	
	// Initialing objects
	FragmentManager fragmentManager;
	WishListAdapter adapter;
	ArrayList<WishList> data;
	ProductByCategory wishProduct = new ProductByCategory(); 
	
	
	public WhislistFragment() {}
	
	public WhislistFragment(ArrayList<WishList> data) {
		this.data = data;
	}
	
	private static final String ARG_WISHLIST_DATA = "wishlist_data";
	private static final String ARG_WISHLIST_PRODUCT = "wishlist_product";
	/**
	 * Creates the fragment with the product to add to the wish list.
	 * @param wishProduct
	 * @return
	 */
	public static WhislistFragment newInstance(ProductByCategory wishProduct) {
		// The product travels in the arguments bundle, so it is still there when the framework
		// recreates the fragment through the no-argument constructor, until a view has added it.
		WhislistFragment fragment = new WhislistFragment();
	    Bundle args = new Bundle();
	    args.putParcelable(ARG_WISHLIST_PRODUCT, wishProduct);
	    fragment.setArguments(args);
	    return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The instance survives configuration changes, so fields such as wishProduct are kept,
		// while onCreateView still runs for every new view.
		setRetainInstance(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.new_fragment_wish_list,
				container, false);
		initalView = (LinearLayout) rootView.findViewById(R.id.wish_null_view);
		dataView = (LinearLayout) rootView.findViewById(R.id.wish_data_view);
		fragmentManager = getFragmentManager();
		wishlist = (ListView) rootView.findViewById(R.id.wish_list);
		wishCount = (TextView) rootView.findViewById(R.id.wishlist_count);
		((MainActivity)getActivity()).updateWishFooter();
		
		// Checking if there is any product passed on to this fraagment through bundle
		if(getArguments() != null) {
			// When arguments exist but hold no product, this yields null, which selects the path
			// that only shows the stored list. The product is taken out once read, so a later view
			// of this instance does not add it again.
			wishProduct = (ProductByCategory) getArguments().getParcelable(ARG_WISHLIST_PRODUCT);
			getArguments().remove(ARG_WISHLIST_PRODUCT);
		}
		
		Log.d(TAG, "CartProduct [" + wishProduct + "]");
		if(VelreNiaConstants.bdtvUser == null) {
			// User Not Logged in
			WishListModel model = new WishListModel(getActivity());
			// Adding product
			if(wishProduct != null) {
				// Added before reading back so the new product is part of the list shown below.
				model.updateWishList(wishProduct);
			}
			// Getting all elements from DB
			data  = model.getAllWishList();
			((MainActivity)getActivity()).updateWishListText(data.size());
			if(data.size() > 0){
				adapter = new WishListAdapter(getActivity(), fragmentManager, data, WhislistFragment.this);
				wishCount.setText(String.valueOf(data.size()));
				wishlist.setAdapter(adapter);
				((LinearLayout)rootView.findViewById(R.id.wish_data_view)).setVisibility(View.VISIBLE);
				((LinearLayout) rootView.findViewById(R.id.wish_null_view)).setVisibility(View.GONE);
				adapter.updateWishList(data);
				wishCount.setText(String.valueOf(data.size()));
				adapter.notifyDataSetChanged();
			} else {
				((LinearLayout)rootView.findViewById(R.id.wish_data_view)).setVisibility(View.GONE);
				((LinearLayout) rootView.findViewById(R.id.wish_null_view)).setVisibility(View.VISIBLE);
			}
		} else {
			// User Logged in and Item is added to Whish list
			if(wishProduct != null) {
				// Making Iisible
				((LinearLayout)rootView.findViewById(R.id.wish_data_view)).setVisibility(View.VISIBLE);
				((LinearLayout) rootView.findViewById(R.id.wish_null_view)).setVisibility(View.GONE);
				// Adding the component to server DB
				
				data = new ArrayList<WishList>();
				// An empty adapter is attached before the request so the list has an adapter while
				// loading; the count reads 0 until the reply arrives.
				adapter = new WishListAdapter(getActivity(), fragmentManager, data, WhislistFragment.this);
				wishCount.setText(String.valueOf(data.size()));
				wishlist.setAdapter(adapter);
				final ProgressDialog progressDialog = Helper.getLoadingDialog(getActivity(), "Adding product to wish list....");
				progressDialog.show();
				// Adding the product details to the server
				HashMap<String, String> wishParams= new HashMap<String, String>();
				// The key is derived from the same action and id sent below, so change them
				// together.
				String encrpytWishKey = Helper.getEncryptKey("addProductToWishlist",
						"123");
				wishParams.put("action", "addProductToWishlist");
				wishParams.put("id", "123");
				wishParams.put("key", encrpytWishKey);
				wishParams.put("productId", wishProduct.getId());
				wishParams.put("userId", VelreNiaConstants.bdtvUser.getUser_id());
				wishParams.put("loginStatus", VelreNiaConstants.bdtvUser.getLoginStatus());
				URLUtilAsync add_to_wishlist = new URLUtilAsync(wishParams) {
					
					@Override
					public void onPostExecute(JSONObject result) {
						// A null result means no reply was received; every path below dismisses
						// the progress dialog.
						if (result != null) {
							Log.d("TAG", result.toString());
							try {
								String status = result
										.getString("status_code");
								String msg = result
										.getString("status_message");
								WishListModel model = new WishListModel(getActivity());
								// Success needs both status code "1" and the message "Success";
								// otherwise the server message is shown as an alert.
								if (status.equals("1")) {
									if (msg.equals("Success")) {
										JSONArray wishArray = result.getJSONArray("wishlist_details");
										// The server's list is stored first and then read back
										// from the database, so the screen shows the stored copy.
										model.updateWishList(wishArray);
										dataView.setVisibility(View.VISIBLE);
										initalView.setVisibility(View.GONE);
										data = model.getAllWishList();
										adapter.updateWishList(data);
										wishCount.setText(String.valueOf(data.size()));
										adapter.notifyDataSetChanged();
										((MainActivity)getActivity()).updateWishListText(data.size());
										// Dismissing Progress Dialog
										progressDialog.dismiss();
									} else {
										// Alert Dialog
										Helper.showAlert(msg, getActivity(), false);
										// Dismissing Progress Dialog
										progressDialog.dismiss();
									}
								} else {
									// Alert Dialog
									Helper.showAlert(msg, getActivity(), false);
									// Dismissing Progress Dialog
									progressDialog.dismiss();
								}

							} catch (JSONException e) {
								// getMessage can be null; the fixed text keeps the log entry
								// non-empty.
								String s = (e.getMessage() == null) ? "Error in consolidated alert response"
										: e.getMessage();
								Log.e(TAG, s);
								// Dismissing Progress Dialog
								progressDialog.dismiss();
							}
						} else {
							// Dismissing Progress Dialog
							progressDialog.dismiss();
							// Error Dialog
							Helper.showErrorDialog(getActivity());
						}
					}
				};
				
				// The access token comes from stored strings, with "" when none is stored.
				add_to_wishlist
				.execute(
						VelreNiaConstants.SERVER_URL,
						Helper.getString(getActivity(), VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
				
			} else {
				// Checking if there are any products - if any configuring
				WishListModel model = new WishListModel(getActivity());
				// A logged-in user with no product sees the local copy without contacting the
				// server.
				data = model.getAllWishList();
				if(data.size() == 0) {
					initalView.setVisibility(View.VISIBLE);
					dataView.setVisibility(View.GONE);
					((MainActivity)getActivity()).updateWishListText(data.size());
				} else {
					initalView.setVisibility(View.GONE);
					dataView.setVisibility(View.VISIBLE);
					adapter = new WishListAdapter(getActivity(), fragmentManager, data, WhislistFragment.this);
					((MainActivity)getActivity()).updateWishListText(data.size());
					wishCount.setText(String.valueOf(data.size()));
					wishlist.setAdapter(adapter);
				}
			}
		}
		return rootView;
	}
		
	/**
	 * Updates the wish count, or shows the empty view when there are no items.
	 * 
	 * @param count
	 */
	public void updateWishCount(int count) {
		// With a zero or negative count the empty view is shown and the count label keeps its last
		// value.
		if(count > 0) {
			wishCount.setText(String.valueOf(count));
		} else {
			initalView.setVisibility(View.VISIBLE);
			dataView.setVisibility(View.GONE);
		}
	}
	
	public void removeList() {
		initalView.setVisibility(View.VISIBLE);
		dataView.setVisibility(View.GONE);
	}
	
	/**
	 * Runs after onCreateView and on every return, re-reading the database and replacing the
	 * adapter; the server reply later updates whichever adapter is current.
	 */
	@Override
	public void onResume() {
		super.onResume();
		WishListModel model = new WishListModel(getActivity());
		data = model.getAllWishList();
		if(data.size() == 0) {
			initalView.setVisibility(View.VISIBLE);
			dataView.setVisibility(View.GONE);
			((MainActivity)getActivity()).updateWishListText(data.size());
		} else {
			initalView.setVisibility(View.GONE);
			dataView.setVisibility(View.VISIBLE);
			adapter = new WishListAdapter(getActivity(), fragmentManager, data, WhislistFragment.this);
			((MainActivity)getActivity()).updateWishListText(data.size());
			wishCount.setText(String.valueOf(data.size()));
			wishlist.setAdapter(adapter);
		}
	}
}
