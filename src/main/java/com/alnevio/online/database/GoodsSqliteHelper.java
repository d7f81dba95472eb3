package com.alnevio.online.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alnevio.SocialManager;
import com.alnevio.online.domain.Goods;
import com.alnevio.online.type.EmojiType;
import com.alnevio.online.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop items (sticker packs, graffiti) a user owns (t_goods).
 */
public class GoodsSqliteHelper extends BaseSqLiteHelper {

	public GoodsSqliteHelper(Context context) {
		super(context);
	}

	/**
	 * Stores the item once per user, type and id; a later save updates its address. True when the
	 * item is stored.
	 */
	public boolean saveGoods(Goods goods) {
		try {
			String[] args = { "" + goods.getUserId(), "" + goods.getGoodsType().getCode(), "" + goods.getGoodsId() };
			ContentValues values = new ContentValues();
			values.put("t_goods_address", goods.getGoodsAddress());
			if (database.update("t_goods", values, "t_user_id=? and t_goods_type=? and t_goods_id=?", args) > 0)
				return true;
			values.put("t_user_id", goods.getUserId());
			values.put("t_goods_type", goods.getGoodsType().getCode());
			values.put("t_goods_id", goods.getGoodsId());
			return database.insert("t_goods", null, values) != -1;
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	/**
	 * The logged-in user's items of one EmojiType code, in the order they were stored.
	 */
	public List<Goods> queryGoods(int type) {
		List<Goods> list = new ArrayList<Goods>();
		long userId = SocialManager.getLoginUserId();
		Cursor cursor = null;
		try {
			cursor = query("t_goods", null, "t_user_id=? and t_goods_type=?", new String[] { "" + userId, "" + type },
					null, null, null);
			while (cursor.moveToNext()) {
				list.add(new Goods(userId, EmojiType.fromCode(type), cursor.getLong(cursor.getColumnIndex("t_goods_id")),
						cursor.getString(cursor.getColumnIndex("t_goods_address"))));
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return list;
	}
}
