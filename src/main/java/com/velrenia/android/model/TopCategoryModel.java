/*
 * Caches the top-level category list in a local SQLite table and returns it as TopCategory objects
 * or as a list of names. updateTopCategoryList empties the table, and then, in one transaction,
 * parseCategory inserts one row per JSON element, keyed by its position in the array.
 * getAllCategory reads every row, and getAllTopCategoryList maps those rows to their names.
 */
package com.velrenia.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrenia.android.object.TopCategory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopCategoryModel extends TTModel {

	private static final String KEY_ID = "id";
	private static final String KEY_CATGORY_ID = "category_id";
	private static final String KEY_URL = "category_image_url";
	private static final String KEY_NAME = "category_name";
	private static final String KEY_SHARE_URL = "category_share_url";

	private static final String TABLE_NAME = "top_category";

	/**
	 * id is an integer primary key filled with the array index rather than generated, so the table
	 * has to be empty before a refill or the inserts collide.
	 */
	private static final String CREATE_TABLE_CATEGORY = "create table if not exists " + TABLE_NAME + " ( " + KEY_ID + " integer primary key, " + KEY_CATGORY_ID + " text, " + KEY_URL + " text," + KEY_NAME + " text," + KEY_SHARE_URL + " text" + ");";

    public TopCategoryModel(Context ctx) {
		super(ctx);
	}

	// Drop the category table.
	public static void deleteTable(SQLiteDatabase db) {
		String query =
				"DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(query);
	}

	// Create the category table.
	public static void createTable(SQLiteDatabase db) {
		Log.d("value",CREATE_TABLE_CATEGORY);
		db.execSQL(CREATE_TABLE_CATEGORY);
	}

	// Remove all rows from the category table.
	public static void clearTable(SQLiteDatabase db) {
		db.execSQL("DELETE FROM " + TABLE_NAME);
	}

	public void updateTopCategoryList(JSONArray response){
		open();
		// Clearing first is needed because row ids restart at 0 on every refill. The clear runs
		// outside the transaction and stays even if parsing fails.
		clearTable(db);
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



	// Add categories, using the array position as row id.
	public ContentValues parseCategory(JSONArray response) throws JSONException {

		ContentValues values = new ContentValues();

		try {

			for (int i = 0; i < response.length(); i++) {
				JSONObject jsonObject = response.getJSONObject(i);

				// A three-element array gives ids 0, 1 and 2. Every key is overwritten on each
				// pass, so reusing values carries nothing over.
				values.put(KEY_ID, i);
				// The JSON field names differ from the column names; for example, CategoryID is
				// stored in category_id.
				values.put(KEY_CATGORY_ID, jsonObject.getString("CategoryID"));
				values.put(KEY_SHARE_URL, jsonObject.getString("Category_Share_Url"));
				values.put(KEY_URL, jsonObject.getString("Category_Image_Url"));
				values.put(KEY_NAME, jsonObject.getString("CategoryName"));


				// insert signals a clash with an existing id by returning -1 rather than throwing,
				// so such a row is skipped without stopping the loop.
				db.insert(TABLE_NAME, null, values);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// Get a category object
	private TopCategory cursorToCategtory(Cursor cursor) {
		TopCategory topCategory = new TopCategory();
		// The TopCategory id comes from the server's category id, not from the row id.
		topCategory.setId(cursor.getString(cursor.getColumnIndex(KEY_CATGORY_ID)));
		topCategory.setUrl(cursor.getString(cursor.getColumnIndex(KEY_URL)));
		topCategory.setName(cursor.getString(cursor.getColumnIndex(KEY_NAME)));
		topCategory.setShareUrl(cursor.getString(cursor.getColumnIndex(KEY_SHARE_URL)));
		return topCategory;
	}

	// Get all categories.
	public ArrayList<TopCategory> getAllCategory() {
		open();

		String selectQuery = "SELECT * FROM " + TABLE_NAME;

		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<TopCategory> topCategoryList = new ArrayList<TopCategory>();
		cursor.moveToFirst();  
		while (!cursor.isAfterLast()) {
			TopCategory topCategory = cursorToCategtory(cursor);
			topCategoryList.add(topCategory);
			cursor.moveToNext();
		}
		cursor.close(); 
		close();
		return topCategoryList;
	}
	
	public ArrayList<String> getAllTopCategoryList(){
		ArrayList<String> nameList = new ArrayList<String>();
		// Reads through getAllCategory, so the names come in the same order as the rows it
		// returns.
		ArrayList<TopCategory> topList = this.getAllCategory();
		for(int i=0; i<topList.size(); i++){
			TopCategory topCategory = topList.get(i);
			String name = topCategory.getName();
			nameList.add(name);
		}
		return nameList;
	}
}
