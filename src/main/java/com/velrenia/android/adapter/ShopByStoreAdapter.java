/*
 * Shows a list of TopCategory entries, each with a name and an image loaded by Picasso, and opens
 * HomeShopStoreDetailFragment for the tapped category. The list passed in is used as is, and
 * getCount treats a null list as empty.
 */
package com.velrenia.android.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenia.android.R;
import com.velrenia.android.fragments.HomeShopStoreDetailFragment;
import com.velrenia.android.object.TopCategory;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ShopByStoreAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private FragmentManager fragmentManager;
	ArrayList<TopCategory> categoryList;

	public ShopByStoreAdapter(Context context, FragmentManager fragment,ArrayList<TopCategory> categoryList) {
		this.context = context;
		this.categoryList = categoryList;
		this.fragmentManager = fragment;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public TopCategory getItem(int position) {
		return categoryList.get(position);
	}

	/**
	 * Parses the category id as a long; a non-numeric id prints the exception and gives 0, so such
	 * rows share id 0.
	 */
	@Override
	public long getItemId(int position) {
		long result=0;
		try 
		{
			result=Long.valueOf(getItem(position).getId());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public int getCount() {

		return categoryList == null ? 0 : categoryList.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.fragment_shop_by_store_list_item, null);
		}
		ImageView image = (ImageView) convertView
				.findViewById(R.id.shop_store_img_view);
		TextView title = (TextView) convertView
				.findViewById(R.id.shop_store_catagory_text);
		final TopCategory category=getItem(position);
		
		title.setText(category.getName());
		String imgUrl = Helper.getFullImageURL(
				VelreNiaConstants.FETCH_IMAGE_CATEGORY, category.getUrl());
		// With no image URL, the placeholder is set as the background instead of being loaded
		// through Picasso.
		if (!imgUrl.isEmpty()) {
			Picasso.with(context).load(imgUrl)
					.placeholder(R.drawable.defult_bg_210).fit().into(image);
		} else {
			image.setBackgroundResource(R.drawable.defult_bg_210);
		}
		// The listener captures this row's category and is rebuilt on every bind, so a recycled
		// view opens the category it now shows.
		View.OnClickListener imgDetail = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Replaces the view in R.id.container and adds the transaction to the back stack,
				// so Back returns to this list.
				fragmentManager
						.beginTransaction()
						.replace(R.id.container,
								HomeShopStoreDetailFragment
										.newInstance(category))
						.addToBackStack(null).commit();
			}
		};
		convertView.setOnClickListener(imgDetail);
		return convertView;
	}

}
