/*
 * Caches popular products from the server in a local SQLite table and reads them back as
 * ProductByCategory objects. updateBannerList empties the table and refills it from a JSON array
 * inside one transaction via parseCart, which tolerates missing fields by leaving those columns
 * NULL. getBannerList returns every stored row, and data reports whether any row exists. DBHelper
 * does not create this table; data calls createTable itself before reading.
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

public class PopularModel extends TTModel {

	//popular table variables
	public static final String KEY_AIRED_DATE = "AiredDate";
	/**
	 * Each key is both the column name and the JSON field name read in parseCart.
	 */
	public static final String KEY_CATEGORY_ID = "Category_id";
	public static final String KEY_DISCOUNT = "DisplayDiscount";
	public static final String KEY_END_TIME = "ShowEndTime";
	public static final String KEY_IMAGE_URL = "Product_Image_Url";
	public static final String KEY_LIVE_STREAM = "LiveStream_Url";
	public static final String KEY_MRP = "ProductMRP";
	public static final String KEY_NAME = "ProductName";
	public static final String KEY_OFFER_CODE = "OfferCode";
	public static final String KEY_OFFER_PRICE = "OfferPrice";
	public static final String KEY_OFFER_TEXT = "OfferText";
	public static final String KEY_PRODUCT_ID = "ProductID";
	public static final String KEY_SHIPPING_PRICE = "ShippingPrice";
	public static final String KEY_SOLD_OUT = "isSoldOut";
	public static final String KEY_START_TIME = "ShowStartTime";
	public static final String KEY_VIDEO_URL = "Product_Video_Url";

	//Table name
	public static final String TABLE_POPULAR = "popular";


	//Createing table query
	private static final String CREATE_TABLE_POPULAR = 
		"create table if not exists " + TABLE_POPULAR + " ( " 
		+ KEY_PRODUCT_ID + " text,"
		+ KEY_NAME + " text," 
		+ KEY_AIRED_DATE + " text,"
		+ KEY_OFFER_PRICE + " text,"
		+ KEY_VIDEO_URL + " text,"
		+ KEY_START_TIME + " text,"
		+ KEY_DISCOUNT + " text,"
		+ KEY_END_TIME + " text,"
		+ KEY_CATEGORY_ID + " text,"
		+ KEY_IMAGE_URL + " text,"
		+ KEY_MRP + " text,"
		+ KEY_LIVE_STREAM + " text,"
		+ KEY_OFFER_TEXT + " text,"
		+ KEY_OFFER_CODE + " text,"
		+ KEY_SHIPPING_PRICE + " text,"
		+ KEY_SOLD_OUT + " text"
		
		+ ");";

	public PopularModel(Context ctx) {
		super(ctx);
	}

	// Drop the popular table.
	public static void deleteTable(SQLiteDatabase db) {
		String query =
			"DROP TABLE IF EXISTS " + TABLE_POPULAR;
		db.execSQL(query);
	}

	// Create the popular table.
	public static void createTable(SQLiteDatabase db) {
		Log.d("value", CREATE_TABLE_POPULAR);
		db.execSQL(CREATE_TABLE_POPULAR);
	}

	// Remove all rows from the popular table.
	public static void clearTable(SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + TABLE_POPULAR);
	}

	/**
	 * Fetches the writable database straight from DBHelper, so it works without open().
	 */
	public void clearDB(){
		getWritableDB().execSQL("DELETE FROM " + TABLE_POPULAR);
	}

	/**
	 * The clear runs outside the transaction, so the old rows are gone even if parsing later
	 * fails.
	 */
	public void updateBannerList(JSONArray response){
		open();
		clearTable(db);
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

	// Store the popular products; missing fields are skipped individually.
	public ContentValues parseCart(JSONArray response) throws JSONException {
		// Calling open here binds db to the shared database, so parseCart also works when called
		// directly.
		open();
		ContentValues values = new ContentValues();

		try {

			for (int i = 0; i < response.length(); i++) {
				JSONObject jsonObject = response.getJSONObject(i);
				// values is cleared for each element because a field missing from one element
				// would otherwise keep the previous element's value.
				values.clear();
				// Each field has its own try, so an absent or unreadable key leaves only that
				// column NULL instead of dropping the whole element.
				try{values.put(KEY_AIRED_DATE, jsonObject.getString(KEY_AIRED_DATE));
				}catch(Exception e){}
				try{values.put(KEY_CATEGORY_ID, jsonObject.getString(KEY_CATEGORY_ID));
				}catch(Exception e){}
				try{values.put(KEY_DISCOUNT, jsonObject.getString(KEY_DISCOUNT));
				}catch(Exception e){}
				try{values.put(KEY_END_TIME, jsonObject.getString(KEY_END_TIME));
				}catch(Exception e){}
				try{values.put(KEY_OFFER_TEXT, jsonObject.getString(KEY_OFFER_TEXT));
				}catch(Exception e){}
				try{values.put(KEY_PRODUCT_ID, jsonObject.getString(KEY_PRODUCT_ID));
				}catch(Exception e){}
				try{values.put(KEY_IMAGE_URL, jsonObject.getString(KEY_IMAGE_URL));
				}catch(Exception e){}
				try{values.put(KEY_SOLD_OUT, jsonObject.getString(KEY_SOLD_OUT));
				}catch(Exception e){}
				try{values.put(KEY_LIVE_STREAM, jsonObject.getString(KEY_LIVE_STREAM));
				}catch(Exception e){}
				try{values.put(KEY_MRP, jsonObject.getString(KEY_MRP));
				}catch(Exception e){}
				try{values.put(KEY_NAME, jsonObject.getString(KEY_NAME));
				}catch(Exception e){}
				try{values.put(KEY_OFFER_CODE, jsonObject.getString(KEY_OFFER_CODE));
				}catch(Exception e){}
				try{values.put(KEY_SHIPPING_PRICE, jsonObject.getString(KEY_SHIPPING_PRICE));
				}catch(Exception e){}
				try{values.put(KEY_START_TIME, jsonObject.getString(KEY_START_TIME));
				}catch(Exception e){}
				try{values.put(KEY_VIDEO_URL, jsonObject.getString(KEY_VIDEO_URL));
				}catch(Exception e){}
				try{values.put(KEY_OFFER_PRICE, jsonObject.getString(KEY_OFFER_PRICE));
				}catch(Exception e){}


				// The popular table declares no primary or unique key, so CONFLICT_REPLACE never
				// finds a conflict and every element becomes a new row. Repeated product ids are
				// all kept.
				db.insertWithOnConflict(TABLE_POPULAR, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns null; the rows are the result.
		return null;
	}

	// Build a product object from the current cursor row.
	private ProductByCategory cursorToPopular(Cursor cursor) {
		ProductByCategory pop = new ProductByCategory();
		// Columns the parser skipped come back as null from getString.
		pop.setAiredDate(cursor.getString(cursor.getColumnIndex(KEY_AIRED_DATE)));
		pop.setCatgoryId(cursor.getString(cursor.getColumnIndex(KEY_CATEGORY_ID)));
		pop.setDiscount(cursor.getString(cursor.getColumnIndex(KEY_DISCOUNT)));
		pop.setEndTime(cursor.getString(cursor.getColumnIndex(KEY_END_TIME)));
		pop.setId(cursor.getString(cursor.getColumnIndex(KEY_PRODUCT_ID)));
		// The stored offer text fills the product's freebie text.
		pop.setFreebieText(cursor.getString(cursor.getColumnIndex(KEY_OFFER_TEXT)));
		pop.setImageUrl(cursor.getString(cursor.getColumnIndex(KEY_IMAGE_URL)));
		pop.setIsSoldOut(cursor.getString(cursor.getColumnIndex(KEY_SOLD_OUT)));
		pop.setLiveStreamUrl(cursor.getString(cursor.getColumnIndex(KEY_LIVE_STREAM)));
		pop.setMrp(cursor.getString(cursor.getColumnIndex(KEY_MRP)));
		pop.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
		pop.setOfferCode(cursor.getString(cursor.getColumnIndex(KEY_OFFER_CODE)));
		pop.setOfferPrice(cursor.getString(cursor.getColumnIndex(KEY_OFFER_PRICE)));
		pop.setShippingPrice(cursor.getString(cursor.getColumnIndex(KEY_SHIPPING_PRICE)));
		pop.setStartTime(cursor.getString(cursor.getColumnIndex(KEY_START_TIME)));
		pop.setVideoUrl(cursor.getString(cursor.getColumnIndex(KEY_VIDEO_URL)));
		return pop;
	}

	// Get all popular products.
	public ArrayList<ProductByCategory> getBannerList() {
		open();

		String selectQuery = "SELECT * FROM " + TABLE_POPULAR;

		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<ProductByCategory> bannerList = new ArrayList<ProductByCategory>();
		cursor.moveToFirst();  
		while (!cursor.isAfterLast()) {
			ProductByCategory pop = cursorToPopular(cursor);
			bannerList.add(pop);
			cursor.moveToNext();
		}
		cursor.close(); 
		close();
		return bannerList;
	}
	
	// Whether the popular table has any rows.
	public boolean data(){
	    open();
	    // Creates the table if it does not exist, so the count query cannot fail on a database
	    // where the table was never made.
	    createTable(db);
	    
	    String selectQuery = "SELECT * FROM " + TABLE_POPULAR;
	    
	    // Rows are fetched only to count them. An empty table gives a count of 0, and the method
	    // returns false.
	    Cursor cursor = db.rawQuery(selectQuery, null);
	    int count = cursor.getCount();
	    cursor.close();
	    close();
	    if(count == 0){
	        return false;
	    } else {
	    return true;
	    }
	}
		
}
