/*
 * Shows the static terms-and-conditions layout. onResume reapplies the action bar title, icon and
 * white background each time the screen returns, and the options menu comes from the same global
 * menu resource the other screens inflate.
 */
package com.velrenia.android.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;

import com.velrenia.android.R;

public class TermConditionActivity extends ActionBarActivity{
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms_and_condition);
		


		}
	
	/**
	 * Only the title and home display are enabled here; the home button itself is not turned on,
	 * unlike on the other screens.
	 */
	public void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar
				.setTitle(Html
						.fromHtml("<font color='#ff0000'>  Terms & Condition </font>"));
		actionBar.setIcon(R.drawable.action_bar_icon_with_padding);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	@Override
	public void onResume() {
		super.onResume();
		initActionBar();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.global, menu);
		return true;
	}

	

}
