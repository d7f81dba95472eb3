/*
 * Keeps one t_userinfo row per user id. selectUserInfo rebuilds a UserInfo from the stored row,
 * and saveUserInfo updates that row in place or inserts one when none exists. Both methods catch
 * and log every exception, so a failed read looks like an unknown user (null) and a failed write
 * goes unnoticed by the caller.
 */
package com.alnevio.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alnevio.online.domain.UserInfo;
import com.alnevio.online.utils.Logger;

/**
 * Local copy of users' profiles (t_userinfo), one row per user id, read when the chat server
 * cannot be asked.
 */
public class UserInfoSqLiteHelper extends BaseSqLiteHelper {

	public UserInfoSqLiteHelper(Context context) {
		super(context);
	}

	/**
	 * Returns null when the user was never stored.
	 */
	public UserInfo selectUserInfo(long userId) {
		Cursor cursor = null;
		try {
			// The id is bound as text to the placeholder; only the first matching row is read.
			cursor = query(UserInfo.TABLE_NAME, null, UserInfo.M_USER_ID + "=?", new String[] { "" + userId },
					null, null, null);
			if (cursor.moveToFirst()) {
				UserInfo info = new UserInfo();
				// The id comes from the argument, not from the row; the other fields are read by
				// column name.
				info.setSdkUserId(userId);
				info.setNickName(cursor.getString(cursor.getColumnIndex(UserInfo.M_NAME)));
				info.setHeadUrl(cursor.getString(cursor.getColumnIndex(UserInfo.M_HEAD)));
				info.setAge(cursor.getInt(cursor.getColumnIndex(UserInfo.M_AGE)));
				info.setSex(cursor.getInt(cursor.getColumnIndex(UserInfo.M_SEX)));
				info.setUpdateTime(cursor.getLong(cursor.getColumnIndex(UserInfo.M_DATE)));
				return info;
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * Replaces the stored row of this user, or adds one.
	 */
	public void saveUserInfo(UserInfo info) {
		try {
			// The long id as text, used both in the placeholder argument and as the stored id
			// value.
			String[] args = { "" + info.getSdkUserId() };
			ContentValues values = new ContentValues();
			values.put(UserInfo.M_USER_ID, args[0]);
			values.put(UserInfo.M_NAME, info.getNickNameStr());
			values.put(UserInfo.M_HEAD, info.getHeadUrl());
			values.put(UserInfo.M_AGE, info.getAge());
			values.put(UserInfo.M_SEX, info.getSex());
			values.put(UserInfo.M_DATE, info.getUpdateTime());
			// Update first and insert only when no row changed, so repeated saves of one user keep
			// a single row.
			if (database.update(UserInfo.TABLE_NAME, values, UserInfo.M_USER_ID + "=?", args) == 0)
				database.insert(UserInfo.TABLE_NAME, null, values);
		} catch (Exception e) {
			Logger.error(e);
		}
	}
}
