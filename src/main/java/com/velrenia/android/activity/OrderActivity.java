/*
 * Shows the signed-in user's orders in a list. onCreate attaches an empty OrderAdapter to the
 * ListView, then sends a fetchUserOrders request through URLUtilAsync, but only when
 * VelreNiaConstants.bdtvUser holds a user with an id. The callback turns each itemDetails entry
 * into an Order and passes the batch to the adapter, shows the no-orders text when the array is
 * empty, and shows an alert for any other status or parse failure. onResume restyles the action
 * bar each time the screen returns, and the home button closes the activity.
 */
package com.velrenia.android.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrenia.android.R;
import com.velrenia.android.adapter.OrderAdapter;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.object.Order;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderActivity extends ActionBarActivity {
	
	/**
	 * Log tag taken from the runtime class, so a subclass would log under its own name.
	 */
	private final String TAG = getClass().getName();
	
	ListView orderList ;
	
	TextView no_order	;	
	
	/**
	 * Holds the last itemDetails array received; stays null until a successful response arrives.
	 */
	JSONArray ordersJson = null ;
	
	OrderAdapter adapter ;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order);
		
		orderList	=	(ListView)findViewById(R.id.order_list);
		no_order	=	(TextView)findViewById(R.id.no_order) ;
		
		// The adapter starts empty so the ListView can be attached before the async fetch returns;
		// results are pushed in later through updateOrders.
		adapter =new OrderAdapter(this, new ArrayList<Order>());
		orderList.setAdapter(adapter);
		
		// With no stored user or user id, no request is sent and the list stays empty.
		if(VelreNiaConstants.bdtvUser != null && VelreNiaConstants.bdtvUser.getUser_id()!= null)	{
			HashMap<String, String> map = new HashMap<String, String>();
			// The key is built by Helper from the same action and id values put in the map below,
			// so all three entries must change together.
			String encrpytOrderKey = Helper.getEncryptKey("fetchUserOrders","123");
			
			map.put("action", "fetchUserOrders");
			map.put("id", "123");
			map.put("key",encrpytOrderKey);
			map.put("userId", VelreNiaConstants.bdtvUser.getUser_id());
			map.put("loginStatus", VelreNiaConstants.bdtvUser.getLoginStatus());
		
			URLUtilAsync fetch_orders = new URLUtilAsync(map) {
				
				@Override
				public void onPostExecute(JSONObject result) {
					// A null result is treated as a failed request and shows the generic error
					// dialog instead of parsing.
					if(result != null)	{
						
						Log.d("TAG", result.toString());
						try {
							// Orders are read only when status_code is the string "1" and
							// status_message is exactly "Success"; any other pair shows the
							// server's message in an alert.
							String status = result.getString("status_code");
							String msg= result.getString("status_message");
							if(status.equals("1")){
								if(msg.equals("Success")){
									
									// getJSONArray and getString throw when a key is missing, so
									// one absent field in any entry sends control to the catch and
									// leaves the adapter unchanged.
									ordersJson = result.getJSONArray("itemDetails");
									if(ordersJson.length()>0){
										ArrayList<Order> list = new ArrayList<Order>();
										ArrayList<Order> orders = new ArrayList<Order>();
										
										for(int i=0;i<ordersJson.length();i++){
											JSONObject object = ordersJson.getJSONObject(i);
											Order order = new Order();
											
											// Each JSON value is copied as a string into the
											// matching Order setter; the keys are case-sensitive
											// and must match the server's names exactly.
											order.setPayablePrice(object.getString("payablePrice"));
											order.setCurrentStatus(object.getString("Current_Status"));
											order.setShippingPrice(object.getString("ShippingPrice"));
											order.setBillAddress(object.getString("BillAddress"));
											order.setOfferPrice(object.getString("OfferPrice"));
											order.setProductId(object.getString("ProductID"));
											order.setShipAddress(object.getString("ShipAddress"));
											order.setProductName(object.getString("ProductName"));
											order.setProductImageUrl(object.getString("Product_Image_Url"));
											order.setProductPrice(object.getString("productPrice"));
											order.setQuantity(object.getString("quantity"));
											order.setMloID(object.getString("mloID"));
											order.setPaymentModeGroup(object.getString("payModeGroup"));
											order.setSellerId(object.getString("selllerId"));
											order.setSellerName(object.getString("sellerName"));
											order.setOrderDate(object.getString("orderDate"));
											order.setOrderId(object.getString("orderId"));
											order.setImageName(object.getString("imageName"));
											order.setCvName(object.getString("cvName"));
											order.setCvAmount(object.getString("cvAmount"));
											order.setIsAdvPayment(object.getString("isAdvPayment"));
											order.setPaymentRecived(object.getString("paymentRecived"));
											
											orders.add(order);
										}
										
										// The adapter gets the whole batch in one call after the
										// loop, so a half-parsed list is never shown.
										adapter.updateOrders(orders);
										Log.d(TAG, "Updated List ["+list.size()+"]");
										
									}else{
										// An empty itemDetails array hides the list and shows the
										// no-orders text in its place.
										orderList.setVisibility(View.GONE);
										no_order.setVisibility(View.VISIBLE);
									}
								}
								else
									Helper.showAlert(msg, OrderActivity.this,true);
							}
							else
								Helper.showAlert(msg, OrderActivity.this,true);
						}catch (Exception e) {
							// If Helper.checkNull of the exception message equals
							// VelreNiaConstants.N, the alert shows DEFAULT_ERROR; otherwise it
							// shows the exception's own message.
							Helper.showAlert(Helper.checkNull(e.getMessage()).equals(VelreNiaConstants.N) ? VelreNiaConstants.DEFAULT_ERROR : e.getMessage(), OrderActivity.this,true);
							e.printStackTrace();
						}
						
					}
					else {
						Helper.showErrorDialog(OrderActivity.this);
					}
				}
			};
			// The server URL and the saved access token (empty string if none is stored) go in as
			// execute arguments, apart from the form fields in the map.
			fetch_orders.execute(VelreNiaConstants.SERVER_URL,
			Helper.getString(OrderActivity.this,VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
		}
	}
	
	/**
	 * Runs from onResume, so the red title, icon and white background are reapplied whenever the
	 * activity comes to the foreground.
	 */
	public void initActionBar() {
		ActionBar actionBar = getSupportActionBar();

		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayUseLogoEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar
				.setTitle(Html
						.fromHtml("<font color='#ff0000'> My Orders </font>"));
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
		// The home/up press closes this activity and returns to the screen that started it.
		case android.R.id.home:
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}


}
