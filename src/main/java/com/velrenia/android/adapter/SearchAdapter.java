/*
 * Supplies autocomplete rows for a search box. The filter sends the typed text to the server and
 * parses the reply as a JSON array of objects. performFiltering runs getSuggestions off the UI
 * thread, and publishResults stores the array in resultList, which getCount, getItem and getView
 * all read. The last queried text stays in key so that a category click can pass it to
 * SearchActivity.
 */
package com.velrenia.android.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.velrenia.android.R;
import com.velrenia.android.activity.SearchActivity;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchAdapter extends ArrayAdapter<String> implements
		Filterable {
	private String TAG = this.getClass().getName();
	/**
	 * Suggestion objects from the last non-empty reply; until the first one arrives it is null,
	 * which getCount reports as zero rows.
	 */
	private JSONArray resultList;
	/**
	 * Text of the most recent query, written on the filter thread in getSuggestions and read when
	 * a category row is clicked.
	 */
	String key;
	
	SearchActivity context;
	
	
	public SearchAdapter(SearchActivity context, int resource) {
		super(context, resource);
		this.context=context;
		

	}
	@Override
	public int getCount() {
		int result=0;
		try
		{
		if(resultList!=null)
			result=  resultList.length();
		}
		catch(Exception e){}
		return result;
	}

	/**
	 * Returns the element at position as a string; a JSONException is printed and the result is
	 * null.
	 */
	@Override
	public String getItem(int position) {
		String result=null;
		try 
		{
			 result= resultList.getString(position);
		} catch (JSONException e) 
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) 
		{
			LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = li.inflate(R.layout.suggest_list_item, null);
		}
		Resources rs=context.getResources();
		DisplayMetrics dm = rs.getDisplayMetrics();
		// Five density-independent pixels converted to screen pixels; at a density of 2.0 this is
		// 10, so clickable rows get 20 pixels of padding and plain rows 10.
		int pad5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, dm);
		try {
			JSONObject item = resultList.getJSONObject(position);
			
			TextView disp = (TextView) convertView.findViewById(R.id.display_lbl);
			// Both ids are read before the row is reset, so an object missing either field throws,
			// is caught at the end, and the view is returned without the updates below.
			final String cat_id=item.getString("catid");
			final String pid=item.getString("productId");
			Log.v(TAG, "Cat id is ["+cat_id+"]");
			// A recycled row may have been another kind: start from the layout's colours, with no
			// listener, as a new row does.
			disp.setTextColor(Color.parseColor("#212121"));
			convertView.setBackground(null);
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
			// A category id takes precedence, so a row carrying both ids is treated as a category.
			if (!Helper.checkNull(cat_id).equals(VelreNiaConstants.N))
			{
				String pname = "in <b>"+item.getString("displayName")+"</b>";
				disp.setText(Html.fromHtml(pname));
				disp.setPadding(pad5*2, pad5*2, pad5*2, pad5*2);
				convertView.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v) 
					{
						// key is read at click time, so it holds whatever was last queried, which
						// need not be the text that produced this row.
						context.handleCategoryClick(cat_id,key);
					}
				});
			}
			else if (!Helper.checkNull(pid).equals(VelreNiaConstants.N)) 
			{
				disp.setText(item.getString("displayName"));
				disp.setPadding(pad5*2, pad5*2, pad5*2, pad5*2);
				
				convertView.setOnClickListener(new View.OnClickListener()
				{
					
					@Override
					public void onClick(View v) 
					{
						context.handleProductClick(pid);
					}
				});
			}
			else 
			{
				// Rows with neither id get tighter padding and grey colours, and stay unclickable
				// from the reset above.
				disp.setText(item.getString("displayName"));
				disp.setPadding(pad5, pad5, pad5, pad5);
				disp.setTextColor(Color.DKGRAY);
				convertView.setBackgroundColor(Color.LTGRAY);
			}
			
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// Runs on the filter's worker thread. The suggestions go back in the results, and
				// publishResults swaps resultList on the UI thread.
				if (constraint != null) {
					// Retrieve the autocomplete results.
					JSONArray suggestions = getSuggestions(constraint.toString());
					filterResults.values = suggestions;
					filterResults.count = suggestions.length();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// An empty result leaves resultList holding the previous suggestions and only
				// invalidates the view.
				if (results != null && results.count > 0) {
					resultList = (JSONArray) results.values;
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							notifyDataSetChanged();
						}
					});					
				} else {
					notifyDataSetInvalidated();
				}
			}};
		return filter;
	}

	/**
	 * Returns the search suggestions for the given input.
	 */
	private JSONArray getSuggestions(String input) {
		key=input;
		JSONArray res;
		String result_data =getSuggestionsData();
		Log.v(TAG, "Gotcha result ["+result_data+"]");
		try {
			res= new JSONArray(result_data);
		} catch (Exception e) {			
			res=new JSONArray();
		}
		return res;
	}
	
	private String getSuggestionsData() 
	{
		String result=new String();
		// Queries shorter than three characters skip the request, and the empty result then fails
		// to parse in getSuggestions and becomes an empty array.
		if(key!=null && key.length()>=3)
		{
			String action="getAutoSuggetion";
			String server_key="123";
			String encrpytProductKey=Helper.getEncryptKey(action, server_key);
			// Builds the query string as action, id, key and kw in that order, with only the typed
			// text URL-encoded, then prefixes the server address.
			String url="";
			url+="action="+action+"&";
			url+="id="+server_key+"&";
			url+="key="+encrpytProductKey+"&";
			url+="kw="+Uri.encode(key);
			url=VelreNiaConstants.SERVER_URL+url;
			Log.d(TAG,"Getting books data ["+url+"]");
			try {
				result=Helper.downloadUrl(url);
			} catch (Exception e) 
			{
				Log.e(TAG, "Error :: "+e.toString());
			}
		}
		return result;
	}
	
	
}
