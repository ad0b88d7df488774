/*
 * Binds recently viewed products into list rows showing the image, name, offer price, an optional
 * struck-through MRP with a discount, a buy or sold-out button, and a heart showing wishlist
 * membership. Taps on the buy button or the image push a ProductViewDetail for the product and
 * position onto the back stack in R.id.container. The sold-out button shows a toast. For each
 * bound row a WishListModel is asked whether the product id is present, which picks the heart icon
 * and decides whether tapping it opens WhislistFragment. updateProductList replaces the list
 * reference and redraws.
 */
package com.velrenia.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.fragments.WhislistFragment;
import com.velrenia.android.model.WishListModel;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RecentViewAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<ProductByCategory> prCategories;
	private FragmentManager fragmentManager;

	public RecentViewAdapter(Context context, FragmentManager fragmentManager,
			ArrayList<ProductByCategory> prCategories) {
		this.context = context;
		this.fragmentManager = fragmentManager;
		this.prCategories = prCategories;

		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both count as 0 rows, so getView is never called for them.
		return (prCategories == null || prCategories.size() == 0) ? 0
				: prCategories.size();
	}

	@Override
	public ProductByCategory getItem(int position) {
		return prCategories.get(position);
	}

	/**
	 * Replaces rather than appends, unlike MyAddressBookAdapter.updateProductList. The caller's
	 * list is used directly.
	 */
	public void updateProductList(ArrayList<ProductByCategory> prCategories) {
		this.prCategories = prCategories;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Recycled rows are reused as they are. Every view below is reset on both branches so no
		// earlier product's state remains.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_recent_view_list_item, null);
		}

		final ImageView image = (ImageView) convertView
				.findViewById(R.id.recent_img_view);

		TextView title = (TextView) convertView
				.findViewById(R.id.recent_title_text);
		TextView sellingPrice = (TextView) convertView
				.findViewById(R.id.recent_price_text);
		TextView originalPrice = (TextView) convertView
				.findViewById(R.id.recent_original_price);
		TextView discount = (TextView) convertView
				.findViewById(R.id.recent_discount_text);
		final ImageButton likeBtn = (ImageButton) convertView
				.findViewById(R.id.recent_like_btn);

		TextView freebie = (TextView) convertView
				.findViewById(R.id.recent_freebie_text);
		final ImageButton buyBtn = (ImageButton) convertView
				.findViewById(R.id.recent_buy_btn);
		Button soldBtn = (Button) convertView
				.findViewById(R.id.recent_sold_btn);

		// Declared final so every listener below captures this row's product.
		final ProductByCategory prCategory = prCategories.get(position);

		String imgUrl = Helper.getFullImageURL(
				VelreNiaConstants.FETCH_IMAGE_210, prCategory.getImageUrl());
		// The image is loaded only when the built URL is non-empty; otherwise the placeholder
		// replaces any picture a recycled row still shows.
		if (imgUrl.isEmpty() == false) {
			Picasso.with(context).load(imgUrl)
					.placeholder(R.drawable.default_bg_90).fit().into(image);
		} else {
			// Cancelling stops an earlier request for this recycled view from later replacing the
			// placeholder.
			Picasso.with(context).cancelRequest(image);
			image.setImageResource(R.drawable.default_bg_90);
		}

		title.setText(prCategory.getName());

		String offerPrice = prCategory.getOfferPrice();
		sellingPrice.setText("Rs." + offerPrice);

		// Any discount flag other than "N" shows the struck-through MRP and the percentage label.
		// Both prices must parse as floats, or Float.parseFloat throws NumberFormatException.
		if (!Helper.checkNull(prCategory.getDiscount()).equals("N")) {
			String mrp = prCategory.getMrp();
			originalPrice.setText("Rs." + mrp);
			discount.setVisibility(View.VISIBLE);
			String discountPrice = Helper.getDiscountValue(
					Float.parseFloat(mrp), Float.parseFloat(offerPrice));
			discount.setText(discountPrice + "% OFF ");
			originalPrice.setVisibility(View.VISIBLE);
			// ORing keeps the other paint flags. The flag stays on a recycled view, which is
			// hidden when there is no discount.
			originalPrice.setPaintFlags(originalPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			discount.setVisibility(View.GONE);
			originalPrice.setVisibility(View.GONE);
		}

		// Only a sold-out value equal to VelreNiaConstants.N shows the buy button. Any other value
		// shows the sold-out button.
		if (Helper.checkNull(prCategory.getIsSoldOut()).equals(
				VelreNiaConstants.N) == true) {
			buyBtn.setVisibility(View.VISIBLE);
			soldBtn.setVisibility(View.GONE);
		} else {
			buyBtn.setVisibility(View.GONE);
			soldBtn.setVisibility(View.VISIBLE);
		}

		buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// addToBackStack(null) lets Back return to this list from the detail.
				fragmentManager
						.beginTransaction()
						.replace(R.id.container,
								ProductViewDetail.newInstance(prCategory,
										position)).addToBackStack(null).commit();

			}
		});

		soldBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Sorry product is out of stock",
						Toast.LENGTH_SHORT).show();

			}
		});

		// The image opens the same detail fragment as the buy button, including for sold-out
		// products.
		image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				fragmentManager
						.beginTransaction()
						.replace(R.id.container,
								ProductViewDetail.newInstance(prCategory,
										position)).addToBackStack(null).commit();
			}

		});

		// A new model is built for every bound row, so each getView performs its own wishlist
		// lookup.
		WishListModel wishlist = new WishListModel(context);
		// A wishlisted product gets the orange heart and no listener. Other products get the plain
		// heart and open the wishlist fragment for this product, which is added to the back stack.
		if (wishlist.isProductPresent(prCategory.getId())) {
			likeBtn.setImageDrawable(context.getResources().getDrawable(
					R.drawable.heart_orange));
			// Clearing the listener matters because a recycled row may still carry the wishlist
			// listener from a product that wasn't wishlisted.
			likeBtn.setOnClickListener(null);
		} else {
			likeBtn.setImageDrawable(context.getResources().getDrawable(
					R.drawable.heart));
			likeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					fragmentManager
							.beginTransaction()
							.replace(R.id.container,
									WhislistFragment.newInstance(prCategory))
							.addToBackStack(null).commit();
				}
			});
		}

		return convertView;
	}

}
