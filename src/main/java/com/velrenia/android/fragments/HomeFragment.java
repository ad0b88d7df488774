/*
 * Hosts the home tabs in a ViewPager whose seven pages repeat titles at both ends, so swiping off
 * the middle pages lands on a copy that is then swapped, without animation, for a middle page.
 * newInstance keeps one shared instance while it is attached and only rewrites its selected-tab
 * argument. onCreateView reads that argument and opens page selectedTab plus DEFAULT_FWD_TAB. The
 * page-change listener tracks scroll position and settling, and remaps edge pages 200 ms after
 * they are selected.
 */
package com.velrenia.android.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrenia.android.MainActivity;
import com.velrenia.android.R;
import com.velrenia.android.adapter.HomePagerAdapter;
import com.velrenia.android.utils.FragmentSlidingTabStrip;

public class HomeFragment extends Fragment
{
   private String TAG = getClass().getName();
   private static final String ARG_SELECTED_TAB = "selected_tab";
   /**
    * Shared across calls to newInstance; replaced only when the held fragment has no activity.
    */
   private static HomeFragment instance = null;
   private FragmentSlidingTabStrip tabs;
   ViewPager pager;
   HomePagerAdapter pagerAdapter;
   /**
    * Titles by position: pages 0 to 2 repeat pages 3 to 5, and page 6 appears once.
    */
   String tabsArray[] = {"SHOP BY CATEGORY", "CURRENT OFFERS", "RECENT VIEWS", "SHOP BY CATEGORY", "CURRENT OFFERS", "RECENT VIEWS", "SHOP BY STORE"};
   int selectedTab;
   
   /**
    * Added to the requested tab, so selectedTab 0 opens page 2 and selectedTab 1 opens page 3.
    */
   private int DEFAULT_FWD_TAB = 2;

   /**
    * Only the first call (or the first after the screen that held the fragment has gone) creates
    * the fragment; later calls return that same instance. Each call stores the selectedTab passed,
    * which the next view of the fragment opens.
    */
   public static HomeFragment newInstance(int selectedTab)
   {
      if (instance == null || instance.getActivity() == null) {
         instance = new HomeFragment();
         Bundle args = new Bundle();
         args.putInt(ARG_SELECTED_TAB, selectedTab);
         instance.setArguments(args);
      } else {
         // The existing Bundle is changed in place; it is non-null because it was set when this
         // instance was created.
         instance.getArguments().putInt(ARG_SELECTED_TAB, selectedTab);
      }
      return instance;
   }

   public HomeFragment()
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
      View rootView = inflater.inflate(R.layout.tab_fragment, container, false);
      if (getArguments() != null) {
         // Without arguments selectedTab keeps its last value, which is 0 on a fresh instance.
         selectedTab = getArguments().getInt(ARG_SELECTED_TAB);
      }
      ((MainActivity) getActivity()).updateHomeFooter();
      pager = (ViewPager) rootView.findViewById(R.id.pager);
      // The pages are nested fragments, so they use the child fragment manager.
      pagerAdapter = new HomePagerAdapter(getChildFragmentManager(), tabsArray);
      pager.setAdapter(pagerAdapter);
      pager.setCurrentItem(selectedTab + DEFAULT_FWD_TAB);
      tabs = (FragmentSlidingTabStrip) rootView.findViewById(R.id.tabs);
      tabs.setViewPager(pager, true);
      // Duplicated edge tabs jump back to their matching middle tab
      tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
         int positionCurrent;
         private boolean dontLoadList;

         public void onPageSelected(int position)
         {
            Log.d(TAG, "Page selected [" + position + "][" + positionCurrent + "]");
            // Position 5 is replaced by page 2, position 1 by page 4, and both 0 and 6 by page 3;
            // passing false to setCurrentItem swaps pages without a scroll animation.
            if (position == 5) {
               new Handler().postDelayed(new Runnable() {
                  public void run()
                  {
                     pager.setCurrentItem(2, false);
                  }
               }, 200);
            }
            else if (position == 1) {
               new Handler().postDelayed(new Runnable() {
                  public void run()
                  {
                     pager.setCurrentItem(4, false);
                  }
               }, 200);
            }
            else if (position == 0 || position == 6) {
               new Handler().postDelayed(new Runnable() {
                  public void run()
                  {
                     pager.setCurrentItem(3, false);
                  }
               }, 200);
            }

         }

         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
         {
            positionCurrent = position;
            // dontLoadList is true while the pager sits between pages and false only when it rests
            // exactly on one.
            if (positionOffset == 0 && positionOffsetPixels == 0)
               dontLoadList = false;
            else
               dontLoadList = true;
         }

         public void onPageScrollStateChanged(int state)
         {
            // When scrolling settles, the check runs 200 ms later and logs only if the last scroll
            // callback reported a page at rest.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
               new Handler().postDelayed(new Runnable() {
                  public void run()
                  {
                     if (!dontLoadList) {
                        Log.d(TAG, "Trying to load position [" + positionCurrent + "]");
                     }
                  }
               }, 200);

            }

         }
      });
      return rootView;
   }

   @Override
   public void onAttach(Activity activity)
   {
      super.onAttach(activity);
   }
}
