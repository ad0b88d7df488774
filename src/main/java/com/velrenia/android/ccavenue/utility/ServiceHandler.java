/*
 * Sends one blocking request with the Apache HTTP client and hands back the body as a string. The
 * caller picks GET or POST by the constants and passes name-value pairs, which are URL-encoded in
 * UTF-8 either way.
 */
package com.velrenia.android.ccavenue.utility;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Synchronous HTTP call, so it must run off the UI thread (for example in doInBackground).
 */
public class ServiceHandler {

	private final String TAG = getClass().getName();

	/**
	 * Method codes for makeServiceCall: GET appends the pairs to the URL, POST sends them as a
	 * form body.
	 */
	public final static int GET = 1;
	public final static int POST = 2;

	public ServiceHandler() {

	}

	/**
	 * Returns the response body as text, or null when the request fails.
	 */
	public String makeServiceCall(String url, int method,
			List<NameValuePair> params) {
		String response = null;
		try {
			// A new client is made per call, so nothing is shared between calls.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = null;

			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				// Null params send a POST with no body.
				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				}
				httpResponse = httpClient.execute(httpPost);

			} else if (method == GET) {
				if (params != null) {
					String paramString = URLEncodedUtils.format(params, "UTF-8");
					// Assumes url has no query yet: pairs a=1 and b=2 turn /pay into /pay?a=1&b=2.
					url += "?" + paramString;
				}
				HttpGet httpGet = new HttpGet(url);
				httpResponse = httpClient.execute(httpGet);
			}

			// A method code other than GET or POST leaves httpResponse null, so this line throws
			// into the catch and null is returned.
			HttpEntity httpEntity = httpResponse.getEntity();
			response = EntityUtils.toString(httpEntity, "UTF-8");

		} catch (Exception e) {
			Log.e(TAG, "Error :: " + e.toString());
		}

		return response;
	}
}
