package com.velrenia.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrenia.android.fragments.HomeFragment;
import com.velrenia.android.model.TopCategoryModel;
import com.velrenia.android.utils.FragmentSlidingTabStrip;

import org.junit.Test;

public class StartTest extends AppTestBase {

	/** Splash syncs the catalogue and hands over to the main screen, which shows the home tabs. */
	@Test
	public void startsOnTheHomeTabs() {
		MainActivity main = startApp();

		assertEquals(5, new TopCategoryModel(main).getAllCategory().size());
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
		FragmentSlidingTabStrip tabs = (FragmentSlidingTabStrip) home.getView().findViewById(R.id.tabs);
		LinearLayout tabRow = (LinearLayout) tabs.getChildAt(0);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < tabRow.getChildCount(); i++) {
			titles.append(((TextView) tabRow.getChildAt(i)).getText()).append(" | ");
		}
		System.out.println("Reached " + main.getClass().getSimpleName() + " with the home tabs: " + titles);
		assertTrue(titles.toString().contains("SHOP BY CATEGORY | CURRENT OFFERS | RECENT VIEWS"));
	}
}
