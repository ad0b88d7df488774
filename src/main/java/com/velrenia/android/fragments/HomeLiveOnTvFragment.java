/*
 * Shows a list of "live_product" entries and a grid of "special_offer" entries, both read from
 * ProductByCategoryModel when the view is created. No request is made, so the rows change only
 * when the view is built again.
 */
package com.velrenia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velrenia.android.R;
import com.velrenia.android.adapter.HomeTopListAdapter;
import com.velrenia.android.adapter.SpecialOfferAdapter;
import com.velrenia.android.model.ProductByCategoryModel;
import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.utils.ExpandableHeightGridView;

import java.util.ArrayList;

public class HomeLiveOnTvFragment extends Fragment
{
   private static final String ARG_SECTION_NUMBER = "section_number";
   private static HomeLiveOnTvFragment instance = null;
   ExpandableHeightGridView gridList;
   ListView topList;
   HomeTopListAdapter topAdapter;
   SpecialOfferAdapter gridadapter;

   /**
    * Makes a new fragment on each call and stores the section number, which this class never
    * reads.
    */
   public static HomeLiveOnTvFragment newInstance(int sectionNumber)
   {
      HomeLiveOnTvFragment instance = new HomeLiveOnTvFragment();
      Bundle args = new Bundle();
      args.putInt(ARG_SECTION_NUMBER, sectionNumber);
      instance.setArguments(args);

      return instance;
   }

   public HomeLiveOnTvFragment()
   {
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
   {
      View rootView = inflater.inflate(R.layout.new_fragment_live_on_tv, container, false);
      ArrayList<ProductByCategory> topProductDetail = new ArrayList<ProductByCategory>();
      ArrayList<ProductByCategory> specialOfferProduct = new ArrayList<ProductByCategory>();

      ProductByCategoryModel model = new ProductByCategoryModel(getActivity());
      // Both lists come from one model, keyed by the stored list name; they replace the empty
      // lists made above.
      topProductDetail = model.getProductList("live_product");

      specialOfferProduct = model.getProductList("special_offer");
      gridList = (ExpandableHeightGridView) rootView.findViewById(R.id.live_on_tv_special_offer_list);
      topList = (ListView) rootView.findViewById(R.id.live_on_tv_top_list);


      
      // The activity's fragment manager, not the child one, goes to both adapters.
      FragmentManager fm = getActivity().getSupportFragmentManager();
      topAdapter = new HomeTopListAdapter(getActivity(), fm, topProductDetail);
      // The grid uses the special-offer adapter with the same true flag as the special grid in
      // HomeCurrentOfferFragment.
      gridadapter = new SpecialOfferAdapter(getActivity(), fm, specialOfferProduct,true);
      topList.setAdapter(topAdapter);
      gridList.setAdapter(gridadapter);

      return rootView;
   }

   @Override
   public void onResume()
   {
      super.onResume();
   }
}
