/*
 * Drives the cart list. getView fills each row and wires its less, more and remove buttons, which
 * call updateQuantity or removeProduct. Those branch on VelreNiaConstants.bdtvUser. With no user,
 * the product's row in the local cart table is changed and refreshLocalCart rereads the table.
 * With a user, sendCartAction posts the change and, on success, rewrites the table from the reply
 * and rereads it. Both paths then hand the new list to updateCartList, redraw, let CartFragment
 * recompute its totals, and pass the item count to updateCounts.
 */
package com.velrenia.android.adapter;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrenia.android.MainActivity;
import com.velrenia.android.R;
import com.velrenia.android.api.URLUtilAsync;
import com.velrenia.android.fragments.CartFragment;
import com.velrenia.android.model.CartModel;
import com.velrenia.android.model.DBHelper;
import com.velrenia.android.object.Cart;
import com.velrenia.android.utils.VelreNiaConstants;
import com.velrenia.android.utils.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds cart rows and serves their quantity change and remove. Without a bdtvUser the local cart
 * table is changed; with one the server is asked and its reply replaces the local cart. Either way
 * the list, the fragment's totals and item count, and the footer badge follow.
 */
public class CartAdapter extends BaseAdapter {

	/**
	 * Must be a MainActivity, since updateCounts casts it to update the footer badge.
	 */
	private FragmentActivity activity;
	private final String TAG = getClass().getName();

	private LayoutInflater inflater;
	/**
	 * Held by reference and replaced wholesale after every change rather than edited in place.
	 */
	ArrayList<Cart> cartList;
	FragmentManager fragmentManager;
	CartFragment fragment;

	public CartAdapter(FragmentActivity activity, FragmentManager fragmentManager, ArrayList<Cart> cartList, CartFragment fragment) {

		this.activity = activity;
		this.cartList = cartList;
		this.fragmentManager = fragmentManager;
		this.fragment = fragment;
		// Taken once from the activity and reused for every new row.
		inflater = (LayoutInflater)
				this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Cart getItem(int position) {
		return cartList.get(position);
	}

	/**
	 * Does not notify. Callers call notifyDataSetChanged themselves when the rows must redraw.
	 */
	public void updateCartList(ArrayList<Cart> cartList) {

		this.cartList = cartList;

	}

	@Override
	public long getItemId(int position) {
		// The row's position doubles as its id; it is neither a product id nor a cart id.
		return position;
	}

	@Override
	public int getCount() {
		// A null list shows as empty.
		return cartList == null ? 0 : cartList.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A recycled row keeps its views; only a missing row is inflated.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.cart_list_item, null);
		}

		ImageView prImage = (ImageView) convertView.findViewById(R.id.cart_item_image);
		TextView prName = (TextView) convertView.findViewById(R.id.cart_item_name);
		TextView price = (TextView) convertView.findViewById(R.id.cart_item_price);
		TextView mrp = (TextView) convertView.findViewById(R.id.cart_item_mrp);
		TextView quantity = (TextView) convertView.findViewById(R.id.cart_item_quantity);

		View less = convertView.findViewById(R.id.cart_item_less);
		View more = convertView.findViewById(R.id.cart_item_more);
		View remove = convertView.findViewById(R.id.cart_item_remove);

		// final so the click listeners below capture this row's Cart. New listeners replace the
		// old ones on each bind, so a recycled row always acts on its current item.
		final Cart cart = getItem(position);

		String imageUrl = Helper.getFullImageURL(VelreNiaConstants.FETCH_IMAGE_210, cart.getProduct_Image_Url());

		if (!imageUrl.isEmpty()) {
			Picasso.with(activity).load(imageUrl).placeholder(R.drawable.defult_bg_210).fit().into(prImage);
		}

		prName.setText(cart.getProductName());

		// The price text is shown as stored: an offer price of "499" reads "Rs. 499".
		price.setText("Rs. " + cart.getOfferPrice());

		// "N" means no discount, and then the MRP is hidden. Both branches set visibility because
		// rows are recycled.
		if (!Helper.checkNull(cart.getDisplayDiscount()).equals(VelreNiaConstants.N)) {

			mrp.setText("Rs. " + cart.getProductMRP());

			// OR-ing keeps the view's other paint flags while adding the strike-through.
			mrp.setPaintFlags(mrp.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

			mrp.setVisibility(View.VISIBLE);

		} else {

			mrp.setVisibility(View.GONE);

		}

		// getQuantity is a String, so setText shows it as text rather than reading it as a
		// resource id.
		quantity.setText(cart.getQuantity());

		less.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The quantity never goes below 1; removing a product is the remove button's job.
				int qty = Integer.parseInt(cart.getQuantity());
				// With "3" this sends 2; with "1" nothing happens.
				if (qty > 1) {
					updateQuantity(cart, qty - 1);
				}
			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int qty = Integer.parseInt(cart.getQuantity());
				// No upper bound is checked here: "2" sends 3.
				updateQuantity(cart, qty + 1);
			}
		});

		remove.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				removeProduct(cart);
			}
		});

		return convertView;

	}

	/**
	 * Sets a row's quantity: in the local cart table for a guest, on the server for a signed-in
	 * user.
	 */
	private void updateQuantity(Cart cart, int quantity) {

		// No signed-in user, so the change stays on the device.
		if (VelreNiaConstants.bdtvUser == null) {
			// CartModel keeps one row per product id, so the product id picks the row.
			SQLiteDatabase db = DBHelper.getInstance(activity).getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(CartModel.KEY_QUANTITY, String.valueOf(quantity));
			// The quantity is stored as text, so 2 is written as "2".
			db.update(CartModel.TABLE_CART_PRODUCT, values, CartModel.KEY_PRODUCT_ID + "=?", new String[]{cart.getProductID()});

			refreshLocalCart();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			// The server identifies the line by cart id, while the local table uses the product
			// id.
			params.put(VelreNiaConstants.CART_ID_PARAM, cart.getCartID());
			params.put(VelreNiaConstants.QUANTITY, String.valueOf(quantity));

			sendCartAction(VelreNiaConstants.ACTION_UPDATE_QUANITY_CART, params, "Updating cart...");
		}
	}

	/**
	 * Removes a row: from the local cart table for a guest, on the server for a signed-in user.
	 */
	private void removeProduct(Cart cart) {

		if (VelreNiaConstants.bdtvUser == null) {
			SQLiteDatabase db = DBHelper.getInstance(activity).getWritableDatabase();
			// Deletes every local row with this product id.
			db.delete(CartModel.TABLE_CART_PRODUCT, CartModel.KEY_PRODUCT_ID + "=?", new String[]{cart.getProductID()});

			refreshLocalCart();
		} else {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put(VelreNiaConstants.CART_ID_PARAM, cart.getCartID());

			// Removal needs only the cart id; no quantity is sent.
			sendCartAction(VelreNiaConstants.ACTION_REMOVE_PRODUCT, params, "Removing product from cart...");
		}
	}

	/**
	 * Guest path: rereads the local cart and shows it, with totals summed from the items.
	 */
	private void refreshLocalCart() {

		CartModel cartModel = new CartModel(activity);
		// A new CartModel each time; getCartList reads the table as it now stands.
		ArrayList<Cart> cartAfterUpdate = cartModel.getCartList();

		// The list reread from the table replaces the adapter's list before the redraw.
		updateCartList(cartAfterUpdate);
		notifyDataSetChanged();

		fragment.calCartAmount(cartAfterUpdate);
		updateCounts(cartAfterUpdate.size());
	}

	/**
	 * The fragment's item count and the footer badge; an empty cart gives the empty count string,
	 * which shows the empty-cart view.
	 */
	private void updateCounts(int count) {

		// 3 items give "3". 0 gives "" to the fragment, while the badge still gets 0.
		fragment.updateCartItemValue(count == 0 ? "" : String.valueOf(count));
		((MainActivity) activity).updateCartCountText(count);
	}

	/**
	 * Signed-in path: sends a cart action with the user pair added to params. Its reply carries
	 * the whole cart and its totals, which replace the local cart and the stored totals.
	 */
	private void sendCartAction(String action, HashMap<String, String> params, String message) {

		// Shown before the request and dismissed at the end of onPostExecute on every outcome, so
		// it spans the whole call.
		final ProgressDialog progressDialog = Helper.getLoadingDialog(activity, message);

		progressDialog.show();

		// The key is derived from the action name and the same id sent in params, so the two must
		// stay equal.
		String encrpytCartKey = Helper.getEncryptKey(action, "123");

		// These keys are added to the caller's map, so params is changed in place.
		params.put("action", action);
		params.put("id", "123");
		params.put("key", encrpytCartKey);

		// bdtvUser is non-null here, since both callers reach this only in their signed-in branch.
		params.put(VelreNiaConstants.USER_ID_PARAM, VelreNiaConstants.bdtvUser.getUser_id());
		params.put(VelreNiaConstants.LOGIN_STATUS, VelreNiaConstants.bdtvUser.getLoginStatus());

		URLUtilAsync cart_action = new URLUtilAsync(params) {

			@Override
			public void onPostExecute(JSONObject result) {

				if (result != null) {
					Log.d(TAG, result.toString());
					try {
						// Only "1" counts as success; any other code shows the server's
						// status_message. A missing key throws JSONException and lands in the
						// catch.
						if (result.getString("status_code").equals("1")) {

							JSONArray cartArray = result.getJSONArray("detailedcart_info");

							CartModel cartModel = new CartModel(activity);
							// The reply holds the whole cart, so the local rows are cleared first;
							// a removed product leaves no row behind.
							cartModel.updateCartList(cartArray, true);
							ArrayList<Cart> cartAfterUpdate = cartModel.getCartList();

							updateCartList(cartAfterUpdate);
							notifyDataSetChanged();

							// Stored before calCartAmount, which shows the stored totals.
							Helper.setString(activity, "cartProductsAmount", result.getString("cartProductsAmount"));
							Helper.setString(activity, "cartShippingAmount", result.getString("cartShippingAmount"));
							Helper.setString(activity, "totalCartAmount", result.getString("totalCartAmount"));

							fragment.calCartAmount(activity);
							// The count comes from the reread table, so a removed product lowers
							// it by one.
							updateCounts(cartAfterUpdate.size());
						} else {

							String msg = result.getString("status_message");

							Helper.showAlert(msg, activity, false);
						}
					} catch (JSONException e) {
						// Falls back to a fixed text when the exception carries no message.
						String msg = e.getMessage() == null ? "Error in consolidated alert response" : e.getMessage();

						Helper.showAlert(msg, activity, false);

						Log.e(TAG, msg);
					}
				} else {
					// A null result means there was no usable reply, so a generic error dialog is
					// shown.
					Helper.showErrorDialog(activity);
				}
				progressDialog.dismiss();
			}
		};

		// Sends the stored access token, or an empty string if none is stored.
		cart_action.execute(VelreNiaConstants.SERVER_URL,
				Helper.getString(activity,
						VelreNiaConstants.KEY_ACCESS_TOKEN, ""));
	}

}
