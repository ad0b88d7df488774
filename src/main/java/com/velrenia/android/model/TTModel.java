/*
 * Base class for the table models. It keeps a context to reach the DBHelper singleton and a db
 * field that open() fills with the shared writable database, which subclass methods then use.
 * close() does nothing.
 */
package com.velrenia.android.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public abstract class TTModel {

	private Context context;
	protected SQLiteDatabase db;

	public TTModel(Context ctx) {
		this.context = ctx;
	}

	protected SQLiteDatabase getReadableDB() {
		return DBHelper.getInstance(context).getReadableDatabase();
	}

	protected SQLiteDatabase getWritableDB() {
		return DBHelper.getInstance(context).getWritableDatabase();
	}

	public Context getContext() {
		return context;
	}

	public void open() {
		db = getWritableDB();
	}

	// The database is shared through DBHelper and stays open.
	public void close() {

	}

}
