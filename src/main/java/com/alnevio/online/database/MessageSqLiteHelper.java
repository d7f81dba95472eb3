/*
 * Keeps messages in the SQLite table t_message, with each row tied to an owning user id, and turns
 * rows back into Message2 objects. readMessage is the single row-to-object mapper every read path
 * uses; for voice and image rows it also looks at the local file. Writes go through
 * storeMessageOrSkip, which inserts unknown ids and rewrites existing ones only when asked to, as
 * saveMessage always does. Reads build where clauses by concatenating numeric ids, sort newest
 * first by t_data and return at most 15 rows per page. Every method that takes an owner id does
 * nothing and returns 0, null, false or an empty collection when that id is not positive, and
 * every method logs and swallows exceptions.
 */
package com.alnevio.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;

import com.alnevio.SocialManager;
import com.alnevio.correspondence.utils.Utils;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.domain.Message2;
import com.alnevio.online.type.MessageCategory;
import com.alnevio.online.type.MessageType;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.StringResource;
import com.alnevio.online.utils.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Every method uses the database field and the query helper inherited from BaseSqLiteHelper; the
 * constructor only passes the context up.
 */
public class MessageSqLiteHelper extends BaseSqLiteHelper {

	/**
	 * Maps the row the cursor is positioned on, looking each column up by name, so the cursor must
	 * come from a query that selects all columns (null projection). The aggregate scans with
	 * narrow projections never call this.
	 */
	private Message2 readMessage(Cursor cursor) {

		Message2 msg = new Message2();

		msg.setUserId(cursor.getLong(cursor.getColumnIndex("t_user_id")));

		msg.setMsgId(cursor.getLong(cursor.getColumnIndex("t_msg_id")));

		msg.setFromUserId(cursor.getLong(cursor
				.getColumnIndex("t_from_user_id")));

		msg.setToUserId(cursor.getLong(cursor.getColumnIndex("t_to_user_id")));

		msg.setMessageType(MessageCategory.fromCode(cursor.getInt(cursor
				.getColumnIndex("t_type"))));

		MessageType contentType = MessageType.fromCode(cursor.getInt(cursor
				.getColumnIndex("t_content_type")));
		
		msg.setMsgContentType(contentType);

		String content = cursor.getString(cursor.getColumnIndex("t_content"));
		msg.setContent(content);

		msg.setTitle(cursor.getString(cursor.getColumnIndex("t_title")));

		// Flags are stored as integers: only 1 reads as true, any other value reads as false.
		msg.setReplay(cursor.getInt(cursor.getColumnIndex("t_is_reply")) == 1);

		msg.setTime(cursor.getLong(cursor.getColumnIndex("t_data")));

		msg.setRead(cursor.getInt(cursor.getColumnIndex("t_isread")) == 1);

		// Derived rather than stored: owner 7 sending to 9 gives from 7 == owner 7, so the message
		// is the owner's own.
		msg.setOneSelf(msg.getFromUserId() == msg.getUserId());

		msg.setStatus(cursor.getInt(cursor.getColumnIndex("t_status")));

		msg.setGroupId(cursor.getLong(cursor.getColumnIndex("t_group_id")));

		msg.setSingleRead(cursor.getInt(cursor
				.getColumnIndex("t_is_single_read")) == 1);

		msg.setReservedInt(cursor.getInt(cursor
				.getColumnIndex("t_reserved_int")));

		String reserved = cursor.getString(cursor.getColumnIndex("t_reserved"));

		msg.setReserved(reserved);

		msg.setHidden(cursor.getInt(cursor.getColumnIndex("t_is_built")) == 1);

		msg.setExtraInfo(cursor.getString(cursor.getColumnIndex("t_reserved_idInfo")));

		msg.setPayload(cursor.getString(cursor.getColumnIndex("t_to_idInfo")));

		// For voice rows the stored reserved value is overwritten with a duration computed from
		// the file path in content, so every read re-probes the audio file.
		if (contentType == MessageType.VOICE) {

			String s = getVoiceDuration(content);

			msg.setReserved(s);

			// Every duration getVoiceDuration computes ends with ″, so a result without it is one
			// of its resource strings, and the row is given status 2.
			if (!s.contains("″")) { // Invalid audio file.

				msg.setStatus(2);
			}

		} else if ((contentType == MessageType.PIC || contentType == MessageType.GIF)
				&& msg.getStatus() == 1) {

			// Checked only for PIC or GIF rows with status 1 and a non-empty content path.
			if (!StringUtils.isEmpty(content)) {

				File file = new File(content);

				// If the local file is missing, fall back to the reserved value
				
				if (!file.exists()) {

					msg.setContent(reserved);
				}
			}
		}

		return msg;
	}

	public MessageSqLiteHelper(Context context) {

		super(context);
	}

	/**
	 * Resolves the file to its absolute path before probing it.
	 */
	public static String getVoiceDurationFromFile(File file) {

		return getVoiceDuration(file.getAbsoluteFile().toString());
	}

	/**
	 * Returns whole seconds followed by ″, clamped to 1..60 for positive lengths. duration/1000 is
	 * integer division, so 2500 ms gives 2 and "2″", 800 ms gives "1″" through the first clamp,
	 * and 75000 ms gives "60″". An empty path or a missing file returns a resource string without
	 * probing.
	 */
	public static String getVoiceDuration(String filePath) {

		if (StringUtils.isEmpty(filePath)) {

			return StringResource.get("failed");
		}

		File file = new File(filePath);
		
		if (!file.exists()) {

			return StringResource.get("file_not_exists");
		}

		// Released in the finally block on every path, including the return from inside try.
		MediaPlayer player = new MediaPlayer();

		try {

			player.setDataSource(filePath);

			player.prepare();

			int duration = player.getDuration();
			
			String s = Math.round(duration/1000) + "″";
			
			if(duration > 0 && duration <= 1000){

				s = "1″";
			}
			
			if(duration >= 60000){

				s = "60″";
			}
			
			return s;

		} catch (Exception e) {

			Logger.error(e.toString());
			
		} finally {
			
			player.release();
		}

		// Reached only when setDataSource, prepare or getDuration threw.
		return StringResource.get("failed");
	}

	/**
	 * Synchronized on this helper, so the existence check and the insert run under one lock for
	 * callers that share the instance; saveMessage holds the same lock, which is reentrant.
	 */
	private synchronized void storeMessageOrSkip(long userId, Message2 msg,
			boolean update) {

		if (userId <= 0) {

			return;
		}

		try {

			ContentValues values = new ContentValues();

			// An id of 0 or less marks a new message, and a fresh id is made from the owner id.
			// The existence check below uses whichever id results.
			long msgId = msg.getMsgId() > 0 ? msg.getMsgId() : Utils
					.createMsgID(userId);

			// message exists?

			if (hasMessage(msgId)) {

				// An existing row is rewritten only when update is true, through updateMessage,
				// which changes a subset of the columns.
				if (update) {

					updateMessage(userId, msg);
				}

			} else { // insert but not update.

				// The chosen id is written back into msg so the caller sees the id that was
				// stored.
				msg.setMsgId(msgId);

				values.put("t_msg_id", msg.getMsgId());
				values.put("t_type", msg.getMessageType().getCode());
				values.put("t_content_type", msg.getMsgContentType()
						.getCode());
				values.put("t_content", msg.getContent());
				values.put("t_from_user_id", msg.getFromUserId());
				values.put("t_to_user_id", msg.getToUserId());
				values.put("t_user_id", userId);
				// Boolean values are stored as 1 or 0, which matches the == 1 checks in
				// readMessage.
				values.put("t_isread", msg.isRead());
				values.put("t_status", msg.getStatus());
				values.put("t_group_id", msg.getGroupId());
				values.put("t_reserved", msg.getReserved());
				values.put("t_reserved_int", msg.getReservedInt());
				values.put("t_title", msg.getTitle());
				values.put("t_is_single_read", msg.isSingleRead());
				values.put("t_is_reply", msg.isReplay());
				values.put("t_is_built", msg.isHidden());		
				values.put("t_reserved_idInfo", msg.getExtraInfo());	
				values.put("t_to_idInfo", msg.getPayload());					

				long msgtime = msg.getTime();

				// A time of -1 is replaced by the current time in milliseconds; any other value is
				// stored as given.
				values.put("t_data", msgtime == -1 ? System
						.currentTimeMillis() : msgtime);

				// The insert result is not checked, so a failed insert leaves no trace beyond the
				// database layer.
				database.insert("t_message", null, values);
			}

		} catch (Exception e) {

			Logger.error(e);
		}
	}

	/**
	 * Counts unread one-to-one chat rows (group id 0) in which the peer is sender or receiver.
	 * When includeBuiltMsg is true the clause is narrowed to rows with t_is_built=1; when false,
	 * no t_is_built filter is added at all. Later methods build this flag the same way.
	 */
	public int countUnreadChat(long userId, final boolean includeBuiltMsg,
			long fromOrToUserId) {

		Cursor cursor = null;

		try {

			if (userId <= 0) {

				return 0;
			}

			// Only numeric ids and enum codes are concatenated into this clause.
			String sql = "t_type=" + MessageCategory.CHAT.getCode()
					+ " and " + "t_user_id" + "=" + userId + " and "
					+ "t_isread" + "=0 and " + "t_group_id" + "=0"
					+ " and (" + "t_from_user_id" + "=" + fromOrToUserId
					+ " or " + "t_to_user_id" + "=" + fromOrToUserId + ")"
					+ (!includeBuiltMsg ? "" : " and t_is_built=1");

			cursor = query("t_message", null, sql, null, null, null,
					null);

			// The finally block still closes the cursor after this return.
			return cursor.getCount();

		} catch (Exception e) {

			Logger.error(e);

		} finally {

			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}
		}

		return 0;
	}

	/**
	 * Returns the newest chat row of one group: rows are ordered by t_data descending and limited
	 * to "1", so the loop runs at most once. Returns null when there is no row or the query fails.
	 */
	public Message2 getLatestGroupMessage(long userId,
			final boolean includeBuiltMsg, long groupId) {

		Cursor cursor = null;

		Message2 message = null;

		try {

			if (userId <= 0) {

				return null;
			}

			String sql = "t_type=" + MessageCategory.CHAT.getCode()
					+ " and " + "t_user_id" + "=" + userId + " and "
					+ "t_group_id" + "=" + groupId
					+ (!includeBuiltMsg ? "" : " and t_is_built=1");

			cursor = query("t_message", null, sql, null, null, null,
					"t_data desc", "1");

			while (cursor.moveToNext()) {

				message = readMessage(cursor);
			}

		} catch (Exception e) {

			Logger.error(e);

		} finally {

			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}
		}

		return message;
	}

	/**
	 * Same as getLatestGroupMessage but filters by any category and ignores the group id.
	 */
	public Message2 getLatestMessageOfType(long userId,
			final boolean includeBuiltMsg, MessageCategory requiredMsgType) {

		Cursor cursor = null;

		Message2 message = null;

		try {

			if (userId <= 0) {

				return null;
			}

			String sql = "t_type=" + requiredMsgType.getCode()
					+ " and " + "t_user_id" + "=" + userId
					+ (!includeBuiltMsg ? "" : " and t_is_built=1");

			cursor = query("t_message", null, sql, null, null, null,
					"t_data desc", "1");

			while (cursor.moveToNext()) {

				message = readMessage(cursor);
			}

		} catch (Exception e) {

			Logger.error(e);

		} finally {

			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}
		}

		return message;
	}

	/**
	 * Loads a page of at most 15 group chat rows. A positive beforeTimeStamp keeps only rows
	 * strictly older than it, so passing the time of the oldest loaded message fetches the next
	 * older page. messageIDs is filled in place: only ids already present as keys get their value
	 * replaced by the loaded message.
	 */
	public LinkedList getGroupMessages(long userId,
			final boolean includeBuiltMsg, long groupId,
			long beforeTimeStamp, Map messageIDs) {

		LinkedList list = new LinkedList();

		if (userId <= 0) {

			return list;
		}

		Cursor cursor = null;

		try {

			String sql = "t_type=" + MessageCategory.CHAT.getCode()
					+ " and " + "t_user_id" + "=" + userId + " and "
					+ "t_group_id" + "=" + groupId
					+ (!includeBuiltMsg ? "" : " and t_is_built=1");

			if (beforeTimeStamp > 0) {

				sql += " and t_data<" + beforeTimeStamp;
			}

			cursor = query("t_message", null, sql, null, null, null,
					"t_data desc", "15");

			while (cursor.moveToNext()) {

				Message2 message = readMessage(cursor);

				// The query returns newest first, and addFirst reverses that: rows at times 30,
				// 20, 10 end up as [10, 20, 30].
				list.addFirst(message);

				long id = message.getMsgId();

				// The long id is boxed to Long, so it matches only keys that are Long as well.
				if (messageIDs.containsKey(id)) {

					messageIDs.put(id, message);
				}
			}

		} catch (Exception e) {

			Logger.error(e.toString());

		} finally {

			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Same paging as getGroupMessages for any category, but add keeps the list newest first and no
	 * id map is filled.
	 */
	public LinkedList getMessagesOfType(long userId,
			final boolean includeBuiltMsg, MessageCategory requiredMsgType,
			long beforeTimeStamp) {

		LinkedList list = new LinkedList();

		if (userId <= 0) {

			return list;
		}

		Cursor cursor = null;

		try {

			String sql = "t_type=" + requiredMsgType.getCode()
					+ " and " + "t_user_id" + "=" + userId
					+ (!includeBuiltMsg ? "" : " and t_is_built=1");

			if (beforeTimeStamp > 0) {

				sql += " and t_data<" + beforeTimeStamp;
			}

			cursor = query("t_message", null, sql, null, null, null,
					"t_data desc", "15");

			while (cursor.moveToNext()) {

				list.add(readMessage(cursor));
			}

			return list;

		} catch (Exception e) {

			Logger.error(e);

		} finally {

			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Builds a map from group id to that group's newest chat row. Grouping by t_group_id yields
	 * one row per group with id above 0, and each group then costs one more query through
	 * getLatestGroupMessage. Groups whose newest row cannot be read are left out.
	 */
	public Map getLatestGroupMessages(long userId,
			final boolean includeBuiltMsg) {

		Cursor cursor = null;

		Map map = new HashMap();

		if (userId <= 0) {

			return map;
		}

		try {

			String sql = "t_type=" + MessageCategory.CHAT.getCode()
					+ " and " + "t_user_id" + "=" + userId + " and "
					+ "t_group_id" + ">0"
					+ (!includeBuiltMsg ? "" : " and t_is_built=1");

			// Grouped by group, so each group yields one row.
			cursor = query("t_message", new String[] { "t_group_id" },
					sql, null, "t_group_id", null, null);

			long myself = SocialManager.getLoginUserId();

			while (cursor.moveToNext()) {

				long groupId = cursor.getLong(cursor
						.getColumnIndex("t_group_id"));

				// A group id equal to the id SocialManager.getLoginUserId returns is skipped.
				if (groupId != myself && !map.containsKey(groupId)) {

					Message2 message = getLatestGroupMessage(userId,
							includeBuiltMsg, groupId);

					if (message != null) {

						map.put(groupId, message);
					}
				}
			}

		} catch (Exception e) {

			Logger.error(e);

		} finally {

			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}
		}

		return map;
	}

	/**
	 * Removes every row of the owner regardless of category, using a bound argument.
	 */
	public void deleteMessagesOfUser(long userId) {

		if (userId > 0) {

			try {

				String whereClause = "t_user_id = ?";

				String[] whereArgs = { String.valueOf(userId) };

				database.delete("t_message", whereClause, whereArgs);

			} catch (Exception e) {

				Logger.error(e);
			}
		}
	}

	/**
	 * Inserts the message or, when its id already exists, overwrites it.
	 */
	public synchronized void saveMessage(long userId, Message2 msg) {

		storeMessageOrSkip(userId, msg, true);
	}

	/**
	 * Deletes the same one-to-one chat rows countUnreadChat matches, both read and unread.
	 */
	public void deleteChatMessages(long userId, final boolean includeBuiltMsg,
			long fromOrToUserId) {

		if (userId > 0) {

			try {

				String whereClause = "t_type="
						+ MessageCategory.CHAT.getCode() + " and "
						+ "t_user_id" + "=" + userId + " and "
						+ "t_group_id" + "=0" + " and (" + "t_from_user_id"
						+ "=" + fromOrToUserId + " or " + "t_to_user_id"
						+ "=" + fromOrToUserId + ")"
						+ (!includeBuiltMsg ? "" : " and t_is_built=1");

				database.delete("t_message", whereClause, null);

			} catch (Exception e) {

				Logger.error(e);
			}
		}
	}

	/**
	 * Matches the id across all owners, since there is no t_user_id filter. Returns false on
	 * errors as well as when nothing matches.
	 */
	public boolean hasMessage(long msgId) {

		Cursor cursor = null;

		try {

			cursor = query("t_message", null, "t_msg_id=?",
					new String[] { "" + msgId }, null, null, null);

			if (cursor.getCount() > 0) {

				return true;
			}

		} catch (Exception e) {

			Logger.error(e);

		} finally {

			if (cursor != null) {

				cursor.close();
			}
		}

		return false;
	}

	/**
	 * The result means only that the statement ran without an exception; execSQL reports no row
	 * count, so it is true even when nothing was unread.
	 */
	public boolean markGroupRead(long userId, long groupId) {

		boolean succeeded = false;

		if (userId > 0) {

			try {

				String sql = "update t_message set t_isread=1 where t_type="
						+ MessageCategory.CHAT.getCode() + " and t_user_id="
						+ userId + " and t_isread = 0 and t_group_id="
						+ groupId;

				database.execSQL(sql);

				succeeded = true;

			} catch (Exception e) {

				Logger.error(e);
			}
		}

		return succeeded;
	}

	/**
	 * Rewrites status, content, reserved fields, time, title and the three flags of the row
	 * matching owner and id. Category, sender, receiver and group are left unchanged. Unlike the
	 * insert path, a time of -1 is written as is. Returns true only when at least one row changed.
	 */
	public boolean updateMessage(long userId, Message2 msg) {

		boolean succeeded = false;

		if (userId > 0) {

			try {

				ContentValues values = new ContentValues();

				values.put("t_status", msg.getStatus());
				values.put("t_content", msg.getContent());
				values.put("t_reserved", msg.getReserved());
				values.put("t_reserved_int", msg.getReservedInt());
				values.put("t_data", msg.getTime());
				values.put("t_title", msg.getTitle());
				values.put("t_isread", msg.isRead());
				values.put("t_is_single_read", msg.isSingleRead());
				values.put("t_is_built", msg.isHidden());

				if (database.update("t_message", values, "t_user_id = ? and t_msg_id = ?",
						new String[] { "" + userId, "" + msg.getMsgId() }) > 0) {

					succeeded = true;
				}

			} catch (Exception e) {

				Logger.error(e);
			}
		}

		return succeeded;
	}

	/**
	 * Returns true whenever the delete ran, even if it removed no rows.
	 */
	public boolean deleteMessagesByType(long userId,
			MessageCategory requiredMsgType) {

		boolean succeeded = false;

		if (userId > 0) {

			try {

				String sql = "t_type=" + requiredMsgType.getCode()
						+ " and t_user_id=" + userId;

				database.delete("t_message", sql, null);

				succeeded = true;

			} catch (Exception e) {

				Logger.error(e);
			}
		}

		return succeeded;
	}

	/**
	 * One-to-one counterpart of markGroupRead; true means the statement ran, not that rows
	 * changed.
	 */
	public boolean markChatRead(long userId, final boolean includeBuiltMsg,
			long fromOrToUserId) {

		boolean succeeded = false;

		if (userId > 0) {

			try {

				String sql = "update t_message set t_isread=1 where t_type="
						+ MessageCategory.CHAT.getCode() + " and "
						+ "t_user_id" + "=" + userId + " and " + "t_isread"
						+ " = 0 and " + "t_group_id" + "=" + 0 + " and ("
						+ "t_from_user_id" + "=" + fromOrToUserId + " or "
						+ "t_to_user_id" + "=" + fromOrToUserId + ")"
						+ (!includeBuiltMsg ? "" : " and t_is_built=1");

				database.execSQL(sql);

				succeeded = true;

			} catch (Exception e) {

				Logger.error(e);
			}
		}

		return succeeded;
	}

	/**
	 * True when any row, from any owner and any group, has the same category, sender and receiver
	 * as the given message.
	 */
	public boolean hasMessageBetween(Message2 message) {

		boolean hasMessage = false;

		Cursor cursor = null;

		try {

			cursor = query(
					"t_message",
					null,
					"t_type=? and t_from_user_id =? and t_to_user_id =?",
					new String[] { "" + message.getMessageType().getCode(), "" + message.getFromUserId(), "" + message.getToUserId() },
					null, null, null);

			if (cursor.getCount() > 0) {

				hasMessage = true;
			}

		} catch (Exception e) {

			Logger.error(e);

		} finally {

			if (cursor != null) {

				cursor.close();
			}
		}

		return hasMessage;
	}

	/**
	 * Moves every row with status 0 to status 2, across all owners. Status 2 is also what
	 * readMessage assigns to voice rows whose file cannot be measured. Returns true only when at
	 * least one row changed.
	 */
	public boolean markPendingFailed(final boolean includeBuiltMsg) {

		boolean succeeded = false;

		try {

			ContentValues values = new ContentValues();

			values.put("t_status", 2);

			String whereClause = "t_status = ?" + (!includeBuiltMsg ? ""
					: " and t_is_built=1");

			String[] whereArgs = { "0" };

			if (database.update("t_message", values, whereClause, whereArgs) > 0) {

				succeeded = true;
			}

		} catch (Exception e) {

			Logger.error(e);
		}

		return succeeded;
	}

	/**
	 * Counts unread chat rows of one group; a non-positive owner id falls through to the final
	 * return of 0.
	 */
	public int countUnreadInGroup(long userId,
			final boolean includeBuiltMsg, long groupId) {

		Cursor cursor = null;

		try {

			if (userId > 0) {

				String sql = "t_type="
						+ MessageCategory.CHAT.getCode() + " and "
						+ "t_user_id" + "=" + userId + " and " + "t_isread"
						+ "=0 and " + "t_group_id" + "=" + groupId
						+ (!includeBuiltMsg ? "" : " and t_is_built=1");

				cursor = query("t_message", null, sql, null, null, null,
						null);

				return cursor.getCount();
			}

		} catch (Exception e) {

			Logger.error(e);

		} finally {

			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}
		}

		return 0;
	}

	/**
	 * Newest one-to-one chat row exchanged with the peer, found with the same clause
	 * countUnreadChat uses minus the unread test.
	 */
	public Message2 getLatestPrivateMessage(long userId,
			final boolean includeBuiltMsg, long fromOrToUserId) {

		Cursor cursor = null;

		Message2 message = null;

		try {

			if (userId <= 0) {

				return null;
			}

			String sql = "t_type=" + MessageCategory.CHAT.getCode()
					+ " and " + "t_user_id" + "=" + userId + " and "
					+ "t_group_id" + "=0" + " and (" + "t_from_user_id"
					+ "=" + fromOrToUserId + " or " + "t_to_user_id" + "="
					+ fromOrToUserId + ")"
					+ (!includeBuiltMsg ? "" : " and t_is_built=1");

			cursor = query("t_message", null, sql, null, null, null,
					"t_data desc", "1");

			while (cursor.moveToNext()) {

				message = readMessage(cursor);
			}

		} catch (Exception e) {

			Logger.error(e);

		} finally {

			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}
		}

		return message;
	}

	/**
	 * Pages one-to-one chat like getGroupMessages, but also drops OPS content rows.
	 * getLatestPrivateMessage keeps them, so a conversation's summary message may not appear in
	 * its pages.
	 */
	public LinkedList getPrivateMessages(long userId,
			final boolean includeBuiltMsg, long fromOrToUserId,
			long beforeTimeStamp, Map messageIDs) {

		LinkedList list = new LinkedList();

		if (userId <= 0) {

			return list;
		}

		Cursor cursor = null;

		try {

			String sql = "t_type=" + MessageCategory.CHAT.getCode()
					+ " and " + "t_user_id" + "=" + userId + " and "
					+ "t_group_id" + "=" + 0 + " and (" + "t_from_user_id"
					+ "=" + fromOrToUserId + " or " + "t_to_user_id" + "="
					+ fromOrToUserId + ")"
					+ (!includeBuiltMsg ? "" : " and t_is_built=1")
					+ " and " + "t_content_type" + "!="
					+ MessageType.OPS.getCode();

			if (beforeTimeStamp > 0) {

				sql += " and t_data<" + beforeTimeStamp;
			}

			cursor = query("t_message", null, sql, null, null, null,
					"t_data desc", "15");

			while (cursor.moveToNext()) {

				Message2 menm = readMessage(cursor);

				list.addFirst(menm);

				long id = menm.getMsgId();

				if (messageIDs.containsKey(id)) {

					messageIDs.put(id, menm);
				}
			}

		} catch (Exception e) {

			Logger.error(e);

		} finally {

			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}
		}

		return list;
	}

	/**
	 * Builds a map from peer id to the newest one-to-one message with that peer. It scans every
	 * one-to-one row, resolves the peer, and runs one getLatestPrivateMessage query for each peer
	 * not yet in the map.
	 */
	public Map getPrivateLatestMessages(long userId,
			final boolean includeBuiltMsg) {

		Cursor cursor = null;

		Map map = new HashMap();

		if (userId <= 0) {

			return map;
		}

		try {

			String sql = "t_type=" + MessageCategory.CHAT.getCode()
					+ " and " + "t_user_id" + "=" + userId + " and "
					+ "t_group_id" + "=" + 0
					+ (!includeBuiltMsg ? "" : " and t_is_built=1");

			cursor = query("t_message", new String[] {
					"t_from_user_id", "t_to_user_id" }, sql, null, null,
					null, null);

			while (cursor.moveToNext()) {

				long fromId = cursor.getLong(cursor
						.getColumnIndex("t_from_user_id"));
				long toId = cursor.getLong(cursor
						.getColumnIndex("t_to_user_id"));

				// The peer is whichever side is not the owner: with owner 7, rows 7→9 and 9→7 both
				// resolve to peer 9, so the second is skipped by the map check.
				long userOrFriendId = userId == fromId ? toId : fromId;

				if (map.containsKey(userOrFriendId)) {

					continue;
				}

				// Rows the owner sent to themselves resolve to the owner's own id and are skipped
				// here.
				if (toId == userId && fromId == userId) {

					continue;
				}

				Message2 message = getLatestPrivateMessage(userId,
						includeBuiltMsg, userOrFriendId);

				if (message != null) {

					map.put(userOrFriendId, message);
				}
			}

		} catch (Exception e) {

			Logger.error(e);

		} finally {

			if (cursor != null && !cursor.isClosed()) {

				cursor.close();
			}
		}

		return map;
	}

	/**
	 * Deletes the group's chat rows, read or unread, under the same includeBuiltMsg narrowing as
	 * the other group queries.
	 */
	public void deleteGroupMessages(long userId, final boolean includeBuiltMsg,
			long groupId) {

		if (userId > 0) {

			try {

				String whereClause = "t_type="
						+ MessageCategory.CHAT.getCode() + " and "
						+ "t_user_id" + "=" + userId + " and "
						+ "t_group_id" + "=" + groupId
						+ (!includeBuiltMsg ? "" : " and t_is_built=1");

				database.delete("t_message", whereClause, null);

			} catch (Exception e) {

				Logger.error(e);
			}
		}
	}

	/**
	 * Matches the message id across all owners and returns true whenever the statement ran.
	 */
	public boolean markMessageRead(long msgid) {

		boolean succeeded = false;

		try {

			String sql = "update t_message set t_isread=1 where t_msg_id="
					+ msgid;

			database.execSQL(sql);

			succeeded = true;

		} catch (Exception e) {

			Logger.error(e);
		}

		return succeeded;
	}

	/**
	 * Sets the time on every row, across all owners, that shares the message's category, sender
	 * and receiver, which is the same match hasMessageBetween uses. Returns true only when at
	 * least one row changed.
	 */
	public boolean updateMessageTime(Message2 msg) {

		try {

			ContentValues values = new ContentValues();

			values.put("t_data", msg.getTime());

			String whereClause = "t_type=? and t_from_user_id =? and t_to_user_id =?";

			String[] whereArgs = { "" + msg.getMessageType().getCode(),
					"" + msg.getFromUserId(), "" + msg.getToUserId() };

			if (database.update("t_message", values, whereClause, whereArgs) > 0) {

				return true;
			}

		} catch (Exception e) {

			Logger.error(e);
		}

		return false;
	}

	/**
	 * Sets t_is_single_read on rows with this id across all owners; true means only that the
	 * statement ran.
	 */
	public boolean markMessageSingleRead(long msgid) {

		boolean succeeded = false;

		try {

			String sql = "update t_message set t_is_single_read=1 where t_msg_id="
					+ msgid;

			database.execSQL(sql);

			succeeded = true;

		} catch (Exception e) {

			Logger.error(e);
		}

		return succeeded;
	}
}
