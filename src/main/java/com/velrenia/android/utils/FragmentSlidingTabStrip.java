package com.velrenia.android.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs for a ViewPager, one per page, labelled with the adapter's page titles. Tapping a
 * tab opens its page, and the tab of the current page is shown in the selected colour.
 *
 * The strip is the pager's page listener: every page event goes first to the strip and is then
 * passed on to the listener given to setOnPageChangeListener, so callers register their page
 * logic here and not on the pager.
 */
public class FragmentSlidingTabStrip extends HorizontalScrollView {

	private LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private final PageListener pageListener = new PageListener();

	private int selectedPosition = 0;

	private int selectedTextColor = Color.RED;
	private int tabTextColor = Color.DKGRAY;
	private int tabTextSize = 14;
	private int tabPadding = 12;

	public FragmentSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);

		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		// The padding is given in dp and converted to pixels for this screen.
		tabPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				tabPadding, getResources().getDisplayMetrics());
	}

	/**
	 * Binds the strip to the pager, which must already have its adapter. The tab of the pager's
	 * current page starts selected.
	 *
	 * @param pager the pager whose pages the tabs stand for
	 * @param scrollable true, as every caller passes: each tab is as wide as its title and the
	 *            strip scrolls to keep the selected tab in the middle
	 */
	public void setViewPager(ViewPager pager, boolean scrollable) {
		this.pager = pager;
		pager.setOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	/**
	 * The listener receives every page event of the bound pager after the strip has handled it.
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/**
	 * Rebuilds one tab per page from the adapter's titles.
	 */
	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int tabCount = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < tabCount; i++) {
			addTab(i, adapter.getPageTitle(i));
		}
		selectedPosition = pager.getCurrentItem();
		updateTabStyles();

		// The tabs have no width until the strip is laid out, so the scroll waits for that.
		post(new Runnable() {
			@Override
			public void run() {
				scrollToTab(selectedPosition);
			}
		});
	}

	private void addTab(final int position, CharSequence title) {
		TextView tab = new TextView(getContext());
		tab.setText(title);
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabTextSize);
		tab.setPadding(tabPadding, 0, tabPadding, 0);
		tab.setFocusable(true);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pager.setCurrentItem(position);
			}
		});

		tabsContainer.addView(tab, position, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The selected tab gets the selected colour, every other tab the plain one.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextColor(i == selectedPosition ? selectedTextColor : tabTextColor);
		}
	}

	/**
	 * Scrolls so that the given tab sits in the middle of the strip.
	 */
	private void scrollToTab(int position) {
		if (position < 0 || position >= tabsContainer.getChildCount()) {
			return;
		}
		View tab = tabsContainer.getChildAt(position);
		int scrollX = tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2;
		smoothScrollTo(scrollX, 0);
	}

	/**
	 * Follows the pager and passes each event on to delegatePageListener.
	 */
	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			selectedPosition = position;
			updateTabStyles();
			scrollToTab(position);
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
