/*
 * List adapter that shows one banner image per Banner, loaded with Picasso from a URL that Helper
 * builds at the FETCH_IMAGE_450 size. A null list counts as empty, and positions map directly to
 * item ids.
 */
package com.velrenia.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrenia.android.R;
import com.velrenia.android.object.Banner;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BannerAdapter extends BaseAdapter {

	public String TAG = getClass().getName();
	private Context context;
	
	/**
	 * Obtained once in the constructor from the given context and reused for every row.
	 */
	private LayoutInflater inflater = null; 
	
	
	ArrayList<Banner> bannerUrlList;
	
	
	public BannerAdapter(Context context, ArrayList<Banner> bannerList) {
	
		this.context = context;
		this.bannerUrlList = bannerList;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so getView and getItem are never called for it.
		return (bannerUrlList == null) ? 0 : bannerUrlList.size();
	}

	@Override
	public Banner getItem(int position) {
		return bannerUrlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when the list passes one in; otherwise inflates the row without a parent.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// inflating the layout
				if (convertView == null)
					convertView = inflater
							.inflate(
									R.layout.fragment_home_banner_list_item,
									null);

				Banner bannerImage = getItem(position);

				ImageView largeBannerView = (ImageView) convertView.findViewById(R.id.large_banner);

				// The banner's image path is combined with the 450 size constant; when the result
				// is empty, no load is started.
				String imageUrl = Helper.getFullImageURL(VelreNiaConstants.FETCH_IMAGE_450, bannerImage.getImageUrl());

				/*
                    if slider image url is not empty then load image
                 */
				if(!imageUrl.isEmpty()){
					// fit scales the image to the ImageView's measured size, and the placeholder
					// shows until the download completes.
					Picasso.with(context)
							.load(imageUrl)
							.placeholder(R.drawable.defult_bg_210)
							.fit()
							.into(largeBannerView);
				}
				
				return convertView;
	}
	
}
