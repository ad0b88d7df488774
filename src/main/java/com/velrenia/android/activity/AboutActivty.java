/*
 * Shows the app's version and four tappable policy labels. Each tap opens WebViewActivity with the
 * tapped label's text, upper-cased, as the header and one URL constant as the page to load. The
 * action bar is styled in onResume, not onCreate. The home item closes the screen.
 */
package com.velrenia.android.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.velrenia.android.R;
import com.velrenia.android.ccavenue.WebViewActivity;
import com.velrenia.android.utils.VelreNiaConstants;

public class AboutActivty extends ActionBarActivity implements View.OnClickListener {
	TextView termsLink;
	TextView returnPolicy;
	TextView refundPolicy;
	TextView privacyPolicy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		// The version comes from the package manager's entry for this app. If that lookup throws
		// NameNotFoundException, the stack trace is printed and the label keeps its layout text.
		TextView version = (TextView) findViewById(R.id.about_version);
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String ver = pInfo.versionName;
			version.setText("Version " + ver);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		termsLink = (TextView) findViewById(R.id.about_tc);
		returnPolicy = (TextView) findViewById(R.id.about_return);
		refundPolicy = (TextView) findViewById(R.id.about_refund);
		privacyPolicy = (TextView) findViewById(R.id.about_privacy);
		// All four labels share this activity as their listener, and onClick tells them apart by
		// view id. A new label needs both a listener here and a case there.
		termsLink.setOnClickListener(this);
		returnPolicy.setOnClickListener(this);
		refundPolicy.setOnClickListener(this);
		privacyPolicy.setOnClickListener(this);

	}

	public void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		// The title is passed through Html.fromHtml so the font tag colors it red.
		actionBar.setTitle(Html.fromHtml("<font color='#ff0000'>  About </font>"));
		actionBar.setIcon(R.drawable.action_bar_icon_with_padding);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}

	@Override
	public void onClick(View view) {
		// One intent is built per click. The default case drops it without starting anything, so a
		// view id with no case opens nothing.
		Intent browserIntent = new Intent(this, WebViewActivity.class);
		switch (view.getId()) {
		case R.id.about_return:
			// The header is the label's visible text upper-cased: a label reading "Terms" would
			// give "TERMS". The cast to TextView holds because only the four labels register this
			// listener.
			browserIntent.putExtra(VelreNiaConstants.HEADER_TEXT, ((TextView) view).getText().toString()
					.toUpperCase());
			browserIntent.putExtra(VelreNiaConstants.URL_TO_OPEN, VelreNiaConstants.url_about_us);
			startActivity(browserIntent);
			break;
		case R.id.about_refund:
			browserIntent.putExtra(VelreNiaConstants.HEADER_TEXT, ((TextView) view).getText().toString()
					.toUpperCase());
			browserIntent.putExtra(VelreNiaConstants.URL_TO_OPEN, VelreNiaConstants.url_privacy_policy);
			startActivity(browserIntent);
			break;
		case R.id.about_privacy:
			browserIntent.putExtra(VelreNiaConstants.HEADER_TEXT, ((TextView) view).getText().toString()
					.toUpperCase());
			browserIntent.putExtra(VelreNiaConstants.URL_TO_OPEN, VelreNiaConstants.url_shipping_policy);
			startActivity(browserIntent);
			break;
		case R.id.about_tc:
			browserIntent.putExtra(VelreNiaConstants.HEADER_TEXT, ((TextView) view).getText().toString()
					.toUpperCase());
			browserIntent.putExtra(VelreNiaConstants.URL_TO_OPEN, VelreNiaConstants.url_return_policy);
			startActivity(browserIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Running this on each resume reapplies the action bar settings whenever the screen comes
		// back to the front.
		initActionBar();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.global, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean toReturn = false;
		switch (item.getItemId()) {
		// The home icon finishes the screen. Any other item goes to the superclass, and its result
		// is returned.
		case android.R.id.home:
			finish();
			toReturn = true;
			break;
		default:
			toReturn = super.onOptionsItemSelected(item);
			break;
		}
		return toReturn;
	}
}
