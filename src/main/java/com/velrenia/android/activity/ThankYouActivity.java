/*
 * Shows the order confirmation screen once an order is placed. onCreate binds the views and
 * requests the order's details; the callback fills the summary fields and builds one row per item
 * through getItemView. In the same pass it asks the server to empty the user's cart, clears the
 * local cart database and, when the intent names a voucher, asks the server to redeem it. Each row
 * has share buttons for Facebook, Twitter and WhatsApp, and the Facebook path relies on uiHelper,
 * which onCreate sets up and onActivityResult feeds.
 */
package com.velrenia.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.model.CartModel;
import com.velrenia.android.object.Order;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThankYouActivity extends ActionBarActivity {
	
	/**
	 * Holds the item rows. The order-details callback clears it and then refills it from
	 * orderData.
	 */
	LinearLayout orderList;
	TextView shippingDetails,custName,custAddress,paymentMethod,price,payMode;
	/**
	 * Parsed items in response order. getItemView reads this list by position.
	 */
	ArrayList<Order> orderData;
	private String TAG = this.getClass().getName();
	/**
	 * Each parsed item overwrites this field with its ShipAddress, so after the loop it holds the
	 * last item's address. The callback then splits it into name and address.
	 */
	String address=null;
	
	/**
	 * Facebook session helper. The share dialog registers its pending call here, and
	 * onActivityResult passes results back through it.
	 */
	UiLifecycleHelper uiHelper;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.thank_you_pop_up);
		// Must run after setContentView so the lookups find the layout's views. It must also run
		// before the request below, because the callback writes into these fields.
		intializeView();
		orderData = new ArrayList<Order>();
		// The activity expects extras carrying order_id and optionally giftVaucherName. If the
		// intent has no extras, getExtras returns null and the later getString calls throw.
		Bundle extras  = getIntent().getExtras();
		
		// The status callback only logs. Sharing checks the session state itself when a button is
		// pressed.
		uiHelper = new UiLifecycleHelper(this, new Session.StatusCallback() {
			
			@Override
			public void call(Session session, SessionState state, Exception exception) {
				Log.v(TAG, "Got a callback in UI Helper [" + session + "][" + state + "][" + exception + "]");
			}
		});
		uiHelper.onCreate(savedInstanceState);
		
		// server call to fetch the details of the placed order
				HashMap<String, String> data = new HashMap<String, String>();
				String key = "123";
				// Each request sends an action name, an id and a key derived from both. The cart
				// and voucher requests below follow the same pattern.
				String encrpytOrderKey = Helper.getEncryptKey("fetchUserOrderDetails", key);
				Log.d(TAG, encrpytOrderKey.toString());
				data.put("action", "fetchUserOrderDetails");		// action
				data.put("id", key);
				data.put("key", encrpytOrderKey);			// encrypt data
				data.put("userId", VelreNiaConstants.bdtvUser.getUser_id());
				data.put("loginStatus", VelreNiaConstants.bdtvUser.getLoginStatus()); 
				data.put("order_id", extras.getString("order_id")); 
				
				// The callback dismisses this dialog on every branch: a rejected status, a null
				// result, and after parsing, even a failed parse.
				final ProgressDialog progressDialog = Helper.getLoadingDialog(this, "Confirming your order...");
				progressDialog.show();
				
				URLUtilAsync punch_order = new URLUtilAsync(data){

					@Override
					public void onPostExecute(JSONObject result) {
						// A null result is treated as a failed request. In that case an error
						// dialog is shown and nothing on screen changes.
						if(result != null){
							try{
								try{
								// Any status_code other than "1" shows the server's status_message
								// and returns before any view is touched. A missing status_code,
								// or an exception while reading it, lets parsing continue.
								if (result.has("status_code")){
									if(!result.getString("status_code").equals("1")){
										Helper.showAlert(result.getString("status_message"), ThankYouActivity.this, true);
										progressDialog.dismiss();
										return;
									}
								}} catch (Exception e){}
							
								// The total price comes from the top level and the pay mode from
								// the first item. With an empty itemDetails array,
								// getJSONObject(0) throws and the catch below skips all field
								// updates, so no rows are drawn.
								JSONArray orderDetail = result.getJSONArray("itemDetails");
								JSONObject object = orderDetail.getJSONObject(0);
								price.setText("Rs. "+result.getString("totalOrderPrice"));
								payMode.setText(object.getString("payModeGroup"));
								
								
								// cvAmount is the only optional key. If any other key is missing,
								// a JSONException ends the loop, but items already added stay in
								// orderData and are still drawn below.
								for(int i=0;i<orderDetail.length();i++){
									JSONObject obj = orderDetail.getJSONObject(i);
									Order order = new Order();
									order.setOfferPrice(obj.getString("OfferPrice"));
									order.setProductName(obj.getString("ProductName"));
									order.setPayablePrice(obj.getString("payablePrice"));
									order.setProductId(obj.getString("ProductID"));
									order.setBillAddress(obj.getString("BillAddress"));
									order.setProductImageUrl(obj.getString("Product_Image_Url"));
									order.setImageName(obj.getString("imageName"));
									order.setShippingPrice(obj.getString("ShippingPrice"));
									order.setCurrentStatus(obj.getString("Current_Status"));
									order.setShipAddress(obj.getString("ShipAddress"));
									order.setProductPrice(obj.getString("productPrice"));
									order.setOrderId(obj.getString("orderId"));
									if(obj.has("cvAmount"))
										order.setCvAmount(obj.getString("cvAmount"));
									address = obj.getString("ShipAddress");
									orderData.add(order);
								}
								// The first part is shown as the customer name, and the remaining
								// parts are joined with no separator. For example, parts "A", "B",
								// "C" give name "A" and address "BC".
								ArrayList<String> addressList = Helper.getHashSeperateArray(address);
								custName.setText(addressList.get(0));
								// This local variable shadows the address field. The field still
								// holds the unsplit ship address.
								String address="";
								for(int  i=1;i<addressList.size();i++){
									address+=addressList.get(i);
								}
								custAddress.setText(address);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Runs after the try block, so a partly parsed response still shows
							// the rows that were read.
							orderList.removeAllViews();
							for(int i=0;i<orderData.size();i++){
								orderList.addView(getItemView(i));
							}
						}else
							Helper.showErrorDialog(ThankYouActivity.this);
						progressDialog.dismiss();
					}
				};
				punch_order.execute(VelreNiaConstants.SERVER_URL, Helper.getString(this, VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
				
				// The cart-emptying request has no callback and is not awaited. It runs alongside
				// the order-details request, and its outcome does not change the screen.
				HashMap<String, String> dataToEptyServer = new HashMap<String, String>();
				String keyForEmptyServer = "123";
				String encrpytKeyEmptyServer = Helper.getEncryptKey("emptyUserCart", keyForEmptyServer);
				Log.d(TAG, encrpytKeyEmptyServer.toString());
				dataToEptyServer.put("action", "emptyUserCart");		// action
				dataToEptyServer.put("id", keyForEmptyServer);
				dataToEptyServer.put("key", encrpytKeyEmptyServer);			// encrypt data
				dataToEptyServer.put("userId", VelreNiaConstants.bdtvUser.getUser_id());
				dataToEptyServer.put("loginStatus", VelreNiaConstants.bdtvUser.getLoginStatus()); 
				URLUtilAsync empty_cart = new URLUtilAsync(dataToEptyServer);
				empty_cart.execute(VelreNiaConstants.SERVER_URL, Helper.getString(this, VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
				
						
				// The local cart is cleared at once, whatever either server request returns.
				CartModel cartModel = new CartModel(ThankYouActivity.this);
				cartModel.clearDB();
				
				
				String gvCode =  extras.getString("giftVaucherName");
				// The voucher is redeemed only when Helper.checkNull does not map the code to
				// VelreNiaConstants.N. Its result is not read either.
				if(!Helper.checkNull(gvCode).equals(VelreNiaConstants.N) ){
					HashMap<String, String> dataToServer = new HashMap<String, String>();
					String keyForRedemption = "123";
					String encrpytRedempKeyServer = Helper.getEncryptKey("redemeCashVoucherAction",keyForRedemption) ;
					Log.d(TAG, encrpytRedempKeyServer.toString());
					dataToServer.put("action", "redemeCashVoucherAction");		// action
					dataToServer.put("id", keyForRedemption);
					dataToServer.put("key", encrpytRedempKeyServer);			// encrypt data
					dataToServer.put("userId", VelreNiaConstants.bdtvUser.getUser_id());
					dataToServer.put("gvName", gvCode);
					dataToServer.put("loginStatus", VelreNiaConstants.bdtvUser.getLoginStatus()); 
					//Redeem gift voucher code 
					URLUtilAsync redeem_gv = new URLUtilAsync(dataToServer);
					redeem_gv.execute(VelreNiaConstants.SERVER_URL, Helper.getString(this, VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
				
				}
	}
	
	
	/**
	 * Binds the layout's views into fields. Only orderList, custName, custAddress, price and
	 * payMode are written later in this class.
	 */
	public void intializeView(){
		orderList = (LinearLayout) findViewById(R.id.thank_u_order_list);
		shippingDetails = (TextView) findViewById(R.id.thank_u_shipping_detail);
		custName = (TextView) findViewById(R.id.thank_u_customer_name);
		custAddress = (TextView) findViewById(R.id.thank_u_customer_add);
		paymentMethod = (TextView) findViewById(R.id.thank_u_payment_method);
		price = (TextView) findViewById(R.id.thank_u_total);
		payMode = (TextView) findViewById(R.id.thank_u_pay_mode);
	}
	

	/**
	 * Runs from onResume, so the title, icon and white background are applied again on every
	 * resume. Html.fromHtml turns the font tag into a red title.
	 */
	public void initActionBar(){
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle(Html.fromHtml("<font color='#ff0000'>  Thank You </font>"));
		actionBar.setIcon(R.drawable.action_bar_icon_with_padding);
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
	}
	
	@Override
	public void onResume() {
		super.onResume();
		initActionBar();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * Builds one row from orderData at the given position, inflated without a parent. The
	 * listeners capture order and imageUrl, which is why both are final.
	 */
	private RelativeLayout getItemView(int position){
		LayoutInflater inflater = LayoutInflater.from(this);
		RelativeLayout convertView = (RelativeLayout)inflater.inflate(R.layout.thank_you_order_list_item, null);
		final Order order = orderData.get(position);
		ImageView image = (ImageView) convertView.findViewById(R.id.thank_u_img_view);
		TextView heading = (TextView) convertView.findViewById(R.id.thank_u_text);
		TextView title = (TextView) convertView.findViewById(R.id.thank_u_title_text);
		TextView order_no = (TextView) convertView.findViewById(R.id.thank_u_order_no);
		TextView mrp = (TextView) convertView.findViewById(R.id.thank_u_mrp);
		TextView shipping = (TextView) convertView.findViewById(R.id.thank_u_shipping);
		TextView gift = (TextView) convertView.findViewById(R.id.thank_u_gift);
		TextView total = (TextView) convertView.findViewById(R.id.thank_u_total);
		final ImageView shareFB = (ImageView) convertView.findViewById(R.id.thank_u_share_by_fb);
		final ImageView shareTwitter = (ImageView) convertView.findViewById(R.id.thank_u_share_by_twitter);
		final ImageView shareWP = (ImageView) convertView.findViewById(R.id.thank_u_share_by_wp);
		
		// The 450 image size constant and the item's imageName form the URL. This same URL is used
		// for the row picture and for both Facebook share paths.
		final String imageUrl = Helper.getFullImageURL(VelreNiaConstants.FETCH_IMAGE_450, order.getImageName());
		title.setText(order.getProductName());
		order_no.setText("Order #: "+order.getOrderId());
		mrp.setText("Price: Rs. "+order.getProductPrice());
		shipping.setText("Shipping: Rs. "+order.getShippingPrice());
		total.setText("Total Amount: Rs. "+order.getOfferPrice());
		
		// The gift line appears only when the helper does not map cvAmount to N. Otherwise GONE
		// hides it and frees its space in the layout.
		if(!Helper.checkNull(order.getCvAmount()).equals(VelreNiaConstants.N) )
			gift.setText("Gift Voucher: Rs. "+order.getCvAmount());
		else gift.setVisibility(View.GONE);
		heading.setText("I'have just bought");
	
		
		// An empty URL skips Picasso, and the image view keeps its layout default.
		if(!imageUrl.isEmpty())
			Picasso.with(this).load(imageUrl).placeholder(R.drawable.defult_bg_210).fit().into(image);
		
		shareFB.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// Uses the native share dialog when the Facebook app supports it. The pending call
				// is tracked by uiHelper so the result arriving in onActivityResult is handled.
				if (FacebookDialog.canPresentShareDialog(ThankYouActivity.this, FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
				    FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(ThankYouActivity.this)
				    .setName(order.getProductName())
				    .setDescription(getResources().getString(R.string.thanku_def)+" "+order.getProductName()+" from MegaMart. Sirf Bestest!")
				    .setLink(VelreNiaConstants.SERVER_BASE_URL+"/b/a/p/"+order.getProductId())
				    .setPicture(imageUrl)
				    .build();
				    uiHelper.trackPendingDialogCall(shareDialog.present());
				} else {
				    // Fallback: publish the post using the Feed Dialog
					
					
					
					if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
						publishFeed();
					} else {
						// Opens a session with the login UI allowed. The feed is published only
						// when the callback reports an opened state; any other state does nothing.
						Session.openActiveSession(ThankYouActivity.this, true, new Session.StatusCallback() {
							@Override
							public void call(Session session, SessionState state,
									Exception exception) {
								if (state.isOpened()) {
									
									publishFeed(); 
								} 
							}
						});
					}
				}
			}

			// Shows the web feed dialog for the active session. It sends the same name, link and
			// picture as the share dialog, plus a caption.
			private void publishFeed() {
				Bundle params = new Bundle();
				params.putString("name", order.getProductName());
				params.putString("caption", getResources().getString(R.string.thanku_def)+" "+order.getProductName());
				params.putString("description", getResources().getString(R.string.thanku_def)+" "+order.getProductName()+" from MegaMart. Sirf Bestest!");
	                params.putString("link", VelreNiaConstants.SERVER_BASE_URL+"/b/a/p/"+order.getProductId());
	            params.putString("picture", imageUrl);
				
				WebDialog feedDialog = (
			        new WebDialog.FeedDialogBuilder(ThankYouActivity.this, Session.getActiveSession(), params)
			            ).build();
			    feedDialog.show();	
			}
		});
		shareTwitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				boolean resolved=false;
				Intent tweetIntent = new Intent(Intent.ACTION_SEND);
				String prName = order.getProductName();
				// Long names are cut to 63 characters plus an ellipsis. For example, a
				// 70-character name becomes 66 characters.
				if(prName.length() > 65)
					prName = prName.substring(0, 63)+"...";
				tweetIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.thanku_def)+" "+prName+" from @megamart http://www.megamart.example/b/a/p/"+order.getProductId());
				tweetIntent.setType("text/plain");
				tweetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Searches the plain-text send handlers for the first one whose package starts
				// with the Twitter app's package. A match targets that class directly.
				List<ResolveInfo> matches = getPackageManager().queryIntentActivities(tweetIntent,PackageManager.MATCH_DEFAULT_ONLY);
			      for (ResolveInfo info : matches){
			        if (info.activityInfo.packageName.startsWith("com.twitter.android")){
			          tweetIntent.setClassName(info.activityInfo.packageName,info.activityInfo.name);
			          resolved = true;
			          break;
			       }
			     }
			     if(resolved){
			       startActivity(tweetIntent);
			     }
			     else{
			       // When no Twitter app is found, a view intent opens the fixed tweet web address
			       // instead.
			       Intent i = new Intent();
			       i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.thanku_def)+" "+prName+" from @megamart http://www.megamart.example/b/a/p/"+order.getProductId());
			       i.setAction(Intent.ACTION_VIEW);
			       i.setData(Uri.parse("https://twitter.com/intent/tweet?text=message&via=profileName"));
			       startActivity(i);
			     } 
			}
		});
		shareWP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				 PackageManager pm=getPackageManager();
					try {
						Intent waIntent = new Intent(Intent.ACTION_SEND);
		                waIntent.setType("text/plain");
		                waIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		                String text = getResources().getString(R.string.thanku_def)+" "+order.getProductName()+" from MegaMart http://www.megamart.example/b/a/p/"+order.getProductId()+". Sirf Bestest!";
		                pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
		                //Check if package exists or not. If not then code 
		                //in catch block will be called
		                waIntent.setPackage("com.whatsapp");

		                waIntent.putExtra(Intent.EXTRA_TEXT, text);
		                // Because the package is set, the text goes straight to WhatsApp with no
		                // chooser.
		                startActivity(waIntent);

		            } catch (PackageManager.NameNotFoundException e) {
		                Toast.makeText(ThankYouActivity.this, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
		            }
			}
		});
		
		
		// onCreate's callback adds the returned row to orderList in position order.
		return convertView;
	}

}
