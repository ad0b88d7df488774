/*
 * Fills the rows of an upcoming-product list from ProductByCategory items. Each row shows the
 * name, the offer price, an airing time range, an optional struck-through MRP with a discount
 * percentage, and an image loaded through Picasso. The list is held by reference, and updateList
 * swaps it and triggers a redraw of the attached view. Every view state set in getView has a
 * branch for each case, because recycled rows arrive still holding another item's state.
 */
package com.velrenia.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenia.android.R;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TvUpcomingAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference. A null list yields zero rows through getCount.
	 */
	ArrayList<ProductByCategory> productList;
	private FragmentManager fragmentManager;
	
	public TvUpcomingAdapter(Context context, FragmentManager fragment,ArrayList<ProductByCategory> productList) {
		
		this.context = context;
		this.productList = productList;
		this.fragmentManager = fragment;
		inflater = (LayoutInflater)
				this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return productList == null ? 0 : productList.size();
	}
	
	@Override
	public ProductByCategory getItem(int position) {
		return productList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The row index serves as the id, so ids shift when updateList swaps the data.
		return position;
	}
	
	public void updateList(ArrayList<ProductByCategory> productList){
		
		this.productList = productList;
		notifyDataSetChanged();
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		 
		
		
		// A recycled convertView keeps the previous item's state, which is why the text,
		// visibility and image steps below cover both branches.
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.new_fragment_tv_upcoming, null);
		}
		
		ImageView prImage = (ImageView)convertView.findViewById(R.id.tv_upcoming__img_view);
		TextView prTitle = (TextView)convertView.findViewById(R.id.tv_upcoming__title_text);
		TextView sellingPrice = (TextView)convertView.findViewById(R.id.tv_upcoming_price_text);
		TextView originalPrice = (TextView)convertView.findViewById(R.id.tv_upcoming_original_text);
		
		TextView discountText = (TextView)convertView.findViewById(R.id.tv_upcoming_discount_text);
		TextView offText = (TextView)convertView.findViewById(R.id.tv_upcoming_off_text);
		
		TextView tvTime = (TextView)convertView.findViewById(R.id.tv_upcoming_tv_text);
		TextView comingBtn = (TextView)convertView.findViewById(R.id.tv_upcoming_coming_btn);
		
		
		final ProductByCategory prCategory = productList.get(position);
		
		prTitle.setText(prCategory.getName());
		
		String selPrice = prCategory.getOfferPrice();
		
		sellingPrice.setText("Rs. "+selPrice);
		
		String startTime = prCategory.getStartTime();
		String endTime = prCategory.getEndTime();
		// The time range is written only when a start time is present, and cleared otherwise.
		if(!startTime.isEmpty()){
			
			tvTime.setText(Helper.getTimeFormat(startTime)+" - "+Helper.getTimeFormat(endTime));
		}else{
			tvTime.setText("");
		}
		
		// Any discount value other than "N" shows the MRP, the discount text and the off label.
		// "N" hides all three.
		if(!(Helper.checkNull(prCategory.getDiscount()).equals("N"))){
			
			String orgPrice = prCategory.getMrp();
			
			originalPrice.setText("Rs. "+orgPrice);
			
			discountText.setVisibility(View.VISIBLE);
			offText.setVisibility(View.VISIBLE);
			
			// Both price strings must be numeric, or Float.parseFloat throws NumberFormatException
			// out of getView.
			String displayDiscount = Helper.getDiscountValue(Float.parseFloat(orgPrice), Float.parseFloat(selPrice));
			discountText.setText(displayDiscount+" %");
			
			originalPrice.setVisibility(View.VISIBLE);
			// The strike-through flag is OR'ed onto the existing paint flags, so the other flags
			// are kept.
			originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
		}else{
			
			discountText.setVisibility(View.GONE);
			offText.setVisibility(View.GONE);
			originalPrice.setVisibility(View.GONE);
		}
		
		// The 210-size image URL is built from the product's image path. An empty result takes the
		// placeholder branch below.
		String imgUrl = Helper.getFullImageURL(VelreNiaConstants.FETCH_IMAGE_210, prCategory.getImageUrl()); 
		 
		// With no URL, any earlier load is cancelled and the placeholder is shown.
		if(!(Helper.checkNull(imgUrl).equals(""))){
			
			Picasso.with(context).load(imgUrl).placeholder(R.drawable.defult_bg_210).fit().into(prImage);
		}else{
			Picasso.with(context).cancelRequest(prImage);
			prImage.setImageResource(R.drawable.defult_bg_210);
		}
	
		
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
		comingBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		
        
		return convertView;

	}

}
