/*
 * Owns the single SQLite database that the model classes use. getInstance lazily builds one helper
 * bound to the application context, onCreate creates six tables, and any version change drops
 * those tables and recreates them empty. The clear methods empty groups of tables in place without
 * dropping them.
 */
package com.velrenia.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

    private static DBHelper mInstance = null;
    private static final String DB_NAME = "bstvdb";
    private static final int DB_VERSION = 9;

	//return mInstance so that the object of dbhelper can always invoked.
	public static DBHelper getInstance(Context ctx){ 
		if(mInstance == null){
			// The application context is held, so the singleton does not keep the caller's context
			// alive.
			mInstance = new DBHelper(ctx.getApplicationContext());
		}

		return mInstance;
	}

	// Create a database
	private DBHelper(Context ctx) {

		super(ctx, DB_NAME, null, DB_VERSION);

	}

	@Override
    public void onCreate(SQLiteDatabase db) {
		TopCategoryModel.createTable(db);
		ProductByCategoryModel.createTable(db);
		CartModel.createTable(db);
		WishListModel.createTable(db);
		AddressModel.createTable(db);
		BannerModel.createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drop existing tables and recreate them
		TopCategoryModel.deleteTable(db);
		ProductByCategoryModel.deleteTable(db);
		CartModel.deleteTable(db);
		WishListModel.deleteTable(db);
		AddressModel.deleteTable(db);
		BannerModel.deleteTable(db);
		onCreate(db);

	}


	public void clearDatabase(){
		SQLiteDatabase db = super.getWritableDatabase();
		TopCategoryModel.clearTable(db);
		ProductByCategoryModel.clearTable(db);
		CartModel.clearTable(db);
		WishListModel.clearTable(db);
		BannerModel.clearTable(db);
		AddressModel.clearTable(db);
		db.close();
	}

	/**
	 * Catalog tables are kept; only cart, wish list and address rows are removed.
	 */
	public void clearUserData(){
		SQLiteDatabase db = super.getWritableDatabase();
		CartModel.clearTable(db);
		WishListModel.clearTable(db);
		AddressModel.clearTable(db);
	}

	public void clearCartDB(){
		SQLiteDatabase db = super.getWritableDatabase();
		CartModel.clearTable(db);
	}

	public void clearGeneralDB(){
		SQLiteDatabase db = super.getWritableDatabase();
		ProductByCategoryModel.clearTable(db);
	}

}
