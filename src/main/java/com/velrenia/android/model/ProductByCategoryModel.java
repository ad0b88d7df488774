/*
 * Caches product lists from JSON server responses in three SQLite tables and reads them back as
 * ProductByCategory objects. The static methods create, drop or empty all three tables on a handle
 * passed in by the caller. The instance methods work through the inherited db handle between
 * open() and close(). updateProductList runs parseCategory inside one transaction, and
 * getProductList maps each stored row through cursorToProduct. Every column name appears both in
 * the shared schema and in the JSON keys read during parsing.
 */
package com.velrenia.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrenia.android.object.ProductByCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductByCategoryModel extends TTModel {
	private String TAG = this.getClass().getName();

	/**
	 * The three tables share one column layout, so any table name below can be passed to the
	 * parse, clear and list methods.
	 */
	public static final String TABLE_LIVE_PRODUCT = "live_product";
	public static final String TABLE_SPECIAL_OFFER = "special_offer";
	public static final String TABLE_RECENTLY_VIEW = "recently_view";

	/**
	 * id is the SQLite row key and is never filled from JSON; ProductID is the product key used
	 * for replacement and grouping.
	 */
	private static final String KEY_ID = "id";
	private static final String KEY_AIRED_DATE = "AiredDate";
	private static final String KEY_CATEGORY_ID = "Category_id";
	private static final String KEY_DISCOUNT = "DisplayDiscount";
	private static final String KEY_END_TIME = "ShowEndTime";
	private static final String KEY_PRODUCT_ID = "ProductID";
	private static final String KEY_IMAGE_URL = "Product_Image_Url";
	private static final String KEY_LIVE_STREAM = "LiveStream_Url";
	private static final String KEY_MRP = "ProductMRP";
	private static final String KEY_NAME = "ProductName";
	private static final String KEY_OFFER_CODE = "OfferCode";
	private static final String KEY_OFFER_PRICE = "OfferPrice";
	private static final String KEY_OFFER_TEXT = "OfferText";
	private static final String KEY_VIDEO_URL = "Product_Video_Url";
	private static final String KEY_START_TIME = "ShowStartTime";
	private static final String KEY_SOLD_OUT = "isSoldOut";

	/**
	 * Every column except the autoincrement id is text, so prices, discounts and times are stored
	 * and read back as strings.
	 */
	private static final String CREATE_TABLE_LIVE_PRODUCT = "create table if not exists "
			+ TABLE_LIVE_PRODUCT
			+ " ( "
			+ KEY_ID
			+ " integer primary key AUTOINCREMENT, "
			+ KEY_PRODUCT_ID
			+ " text, "
			+ KEY_AIRED_DATE
			+ " text, "
			+ KEY_CATEGORY_ID
			+ " text,"
			+ KEY_DISCOUNT
			+ " text,"
			+ KEY_END_TIME
			+ " text, "
			+ KEY_IMAGE_URL
			+ " text,"
			+ KEY_LIVE_STREAM
			+ " text,"
			+ KEY_MRP
			+ " text, " + KEY_NAME + " text," + KEY_OFFER_CODE + " text,"
			+ KEY_OFFER_PRICE + " text, " + KEY_OFFER_TEXT + " text,"
			+ KEY_VIDEO_URL + " text," + KEY_START_TIME + " text,"
			+ KEY_SOLD_OUT + " text);";

	private static final String CREATE_TABLE_SPECIAL_OFFER = "create table if not exists "
			+ TABLE_SPECIAL_OFFER
			+ " ( "
			+ KEY_ID
			+ " integer primary key AUTOINCREMENT, "
			+ KEY_PRODUCT_ID
			+ " text, "
			+ KEY_AIRED_DATE
			+ " text, "
			+ KEY_CATEGORY_ID
			+ " text,"
			+ KEY_DISCOUNT
			+ " text,"
			+ KEY_END_TIME
			+ " text, "
			+ KEY_IMAGE_URL
			+ " text,"
			+ KEY_LIVE_STREAM
			+ " text,"
			+ KEY_MRP
			+ " text, " + KEY_NAME + " text," + KEY_OFFER_CODE + " text,"
			+ KEY_OFFER_PRICE + " text, " + KEY_OFFER_TEXT + " text,"
			+ KEY_VIDEO_URL + " text," + KEY_START_TIME + " text,"
			+ KEY_SOLD_OUT + " text);";

	private static final String CREATE_TABLE_RECENTLY_VIEW = "create table if not exists "
			+ TABLE_RECENTLY_VIEW
			+ " ( "
			+ KEY_ID
			+ " integer primary key AUTOINCREMENT, "
			+ KEY_PRODUCT_ID
			+ " text, "
			+ KEY_AIRED_DATE
			+ " text, "
			+ KEY_CATEGORY_ID
			+ " text,"
			+ KEY_DISCOUNT
			+ " text,"
			+ KEY_END_TIME
			+ " text, "
			+ KEY_IMAGE_URL
			+ " text,"
			+ KEY_LIVE_STREAM
			+ " text,"
			+ KEY_MRP
			+ " text, " + KEY_NAME + " text," + KEY_OFFER_CODE + " text,"
			+ KEY_OFFER_PRICE + " text, " + KEY_OFFER_TEXT + " text,"
			+ KEY_VIDEO_URL + " text," + KEY_START_TIME + " text,"
			+ KEY_SOLD_OUT + " text);";

	public ProductByCategoryModel(Context context) {
		super(context);
	}

	/**
	 * Works on the caller's handle and neither opens nor closes it; IF EXISTS keeps it from
	 * failing when a table is already gone.
	 */
	public static void deleteTable(SQLiteDatabase db) {
		Log.d("ProductByCategoryModel", "Deleting tables");
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LIVE_PRODUCT);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_SPECIAL_OFFER);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENTLY_VIEW);
	}

	/**
	 * Because of "if not exists", repeated calls leave existing tables and their rows in place.
	 */
	public static void createTable(SQLiteDatabase db) {
		Log.d("value", CREATE_TABLE_LIVE_PRODUCT);
		Log.d("value", CREATE_TABLE_SPECIAL_OFFER);
		Log.d("value", CREATE_TABLE_RECENTLY_VIEW);
		db.execSQL(CREATE_TABLE_LIVE_PRODUCT);
		db.execSQL(CREATE_TABLE_SPECIAL_OFFER);
		db.execSQL(CREATE_TABLE_RECENTLY_VIEW);
	}

	/**
	 * Removes rows but keeps the schema, unlike deleteTable, and needs no later createTable call.
	 */
	public static void clearTable(SQLiteDatabase db) {
		Log.d("ProductByCategoryModel", "Clearing data from tables");
		db.execSQL("DELETE FROM " + TABLE_LIVE_PRODUCT);
		db.execSQL("DELETE FROM " + TABLE_SPECIAL_OFFER);
		db.execSQL("DELETE FROM " + TABLE_RECENTLY_VIEW);
	}

	/**
	 * The name is placed directly into the SQL, so it is expected to be one of the three table
	 * constants.
	 */
	public void clearTable(String tableName) {
		Log.d("ProductByCategoryModel", "Clearing data from table [" + tableName
				+ "]");
		open();
		db.execSQL("DELETE FROM " + tableName);
		close();
	}

	/**
	 * Opens the handle before parseCategory runs because parseCategory uses db without opening it.
	 * The transaction makes the per-product deletes and inserts commit together.
	 */
	public void updateProductList(JSONArray response, String tableName) {
		this.open();
		db.beginTransaction();
		try {
			parseCategory(response, tableName);
			// parseCategory catches its own exceptions, so this line is still reached after a bad
			// element, and rows written before that element are committed.
			db.setTransactionSuccessful();
		} catch (Exception error) {
			error.printStackTrace();
		} finally {
			db.endTransaction();
			this.close();
		}
	}

	/**
	 * Stores each product of the response in the given table, replacing any
	 * earlier row with the same product id. Always returns null.
	 */
	public ContentValues parseCategory(JSONArray response, String tableName)
			throws JSONException {
		String aired_date = null;
		String category_id = null;
		String discount = null;
		String end_time = null;
		String product_image_url = null;
		String live_stream = null;
		String mrp = null;
		String name = null;
		String offer_code = null;
		String offer_price = null;
		String offer_text = null;
		String product_id = null;
		String start_time = null;
		String video_url = null;
		String sold_out = null;
		JSONObject obj = null;
		// One ContentValues is reused for every element; all fifteen keys are overwritten on each
		// pass, so no value carries over from the previous product.
		ContentValues cv = new ContentValues();
		try {
			for (int i = 0; i < response.length(); i++) {
				obj = response.getJSONObject(i);
				try {
					aired_date = obj.getString("AiredDate");
				} catch (Exception e) {
					aired_date = "";
				}
				// Category_id and DisplayDiscount have no fallback, so a missing key throws and
				// ends the whole loop through the outer catch, skipping that element and all later
				// ones.
				category_id = obj.getString("Category_id");
				discount = obj.getString("DisplayDiscount");
				try {
					end_time = obj.getString("ShowEndTime");
				} catch (Exception e) {
					end_time = "";
				}
				try {
					product_image_url = obj.getString("Product_Image_Url");
				} catch (Exception e) {
					product_image_url = "";
				}
				try {
					live_stream = obj.getString("LiveStream_Url");
				} catch (Exception e) {
					live_stream = "";
				}
				try {
					mrp = obj.getString("ProductMRP");
				} catch (Exception e) {
					mrp = "";
				}
				try {
					name = obj.getString("ProductName");
				} catch (Exception e) {
					name = "";
				}
				try {
					offer_code = obj.getString("OfferCode");
				} catch (Exception e) {
					offer_code = "";
				}
				try {
					offer_price = obj.getString("OfferPrice");
				} catch (Exception e) {
					offer_price = "";
				}
				try {
					offer_text = obj.getString("OfferText");
				} catch (Exception e) {
					offer_text = "";
				}
				try {
					product_id = obj.getString("ProductID");
				} catch (Exception e) {
					product_id = "";
				}
				try {
					start_time = obj.getString("ShowStartTime");
				} catch (Exception e) {
					start_time = "";
				}
				try {
					video_url = obj.getString("Product_Video_Url");
				} catch (Exception e) {
					video_url = "";
				}
				try {
					// For example, {"ProductID":"P1","Category_id":"3","DisplayDiscount":"10"} is
					// stored with P1, 3 and 10, an empty string in every other text column, and N
					// here.
					sold_out = obj.getString("isSoldOut");
				} catch (Exception e) {
					sold_out = "N";
				}

				cv.put(KEY_AIRED_DATE, aired_date);
				cv.put(KEY_CATEGORY_ID, category_id);
				cv.put(KEY_DISCOUNT, discount);
				cv.put(KEY_END_TIME, end_time);
				cv.put(KEY_IMAGE_URL, product_image_url);
				cv.put(KEY_LIVE_STREAM, live_stream);
				cv.put(KEY_MRP, mrp);
				cv.put(KEY_NAME, name);
				cv.put(KEY_OFFER_CODE, offer_code);
				cv.put(KEY_OFFER_PRICE, offer_price);
				cv.put(KEY_OFFER_TEXT, offer_text);
				cv.put(KEY_PRODUCT_ID, product_id);
				cv.put(KEY_START_TIME, start_time);
				cv.put(KEY_VIDEO_URL, video_url);
				cv.put(KEY_SOLD_OUT, sold_out);
				// Reads ProductID again rather than using product_id, so an element without it
				// throws here, is never inserted, and stops the loop even though product_id fell
				// back to an empty string.
				db.execSQL("DELETE FROM " + tableName + " WHERE "
						+ KEY_PRODUCT_ID + "=?",
						new Object[] { obj.getString(KEY_PRODUCT_ID) });
				// The DELETE just above leaves at most one row per ProductID before this insert,
				// and the insert sets no id, so SQLite assigns a new row key.
				db.insertWithOnConflict(tableName, null, cv,
						SQLiteDatabase.CONFLICT_IGNORE);
				Log.d("ProductByCategoryModel", "Inserting ["
						+ obj.getString(KEY_PRODUCT_ID) + "]["
						+ name + "]" + " in ["
						+ tableName + "]");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Callers get their results only from the rows written to the table.
		return null;
	}

	/**
	 * Looks up each column by name, so it relies on a SELECT * cursor that has every schema
	 * column; the cursor position is left for the caller to move.
	 */
	private ProductByCategory cursorToProduct(Cursor cursor) {
		ProductByCategory prCategory = new ProductByCategory();

		prCategory.setAiredDate(cursor.getString(cursor
				.getColumnIndex(KEY_AIRED_DATE)));
		prCategory.setCatgoryId(cursor.getString(cursor
				.getColumnIndex(KEY_CATEGORY_ID)));
		prCategory.setDiscount(cursor.getString(cursor
				.getColumnIndex(KEY_DISCOUNT)));
		prCategory.setEndTime(cursor.getString(cursor
				.getColumnIndex(KEY_END_TIME)));
		// The product id is passed to setId; the autoincrement row key is not read.
		prCategory.setId(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_ID)));
		prCategory.setImageUrl(cursor.getString(cursor
				.getColumnIndex(KEY_IMAGE_URL)));
		prCategory.setLiveStreamUrl(cursor.getString(cursor
				.getColumnIndex(KEY_LIVE_STREAM)));
		prCategory.setMrp(cursor.getString(cursor.getColumnIndex(KEY_MRP)));
		prCategory.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
		prCategory.setOfferCode(cursor.getString(cursor
				.getColumnIndex(KEY_OFFER_CODE)));
		prCategory.setOfferPrice(cursor.getString(cursor
				.getColumnIndex(KEY_OFFER_PRICE)));
		// The OfferText column goes to setFreebieText.
		prCategory.setFreebieText(cursor.getString(cursor
				.getColumnIndex(KEY_OFFER_TEXT)));
		prCategory.setStartTime(cursor.getString(cursor
				.getColumnIndex(KEY_START_TIME)));
		prCategory.setVideoUrl(cursor.getString(cursor
				.getColumnIndex(KEY_VIDEO_URL)));
		prCategory.setIsSoldOut(cursor.getString(cursor
				.getColumnIndex(KEY_SOLD_OUT)));

		return prCategory;
	}

	/**
	 * return list of products stored in the given table
	 */
	public ArrayList<ProductByCategory> getProductList(String tableName) {
		this.open();
		// Grouping by ProductID returns one row per product even if duplicates were stored. No
		// ORDER BY is given, so callers should not rely on the order of the list.
		String selectQuery = "SELECT * FROM " + tableName + " group by "
				+ KEY_PRODUCT_ID;
		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<ProductByCategory> list = new ArrayList<ProductByCategory>();
		// looping through all rows and adding to list
		cursor.moveToFirst();
		// On an empty table moveToFirst finds no row and isAfterLast is already true, so an empty
		// list is returned rather than null.
		while (!cursor.isAfterLast()) {
			ProductByCategory prCategory = cursorToProduct(cursor);
			list.add(prCategory);
			cursor.moveToNext();
		}
		// The cursor is closed before close() so nothing is read after the handle is released.
		cursor.close();
		this.close();
		return list;

	}

}
