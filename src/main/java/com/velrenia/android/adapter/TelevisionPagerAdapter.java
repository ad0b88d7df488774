/*
 * Pages three fixed television tabs (recent, on air and upcoming), with titles taken from
 * tabSections. FragmentStatePagerAdapter creates each page's fragment when it is needed.
 */
package com.velrenia.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrenia.android.fragments.TelevisionOnAirFragment;
import com.velrenia.android.fragments.TelevisionRecentlyFragment;
import com.velrenia.android.fragments.TelevisionUpcomingFragment;

public class TelevisionPagerAdapter extends FragmentStatePagerAdapter {

	String[] tabSections;
	private int TAB_ONE = 0;
	private int TAB_TWO = 1;
	private int TAB_THREE = 2;

	public TelevisionPagerAdapter(FragmentManager fm,String[] tabSections) {
		super(fm);
		this.tabSections=tabSections;
	}

	@Override
	public Fragment getItem(int position) {

		// Positions 0, 1 and 2 map to the three tab fragments, each given its index; any other
		// position returns null.
		if (position == 0) {
			return TelevisionRecentlyFragment.newInstance(TAB_ONE);
		} else if (position == 1) {
			return TelevisionOnAirFragment.newInstance(TAB_TWO);
		} else if (position == 2) {
			return TelevisionUpcomingFragment.newInstance(TAB_THREE);
		}
		return null;
	}

	@Override
	public int getCount() {

		return tabSections == null ? 0 : tabSections.length;
	}

	@Override
	public String getPageTitle(int position) {
		// Titles come straight from tabSections by position.
		return tabSections[position];
	}

}
