/*
 * RecyclerView adapter for product cards, each showing an image, the name, the offer price and,
 * when a discount is present, a struck-through MRP. Each card click replaces R.id.container with a
 * ProductViewDetail for that card's product, through the FragmentManager given to the constructor,
 * and adds the change to the back stack. onBindViewHolder stores the product in the holder's item
 * field, and the click listener reads it only when clicked.
 */
package com.velrenia.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenia.android.R;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CarouselsRowRecyclerAdapter extends RecyclerView.Adapter<CarouselsRowRecyclerAdapter.ViewHolder> {

	/**
	 * Products shown in order; null is allowed and counts as zero items.
	 */
	private ArrayList<ProductByCategory> prCategory;

	Context context;

	/**
	 * The FragmentManager passed to this adapter; its holders' click handlers use it.
	 */
	FragmentManager fragment;

	/*
		Create construction Adapter.
		Set context, prCategory and fragment.
	 */
	public CarouselsRowRecyclerAdapter(Context context,
									   ArrayList<ProductByCategory> objects,FragmentManager fragment) {
		this.context = context;
		prCategory = objects;
		this.fragment = fragment;
	}

	/**
	 * View holder class
	 */
	class ViewHolder extends RecyclerView.ViewHolder {

		// Carousels Item variables
		public ProductByCategory item;
		public View rootView;
		public ImageView imgView;
		public TextView title;
		public TextView mrp;
		public TextView price;

		/*
            View holder is constructor calling View.
            Set carousels title, original price, price and image.
         */
		public ViewHolder(View itemView) {
			super(itemView);
			// The click listener is registered once per holder and reads item at click time, so it
			// always opens the product most recently bound to this holder.
			rootView = itemView;

			imgView = (ImageView) itemView.findViewById(R.id.carousels_image);

			title = (TextView) itemView.findViewById(R.id.carousels_title);
			mrp = (TextView)itemView.findViewById(R.id.carousels_original_price);
			price = (TextView)itemView.findViewById(R.id.carousels_price_text);

            /*
                Set onClickListener on carousel layout
             */
			rootView.setOnClickListener(new View.OnClickListener() {

                /*
                    On row clicked call ProductViewDetail Fragment
                 */
				@Override
				public void onClick(View v) {

					// Perform action on click

					fragment.beginTransaction()
							.replace(R.id.container, ProductViewDetail.newInstance(item,0))
							.addToBackStack(null).commit();

				}
			});
		}
	}

	@Override
	public CarouselsRowRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with the parent but without attaching gives the row its layout params;
		// RecyclerView adds it itself.
		View convertView = mInflater.inflate(R.layout.carousels_item, parent, false);
		ViewHolder vh = new ViewHolder(convertView);
		return vh;
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int position) {

		/*
			viewHolder variables
		 */

		ProductByCategory item = prCategory.get(position);

		// Builds the full URL at the 210 size from the product's image path.
		String imageUrl = Helper.getFullImageURL(VelreNiaConstants.FETCH_IMAGE_210, item.getImageUrl());

		/*
                    if slider image url is not empty then load image, else show the placeholder
                 */
		if(!imageUrl.isEmpty()){
			Picasso.with(context)
					.load(imageUrl)
					.placeholder(R.drawable.defult_bg_210)
					.fit()
					.into(viewHolder.imgView);
		}
		else{
			// Cancels any pending load for this recycled view, so an image for a previously bound
			// product cannot replace the placeholder.
			Picasso.with(context).cancelRequest(viewHolder.imgView);
			viewHolder.imgView.setImageResource(R.drawable.defult_bg_210);
		}

		viewHolder.title.setText(item.getName());
		// The offer price is prefixed with "Rs.", so an offer price of 499 shows as "Rs.499".
		viewHolder.price.setText("Rs." + item.getOfferPrice());

		// The MRP row shows only when Helper.checkNull does not return "N" for the discount.
		if(!Helper.checkNull(item.getDiscount()).equals("N")){
			// The strike-through flag is ORed in, keeping the view's other paint flags.
			viewHolder.mrp.setPaintFlags(viewHolder.mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.mrp.setText("Rs." + item.getMrp());
			viewHolder.mrp.setVisibility(View.VISIBLE);
		}
		else{
			// Hidden rather than cleared, so a recycled row never shows the MRP of an earlier
			// product.
			viewHolder.mrp.setVisibility(View.GONE);
		}

		// Updated on every bind so the holder's click listener opens this row's product.
		viewHolder.item = item;

	}

	@Override
	public int getItemCount() {
		// A null list yields zero items, which keeps onBindViewHolder from indexing it.
		return (prCategory == null) ? 0 : prCategory.size();
	}
}
