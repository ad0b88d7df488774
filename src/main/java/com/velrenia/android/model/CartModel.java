/*
 * Keeps the shopping cart in a local SQLite table whose columns are all text except an
 * autoincrement id. Rows come either from a server JSON array or from one product the user picks
 * with a colour and size. Both paths open the shared database, write inside a transaction and go
 * through parseCart, which deletes any row with the same product id before inserting, so each
 * product id appears at most once. getCartList reads every row back into Cart objects, and
 * getRemaingCartList returns only rows with an empty cart id, which is what the single-product
 * path stores.
 */
package com.velrenia.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrenia.android.object.Cart;
import com.velrenia.android.object.ProductByCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartModel extends TTModel {

	public static final String KEY_ID = "id";
	public static final String KEY_CART_ID = "CartID";
	public static final String KEY_DISPLAY_DISCOUNT = "DisplayDiscount";
	public static final String KEY_IMAGE_URL = "Product_Image_Url";
	public static final String KEY_OFFER_PRICE = "OfferPrice";
	public static final String KEY_PRODUCT_ID = "ProductID";
	public static final String KEY_PRODUCT_MRP = "ProductMRP";
	public static final String KEY_PRODUCT_NAME = "ProductName";
	public static final String KEY_QUANTITY = "Quantity";
	public static final String KEY_SELECT_COLOR = "SelectedColor";
	public static final String KEY_SELECT_SIZE = "SelectedSize";
	public static final String KEY_SHIPPING_PRICE = "ShippingPrice";
	public static final String KEY_IS_SOLD_OUT = "isSoldOut";

	public static final String TABLE_CART_PRODUCT = "cart";

	/**
	 * Quantity and prices are stored as text. Only id is an integer, assigned by SQLite, and no
	 * column is unique, so the explicit DELETE in parseCart keeps out duplicate products, not a
	 * constraint.
	 */
	private static final String CREATE_TABLE_CART = "create table if not exists " + TABLE_CART_PRODUCT + " ( " + KEY_ID + " integer primary key AUTOINCREMENT, " + KEY_CART_ID + " text, " + KEY_DISPLAY_DISCOUNT + " text," + KEY_IMAGE_URL + " text," + KEY_OFFER_PRICE + " text, " + KEY_PRODUCT_ID + " text," + KEY_PRODUCT_MRP + " text," + KEY_PRODUCT_NAME + " text, " + KEY_QUANTITY + " text," + KEY_SELECT_COLOR + " text," + KEY_SELECT_SIZE + " text, " + KEY_SHIPPING_PRICE + " text, " + KEY_IS_SOLD_OUT + " text" + ");";

	public CartModel(Context ctx) {
		super(ctx);
	}

	// Drop the cart table.
	public static void deleteTable(SQLiteDatabase db) {
		String query =
				"DROP TABLE IF EXISTS " + TABLE_CART_PRODUCT;
		db.execSQL(query);
	}

	// Create the cart table.
	public static void createTable(SQLiteDatabase db) {
		Log.d("value",CREATE_TABLE_CART);
		db.execSQL(CREATE_TABLE_CART);
	}

	// Remove all rows from the cart table.
	public static void clearTable(SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + TABLE_CART_PRODUCT);
	}

	/**
	 * Unlike clearTable, this fetches the writable database from DBHelper itself, so open() need
	 * not be called first.
	 */
	public void clearDB(){
		getWritableDB().execSQL("DELETE FROM " + TABLE_CART_PRODUCT);
	}

	/**
	 * With removeBeforeUpdate true, the table is emptied before the transaction begins, so that
	 * delete stays even if parsing fails. Any exception is printed and swallowed, and the
	 * transaction is then left uncommitted.
	 */
	public void updateCartList(JSONArray response, boolean removeBeforeUpdate){
		open();
		if(removeBeforeUpdate){
			clearTable(db);
		}
		db.beginTransaction();
		try {
			parseCart(response);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			close();
		}
	}


	/**
	 * parseCart catches its own errors, so this transaction is committed with whatever parseCart
	 * managed to write.
	 */
	public void updateCartList(ProductByCategory response,String selectColor, String selectSize){
		open();
		db.beginTransaction();
		try {
			parseCart(response,selectColor,selectSize);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			close();
		}
	}



	// Store the cart items, replacing any existing row with the same product id.
	public ContentValues parseCart(JSONArray response) throws JSONException {

		ContentValues values = new ContentValues();

		try {

			// One ContentValues is reused for every element, which works because every key is
			// overwritten on each pass. A missing required key makes getString throw and ends the
			// loop, so later elements are skipped while earlier rows stay written.
			for (int i = 0; i < response.length(); i++) {
				JSONObject jsonObject = response.getJSONObject(i);

				values.put(KEY_CART_ID, jsonObject.getString(KEY_CART_ID));
				values.put(KEY_DISPLAY_DISCOUNT, jsonObject.getString(KEY_DISPLAY_DISCOUNT));
				values.put(KEY_IMAGE_URL, jsonObject.getString(KEY_IMAGE_URL));
				values.put(KEY_OFFER_PRICE, jsonObject.getString(KEY_OFFER_PRICE));
				values.put(KEY_PRODUCT_ID, jsonObject.getString(KEY_PRODUCT_ID));
				values.put(KEY_PRODUCT_MRP, jsonObject.getString(KEY_PRODUCT_MRP));
				values.put(KEY_PRODUCT_NAME, jsonObject.getString(KEY_PRODUCT_NAME));
				values.put(KEY_QUANTITY, jsonObject.getString(KEY_QUANTITY));
				values.put(KEY_SELECT_COLOR, jsonObject.getString(KEY_SELECT_COLOR));
				values.put(KEY_SELECT_SIZE, jsonObject.getString(KEY_SELECT_SIZE));
				values.put(KEY_SHIPPING_PRICE, jsonObject.getString(KEY_SHIPPING_PRICE));
				// isSoldOut may be absent from the response and is then stored as an empty string.
				values.put(KEY_IS_SOLD_OUT, jsonObject.has(KEY_IS_SOLD_OUT)? jsonObject.getString(KEY_IS_SOLD_OUT) : "");

				// Deleting any existing row for this product first is what keeps one row per
				// product, since CONFLICT_REPLACE finds no unique column to conflict on. A
				// response listing product P1 twice leaves only its last entry.
				db.execSQL("DELETE FROM " + TABLE_CART_PRODUCT + " WHERE "+KEY_PRODUCT_ID+"=?", new Object[]{jsonObject.getString(KEY_PRODUCT_ID)});

				db.insertWithOnConflict(TABLE_CART_PRODUCT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null; the result lives in the table.
		return null;
	}

	// Store a single product as a new cart item with quantity 1.
	public ContentValues parseCart(ProductByCategory response, String selectColor, String selectSize) {

		ContentValues values = new ContentValues();

		try {

			// An empty cart id marks a locally added item, which getRemaingCartList later selects.
			values.put(KEY_CART_ID, "");
			values.put(KEY_DISPLAY_DISCOUNT, response.getDiscount());
			values.put(KEY_IMAGE_URL, response.getImageUrl());
			values.put(KEY_OFFER_PRICE, response.getOfferPrice());
			values.put(KEY_PRODUCT_ID, response.getId());
			values.put(KEY_PRODUCT_MRP, response.getMrp());
			values.put(KEY_PRODUCT_NAME, response.getName());
			// Quantity restarts at 1, so re-adding a product already in the cart replaces its row
			// and resets any earlier quantity.
			values.put(KEY_QUANTITY, "1");
			values.put(KEY_SELECT_COLOR, selectColor);
			values.put(KEY_SELECT_SIZE, selectSize);
			values.put(KEY_SHIPPING_PRICE, response.getShippingPrice());
			values.put(KEY_IS_SOLD_OUT, response.getIsSoldOut());

			db.execSQL("DELETE FROM " + TABLE_CART_PRODUCT + " WHERE "+KEY_PRODUCT_ID+"=?", new Object[]{response.getId()});
			db.insertWithOnConflict(TABLE_CART_PRODUCT, null, values, SQLiteDatabase.CONFLICT_REPLACE);

		}catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Build a cart object from the current cursor row.
	private Cart cursorToProduct(Cursor cursor) {
		Cart cart = new Cart();
		// Columns are looked up by name, so the order of columns in the query does not matter.
		cart.setDisplayDiscount(cursor.getString(cursor.getColumnIndex(KEY_DISPLAY_DISCOUNT)));
		cart.setCartID(cursor.getString(cursor.getColumnIndex(KEY_CART_ID)));
		cart.setProduct_Image_Url(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_URL)));
		cart.setOfferPrice(cursor.getString(cursor.getColumnIndex(KEY_OFFER_PRICE)));
		cart.setProductID(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_ID)));
		cart.setProductMRP(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_MRP)));
		cart.setProductName(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_NAME)));
		cart.setQuantity(cursor.getString(cursor.getColumnIndex(KEY_QUANTITY)));
		cart.setSelectedColor(cursor.getString(cursor.getColumnIndex(KEY_SELECT_COLOR)));
		cart.setSelectedSize(cursor.getString(cursor.getColumnIndex(KEY_SELECT_SIZE)));
		cart.setShippingPrice(cursor.getString(cursor.getColumnIndex(KEY_SHIPPING_PRICE)));
		cart.setSoldOut(cursor.getString(cursor.getColumnIndex(KEY_IS_SOLD_OUT)));
		return cart;
	}

	// Get all cart items.
	public ArrayList<Cart> getCartList() {
		open();

		String selectQuery = "SELECT * FROM " + TABLE_CART_PRODUCT;

		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<Cart> cartList = new ArrayList<Cart>();
		// On an empty table, moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();  
		while (!cursor.isAfterLast()) {
			Cart cart = cursorToProduct(cursor);
			cartList.add(cart);
			cursor.moveToNext();
		}
		cursor.close(); 
		close();
		return cartList;
	}

	// Get the cart items that have no cart id yet.
	public ArrayList<Cart> getRemaingCartList() {
		open();

		// Matches empty strings only, not NULL cart ids.
		String selectQuery = "SELECT * FROM " + TABLE_CART_PRODUCT +" where "+KEY_CART_ID+"=''";

		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<Cart> cartList = new ArrayList<Cart>();
		cursor.moveToFirst();  
		while (!cursor.isAfterLast()) {
			Cart cart = cursorToProduct(cursor);
			cartList.add(cart);
			cursor.moveToNext();
		}
		cursor.close(); 
		close();
		return cartList;
	}
}
