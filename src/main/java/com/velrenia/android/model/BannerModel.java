/*
 * Caches the banner list in a local SQLite table: updateBannerList empties the banner table and
 * inserts each element of a JSON array inside one transaction, and getBannerList maps every row
 * back to a Banner. Static helpers create, drop and clear the table on a database the caller
 * passes in, while clearDB deletes rows through getWritableDB instead of the open() and close()
 * pair the other instance methods use.
 */
package com.velrenia.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrenia.android.object.Banner;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerModel extends TTModel {

	/**
	 * Integer primary key without AUTOINCREMENT; parseCart fills it with the element's position in
	 * the array instead of leaving it to SQLite.
	 */
	private static final String KEY_ID = "id";
	public static final String TABLE_BANNER = "banner";
	private static final String KEY_BANNER_ID = "BannerID";
	private static final String KEY_CATEGORY_ID = "BannerCategoryID";
	private static final String KEY_EXTERNAL_LINK = "Banner_External_Link";
	private static final String KEY_IMAGE_URL = "Banner_Image_Url";
	private static final String KEY_LARGE_BANNER = "isLargeBanner";
	private static final String KEY_NAME = "BannerName";
	private static final String KEY_PRODUCT_ID = "BannerProductID";
	public BannerModel(Context ctx) {
		super(ctx);
	}

	private static final String CREATE_TABLE_BANNER = "create table if not exists "
			+ TABLE_BANNER
			+ " ( " + KEY_ID
			+ " integer primary key, " 
			+ KEY_BANNER_ID + " text, " 
			+ KEY_CATEGORY_ID + " text," 
			+ KEY_EXTERNAL_LINK + " text," 
			+ KEY_LARGE_BANNER + " text, " 
			+ KEY_IMAGE_URL + " text," 
			+ KEY_NAME + " text," 
			+ KEY_PRODUCT_ID + " text);";
	
	/**
	 * Function to delete the table
	 * 
	 * @param db
	 */
	public static void deleteTable(SQLiteDatabase db) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_BANNER);
	}

	/**
	 * Function to create Table
	 * 
	 * @param db
	 */
	public static void createTable(SQLiteDatabase db) {
		Log.d("value", CREATE_TABLE_BANNER);
		db.execSQL(CREATE_TABLE_BANNER);
	}

	/**
	 * Function to clear the table
	 * 
	 * @param db
	 */
	public static void clearTable(SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + TABLE_BANNER);
	}
	
	/**
	 * Function to clear Table
	 */
	public void clearDB() {
		SQLiteDatabase db = getWritableDB();
		db.execSQL("DELETE FROM " + TABLE_BANNER);
	}

	/**
	 * Function to update the Banner List
	 * 
	 * @param cartArray
	 */
	public void updateBannerList(JSONArray cartArray) {
		open();
		// Clearing first frees every position id, so the ids 0 to n-1 written below do not meet
		// rows from an earlier list.
		clearTable(db);
		db.beginTransaction();
		try {
			parseCart(cartArray);
			// Runs even when an element fails to parse, since parseCart catches exceptions itself;
			// banners inserted before that element are committed.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/**
	 * Function to parse the Banners and store them
	 * 
	 * @param cartArray
	 * @return ContentValues
	 * @throws JSONException
	 */
	public ContentValues parseCart(JSONArray cartArray) throws JSONException {
		JSONObject jsonObject;
		ContentValues values = new ContentValues();
		
		try {
			for (int i = 0; i < cartArray.length(); i++) {
				jsonObject = cartArray.getJSONObject(i);
				values.put(KEY_BANNER_ID, jsonObject.getString(KEY_BANNER_ID));
				values.put(KEY_CATEGORY_ID, jsonObject.getString(KEY_CATEGORY_ID));
				// The loop index becomes the row key, so three banners get ids 0, 1 and 2 in array
				// order.
				values.put(KEY_ID, i);
				values.put(KEY_EXTERNAL_LINK, jsonObject.getString(KEY_EXTERNAL_LINK));
				values.put(KEY_IMAGE_URL, jsonObject.getString(KEY_IMAGE_URL));
				values.put(KEY_LARGE_BANNER, jsonObject.getString(KEY_LARGE_BANNER));
				values.put(KEY_NAME, jsonObject.getString(KEY_NAME));
				values.put(KEY_PRODUCT_ID, jsonObject.getString(KEY_PRODUCT_ID));
				// With CONFLICT_IGNORE, an insert whose id already exists is skipped instead of
				// failing, so calling parseCart on a table that was not cleared keeps the older
				// row at that id.
				db.insertWithOnConflict(TABLE_BANNER, null, values, SQLiteDatabase.CONFLICT_IGNORE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always null; the parsed banners reach callers only through the table.
		return null;
	}

	/**
	 * Function to retrieve data from the cursor
	 * 
	 * @param cursor
	 * @return Banner
	 */
	private Banner cursorToBanner(Cursor cursor) {
		Banner banner = new Banner();
		banner.setBannerId(cursor.getString(cursor
				.getColumnIndex(KEY_BANNER_ID)));
		banner.setCategtoryId(cursor.getString(cursor
				.getColumnIndex(KEY_CATEGORY_ID)));
		banner.setExternalLink(cursor.getString(cursor
				.getColumnIndex(KEY_EXTERNAL_LINK)));
		banner.setImageUrl(cursor.getString(cursor
				.getColumnIndex(KEY_IMAGE_URL)));
		banner.setIsLargeBanner(cursor.getString(cursor
				.getColumnIndex(KEY_LARGE_BANNER)));
		banner.setName(cursor.getString(cursor
				.getColumnIndex(KEY_NAME)));
		banner.setProductId(cursor.getString(cursor
				.getColumnIndex(KEY_PRODUCT_ID)));
		return banner;
	}
	
	/**
	 * Function to Get All Banner List
	 * 
	 * @return
	 */
	public ArrayList<Banner> getBannerList() {
		open();
		String selectQuery = "SELECT * FROM " + TABLE_BANNER;

		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<Banner> bannerArray = new ArrayList<Banner>();
		// An empty table yields an empty list; without ORDER BY, rows come back in the order
		// SQLite returns them.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Banner banner = cursorToBanner(cursor);
			bannerArray.add(banner);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return bannerArray;
	}
}
