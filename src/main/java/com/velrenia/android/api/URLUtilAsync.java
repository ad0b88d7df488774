/*
 * Performs one HTTP request off the UI thread and parses the reply body as a JSON object. The
 * constructor used fixes the parameter map, the request type (GET unless given) and optional GET
 * headers. onPreExecute flattens the map into a query-string suffix before doInBackground runs.
 * POST and PUT send the map as a JSON body instead, while GET appends the suffix to the first URL
 * passed to execute. Any failure, including a reply that is not a JSON object, yields null.
 */
package com.velrenia.android.api;

import android.os.AsyncTask;
import android.util.Log;

import com.velrenia.android.utils.VelreNiaConstants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class URLUtilAsync extends AsyncTask<String, Void, JSONObject>{
	
	private final String tag = getClass().getName();
	
	private HashMap<String, String> valMap = null;
	private HashMap<String, String> header = null;
	private int req_type = VelreNiaConstants.GET;
	/**
	 * Accumulates "key=value&" pairs; it starts empty, so an empty map adds nothing to a GET URL.
	 */
	private String values = "";
	private String action;
	private String id;

	public URLUtilAsync(HashMap<String, String> values)
	{
		this.valMap = values;
	}
	
	public URLUtilAsync(HashMap<String, String> values, String action, String id)
	{
		this.valMap = values;
		this.action = action;
		this.id = id;
	}
	
	public URLUtilAsync(HashMap<String, String> values, int req_type)
	{
		this.valMap = values;
		this.req_type = req_type;
	}

	public URLUtilAsync(HashMap<String, String> values, HashMap<String, String> header)
	{
		this.valMap = values;
		this.header = header;
	}

	@Override
	protected void onPreExecute() {
		
	    // valMap must be non-null here. Pairs follow HashMap order, so parameter order is not
	    // fixed; for example {a=1, b=2} may give "a=1&b=2&" or "b=2&a=1&".
	    for (String key : valMap.keySet())
	    {
	    	Log.v(tag,"key : ["+key+"]");
	    	values = values+ key  +"="+valMap.get(key) +"&";
	    }
	    // Only spaces are escaped: "q=red shoes&" becomes "q=red%20shoes&".
	    if(values!=null)
		values =  values.replaceAll(" ", "%20");
	}

	@Override
	protected JSONObject doInBackground(String... urls) {

		Log.v(tag,"Yo Man! doInBackground ["+urls[0]+"]["+req_type+"]");

		try {
			HttpParams httpParameters = new BasicHttpParams();
			int timeoutConnection = 15000; // 15 seconds
			HttpConnectionParams.setConnectionTimeout(httpParameters,timeoutConnection);
			int timeoutSocket = 15000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response;

			// POST and PUT ignore both the built suffix and the header map.
			if(req_type == VelreNiaConstants.POST)
			{
				JSONObject jsonObj =  new JSONObject(valMap);
				Log.v(tag,"In POST");
				HttpPost postRequest = new HttpPost(urls[0]);
				// Add your data
				StringEntity SE = new StringEntity(jsonObj.toString());
				postRequest.setEntity(SE);
				response = httpclient.execute(postRequest);
			}
			else if(req_type == VelreNiaConstants.PUT)
			{
				HttpPut httpPut = new HttpPut(urls[0]);
				JSONObject jsonObj =  new JSONObject(valMap);
				StringEntity SE = new StringEntity(jsonObj.toString());
				httpPut.setEntity(SE);
				response = httpclient.execute(httpPut);
			}
			else
			{
				String final_url = urls[0]+values;
				HttpGet getRequest = new HttpGet(final_url);
				Log.v(tag,urls[0]);

				// Headers are applied only on the GET path; the header constructor leaves req_type
				// at GET, so the two fit together.
				if(header!=null)
				{
					for (String key : header.keySet())
					{
						Log.v(tag,"header : ["+key+"]"+"value["+header.get(key)+"]");
						getRequest.setHeader(key, header.get(key));
					}
				}

				response = httpclient.execute(getRequest);
			}
			// Lines are joined without newlines before parsing, which is harmless for JSON.
			BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
			String sResponse;
			StringBuilder s = new StringBuilder();

			while ((sResponse = reader.readLine()) != null) {
				s = s.append(sResponse);
			}
			reader.close();
			httpclient.getConnectionManager().shutdown();
			Log.v(tag,"Yo! Response recvd ["+s.toString()+"]");
			// Throws if the body is not a JSON object; the catch below turns that into a null
			// result.
			return new JSONObject(s.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public void onPostExecute(JSONObject result) {
		super.onPostExecute(result);
	}
}
