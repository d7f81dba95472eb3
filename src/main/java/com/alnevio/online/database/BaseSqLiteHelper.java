/*
 * Each instance creates its own SocialDbHelper for social_sdk.db at version 6. It opens the
 * writable database in the constructor, so subclasses can use database or the query wrappers at
 * once; close releases the helper.
 */
package com.alnevio.online.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the SDK's database (tables made by SocialDbHelper) for the helpers that read and write it.
 */
public class BaseSqLiteHelper {
	public static final String	DB_NAME		= "social_sdk.db";
	public static final int		DB_VERSION	= 6;

	private SocialDbHelper		dbHelper;
	protected SQLiteDatabase	database;

	public BaseSqLiteHelper(Context context) {
		this.dbHelper = new SocialDbHelper(context, DB_NAME, null, DB_VERSION);
		// The database is opened in the constructor, on the calling thread, so creating any
		// subclass already does disk work.
		this.database = this.dbHelper.getWritableDatabase();
	}

	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Same as the seven-argument form, plus a row limit given as text, for example "20".
	 */
	protected Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy, String limit) {
		return this.database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public void close() {
		this.dbHelper.close();
	}
}
