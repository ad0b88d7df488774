/*
 * Shows a grid of top-level categories that are read locally through TopCategoryModel rather than
 * fetched from a server. Everything happens in onCreateView: the category list is loaded, then
 * passed to ShopByStoreAdapter together with the activity's support fragment manager. The list is
 * rebuilt each time the view is created.
 */
package com.velrenia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.velrenia.android.R;
import com.velrenia.android.adapter.ShopByStoreAdapter;
import com.velrenia.android.model.TopCategoryModel;
import com.velrenia.android.object.TopCategory;

import java.util.ArrayList;

public class HomeShopByStoreFragment extends Fragment {
	private final String TAG = this.getClass().getName();

	private static final String ARG_SECTION_NUMBER = "section_number";
	private static final String ARG_TOP_CATEGORY = "top_category";
	private static HomeShopByStoreFragment instance = null;
	private GridView shopByStoreList;
	private ShopByStoreAdapter adapter;
	public ArrayList<TopCategory> categoryList;

	/**
	 * Packs the section number into the arguments bundle so that it travels with the fragment if
	 * the system recreates it.
	 */
	public static HomeShopByStoreFragment newInstance(int sectionNumber) {
		HomeShopByStoreFragment fragment = new HomeShopByStoreFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_shop_by_store,
				container, false);
		shopByStoreList = (GridView) rootView
				.findViewById(R.id.shop_by_store_list);
		// The model is built on the host activity, so this must run while the fragment is
		// attached.
		TopCategoryModel model = new TopCategoryModel(getActivity());
		categoryList = model.getAllCategory();
		// The adapter gets the activity's fragment manager, not this fragment's own manager.
		FragmentManager fragmentManager = getActivity()
				.getSupportFragmentManager();
		// The adapter receives the same list object that is stored in categoryList.
		adapter = new ShopByStoreAdapter(getActivity(), fragmentManager,
				categoryList);
		shopByStoreList.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
