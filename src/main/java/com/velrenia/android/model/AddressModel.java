/*
 * Keeps a local SQLite copy of the user's address book: updateAddressList wipes the address_book
 * table and refills it from a JSON array inside one transaction, and getAllAddressList reads every
 * row back as Address objects. The static createTable, deleteTable and clearTable methods work on
 * a database handle the caller passes in, while the instance methods use the inherited db field
 * between open() and close(). The KEY_ constants serve both as column names and as the JSON keys
 * read from the server data.
 */
package com.velrenia.android.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velrenia.android.object.Address;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressModel extends TTModel {

	/**
	 * Row key filled in by SQLite; the address's own identifier is stored separately under
	 * KEY_ADDRESS_ID.
	 */
	private static final String KEY_ID = "id";
	private static final String TABLE_NAME = "address_book";
	private static final String KEY_ADDRESS_ID = "addressID";
	private static final String KEY_ADDRESS_CITY = "city";
	private static final String KEY_ADDRESS_COUNTRY = "country";
	private static final String KEY_ADDRESS_FNAME = "fname";
	private static final String KEY_ADDRESS_LINE1 = "addressline1";
	private static final String KEY_ADDRESS_LINE2 = "addressline2";
	private static final String KEY_ADDRESS_LNAME = "lname";
	private static final String KEY_ADDRESS_MOBILE = "mobileNumber";
	private static final String KEY_ADDRESS_PINCODE = "pincode";
	private static final String KEY_ADDRESS_STATE = "state";

	public AddressModel(Context ctx) {
		super(ctx);
	}

	/**
	 * Every column except the key is text, and create table if not exists lets this run again on a
	 * database that already has the table.
	 */
	private static final String CREATE_TABLE_CATEGORY = "create table if not exists "
			+ TABLE_NAME
			+ " ( " + KEY_ID
			+ " integer primary key AUTOINCREMENT, " 
			+ KEY_ADDRESS_ID + " text, " 
			+ KEY_ADDRESS_CITY + " text, " 
			+ KEY_ADDRESS_COUNTRY + " text," 
			+ KEY_ADDRESS_FNAME + " text," 
			+ KEY_ADDRESS_LINE1 + " text, " 
			+ KEY_ADDRESS_LINE2 + " text," 
			+ KEY_ADDRESS_LNAME + " text," 
			+ KEY_ADDRESS_MOBILE + " text, " 
			+ KEY_ADDRESS_PINCODE + " text," 
			+ KEY_ADDRESS_STATE + " text" + ");";
	
	/**
	 * Function to delete the table
	 * 
	 * @param db
	 */
	public static void deleteTable(SQLiteDatabase db) {

		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	}

	/**
	 * Function to create Table
	 * 
	 * @param db
	 */
	public static void createTable(SQLiteDatabase db) {
		Log.d("value", CREATE_TABLE_CATEGORY);
		db.execSQL(CREATE_TABLE_CATEGORY);
	}
	
	/**
	 * Function to clear the table
	 * 
	 * @param db
	 */
	public static void clearTable(SQLiteDatabase db) {
		db.execSQL("DELETE FROM "+ TABLE_NAME);
	}

	
	/**
	 * Function to update the Address List
	 * 
	 * @param cartArray
	 */
	public void updateAddressList(JSONArray cartArray) {
		open();
		// The table is emptied before the transaction begins, so the clear is not undone if the
		// transaction does not commit; an empty array leaves the table empty.
		clearTable(db);
		db.beginTransaction();
		try {
			parseAddress(cartArray);
			// Reached even after a malformed element, because parseAddress catches its own
			// exceptions, so rows stored before that element are committed.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			close();
		}
	}

	/**
	 * Function to parse the Addresses and store them
	 * 
	 * @param cartArray
	 * @return ContentValues
	 * @throws JSONException
	 */
	public ContentValues parseAddress(JSONArray cartArray) throws JSONException {
		JSONObject jsonObject;
		// One ContentValues is reused for every element; each pass overwrites all ten keys, so
		// nothing carries over from the previous address.
		ContentValues values = new ContentValues();

		try {
			for (int i = 0; i < cartArray.length(); i++) {
				jsonObject = cartArray.getJSONObject(i);
				// getString throws JSONException when a key is missing, which ends the loop in the
				// catch below: earlier elements stay stored and later ones are skipped.
				values.put(KEY_ADDRESS_ID, jsonObject.getString(KEY_ADDRESS_ID));
				values.put(KEY_ADDRESS_CITY, jsonObject.getString(KEY_ADDRESS_CITY));
				values.put(KEY_ADDRESS_COUNTRY, jsonObject.getString(KEY_ADDRESS_COUNTRY));
				values.put(KEY_ADDRESS_FNAME, jsonObject.getString(KEY_ADDRESS_FNAME));
				values.put(KEY_ADDRESS_LINE1, jsonObject.getString(KEY_ADDRESS_LINE1));
				values.put(KEY_ADDRESS_LINE2, jsonObject.getString(KEY_ADDRESS_LINE2));
				values.put(KEY_ADDRESS_LNAME, jsonObject.getString(KEY_ADDRESS_LNAME));
				values.put(KEY_ADDRESS_MOBILE, jsonObject.getString(KEY_ADDRESS_MOBILE));
				values.put(KEY_ADDRESS_PINCODE, jsonObject.getString(KEY_ADDRESS_PINCODE));
				values.put(KEY_ADDRESS_STATE, jsonObject.getString(KEY_ADDRESS_STATE));
				// Removing any row with the same addressID first means duplicates keep only the
				// last copy; for two elements both with addressID 7, the table ends with one row
				// holding the second element's fields.
				db.delete(TABLE_NAME, KEY_ADDRESS_ID + "=?",
						new String[] { jsonObject.getString(KEY_ADDRESS_ID) });
				db.insert(TABLE_NAME, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always null; callers see the parsed addresses only through the table.
		return null;
	}

	/**
	 * Function to retrieve data from the cursor
	 * 
	 * @param cursor
	 * @return Address
	 */
	private Address cursorToAddress(Cursor cursor) {
		Address address = new Address();
		// Columns are looked up by name, so their order in the create statement does not matter.
		address.setAddress_city(cursor.getString(cursor
				.getColumnIndex(KEY_ADDRESS_CITY)));
		address.setAddressId(cursor.getString(cursor
				.getColumnIndex(KEY_ADDRESS_ID)));
		address.setAddress_country(cursor.getString(cursor
				.getColumnIndex(KEY_ADDRESS_COUNTRY)));
		address.setFname(cursor.getString(cursor
				.getColumnIndex(KEY_ADDRESS_FNAME)));
		address.setAddress_line_1(cursor.getString(cursor
				.getColumnIndex(KEY_ADDRESS_LINE1)));
		address.setAddress_line_2(cursor.getString(cursor
				.getColumnIndex(KEY_ADDRESS_LINE2)));
		address.setLname(cursor.getString(cursor
				.getColumnIndex(KEY_ADDRESS_LNAME)));
		address.setMobileNo(cursor.getString(cursor
				.getColumnIndex(KEY_ADDRESS_MOBILE)));
		address.setPinCode(cursor.getString(cursor
				.getColumnIndex(KEY_ADDRESS_PINCODE)));
		address.setAddress_state(cursor.getString(cursor
				.getColumnIndex(KEY_ADDRESS_STATE)));
		return address;
	}
	
	/**
	 * Function to Get All Address List
	 * 
	 * @return
	 */
	public ArrayList<Address> getAllAddressList() {
		open();
		String selectQuery = "SELECT * FROM " + TABLE_NAME;

		Cursor cursor = db.rawQuery(selectQuery, null);
		ArrayList<Address> addressArray = new ArrayList<Address>();
		// On an empty table the cursor is already after the last row, so the loop is skipped and
		// an empty list is returned; with no ORDER BY, rows come back in whatever order SQLite
		// yields.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Address address = cursorToAddress(cursor);
			addressArray.add(address);
			cursor.moveToNext();
		}
		cursor.close();
		close();
		return addressArray;
	}
}
