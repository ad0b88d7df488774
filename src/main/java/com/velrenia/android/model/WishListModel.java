/*
 * Keeps a local SQLite copy of the wish list in one table and converts between its rows and
 * WishList objects. Rows come in either from a JSON array or from a single ProductByCategory. Both
 * paths first delete any row with the same ProductID and then insert, so they leave one row per
 * product. The public update and query methods call open() before using the inherited db and
 * close() after it. The parse methods and deleteRow use db as it is, so they need that open
 * connection, while the static table methods work on a database the caller passes in.
 */
package com.velrenia.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrenia.android.object.ProductByCategory;
import com.velrenia.android.object.WishList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WishListModel extends TTModel {
	/**
	 * Each key string is both a column name and, in parseCategory, the JSON field name read from
	 * each array element, so renaming one changes both.
	 */
	private static String KEY_WHISHLIST_ID = "WishlistID";
	private static String KEY_WHISHLIST_PROD_ID = "ProductID";
	private static String KEY_WHISHLIST_PROD_NAME = "ProductName";
	private static String KEY_WHISHLIST_PROD_IMAGE = "Product_Image_Url";
	private static String KEY_WHISHLIST_PROD_MRP = "ProductMRP";
	private static String KEY_WHISHLIST_PROD_OFFER = "OfferPrice";
	private static String KEY_WHISHLIST_PROD_DISCOUNT = "DisplayDiscount";
	private static String KEY_WHISHLIST_PROD_SIZE = "SelectedSize";
	private static String KEY_WHISHLIST_PROD_COLOR = "SelectedColor";
	private static String KEY_WHISHLIST_CATEGORY = "categoryName";
	private static String KEY_WHISHLIST_BRAND = "brand";
	private static final String TABLE_NAME = "wishlist";
	/**
	 * The id column is filled by AUTOINCREMENT, since no insert here puts a value for it.
	 */
	private static final String KEY_ID = "id";

	/**
	 * Every column except id is text, so prices, discounts and IDs are stored and read back as
	 * strings. ProductID has no uniqueness rule, so one row per product comes only from the
	 * delete-before-insert in this class. "if not exists" leaves an existing table and its rows
	 * untouched when createTable runs again.
	 */
	private static final String CREATE_TABLE_WISHLIST = "create table if not exists "
			+ TABLE_NAME
			+ " ( "
			+ KEY_ID
			+ " integer primary key AUTOINCREMENT, "
			+ KEY_WHISHLIST_ID
			+ " text, "
			+ KEY_WHISHLIST_PROD_COLOR
			+ " text,"
			+ KEY_WHISHLIST_PROD_DISCOUNT
			+ " text,"
			+ KEY_WHISHLIST_PROD_ID
			+ " text, "
			+ KEY_WHISHLIST_PROD_IMAGE
			+ " text,"
			+ KEY_WHISHLIST_PROD_MRP
			+ " text,"
			+ KEY_WHISHLIST_PROD_NAME
			+ " text, "
			+ KEY_WHISHLIST_CATEGORY
			+ " text, "
			+ KEY_WHISHLIST_BRAND
			+ " text,"
			+ KEY_WHISHLIST_PROD_OFFER
			+ " text,"
			+ KEY_WHISHLIST_PROD_SIZE + " text);";

	/**
	 * Drops the schema along with the data, so createTable must run again before any other method
	 * here can use the table.
	 */
	public static void deleteTable(SQLiteDatabase db){
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}
	public static void createTable(SQLiteDatabase db){
		Log.d("value",CREATE_TABLE_WISHLIST);
		db.execSQL(CREATE_TABLE_WISHLIST);
	}
	/**
	 * Removes every row but keeps the table, unlike deleteTable.
	 */
	public static void clearTable(SQLiteDatabase db){
		db.execSQL("DELETE FROM " + TABLE_NAME);
	}
	public WishListModel(Context ctx) {
		super(ctx);

	}
	/**
	 * parseCategory catches its own exceptions, so a bad element stops its loop, but
	 * setTransactionSuccessful still runs and the rows written before that element are committed.
	 */
	public void updateWishList(JSONArray response) {
		open();
		db.beginTransaction();
		try {
			parseCategory(response);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			close();
		}
	}
	/**
	 * parseObject also swallows its errors, so the transaction is always marked successful once
	 * parseObject returns.
	 */
	public void updateWishList(ProductByCategory response) {
		open();
		db.beginTransaction();
		try {
			parseObject(response);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			close();
		}
	}	
	/**
	 * Deletes every row for the product inside a transaction; an unknown product deletes nothing
	 * and raises no error.
	 */
	public void updateWishList(String productId) {
		open();
		db.beginTransaction();
		try {
			deleteRow(productId);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			close();
		}
	}
	/**
	 * One ContentValues is refilled for each element; all eleven keys are overwritten every time,
	 * so no value carries over. getString throws when a key is missing. Example: in a
	 * three-element array whose second element lacks "brand", the first is inserted, the second
	 * throws before its deleteRow so its old row stays, and the third is never read. An empty
	 * array inserts nothing. The method always returns null.
	 */
	public ContentValues parseCategory(JSONArray response) throws JSONException {
		ContentValues values = new ContentValues();

		try {
			for (int i = 0; i < response.length(); i++) {
				JSONObject jsonObject = response.getJSONObject(i);
				values.put(KEY_WHISHLIST_ID, jsonObject.getString(KEY_WHISHLIST_ID));
				values.put(KEY_WHISHLIST_PROD_COLOR, jsonObject.getString(KEY_WHISHLIST_PROD_COLOR));
				values.put(KEY_WHISHLIST_PROD_DISCOUNT, jsonObject.getString(KEY_WHISHLIST_PROD_DISCOUNT));
				values.put(KEY_WHISHLIST_PROD_ID, jsonObject.getString(KEY_WHISHLIST_PROD_ID));
				values.put(KEY_WHISHLIST_PROD_IMAGE, jsonObject.getString(KEY_WHISHLIST_PROD_IMAGE));
				values.put(KEY_WHISHLIST_PROD_MRP, jsonObject.getString(KEY_WHISHLIST_PROD_MRP));
				values.put(KEY_WHISHLIST_PROD_NAME, jsonObject.getString(KEY_WHISHLIST_PROD_NAME));
				values.put(KEY_WHISHLIST_PROD_OFFER, jsonObject.getString(KEY_WHISHLIST_PROD_OFFER));
				values.put(KEY_WHISHLIST_PROD_SIZE, jsonObject.getString(KEY_WHISHLIST_PROD_SIZE));
				values.put(KEY_WHISHLIST_CATEGORY, jsonObject.getString(KEY_WHISHLIST_CATEGORY));
				values.put(KEY_WHISHLIST_BRAND, jsonObject.getString(KEY_WHISHLIST_BRAND));
				deleteRow(jsonObject.getString(KEY_WHISHLIST_PROD_ID));
				db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	/**
	 * With a null productId, String.valueOf produces the text "null", so only rows whose ProductID
	 * holds that text would match.
	 */
	private void deleteRow(String productId){
		db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + KEY_WHISHLIST_PROD_ID +"=?", new Object[]{String.valueOf(productId)});
	}
	/**
	 * Builds a row for a single product. WishlistID, color, size and brand are set to empty
	 * strings, which is what getRemaingWishList selects on. Each wrapped getter that throws stores
	 * "" instead. getId and getName are not wrapped, so if either fails the delete and the insert
	 * are both skipped and the table stays unchanged. Always returns null.
	 */
	public ContentValues parseObject(ProductByCategory response){
		ContentValues values = new ContentValues();
		try {
			values.put(KEY_WHISHLIST_ID, "");
			values.put(KEY_WHISHLIST_PROD_COLOR, "");
			try {
				values.put(KEY_WHISHLIST_PROD_DISCOUNT, response.getDiscount());
			} catch (Exception e) {
				values.put(KEY_WHISHLIST_PROD_DISCOUNT, "");
			}
			values.put(KEY_WHISHLIST_PROD_ID, response.getId());
			try {
				values.put(KEY_WHISHLIST_PROD_IMAGE, response.getImageUrl());
			} catch (Exception e) {
				values.put(KEY_WHISHLIST_PROD_IMAGE, "");
			}
			try {
				values.put(KEY_WHISHLIST_PROD_MRP, response.getMrp());
			} catch (Exception e) {
				values.put(KEY_WHISHLIST_PROD_MRP, "");
			}
			values.put(KEY_WHISHLIST_PROD_NAME, response.getName());
			try {
				values.put(KEY_WHISHLIST_PROD_OFFER, response.getOfferPrice());
			} catch (Exception e) {
				values.put(KEY_WHISHLIST_PROD_OFFER, "");
			}
			values.put(KEY_WHISHLIST_PROD_SIZE, "");
			try {
				values.put(KEY_WHISHLIST_CATEGORY, response.getCatgoryId());
			} catch (Exception e) {
				values.put(KEY_WHISHLIST_CATEGORY, "");
			}
			values.put(KEY_WHISHLIST_BRAND, "");
			deleteRow(response.getId());
			db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Finds each column by name, so the cursor must include all eleven named columns, as SELECT *
	 * does; the id column is not copied.
	 */
	private WishList cursorToCategtory(Cursor cursor) {
		WishList wishList = new WishList();
		wishList.setWishlistID(cursor.getString(cursor.getColumnIndex(KEY_WHISHLIST_ID)));
		wishList.setSelectedColor(cursor.getString(cursor.getColumnIndex(KEY_WHISHLIST_PROD_COLOR)));
		wishList.setDisplayDiscount(cursor.getString(cursor.getColumnIndex(KEY_WHISHLIST_PROD_DISCOUNT)));
		wishList.setProductID(cursor.getString(cursor.getColumnIndex(KEY_WHISHLIST_PROD_ID)));
		wishList.setProduct_Image_Url(cursor.getString(cursor.getColumnIndex(KEY_WHISHLIST_PROD_IMAGE)));
		wishList.setProductMRP(cursor.getString(cursor.getColumnIndex(KEY_WHISHLIST_PROD_MRP)));
		wishList.setProductName(cursor.getString(cursor.getColumnIndex(KEY_WHISHLIST_PROD_NAME)));
		wishList.setWish_category(cursor.getString(cursor.getColumnIndex(KEY_WHISHLIST_CATEGORY)));
		wishList.setWish_brand(cursor.getString(cursor.getColumnIndex(KEY_WHISHLIST_BRAND)));
		wishList.setOfferPrice(cursor.getString(cursor.getColumnIndex(KEY_WHISHLIST_PROD_OFFER)));
		wishList.setSelectedSize(cursor.getString(cursor.getColumnIndex(KEY_WHISHLIST_PROD_SIZE)));
		return wishList;
	}

	/**
	 * On an empty table moveToFirst fails and isAfterLast is true, so the loop does not run and an
	 * empty list comes back. The cursor is closed before close().
	 */
	public ArrayList<WishList> getAllWishList() {
		open();
		String selectQuery = "SELECT * FROM " + TABLE_NAME;
		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<WishList> list = new ArrayList<WishList>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			WishList wishList = cursorToCategtory(cursor);
			list.add(wishList);
		}
		cursor.close();
		close();
		return list;
	}
	public ArrayList<WishList> getRemaingWishList() {
		open();
		// Matches only rows whose WishlistID is the empty string. That covers every row written by
		// parseObject and any JSON row with an empty WishlistID; a NULL WishlistID would not match
		// '='.
		String selectQuery = "SELECT * FROM " + TABLE_NAME + " where " + KEY_WHISHLIST_ID+"=''";
		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<WishList> list = new ArrayList<WishList>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			WishList wishList = cursorToCategtory(cursor);
			list.add(wishList);
		}
		cursor.close();
		close();
		return list;
	}
	/**
	 * Returns true for one or more matching rows. A null productId is turned into the text "null",
	 * just as in deleteRow.
	 */
	public boolean isProductPresent(String productId){
		open();
		String selectQuery = "SELECT * FROM " + TABLE_NAME + " where " + KEY_WHISHLIST_PROD_ID+"=?";
		Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(productId)});
		int count = cursor.getCount();
		cursor.close();
		close();
		if(count > 0){
			return true;
		} else{
			return false;
		}
	}
}
