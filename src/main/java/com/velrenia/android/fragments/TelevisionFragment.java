/*
 * Shows the TV section as a tab strip over a ViewPager. Each time its view is made, it first asks
 * MainActivity to update the TV footer. It then gives the pager a TelevisionPagerAdapter over
 * tabsArray and binds the tab strip to that pager, so the strip's titles and the pager's pages
 * come from the same array.
 */
package com.velrenia.android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrenia.android.MainActivity;
import com.velrenia.android.R;
import com.velrenia.android.adapter.TelevisionPagerAdapter;
import com.velrenia.android.utils.FragmentSlidingTabStrip;

/**
 * Hosts the TV tabs: recently aired, on air and upcoming, in that order, one page each.
 */
public class TelevisionFragment extends Fragment {

	/**
	 * The fragment argument representing the section number for a fragment.
	 */
	private static final String ARG_SECTION_NUMBER = "section_number";
	private FragmentSlidingTabStrip tabs;
	ViewPager pager;
	TelevisionPagerAdapter pagerAdapter;
	/**
	 * TelevisionPagerAdapter has a page for the first three positions only, so there are exactly
	 * three titles.
	 */
	String tabsArray[] = {"RECENTLY AIRED", "ON AIR", "UPCOMING"};

	/**
	 * Returns a new instance of this fragment for the given section number. The section number is
	 * stored in the arguments, but nothing in this class reads it back.
	 */
	public static TelevisionFragment newInstance(int sectionNumber) {
		TelevisionFragment fragment = new TelevisionFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them; use
	 * newInstance to add arguments.
	 */
	public TelevisionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_fragment, container, false);
		((MainActivity) getActivity()).updateTvFooter();
		// Made anew on each onCreateView, so a recreated view gets a fresh pager and adapter.
		pager = (ViewPager) rootView.findViewById(R.id.pager);
		// The child fragment manager keeps the tab pages inside this fragment.
		pagerAdapter = new TelevisionPagerAdapter(getChildFragmentManager(), tabsArray);
		pager.setAdapter(pagerAdapter);
		tabs = (FragmentSlidingTabStrip) rootView.findViewById(R.id.tabs);
		tabs.setViewPager(pager, true);
		return rootView;
	}
}
