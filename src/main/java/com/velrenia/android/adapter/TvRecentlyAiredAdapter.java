/*
 * Fills the rows of a product list from a list of ProductByCategory items. Each row shows the
 * name, the offer price, an airing time range, an optional struck-through MRP with a discount
 * percentage, an image loaded through Picasso, and either a buy button or a sold-out button. The
 * adapter keeps the list it is given by reference, and updateList swaps it and asks the attached
 * view to redraw. Tapping a row or the buy button puts ProductViewDetail into the container
 * through the shared FragmentManager, and tapping sold-out shows a toast.
 */
package com.velrenia.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TvRecentlyAiredAdapter extends BaseAdapter{

	private Context context;
	private String TAG = getClass().getName();
	private LayoutInflater inflater;
	/**
	 * Held by reference, not copied. A null list gives zero rows through getCount.
	 */
	ArrayList<ProductByCategory> productList;
	/**
	 * Used by the row and buy listeners to place ProductViewDetail into R.id.container.
	 */
	private FragmentManager fragmentManager;
	
	public TvRecentlyAiredAdapter(Context context, FragmentManager fragment,ArrayList<ProductByCategory> productList) {
		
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
		// The id is just the row index, so it does not stay with an item when updateList swaps the
		// data.
		return position;
	}
	
	public void updateList(ArrayList<ProductByCategory> productList){
		
		// Swaps the reference and triggers a redraw. The new list is not copied, so later changes
		// to it appear on the next redraw.
		this.productList = productList;
		notifyDataSetChanged();
	}
	
	@Override
    public View getView(final int position, View convertView, ViewGroup parent) {
		 
		
		
		// Rows are recycled. A non-null convertView still carries the previous item's texts,
		// visibility and listeners, so every branch below sets both states.
		if(convertView == null){
			
			convertView = inflater.inflate(R.layout.new_fragment_tv_recently_aired, null);
		}
		
		RelativeLayout priceRow = (RelativeLayout)convertView.findViewById(R.id.price_row);
		
		ImageView prImage = (ImageView)convertView.findViewById(R.id.tv_recently__img_view);
		TextView prTitle = (TextView)convertView.findViewById(R.id.tv_recently__title_text);
		TextView sellingPrice = (TextView)convertView.findViewById(R.id.tv_recently_price_text);
		TextView originalPrice = (TextView)convertView.findViewById(R.id.tv_recently_original_text);
		
		TextView discountText = (TextView)convertView.findViewById(R.id.tv_recently_discount_text);
		TextView offText = (TextView)convertView.findViewById(R.id.tv_recently_off_text);
		
		TextView tvTime = (TextView)convertView.findViewById(R.id.tv_recently_tv_text);
		TextView buyBtn = (TextView)convertView.findViewById(R.id.tv_recently_buy_btn);
		TextView soldBtn = (TextView)convertView.findViewById(R.id.tv_recently_sold_btn);
		
		Log.d(TAG, "Getting for position ["+position+"]");
		final ProductByCategory prCategory = productList.get(position);
		
		prTitle.setText(prCategory.getName());
		
		String selPrice = prCategory.getOfferPrice();
		
		sellingPrice.setText("Rs. "+selPrice);
		
		String startTime = prCategory.getStartTime();
		String endTime = prCategory.getEndTime();
		// The time range is written only when a start time is present, and cleared otherwise. Start
		// and end are formatted separately and joined with " - ".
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
			
			// Both prices must parse as floats, or Float.parseFloat throws NumberFormatException
			// out of getView. The text returned by Helper.getDiscountValue is shown with " %"
			// after it.
			String displayDiscount = Helper.getDiscountValue(Float.parseFloat(orgPrice), Float.parseFloat(selPrice));
			discountText.setText(displayDiscount+" %");
			
			originalPrice.setVisibility(View.VISIBLE);
			// The strike-through bit is OR'ed in, so the other paint flags stay. The else branch
			// hides the view rather than clearing the bit.
			originalPrice.setPaintFlags(originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			
		}else{
			
			discountText.setVisibility(View.GONE);
			offText.setVisibility(View.GONE);
			originalPrice.setVisibility(View.GONE);
		}
		
		String imgUrl = Helper.getFullImageURL(VelreNiaConstants.FETCH_IMAGE_210, prCategory.getImageUrl()); 
		 
		// With no URL, any earlier load is cancelled and the placeholder is shown.
		if(!(Helper.checkNull(imgUrl).equals(""))){
			
			Picasso.with(context).load(imgUrl).placeholder(R.drawable.defult_bg_210).fit().into(prImage);
		}else{
			Picasso.with(context).cancelRequest(prImage);
			prImage.setImageResource(R.drawable.defult_bg_210);
		}
		
		String isSoldOut = Helper.checkNull(prCategory.getIsSoldOut());
		
		// Only the exact value "N" counts as in stock. Any other value shows the sold-out button
		// and hides buy.
		if(isSoldOut.equals("N")){
			
			buyBtn.setVisibility(View.VISIBLE);
			buyBtn.setClickable(true);
			
			soldBtn.setVisibility(View.GONE);
			
		}else{
			
			buyBtn.setVisibility(View.GONE);
			
			soldBtn.setVisibility(View.VISIBLE);
			soldBtn.setClickable(false);
			
			convertView.setClickable(false);
		}
		
		// The listener is rebuilt on each bind, so it captures this row's product and position
		// rather than the ones the recycled view showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				fragmentManager
                .beginTransaction()
                .replace(
                        R.id.container,
                        ProductViewDetail.newInstance(prCategory,
                                position)).addToBackStack(null)
                .commit();
				
			}
		});
		
		// Unlike the row click, this transaction is not added to the back stack, so Back does not
		// return to this list from the detail page.
		buyBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				fragmentManager
                .beginTransaction()
                .replace(
                        R.id.container,
                        ProductViewDetail.newInstance(prCategory,
                                position)).commit();
			}
		});
		
        soldBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Toast.makeText(context, "Sorry!! product out of stock", Toast.LENGTH_SHORT).show();
			}
		});
        
		return convertView;

	}

}
