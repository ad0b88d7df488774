/*
 * Support screen where each of four contact text views opens an outside app addressed to the text
 * it displays. onCreate binds the views and registers the activity as the click listener for all
 * four, and onClick picks a call, SMS, email or web intent by view id. onResume restyles the
 * action bar, and the home button closes the screen.
 */
package com.velrenia.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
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

public class SupportFeedbackActivity extends ActionBarActivity implements View.OnClickListener{
	
	/**
	 * Each view's text is read at click time, so whatever the layout shows is the contact target
	 * used.
	 */
	TextView callTxt,smsTxt,emailTxt,twitterTxt ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_support_feedback);
		
		callTxt		=	(TextView)findViewById(R.id.feedback_call_number);
		smsTxt		=	(TextView)findViewById(R.id.feedback_sms_text);		
		emailTxt	=	(TextView)findViewById(R.id.feedback_email_text);
		twitterTxt	=	(TextView)findViewById(R.id.feedback_twitter_text);
		
		
		// One listener serves all four views; onClick tells them apart by id.
		callTxt		.setOnClickListener(this);
		smsTxt		.setOnClickListener(this);
		emailTxt	.setOnClickListener(this);
		twitterTxt	.setOnClickListener(this);
		
		
	}
	
	
	public void initActionBar() {
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar
				.setTitle(Html
						.fromHtml("<font color='#ff0000'>  Support & Feedback </font>"));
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

	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


	@Override
	public void onClick(View v) {
		
		switch(v.getId()){
		case R.id.feedback_call_number:
			
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission. A "+" is
			// prefixed, so a text of "15551234567" becomes tel:+15551234567.
			callIntent.setData(Uri.parse("tel:+"+callTxt.getText().toString().trim()));
			startActivity(callIntent);
			
		break ;
		
		case R.id.feedback_sms_text:
			
			Intent smsIntent=new Intent(Intent.ACTION_VIEW);
			// ACTION_VIEW on an sms: URI opens a messaging app with the text as recipient.
			smsIntent.setData(Uri.parse("sms:"+smsTxt.getText().toString().trim()));
			startActivity(smsIntent);

		break;
		
		case R.id.feedback_email_text:
			
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			
			emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
            emailIntent.setType("vnd.android.cursor.item/email");
            // EXTRA_EMAIL expects a String array, hence the single-element array holding the
            // address.
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,new String[]{emailTxt.getText().toString()});

            // The chooser lets the user pick which mail app handles the send.
            startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
			
		break ;

		case R.id.feedback_twitter_text:
			
			Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
			// The text is appended as the path of the profile address and opened by whatever app
			// handles web links.
			twitterIntent.setData(Uri.parse("https://twitter.com/"+twitterTxt.getText().toString()));
			startActivity(twitterIntent);
			
			
		break;

		
		}
		
	}
}
