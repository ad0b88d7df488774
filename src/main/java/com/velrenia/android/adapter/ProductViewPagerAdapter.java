/*
 * Supplies a ViewPager with one page per ProductPagerImage, each inflated from
 * fragment_product_viewer_slider with its image loaded at the 450 size through Picasso.
 * instantiateItem adds the page to the container and returns the page itself as its key, which is
 * why isViewFromObject compares by identity and destroyItem removes that same view. When an
 * image's product id is not "0", tapping it replaces R.id.container with a ProductViewDetail built
 * from a ProductByCategory holding only that id. UpdateImageViwer swaps the whole list and
 * notifies the pager.
 */
package com.velrenia.android.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrenia.android.R;
import com.velrenia.android.fragments.ProductViewDetail;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.object.ProductPagerImage;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ProductViewPagerAdapter extends PagerAdapter {

	private LayoutInflater mLayoutInflater;
	ArrayList<ProductPagerImage> imgList;
	int[] mList = { R.drawable.catlog_img, R.drawable.catlog_img,
			R.drawable.catlog_img, R.drawable.catlog_img };
	Context context;
	FragmentManager fragmentManager;

	public ProductViewPagerAdapter(Context context,
			ArrayList<ProductPagerImage> imgList,
			FragmentManager fragmentManager) {
		this.context = context;
		this.imgList = imgList;
		this.fragmentManager = fragmentManager;

		mLayoutInflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/*
	 * Method for count image list
	 */
	@Override
	public int getCount() {
		return (imgList == null || imgList.size() == 0) ? 0 : imgList.size();
	}

	/*
	 * Method for compare view and object is equals or not
	 * 
	 * @param View view, Object object
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The key object is the page view returned by instantiateItem. The cast requires the
		// slider layout's root to be a LinearLayout.
		return view == ((LinearLayout) object);
	}

	/*
	 * Method for update image list
	 * 
	 * @param ArrayList<ProductPagerImage> imgList
	 */
	public void UpdateImageViwer(ArrayList<ProductPagerImage> imgList) {
		this.imgList = imgList;
		notifyDataSetChanged();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.view.PagerAdapter#instantiateItem(android.view.ViewGroup
	 * , int)
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		// Inflated against the container so its layout params apply, but not attached. It is added
		// explicitly below.
		View itemView = mLayoutInflater.inflate(
				R.layout.fragment_product_viewer_slider, container, false);
		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.imageView);

		final ProductPagerImage obj = imgList.get(position);

		String imgUrl = obj.getImgUrl();
		imgUrl = Helper.getFullImageURL(VelreNiaConstants.FETCH_IMAGE_450,
				imgUrl);
		if (imgUrl.isEmpty() == false) {
			Picasso.with(context).load(imgUrl)
					.placeholder(R.drawable.default_bg_450).into(imageView);
		}

		container.addView(itemView);

		// Helper.checkNull is given "0" as the fallback. A resulting "0" leaves the image with no
		// click listener.
		String  productID= Helper.checkNull(obj.getProductId(), "0");
		
		if(!productID.equals("0")){
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				ProductByCategory prCategory = new ProductByCategory();
				prCategory.setId(obj.getProductId());
				
				// Unlike the list adapters, this transaction is not added to the back stack, so
				// Back does not return to the pager. Position 0 is passed because only the id is
				// known.
				fragmentManager.beginTransaction()
				.replace(R.id.container, ProductViewDetail.newInstance(prCategory, 0)).commit();
				
			}
		});
		
		}
		return itemView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position,
			Object object) {

		View view = (View) object;
		// Removes the page that instantiateItem added. It uses the same LinearLayout cast as
		// isViewFromObject.
		container.removeView((LinearLayout) view);

	}
}
