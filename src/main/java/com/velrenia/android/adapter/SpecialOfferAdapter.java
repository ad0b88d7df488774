/*
 * Binds ProductByCategory items into offer rows with a name, the offer price, an optional
 * struck-through MRP and discount percent, a time range, an image, and either a buy button or a
 * sold-out marker. The showTime flag is fixed at construction and decides whether rows show the
 * start and end times or hide the time text and clock icon. Tapping the row or the buy button
 * opens ProductViewDetail for that product.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrenia.android.R;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SpecialOfferAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private FragmentManager fragmentManager;
	ArrayList<ProductByCategory> productList;
	/**
	 * Set once in the constructor; when it is false, every row hides its time views.
	 */
	private boolean showTime;

	public SpecialOfferAdapter(Context context, FragmentManager fragment,
			ArrayList<ProductByCategory> productList,boolean showTime) {
		this.context = context;
		this.productList = productList;
		this.fragmentManager = fragment;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.showTime=showTime;
	}

	@Override
	public int getCount() {

		return productList == null ? 0 : productList.size();
	}

	@Override
	public ProductByCategory getItem(int position) {
		return productList.get(position);
	}

	/**
	 * Replaces the list reference instead of appending, then redraws; passing null makes getCount
	 * report zero.
	 */
	public void updateProduct(ArrayList<ProductByCategory> productList) {
		this.productList = productList;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.new_fragment_top_list_item,
					null);
		}
		RelativeLayout discountView = (RelativeLayout) convertView
				.findViewById(R.id.discount_view);
		RelativeLayout priceView = (RelativeLayout) convertView
				.findViewById(R.id.price_row);

		ImageView image = (ImageView) convertView
				.findViewById(R.id.current_img_view);
		TextView title = (TextView) convertView
				.findViewById(R.id.current_title_text);
		TextView sellingPrice = (TextView) priceView
				.findViewById(R.id.current_price_text);
		TextView originalPrice = (TextView) priceView
				.findViewById(R.id.current_original_text);
		TextView discount = (TextView) convertView
				.findViewById(R.id.current_discount_text);
		TextView time = (TextView) convertView
				.findViewById(R.id.current_live_on_tv_text);
		ImageButton buyBtn = (ImageButton) convertView
				.findViewById(R.id.current_buy_btn);
		Button soldBtn = (Button) convertView
				.findViewById(R.id.current_sold_btn);
		ImageView time_img = (ImageView) convertView.findViewById(R.id.time_img);

		// position and prCategory are captured by the click listeners below, so each bind wires
		// them to the product now shown.
		final ProductByCategory prCategory = productList.get(position);
		title.setText(prCategory.getName());
		final String offerPrice = prCategory.getOfferPrice();
		sellingPrice.setText(new StringBuilder("Rs.").append(offerPrice)
				.toString());
		String startTime=prCategory.getStartTime();
		String endTime=prCategory.getEndTime();		
		//start time and end time
		if(showTime)
		{
		// When showTime is set, startTime must be non-null. An empty start time clears the time
		// text.
		if(startTime.isEmpty()== false)
		{
			// Both times go through Helper.getTimeFormat and are joined with a spaced hyphen.
			time.setText(Helper.getTimeFormat(startTime) + " - " + Helper.getTimeFormat(endTime));
		}
		else
		{
			time.setText("");
		}
		}else
		{
			//hide textView and clock img
			time.setVisibility(View.GONE);
			time_img.setVisibility(View.GONE);
		}
		
		
		// The strike-through flag is OR-ed onto the existing paint flags, so setting it again on a
		// recycled view has no further effect.
		originalPrice.setPaintFlags(originalPrice.getPaintFlags()
				| Paint.STRIKE_THRU_TEXT_FLAG);
		// check for discount
		if (Helper.checkNull(prCategory.getDiscount()).equals("N") == false) {
			// discount available so show original price and discount
			String mrp = prCategory.getMrp();
			originalPrice.setText(new StringBuilder("Rs.").append(mrp)
					.toString());
			discountView.setVisibility(View.VISIBLE);
			// mrp and the offer price must parse as floats, or parseFloat throws out of getView.
			String discountValue = Helper.getDiscountValue(
					Float.parseFloat(mrp), Float.parseFloat(offerPrice));
			discount.setText(discountValue + "%");
			originalPrice.setVisibility(View.VISIBLE);
			originalPrice.setPaintFlags(originalPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			// INVISIBLE keeps the discount badge's space in the layout, while GONE removes the
			// original price entirely.
			discountView.setVisibility(View.INVISIBLE);
			originalPrice.setVisibility(View.GONE);
		}
		String imageUrl = Helper.getFullImageURL(
				VelreNiaConstants.FETCH_IMAGE_210, prCategory.getImageUrl());
		if (Helper.checkNull(imageUrl).equals("") == false) {
			Picasso.with(context).load(imageUrl)
					.placeholder(R.drawable.defult_bg_210).fit().into(image);
		} else {
			// Cancelling a pending Picasso load keeps an image from the view's earlier row from
			// landing here after the placeholder is set.
			Picasso.with(context).cancelRequest(image);
			image.setImageResource(R.drawable.defult_bg_210);
		}

		// check for sold out attribute
		if (Helper.checkNull(prCategory.getIsSoldOut()).equals("N")) {

			// product not sold out so show buy button
			buyBtn.setVisibility(View.VISIBLE);
			// Only an isSoldOut value of N reaches this branch; any other value takes the sold-out
			// branch below.
			buyBtn.setClickable(true);
			soldBtn.setVisibility(View.GONE);
		} else {
			// product sold out so hide button parent
			// should not be clickable
			buyBtn.setVisibility(View.GONE);
			soldBtn.setVisibility(View.VISIBLE);
			soldBtn.setClickable(false);
			convertView.setClickable(false);
		}

		// add click handler on the whole row
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Adds the transaction to the back stack, so Back returns from the detail page to
				// this list.
				fragmentManager
						.beginTransaction()
						.replace(R.id.container,
								ProductViewDetail.newInstance(prCategory,
										position)).addToBackStack(null)
						.commit();

			}
		});

		// Opens the same detail page as a row tap, but this transaction is not added to the back
		// stack.
		buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View sender) {
				// buy button handler
				fragmentManager
						.beginTransaction()
						.replace(R.id.container,
								ProductViewDetail.newInstance(prCategory,
										position)).commit();

			}
		});
		return convertView;
	}

}
