/*
 * Shows saved wish-list entries with the name, the offer price, an optional struck-through MRP and
 * a 90-size image, and lets the user remove an entry or open its detail page. Removal takes one of
 * two paths. With no VelreNiaConstants.bdtvUser it updates the local WishListModel and reloads
 * from it. Otherwise it sends a remove request through URLUtilAsync and rebuilds the local store
 * from the wishlist_details array the server returns. On both paths the resulting list replaces
 * the adapter's reference, and the count is pushed to MainActivity and to the owning
 * WhislistFragment, so the constructor's context must be a MainActivity.
 */
package com.velrenia.android.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenia.android.MainActivity;
import com.velrenia.android.R;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.fragments.WhislistFragment;
import com.velrenia.android.model.WishListModel;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.object.WishList;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListAdapter extends BaseAdapter {

	private Context context;
	private final String TAG = getClass().getName();
	
	private LayoutInflater inflater;
	/**
	 * Held by reference and replaced by updateWishList, which does not itself redraw.
	 * notifyDataSetChanged is called separately.
	 */
	ArrayList<WishList> wishList;
	FragmentManager fragmentManager ;
	/**
	 * The owning screen. It receives the new count through updateWishCount and is cleared through
	 * removeList when the server reports an emptied list.
	 */
	WhislistFragment fragment;
	
	public WishListAdapter(Context context, FragmentManager fragmentManager, ArrayList<WishList> wishList,WhislistFragment fragment) {
		
		this.context = context;
		this.wishList = wishList;
		this.fragmentManager = fragmentManager;
		this.fragment = fragment;
		inflater = (LayoutInflater)
				this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public WishList getItem(int position) {
		return wishList.get(position);
	}
	
	public void updateWishList(ArrayList<WishList> wishList){
		
		this.wishList = wishList;
		
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getCount() {
		return wishList == null ? 0 : wishList.size();
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		 
		
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.new_fragment_wish_list_item, null);
		}
		
		
		ImageView prImage = (ImageView)convertView.findViewById(R.id.whishlist_img_view);
		TextView prTitle = (TextView)convertView.findViewById(R.id.whishlist_title_text);
		TextView price = (TextView)convertView.findViewById(R.id.whishlist_price_text);
		TextView planPrice = (TextView)convertView.findViewById(R.id.wishlist_original_price);
		
		TextView remove = (TextView)convertView.findViewById(R.id.whishlist_remove_btn);
		
		// This local shadows the wishList field. Inside the listeners below it names this row's
		// entry, while updateWishList swaps the field.
		final WishList wishList = getItem(position);
		
		prTitle.setText(wishList.getProductName());
		
		price.setText("Rs. "+wishList.getOfferPrice());
		
		String prMRP = Helper.checkNull(wishList.getProductMRP());
		
		
		// An MRP equal to VelreNiaConstants.N hides the original price. Both branches set
		// visibility because rows are recycled.
		if(!(prMRP.equals(VelreNiaConstants.N))){
			
			planPrice.setText("Rs. "+wishList.getProductMRP());
			
			planPrice.setPaintFlags(planPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
			// recycled rows may have had the price hidden
			planPrice.setVisibility(View.VISIBLE);
			
		}else{
			
			planPrice.setVisibility(View.GONE);
			
		}
		
		// The image path is checked against N before building the 90px URL. With no image path any
		// earlier load is cancelled and the placeholder replaces the recycled image.
		if(!(Helper.checkNull(wishList.getProduct_Image_Url()).equals(VelreNiaConstants.N))){
			
			String imgUrl = Helper.getFullImageURL(VelreNiaConstants.FETCH_IMAGE_90, wishList.getProduct_Image_Url());
			
			if(!(Helper.checkNull(imgUrl).equals(""))){
				
				Picasso.with(context).load(imgUrl).placeholder(R.drawable.default_bg_90).fit().into(prImage);
			}
		}else{
			Picasso.with(context).cancelRequest(prImage);
			prImage.setImageResource(R.drawable.default_bg_90);
		}
		
		remove.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// On both paths the local WishListModel is updated with the product id before
				// anything else.
				WishListModel wishModel = new WishListModel(context);
				wishModel.updateWishList(wishList.getProductID());
				
				
				// A null user takes the local-only path: the list and its count are reloaded from
				// WishListModel without any network call.
				if(VelreNiaConstants.bdtvUser == null){
					ArrayList<WishList> wishListAfterUpdate = wishModel.getAllWishList();
					((MainActivity)context).updateWishListText(wishListAfterUpdate.size());
					updateWishList(wishListAfterUpdate);
					// A failure in the fragment's count update is caught and printed, so the
					// redraw below still runs.
					try {
						fragment.updateWishCount(wishListAfterUpdate.size());
					} catch (Exception e) {
						e.printStackTrace();
					}
					notifyDataSetChanged();
				}else{
				
				final ProgressDialog progressDialog = Helper.getLoadingDialog(context, "Remove product from Wishlist...");
					
					progressDialog.show();
					HashMap<String, String> params = new HashMap<String, String>();
					// The request key comes from Helper.getEncryptKey applied to the same action
					// and id values sent alongside it.
					String encrpytWishKey = Helper.getEncryptKey("removeProductFromWishlist","123");
					
					params.put("action", "removeProductFromWishlist");
					params.put("id","123");
					params.put("key",encrpytWishKey);
					
					params.put("wishlistId", wishList.getWishlistID());
					params.put("userId", VelreNiaConstants.bdtvUser.getUser_id());
					params.put("loginStatus", VelreNiaConstants.bdtvUser.getLoginStatus());
					
					// When the result is null, no branch below runs and only the dialog is
					// dismissed.
					URLUtilAsync remove_from_wishlist = new URLUtilAsync(params) {
						
							@Override
							public void onPostExecute(JSONObject result) {
								
								if(result != null){
									Log.d("TAG", result.toString());
									try {
										// Status code "1" means the call went through. Any other
										// code shows status_message in an alert.
										if (result.getString("status_code").equals("1")) {
											
											String message = result.getString("status_message");
											// A status message other than "Success" is treated as
											// an emptied wish list. The fragment's list, the
											// adapter's list and both counts are cleared to zero.
											if(!message.equals("Success")){
												fragment.removeList();
												updateWishList(new ArrayList<WishList>());
												((MainActivity)context).updateWishListText(0);
												try {
													fragment.updateWishCount(0);
												} catch (Exception e) {
													e.printStackTrace();
												}
												
												
											}else{
												
												JSONArray wish_details = result.getJSONArray("wishlist_details");
												
												// An empty wishlist_details array clears everything
												// as above. Otherwise the returned rows are written
												// into a new WishListModel, and the adapter reloads
												// from that stored copy.
												if(wish_details.length() < 1){
													fragment.removeList();
													updateWishList(new ArrayList<WishList>());
													((MainActivity)context).updateWishListText(0);
													try {
														fragment.updateWishCount(0);
													} catch (Exception e) {
														e.printStackTrace();
													}
												
												}else{
													
													WishListModel wishModel = new WishListModel(
															context);
													wishModel.updateWishList(wish_details);
													
													ArrayList<WishList> wishListAfterUpdate = wishModel.getAllWishList();
													
													((MainActivity)context).updateWishListText(wishListAfterUpdate.size());
													updateWishList(wishListAfterUpdate);
													try {
														fragment.updateWishCount(wishListAfterUpdate.size());
													} catch (Exception e) {
														e.printStackTrace();
													}
												}
												
												notifyDataSetChanged();
											}
											progressDialog.dismiss();
										}else {
											
											String msg = result.getString("status_message");
											
											
											Helper.showAlert(msg, context, false);
											
											progressDialog.dismiss();
										} 
										} catch (JSONException e) {
											// A JSON parse failure shows the exception's message,
											// or a fixed fallback text when the message is null.
											String msg = e.getMessage() == null ? "Error in consolidated alert response":e.getMessage();
											
											Helper.showAlert(msg, context, false);
											
											Log.e(TAG, msg);
										}
								}
								// Reached after the status and JSON branches and also for a null
								// result, so the dialog is closed on those paths.
								progressDialog.dismiss();
							}
						};

						// The request goes to SERVER_URL with the stored access token, which
						// defaults to an empty string when none is saved.
						remove_from_wishlist.execute(VelreNiaConstants.SERVER_URL,
								Helper.getString(context,
										VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
					
				}
				
				
			}
		});
		
		View.OnClickListener prDetails = new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Only these six fields are copied from the entry into the product passed to the
				// detail page. Other fields are left unset.
				ProductByCategory product = new ProductByCategory();
				product.setId(wishList.getProductID());
				product.setName(wishList.getProductName());
				product.setImageUrl(wishList.getProduct_Image_Url());
				product.setMrp(wishList.getProductMRP());
				product.setOfferPrice(wishList.getOfferPrice());
				product.setDiscount(wishList.getDisplayDiscount());
				
				// Added to the back stack, so Back returns to the wish list.
				fragmentManager
                .beginTransaction()
                .replace(
                        R.id.container,
                        ProductViewDetail.newInstance(product,
                                position)).addToBackStack(null)
                .commit();
				
			}
		};
		
		// Only the image and the title open the details, because the row itself gets no click
		// listener.
		prImage.setOnClickListener(prDetails);
		prTitle.setOnClickListener(prDetails);

		return convertView;

	}

}
