/*
 * Binds ProductByCategory items into product rows that show an image, a name, the offer price, an
 * optional struck-through MRP with a discount percent, and a wishlist heart. Each bind queries
 * WishListModel to choose the heart icon. Tapping the image or the detail area opens
 * ProductViewDetail, and tapping an unfilled heart opens WhislistFragment. updateProductList
 * appends products to the list the caller supplied.
 */
package com.velrenia.android.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrenia.android.R;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.fragments.WhislistFragment;
import com.velrenia.android.model.WishListModel;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShopStoreDetailAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	ArrayList<String> recentProductId = null;

	private FragmentManager fragmentManager;
	boolean status;
	private ArrayList<ProductByCategory> prCategories;

	/**
	 * prCategories must be non-null, since it is logged through toString. The adapter keeps this
	 * same list, so later appends are visible to the caller.
	 */
	public ShopStoreDetailAdapter(Context context, FragmentManager fragment,
			ArrayList<ProductByCategory> prCategories) {
		this.context = context;
		this.prCategories = prCategories;
		Log.d("Product list", prCategories.toString());
		this.fragmentManager = fragment;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {

		return prCategories == null ? 0 : prCategories.size();
	}

	@Override
	public ProductByCategory getItem(int position) {
		return prCategories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends rather than replaces, so it changes the list shared with the caller, then redraws.
	 */
	public void updateProductList(ArrayList<ProductByCategory> productList) {

		prCategories.addAll(productList);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		status = false;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.new_fragment_shop_product_by_cat, null);
		}
		RelativeLayout detailView = (RelativeLayout) convertView
				.findViewById(R.id.detail_view);

		ImageView image = (ImageView) convertView
				.findViewById(R.id.product_by_cat_img_view);
		TextView title = (TextView) detailView
				.findViewById(R.id.product_by_cat_title_text);
		TextView sellingPrice = (TextView) detailView
				.findViewById(R.id.product_by_cat_price_text);
		TextView originalPrice = (TextView) detailView
				.findViewById(R.id.product_by_cat_original_text);
		TextView discount = (TextView) convertView
				.findViewById(R.id.product_by_cat_discount_text);
		ImageButton likeBtn = (ImageButton) convertView
				.findViewById(R.id.product_by_cat_like_btn);
		final ProductByCategory prCategory = prCategories.get(position);
		String imageUrl = Helper.getFullImageURL(
				VelreNiaConstants.FETCH_IMAGE_210, prCategory.getImageUrl());
		if (!imageUrl.isEmpty()) {
			Picasso.with(context).load(imageUrl)
					.placeholder(R.drawable.default_bg_90).fit().into(image);
		} else {
			// Cancelling any pending Picasso load keeps an image requested for the view's earlier
			// row from replacing the placeholder.
			Picasso.with(context).cancelRequest(image);
			image.setImageResource(R.drawable.default_bg_90);
		}
		title.setText(prCategory.getName());
		String offerPrice = prCategory.getOfferPrice();
		sellingPrice.setText(new StringBuilder("Rs. ").append(offerPrice)
				.toString());
		// Any discount value other than N counts as a discount. mrp and the offer price must then
		// parse as floats, for example 999 and 799, or parseFloat throws out of getView.
		if (Helper.checkNull(prCategory.getDiscount()).equals("N") == false) {
			String mrp = prCategory.getMrp();
			originalPrice.setText(new StringBuilder("Rs. ").append(mrp)
					.toString());
			discount.setVisibility(View.VISIBLE);
			String discountValue = Helper.getDiscountValue(
					Float.parseFloat(mrp), Float.parseFloat(offerPrice));
			discount.setText(discountValue + "% OFF");
			originalPrice.setVisibility(View.VISIBLE);
			originalPrice.setPaintFlags(originalPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

		} else {
			// Hiding both views covers recycled rows that showed a discount before.
			discount.setVisibility(View.GONE);
			originalPrice.setVisibility(View.GONE);

		}

		// check whether product id is in wishlist table
		// update UI
		WishListModel wishlist = new WishListModel(context);
		// use prCategory.getId() method 
		// to retrieve product id
		if (wishlist.isProductPresent(prCategory.getId())) {

			// update like image;
			likeBtn.setImageDrawable(context.getResources().getDrawable(
					R.drawable.heart_orange));
			// Clears any listener a recycled view may carry from a row whose product was not in
			// the wishlist.
			likeBtn.setOnClickListener(null);

		} else {

			likeBtn.setImageDrawable(context.getResources().getDrawable(
					R.drawable.heart));
			likeBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {

					// Both branches commit the same transaction, which replaces the container with
					// WhislistFragment for this product and adds it to the back stack.
					if (VelreNiaConstants.bdtvUser == null) {
						// go to wishlist fragment
						fragmentManager
								.beginTransaction()
								.replace(R.id.container,
										WhislistFragment
												.newInstance(prCategory))
								.addToBackStack(null).commit();
					} else {
						// go to wishlist fragment
						fragmentManager
								.beginTransaction()
								.replace(R.id.container,
										WhislistFragment
												.newInstance(prCategory))
								.addToBackStack(null).commit();

					}

				}
			});
		}

		// The detail listener captures this row's product and position and is attached to both the
		// detail area and the image.
		View.OnClickListener prDetail = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fragmentManager
 .beginTransaction()
						.replace(R.id.container,
								ProductViewDetail.newInstance(prCategory, position))
						.addToBackStack(null).commit();

			}
		};
		
		detailView.setOnClickListener(prDetail);
		image.setOnClickListener(prDetail);
		return convertView;

	}

	/**
	 * Stores pID under the key Status_ followed by p_id in the recent-items preferences file,
	 * replacing any earlier value; commit writes to storage before it returns.
	 */
	public void saveArray(int p_id, String pID) {
		if (recentProductId == null) {
			recentProductId = new ArrayList<String>();
		}
		recentProductId.add("1");
		recentProductId.add("2");

		SharedPreferences sp = context.getSharedPreferences(
				VelreNiaConstants.SHARED_PREFS_RECENT,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();

		edit.remove("Status_" + p_id);

		edit.putString("Status_" + p_id, pID);

		edit.commit();
	}

}
