/*
 * Shows the user's orders. Each row has the product name, order number, payable total, status,
 * quantity, date and a Picasso-loaded image, plus a cancel control for orders not already
 * cancelled. Tapping cancel shows a progress dialog and posts a cancelUserOrder request through
 * URLUtilAsync, carrying the order id and the current user's id and login status, with the server
 * URL and the saved access token passed to execute. onPostExecute reads status_code and
 * status_message from the JSON reply. On code "1" the order object is marked cancelled in memory
 * and the list is redrawn, which hides its cancel control. updateOrders swaps in a whole new list.
 */
package com.velrenia.android.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrenia.android.R;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.object.Order;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	ArrayList<Order> orderList;

	private String TAG = this.getClass().getName();

	public OrderAdapter(Context context, ArrayList<Order> orderList) {
		this.context = context;
		this.orderList = orderList;

		this.inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return (orderList == null || orderList.size() == 0) ? 0 : orderList
				.size();
	}

	@Override
	public Order getItem(int position) {
		return orderList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/*
	 * Method for update data in order list
	 * 
	 * @param ArrayList<Order> orders
	 */
	public void updateOrders(ArrayList<Order> orders) {
		// Replaces the reference rather than merging. A null list shows as empty through getCount.
		this.orderList = orders;
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.new_activity_order_list_item, null);
		}

		// Declared final so the cancel listener below sends this row's order id and updates this
		// row's order object.
		final Order order = getItem(position);

		ImageView image = (ImageView) convertView
				.findViewById(R.id.order_img_view);
		TextView title = (TextView) convertView.findViewById(R.id.order_title);
		TextView orderId = (TextView) convertView.findViewById(R.id.order_id);
		TextView price = (TextView) convertView.findViewById(R.id.order_price);
		TextView status = (TextView) convertView.findViewById(R.id.order_status);
		TextView qty = (TextView) convertView.findViewById(R.id.order_qty);
		TextView date = (TextView) convertView.findViewById(R.id.order_date);
		TextView cancel = (TextView) convertView
				.findViewById(R.id.order_cancel);

		title.setText(order.getProductName());
		orderId.setText("Order #: " + order.getOrderId());
		price.setText("Total: " + order.getPayablePrice());
		status.setText(order.getCurrentStatus());
		qty.setText("Qty: " + order.getQuantity());
		date.setText("Date: " + order.getOrderDate());

		String imgUrl = order.getImageName();

		imgUrl = Helper.getFullImageURL(VelreNiaConstants.FETCH_IMAGE_210,
				imgUrl);
		if (imgUrl.isEmpty() == false) {
			Picasso.with(context).load(imgUrl)
					.placeholder(R.drawable.defult_bg_210).fit().into(image);
		}

		// Orders whose status equals STATUS_ORDER_CANCEL hide the control. All other statuses show
		// it and get a fresh listener.
		if (order.getCurrentStatus().equals(VelreNiaConstants.STATUS_ORDER_CANCEL) ) {
			cancel.setVisibility(View.GONE);
		} else {
			cancel.setVisibility(View.VISIBLE);

			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					final ProgressDialog progressDialog = Helper
							.getLoadingDialog(context,
									"Removing order... Please Wait");
					progressDialog.show();

					HashMap<String, String> removeParams = new HashMap<String, String>();
					// The key is computed by Helper.getEncryptKey from the same action and id
					// values placed in the request below, so these three entries must change
					// together.
					String encrpytCancelKey = Helper.getEncryptKey(
							"cancelUserOrder",
							"123");
					removeParams.put("action", "cancelUserOrder");
					removeParams.put("id", "123");
					removeParams.put("key", encrpytCancelKey);
					removeParams.put("order_id", order.getOrderId());
					// Reads the static user object, which must be set before a cancel tap.
					removeParams.put("userId",
							VelreNiaConstants.bdtvUser.getUser_id());
					removeParams.put("loginStatus",
							VelreNiaConstants.bdtvUser.getLoginStatus());

					URLUtilAsync cancel_order = new URLUtilAsync(
							removeParams) {
						@Override
						public void onPostExecute(JSONObject result) {
							// A null result skips parsing entirely. The dialog is still dismissed
							// below.
							if (result != null) {
								Log.d("TAG", result.toString());
								try {
									String status = result
											.getString("status_code");
									String msg = result
											.getString("status_message");

									Toast.makeText(context, msg,
											Toast.LENGTH_LONG).show();

									// The status code is compared as the string "1". Any other
									// code shows the server message in an alert.
									if (status.equals("1") == true) {

										Toast.makeText(context, msg,
												Toast.LENGTH_LONG).show();
										// Only the in-memory order changes. The redraw reruns
										// getView, which now takes the cancelled branch and hides
										// the control.
										order.setCurrentStatus(VelreNiaConstants.STATUS_ORDER_CANCEL);

										notifyDataSetChanged();

									} else {
										Helper.showAlert(msg, context, false);
									}

									progressDialog.dismiss();

								} catch (JSONException e) {
									// getMessage can return null, so a fixed fallback text is used
									// for the alert and the log.
									String error = e.getMessage();

									if (error == null) {
										error = "Error in consolidated alert response";
									}

									Helper.showAlert(error, context, false);

									Log.e(TAG, error);
								}

							}

							// Reached on every path, including a null result and a JSON error, so
							// the dialog never stays open.
							progressDialog.dismiss();

						}

					};
					// The access token falls back to "" when none is saved.
					cancel_order.execute(
							VelreNiaConstants.SERVER_URL,
							Helper.getString(context,
									VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
				}
			});
		}

		return convertView;
	}
}
