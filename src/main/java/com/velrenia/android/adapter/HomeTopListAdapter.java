/*
 * Feeds a list view with product rows, each showing the name, the offer price, a formatted
 * start-end time, an optional struck-through MRP with a discount percentage, a Picasso-loaded
 * image, and either a buy or a sold-out button. The adapter has no method to swap or append data,
 * so rows are always read from the list passed to the constructor. Tapping the buy button or
 * anywhere on the row replaces the fragment in R.id.container with a ProductViewDetail for that
 * product and position and pushes it onto the back stack. Tapping the sold-out button only shows a
 * toast.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class HomeTopListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private FragmentManager fragmentManager;

	/**
	 * Held by reference from the caller. getCount reports 0 when this is null, so the list view
	 * never asks getView for rows then.
	 */
	ArrayList<ProductByCategory> productList;

	public HomeTopListAdapter(Context context, FragmentManager fragmentManager,
			ArrayList<ProductByCategory> productList) {
		this.context = context;
		this.productList = productList;
		this.fragmentManager = fragmentManager;

		// Obtained once from the context's system service and reused for every row inflation.
		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0. A list of 3 products gives 3.
		return (productList == null || productList.size() == 0) ? 0
				: productList.size();
	}

	@Override
	public ProductByCategory getItem(int position) {
		return productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		// A recycled row arrives with the previous product's texts, visibilities and listeners, so
		// every view below is set on both branches of each condition.
		if (convertView == null) {
			// Inflated with a null parent, so the root's layout params are not resolved against
			// the list.
			convertView = inflater.inflate(
					R.layout.new_fragment_live_on_tv_top_list_view, null);

		}

		ImageView image = (ImageView) convertView
				.findViewById(R.id.live_on__img_view);

		TextView title = (TextView) convertView
				.findViewById(R.id.live_on__title_text);
		TextView sellingPrice = (TextView) convertView
				.findViewById(R.id.live_on_price_text);
		TextView originalPrice = (TextView) convertView
				.findViewById(R.id.live_on_original_text);
		TextView discount = (TextView) convertView
				.findViewById(R.id.live_on_discount_text);

		TextView discountText = (TextView) convertView
				.findViewById(R.id.live_on_off_text);
		TextView time = (TextView) convertView
				.findViewById(R.id.live_on_tv_text);

		final Button buyBtn = (Button) convertView
				.findViewById(R.id.live_on_buy_btn);
		Button soldBtn = (Button) convertView
				.findViewById(R.id.live_on_sold_btn);

		// Declared final so the click listeners below capture this row's product. New listeners on
		// each bind stop a recycled row from opening the product it showed before.
		final ProductByCategory prCategory = productList.get(position);

		title.setText(prCategory.getName());

		String offerPrice = prCategory.getOfferPrice();
		sellingPrice.setText("Rs. " + offerPrice);

		String startTime = prCategory.getStartTime();
		String endTime = prCategory.getEndTime();

		// A non-empty start time gives "start - end" from the two formatted times. An empty one
		// clears the text so a recycled row doesn't keep an old range.
		if (startTime.isEmpty() == false) {
			time.setText(Helper.getTimeFormat(startTime) + " - "
					+ Helper.getTimeFormat(endTime));
		} else {
			time.setText("");
		}

		// Any discount flag other than "N" shows the MRP, the discount label and the percentage.
		// "N" hides all three.
		if (!Helper.checkNull(prCategory.getDiscount()).equals("N")) {
			String mrp = prCategory.getMrp();
			originalPrice.setText("Rs. " + mrp);
			discountText.setVisibility(View.VISIBLE);
			discount.setVisibility(View.VISIBLE);
			// Both prices are parsed as floats, so a non-numeric MRP or offer price makes
			// Float.parseFloat throw NumberFormatException here.
			String discountPrice = Helper.getDiscountValue(
					Float.parseFloat(mrp), Float.parseFloat(offerPrice));

			discount.setText(discountPrice + " %");
			originalPrice.setVisibility(View.VISIBLE);
			// ORing adds strike-through without dropping the view's other paint flags. The flag
			// stays set on a recycled view, which is hidden in the no-discount branch.
			originalPrice.setPaintFlags(originalPrice.getPaintFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			discountText.setVisibility(View.GONE);
			discount.setVisibility(View.GONE);
			originalPrice.setVisibility(View.GONE);
		}

		String imgUrl = Helper.getFullImageURL(
				VelreNiaConstants.FETCH_IMAGE_210, prCategory.getImageUrl());

		// The image is loaded only when the built URL is non-empty; otherwise the placeholder
		// replaces any picture a recycled row still shows.
		if (Helper.checkNull(imgUrl).equals("") == false) {
			Picasso.with(context).load(imgUrl)
					.placeholder(R.drawable.defult_bg_210).fit().into(image);
		} else {
			// Cancelling stops a pending load from a previous product from finishing later and
			// overwriting the placeholder.
			Picasso.with(context).cancelRequest(image);
			image.setImageResource(R.drawable.defult_bg_210);
		}

		// Only the exact value "N" shows the buy button. Every other value shows the sold-out
		// button.
		if (Helper.checkNull(prCategory.getIsSoldOut()).equals("N") == true) {
			buyBtn.setVisibility(View.VISIBLE);
			soldBtn.setVisibility(View.GONE);
		} else {
			buyBtn.setVisibility(View.GONE);
			soldBtn.setVisibility(View.VISIBLE);
		}

		buyBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// addToBackStack(null) lets Back return from the detail fragment to this list.
				fragmentManager
						.beginTransaction()
						.replace(R.id.container,
								ProductViewDetail.newInstance(prCategory,
										position)).addToBackStack(null).commit();

			}
		});

		// The whole row opens the same detail fragment as the buy button, and it does so even for
		// sold-out products.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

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

		return convertView;
	}

}
