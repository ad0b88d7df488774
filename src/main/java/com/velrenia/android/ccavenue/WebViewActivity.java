/*
 * Shows either a payment form or a URL from the launching intent in a WebView. With no URL extra,
 * a background task posts the access code and order id to the RSA key URL, encrypts amount and
 * currency with the returned key, then posts the order and billing form to the gateway's
 * transaction page. The page reports its outcome through a JavaScript bridge, which opens the
 * thank-you screen on success and otherwise shows the page's message and closes. The mainIntent,
 * encVal, dialog and webview fields carry state from onCreate through the task's background and UI
 * steps.
 */
package com.velrenia.android.ccavenue;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.activity.ThankYouActivity;
import com.velrenia.android.ccavenue.utility.RSAUtility;
import com.velrenia.android.ccavenue.utility.ServiceHandler;
import com.velrenia.android.ccavenue.utility.ServiceUtility;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EncodingUtils;

public class WebViewActivity extends ActionBarActivity {

	private String TAG = getClass().getName();
	
	/**
	 * Kept so the JavaScript bridge can finish this activity.
	 */
	private WebViewActivity myAct = null;
	/**
	 * encVal stays null unless the key request succeeds, and onPostExecute branches on that.
	 */
	String html, encVal;
	Intent mainIntent;
	private WebView webview;
	private ProgressDialog dialog;

	/** Called when the activity is first created. */
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payment_webview);
		initActionBar();
		myAct = this;
		mainIntent = getIntent();
		
		webview = (WebView) findViewById(R.id.webview);

		// Scripts are needed for the gateway page and for the bridge it calls.
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setWebViewClient(new WebViewClient() {
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(webview, url);
				Log.e(TAG,"Checking URL ["+url+"]");
			}


			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
			}
		});
		
		// A URL extra for which Helper.checkNull yields VelreNiaConstants.N starts the payment
		// flow; any other value is loaded directly.
		if(Helper.checkNull(mainIntent.getStringExtra(VelreNiaConstants.URL_TO_OPEN)).equals(VelreNiaConstants.N))
		{
			new RenderView().execute();
		}
		else
		{
			// An optional header text replaces the "Payment" title set in initActionBar.
			if(!Helper.checkNull(mainIntent.getStringExtra(VelreNiaConstants.HEADER_TEXT)).equals(VelreNiaConstants.N))
				getSupportActionBar().setTitle(Html.fromHtml("<font color='#ff0000'>  "+mainIntent.getStringExtra(VelreNiaConstants.HEADER_TEXT)+" </font>"));
			webview.loadUrl(mainIntent.getStringExtra(VelreNiaConstants.URL_TO_OPEN));
		}
		
	}
	
	/**
	 * Prefixes every message with "Toast: " and shows it for the long duration.
	 */
	public void showToast(String msg) {
		Toast.makeText(this, "Toast: " + msg, Toast.LENGTH_LONG).show();
	}
	
	public void initActionBar() 
	{
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='#ff0000'>  Payment </font>"));
		actionBar.setIcon(R.drawable.action_bar_icon_with_padding);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
	
	/**
	 * 
	 * Async Task to make http call
	 * 
	 */
	private class RenderView extends AsyncTask<Void, Void, Void> {
 
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Stored in the activity field so onPostExecute can dismiss it.
			dialog = new ProgressDialog(WebViewActivity.this);
			dialog.setMessage("Please wait...");
			dialog.setCancelable(false);
			dialog.show();
		}
 
		@Override
		protected Void doInBackground(Void... params) {
			ServiceHandler sh = new ServiceHandler();
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("access_code",mainIntent.getStringExtra("access_code")));
			nameValuePairs.add(new BasicNameValuePair("order_id",mainIntent.getStringExtra("order_id")));
			Log.d(TAG, "Sending for payment ["+mainIntent.getStringExtra("access_code")+"]["+mainIntent.getStringExtra("order_id")+"]");
			// Blocking call on the background thread; the raw reply text is used as the encryption
			// key.
			String vResponse =  sh.makeServiceCall(VelreNiaConstants.RSA_KEY_URL_VALUE, ServiceHandler.POST, nameValuePairs);
			Log.d(TAG, "response recvd ["+vResponse+"]");
			// A reply that checks as N or contains "ERROR" skips encryption, leaving encVal null.
			if(!ServiceUtility.chkNull(vResponse).equals(VelreNiaConstants.N) && ServiceUtility.chkNull(vResponse).toString().indexOf("ERROR")==-1){
				StringBuffer vEncVal = new StringBuffer("");
				vEncVal.append(ServiceUtility.addToPostParams("amount",mainIntent.getStringExtra("amount")));
				vEncVal.append(ServiceUtility.addToPostParams("currency","INR"));
				// Only amount and the fixed currency INR are encrypted; the final character of the
				// joined pairs is cut before encryption.
				encVal = RSAUtility.encrypt(vEncVal.substring(0,vEncVal.length()-1), vResponse);
			}
			return null;
		}
 
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (dialog.isShowing())
				dialog.dismiss();
			
			// With no encrypted value, a default error alert is shown and no form is posted.
			if(Helper.checkNull(encVal).equals(VelreNiaConstants.N)){
				
				Helper.showAlert(VelreNiaConstants.DEFAULT_ERROR, WebViewActivity.this, true);
			}
			else{
				// Page scripts can call only methods marked @JavascriptInterface.
				class BestDealJS {
					@JavascriptInterface
					public void processHTML(String strFormID, String processString) {
						// this is called from Javascript
						String Status = strFormID;
						Log.d(TAG, "Got response from web ["+Status+"]");
						// The status is trimmed and compared ignoring case, so " success " also
						// counts.
						if(Status.trim().equalsIgnoreCase("Success")){
							// Sets the public static closeCart flag, then passes order id, amount
							// and voucher name to the thank-you screen.
							VelreNiaConstants.closeCart = true;
							Intent details = new Intent( WebViewActivity.this , ThankYouActivity.class);
		    				details.putExtra("order_id",mainIntent.getStringExtra("order_id"));
		    				details.putExtra("amount",mainIntent.getStringExtra("amount"));
		    				details.putExtra("giftVaucherName",mainIntent.getStringExtra("giftVaucherName"));
		    				startActivity(details);
		    				myAct.finish();
						}else{
							// Any other status shows the page's message and closes the activity.
							Toast.makeText(WebViewActivity.this, processString+". Please try again!", Toast.LENGTH_LONG).show();
							myAct.finish();
						}
					}
				}
		
		
				// Registered before postUrl so the bridge is present when the gateway page loads.
				webview.addJavascriptInterface(new BestDealJS(), "BestDealJS");
		 
		 
				StringBuffer vPostParams = new StringBuffer();
				vPostParams.append(ServiceUtility.addToPostParams("access_code",mainIntent.getStringExtra("access_code")));
				vPostParams.append(ServiceUtility.addToPostParams("merchant_id",mainIntent.getStringExtra("merchant_id")));
				vPostParams.append(ServiceUtility.addToPostParams("order_id",mainIntent.getStringExtra("order_id")));
				// The encrypted value is URL-encoded because the form body is posted exactly as
				// built.
				vPostParams.append(ServiceUtility.addToPostParams("enc_val",URLEncoder.encode(encVal)));
				vPostParams.append(ServiceUtility.addToPostParams("redirect_url",VelreNiaConstants.REDIRECT_URL_VALUE));
				vPostParams.append(ServiceUtility.addToPostParams("cancel_url",VelreNiaConstants.CANCEL_URL_VALUE));

				//Billing Details..
				vPostParams.append(ServiceUtility.addToPostParams("billing_name",mainIntent.getStringExtra("billing_name")));
				vPostParams.append(ServiceUtility.addToPostParams("billing_address",mainIntent.getStringExtra("billing_address")));
				vPostParams.append(ServiceUtility.addToPostParams("billing_city",mainIntent.getStringExtra("billing_city")));
				vPostParams.append(ServiceUtility.addToPostParams("billing_state",mainIntent.getStringExtra("billing_state")));
				vPostParams.append(ServiceUtility.addToPostParams("billing_country",mainIntent.getStringExtra("billing_country")));
				vPostParams.append(ServiceUtility.addToPostParams("billing_tel",mainIntent.getStringExtra("billing_tel")));
				vPostParams.append(ServiceUtility.addToPostParams("billing_zip",mainIntent.getStringExtra("billing_zip")));
				vPostParams.append(ServiceUtility.addToPostParams("billing_email",mainIntent.getStringExtra("billing_email")));

				// Cuts the final character of the built string, as in the encryption step.
				String vPostParamsString = vPostParams.substring(0,vPostParams.length()-1 );
				try {
					// postUrl sends these UTF-8 bytes as the body of a POST to the gateway.
					webview.postUrl("https://secure.ccavenue.com/transaction/initTrans", EncodingUtils.getBytes(vPostParamsString, "UTF-8"));
				} catch (Exception e1) {
					// On failure only a toast is shown; the activity stays open.
					showToast("Exception occured while opening webview.");
				}
			}
		}
	}
}
