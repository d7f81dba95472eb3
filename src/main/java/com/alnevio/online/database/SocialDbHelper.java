/*
 * Creates and migrates the app's SQLite schema. onCreate builds the global key/value, area, city,
 * province, message, user-info and goods tables. onUpgrade either drops or rebuilds t_message
 * depending on the old version, then runs onCreate again. A rebuild that keeps existing rows reads
 * the live column list through getColumnNamesString and queryColumnNames, then hands it to
 * rebuildTable, which copies rows through a renamed temp table inside one transaction. Every
 * CREATE uses IF NOT EXISTS, so a repeated onCreate only adds tables that are missing.
 */
package com.alnevio.online.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alnevio.online.utils.Logger;

public class SocialDbHelper extends SQLiteOpenHelper {

	public SocialDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * 查询表的所有列
	 * */
	private String[] queryColumnNames(SQLiteDatabase db, String tableName) {
		String[] columnNames = null;
		Cursor c = null;
		try {
			c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
			if (c != null) {
				int columnIndex = c.getColumnIndex("name");
				// getColumnIndex returns -1 when the cursor has no such column.
				if (-1 == columnIndex) {
					return columnNames;
				}

				// The array is sized from the row count, so each table column gets exactly one
				// slot.
				columnNames = new String[c.getCount()];
				int i = 0;
				for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
					columnNames[i] = c.getString(columnIndex);
					i++;
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			// Closing is wrapped in its own try so that a close failure is only logged and the
			// result is still returned.
			try {
				if (c != null) c.close();
			} catch (Exception e) {
				Logger.error(e);
			}

		}
		return columnNames;
	}

	/**
	 * 返回当前Table中的所有列名，以逗号分隔，如：id,code,name
	 */
	public String getColumnNamesString(SQLiteDatabase mSQLiteDatabase, String tableName) {
		// Joins the names in table order, so [t_msg_id, t_type] becomes "t_msg_id,t_type". A null
		// or empty result gives an empty string.
		String[] columns = queryColumnNames(mSQLiteDatabase, tableName);
		StringBuilder provinceCondition = new StringBuilder();
		if (columns != null && columns.length > 0) {
			provinceCondition.append(columns[0]);
			for (int i = 1; i < columns.length; i++) {
				String column = columns[i];
				provinceCondition.append(",").append(column);
			}
		}
		return provinceCondition.toString();
	}

	/**
	 * 重建表。针对添加或删除表中的字段的操作（此时表一般都有数据）
	 */

	protected void rebuildTable(SQLiteDatabase sqLiteDatabase, String tableName, String tableCreateSql, String tableColumnName) {
		// First renames the live table to name_temp, then creates the new table under the original
		// name and copies the listed columns across, and finally drops the temp table. All steps
		// share one transaction: if any step throws, setTransactionSuccessful is skipped and
		// endTransaction rolls everything back, including the rename. tableColumnName serves as
		// both the SELECT list and the INSERT list, so every column in it must exist in both the
		// old and the new schema.
		try {
			sqLiteDatabase.beginTransaction();
			// 临时表
			String temp_tableName = tableName + "_temp";
			String format = "ALTER TABLE %1$s RENAME TO %2$s";
			String sql = String.format(format, tableName, temp_tableName);
			// The rename must come first, because tableCreateSql uses IF NOT EXISTS and would
			// otherwise find the old table and create nothing.
			sqLiteDatabase.execSQL(sql);

			// 创建新表

			sqLiteDatabase.execSQL(tableCreateSql);
			// The column list %2$s is used twice, so source and target columns pair up by
			// position.
			String insertSqlFormat = "INSERT INTO %1$s (%2$s)  SELECT %2$s FROM %3$s";
			sql = String.format(insertSqlFormat, tableName, tableColumnName, temp_tableName);

			sqLiteDatabase.execSQL(sql);

			// 删除临时表
			sql = "DROP TABLE IF EXISTS " + temp_tableName;
			sqLiteDatabase.execSQL(sql);
			sqLiteDatabase.setTransactionSuccessful();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqLiteDatabase.endTransaction();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

		String logInfo = "开始创建数据库";
		Log.d("SocialSdk-Online", logInfo + " -- ");
		// This table is created outside the try below, so a failure here propagates to the caller.
		sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS t_global_data" + "(id integer primary key autoincrement,"
				+ "key varchar," + "m_str varchar," + "m_boolean integer(1)," + "m_date datetime," + "m_int integer,"
				+ "m_long int8, " + "m_float float," + "data_type integer)");

		// The region tables and the CitySqLiteHelper import share one try. A failure there is
		// printed, and creation continues with the message table.
		try {
			sqLiteDatabase.execSQL("create table IF NOT EXISTS t_area (t_id INTEGER PRIMARY KEY NOT NULL, t_area_id varchar(50) not NULL,  t_area_name varchar(60) not NULL, t_city_id varchar(6) not NULL)");

			sqLiteDatabase.execSQL("create table IF NOT EXISTS t_city (t_id INTEGER PRIMARY KEY NOT NULL, t_city_id varchar(50) not NULL, t_city_name varchar(60) not NULL, t_province_id varchar(6) not NULL)");

			sqLiteDatabase.execSQL("create table IF NOT EXISTS t_province (t_id INTEGER PRIMARY KEY NOT NULL, t_province_id varchar(50) not NULL, t_province_name varchar(60) not NULL)");

			CitySqLiteHelper.importDatabase(sqLiteDatabase);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// onUpgrade passes the same t_message schema to rebuildTable, so the two statements must
		// be changed together.
		sqLiteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS t_message(t_msg_id int8 primary key,t_type int,t_content_type int,t_content varchar,t_isread integer(1),t_title varchar,t_status integer(1),t_user_id int8,t_from_user_id int8,t_to_user_id int8,t_group_id int8,t_data datetime,t_reserved varchar,t_is_single_read integer(1),t_is_reply integer(1),t_reserved_int integer(1),t_is_built integer(1),t_reserved_idInfo varchar,t_to_idInfo varchar)");

		sqLiteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS t_userinfo(t_user_id varchar,t_user_name varchar,t_head_url varchar,t_user_age integer(2),t_user_sex integer(1),t_data datetime)");

		sqLiteDatabase
				.execSQL("CREATE TABLE IF NOT EXISTS t_goods(t_goods_id int8,t_user_id int8,t_goods_type int,t_goods_address varchar)");

		logInfo = "创建数据库结束";
		Log.d("SocialSdk-Online", logInfo + " -- ");

	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// From below 5 (e.g. 4→6), t_nice and t_message are dropped and onCreate recreates
		// t_message empty. From exactly 5, t_message is rebuilt and its rows are kept. From 6 or
		// higher, only onCreate runs.
		if (oldVersion < 6) {
			if (oldVersion < 5) {
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS t_nice");
				sqLiteDatabase.execSQL("DROP TABLE IF EXISTS t_message");

			} else {
				String tableName = "t_message";
				String tableCreateSql = "CREATE TABLE IF NOT EXISTS t_message(t_msg_id int8 primary key,t_type int,t_content_type int,t_content varchar,t_isread integer(1),t_title varchar,t_status integer(1),t_user_id int8,t_from_user_id int8,t_to_user_id int8,t_group_id int8,t_data datetime,t_reserved varchar,t_is_single_read integer(1),t_is_reply integer(1),t_reserved_int integer(1),t_is_built integer(1),t_reserved_idInfo varchar,t_to_idInfo varchar)";

				// The columns are read from the existing table, so only columns the old table
				// already has are copied.
				String tableColumnName = getColumnNamesString(sqLiteDatabase, tableName);
				rebuildTable(sqLiteDatabase, tableName, tableCreateSql, tableColumnName);
			}
		}
		// Recreates dropped tables, adds any that are missing, and calls
		// CitySqLiteHelper.importDatabase again.
		onCreate(sqLiteDatabase);

	}
}
