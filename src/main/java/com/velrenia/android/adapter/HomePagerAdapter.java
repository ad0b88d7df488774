/*
 * Turns an array of tab titles into home-screen pages, choosing the fragment for each position by
 * matching its title text exactly.
 */
package com.velrenia.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.velrenia.android.fragments.HomeCurrentOfferFragment;
import com.velrenia.android.fragments.HomeRecentViewsFragment;
import com.velrenia.android.fragments.HomeShopByStoreFragment;

/**
 * Home tabs. Each page is made from its title, so a title that appears twice (the repeated edge
 * pages) gives the same kind of page twice. The tab count and titles come from tabSections.
 */
public class HomePagerAdapter extends FragmentStatePagerAdapter {

	String[] tabSections;

	public HomePagerAdapter(FragmentManager fm, String[] tabSections) {
		// The state adapter lets pages that leave the screen be destroyed, with their state saved.
		super(fm);
		this.tabSections = tabSections;
	}

	@Override
	public Fragment getItem(int position) {

		String title = tabSections[position];
		// Both category titles open the category grid.
		if (title.equals("SHOP BY CATEGORY") || title.equals("SHOP BY STORE")) {
			// The position goes into the new fragment. With titles {"CURRENT OFFERS", "SHOP BY
			// STORE"}, position 1 gives HomeShopByStoreFragment.newInstance(1).
			return HomeShopByStoreFragment.newInstance(position);
		} else if (title.equals("CURRENT OFFERS")) {
			return HomeCurrentOfferFragment.newInstance(position);
		} else if (title.equals("RECENT VIEWS")) {
			return HomeRecentViewsFragment.newInstance(position);
		}
		// A title not listed above has no page.
		return null;
	}

	@Override
	public int getCount() {

		// A null title array gives no tabs.
		return tabSections == null ? 0 : tabSections.length;
	}

	@Override
	public String getPageTitle(int position) {
		// position must be a valid index into tabSections.
		return tabSections[position];
	}

}
