/*
 * User profile model filled from one of two sources: parseZxin reads a ZXIN.UserInfo key/value
 * map, and parseJson reads server JSON. getZxinParams builds the reverse map of editable fields
 * for a profile update. The M_ constants name the t_userinfo columns created in SocialDbHelper.
 * getNickName and getNickNameStr replace a blank nickname with the numeric id, and getNickName
 * appends an icon for VIP users.
 */
package com.alnevio.online.domain;

import ZXIN.KeyType;
import ZXIN.ValueInfo;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.alnevio.online.config.PathHolder;
import com.alnevio.online.manager.SdkState;
import com.alnevio.online.utils.BitmapCacheManager;
import com.alnevio.online.utils.JsonUtils;
import com.alnevio.online.utils.Logger;
import com.alnevio.online.utils.StringUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserInfo extends Domain implements Cloneable {
	public static final String M_USER_ID = "t_user_id";
	public static final String M_NAME = "t_user_name";
	public static final String M_HEAD = "t_head_url";
	public static final String M_AGE = "t_user_age";
	public static final String M_SEX = "t_user_sex";
	public static final String M_DATE = "t_data";
	public static final String TABLE_NAME = "t_userinfo";
	private static final long serialVersionUID = 1L;
	private long updateTime;// 修改时间
	private String nickName = "";
	private long sdkUserId;
	private String sdkUserIdStr;
	/**
	 * parseZxin clamps this to 0 or 1, while parseJson stores -1 when gender is absent.
	 */
	private int sex = 0;
	/**
	 * Stays -1 until parsed; parseJson also stores -1 when age is absent.
	 */
	private int age = -1;
	private String sign = "";
	private boolean isVip = false;
	private String headUrl = "";
	private String area = "";
	private long level;
	private long score;
	private String baiduLbsId = "";
	private long vipLevel;

	/**
	 * Starts as an empty array. parseZxin replaces it only when the played-game list is non-empty,
	 * and getGames returns this array itself, not a copy.
	 */
	private String[] games = new String[0];

	private boolean isFriend;

	/**
	 * Set to true by parseZxin; otherwise changed only through setSave.
	 */
	private boolean isSave = false;

	private long exps = 0;

	/**
	 * 获取经验
	 */
	public long getExps() {
		return exps;
	}

	/**
	 * 设置经验
	 */
	public void setExps(long exps) {
		this.exps = exps;
	}

	public boolean isSave() {
		return isSave;
	}

	public void setSave(boolean isSave) {
		this.isSave = isSave;
	}

	public String[] getGames() {
		return games;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isRelationship) {
		this.isFriend = isRelationship;
	}

	public void setGames(String[] recentGames) {
		this.games = recentGames;
	}

	public static CharSequence createCharSequenceAddGmIcon(String text) {
		// 本地图片
		try {
			// Loads gm.png and places an ImageSpan over a trailing space, so "Tom" becomes "Tom "
			// with the icon covering position 3 to 4. Any exception falls back to the plain text.
			Drawable d = BitmapCacheManager.getInstance().loadDrawable(SdkState.getInstance().getContext(), "gm.png");

			ImageSpan imgSpan = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
			String spanText = text + " ";
			SpannableString ss = new SpannableString(spanText);
			ss.setSpan(imgSpan, spanText.length() - 1, spanText.length(), Spannable.SPAN_INTERMEDIATE);
			return ss;
		} catch (Exception e) {
			Logger.error(e);
		}
		return text;
	}

	private ValueInfo createValueInfo(int v) {
		// Stringifies the number, so 25 is sent as "25".
		return createValueInfo(String.valueOf(v));
	}

	private ValueInfo createValueInfo(String v) {
		ValueInfo vi = new ValueInfo();
		vi.value = v;
		return vi;
	}

	/**
	 * 添加一条更新资料时需要更新的内容
	 *
	 */
	public Map getZxinParams() {
		// Builds the five editable fields as string ValueInfos. An unset age therefore goes out as
		// "-1", and after parseJson the area value may be null.
		Map values = new HashMap();

		values.put(KeyType.UISNICKNAME, createValueInfo(nickName));
		values.put(KeyType.UISSEX, createValueInfo(sex));
		values.put(KeyType.UISAGE, createValueInfo(age));
		values.put(KeyType.UISLOCATION, createValueInfo(area));
		values.put(KeyType.UISSIGNATURE, createValueInfo(sign));

		return values;
	}

	private int getZxinUserIntValue(Map userKeyInfos, KeyType key) {
		// A missing key or non-digit text gives 0, so "abc" gives 0. A digit string beyond int
		// range makes parseInt throw.
		String value = getZxinUserValue(userKeyInfos, key);
		int intV = 0;
		if (StringUtils.isDigits(value)) {
			intV = Integer.parseInt(value);
		}
		return intV;
	}

	private String getZxinUserValue(Map userKeyInfos, KeyType key) {
		ValueInfo vi = (ValueInfo) userKeyInfos.get(key);
		// A missing key or a null value both come back as an empty string, so callers never see
		// null.
		return vi == null ? "" : (vi.value == null ? "" : vi.value);
	}

	/**
	 * 从zxin冲获取更新
	 */
	public void parseZxin(ZXIN.UserInfo userInfo) {
		// userInfo and its userIdinfo must be non-null. level, score and exps are read through int
		// parsing, so they are limited to int range even though the fields are long.
		Map userKeyInfos = userInfo.userKeyInfos;
		// 用户ID
		sdkUserId = userInfo.userIdinfo.uuid;
		// 昵称
		nickName = getZxinUserValue(userKeyInfos, KeyType.UISNICKNAME);
		// 头像
		headUrl = getZxinUserValue(userKeyInfos, KeyType.UISHEADIMAG);
		// 性别
		sex = getZxinUserIntValue(userKeyInfos, KeyType.UISSEX);
		// Out-of-range values such as 2 are reset to 0.
		if (sex < 0 || sex > 1) {
			sex = 0;
		}
		// 年龄
		age = getZxinUserIntValue(userKeyInfos, KeyType.UISAGE);
		// 区域
		area = getZxinUserValue(userKeyInfos, KeyType.UISLOCATION);
		// 等级
		level = getZxinUserIntValue(userKeyInfos, KeyType.UISLVL);
		// 积分
		score = getZxinUserIntValue(userKeyInfos, KeyType.UISCREDITS);

		// VIP only when the value parses to exactly 1.
		isVip = getZxinUserIntValue(userKeyInfos, KeyType.UISVIP) == 1;

		baiduLbsId = getZxinUserValue(userKeyInfos, KeyType.UISBAIDULBSID);

		sign = getZxinUserValue(userKeyInfos, KeyType.UISSIGNATURE);

		exps = getZxinUserIntValue(userKeyInfos, KeyType.UISEXPS);

		// 玩过的游戏
		String lp = getZxinUserValue(userKeyInfos, KeyType.UISLASTPLAYGAME);

		// 如果开头有"|"则去除
		if (lp.indexOf("|") == 0) {
			lp = lp.substring(1);
		}

		// An empty list keeps the previous games array.
		if (!StringUtils.isEmpty((CharSequence) lp)) {
			games = lp.split("\\|");
		}

		isSave = true;
	}

	/**
	 * 从json解析
	 */
	public void parseJson(JSONObject json) {
		// Missing fields fall back to the defaults given. A blank head leaves headUrl unchanged,
		// and area may become null. games, level and score are not touched.
		sign = JsonUtils.getString(json, "signature", "");
		sdkUserId = JsonUtils.getLong(json, "sdkUserPriId", 0);
		nickName = JsonUtils.getString(json, "nickName", "");

		String head = JsonUtils.getString(json, "head", "");
		if (!StringUtils.isBlank(head)) {
			headUrl = PathHolder.value + head;
		}
		sex = JsonUtils.getInt(json, "gender", -1);
		age = JsonUtils.getInt(json, "age", -1);
		area = JsonUtils.getString(json, "area", (String) null);
		isVip = 1 == JsonUtils.getInt(json, "vip", 0);
	}

	public JSONObject buildJson() {
		JSONObject json = null;
		return json;
	}

	@Override
	public UserInfo clone() {
		// Object.clone makes a shallow copy, so the games array is shared between the original and
		// the copy. If cloning fails, a fresh default UserInfo is returned and all field values
		// are lost.
		UserInfo copy = null;
		try {
			copy = (UserInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			Logger.error(e);
			copy = new UserInfo();
		}
		return copy;
	}

	public long getLevel() {
		return level;
	}

	public void setLevel(long level) {
		this.level = level;
	}

	public long getScore() {
		return score;
	}

	public void setScore(long score) {
		this.score = score;
	}

	public long getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(long vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getBaiduLbsId() {
		return baiduLbsId;
	}

	public void setBaiduLbsId(String baiduLbsId) {
		this.baiduLbsId = baiduLbsId;
	}

	public CharSequence getNickName() {
		// A blank nickname is permanently replaced by the id text, e.g. id 1001 gives "1001". VIP
		// users then get the icon span.
		if (StringUtils.isBlank(nickName)) {
			nickName = "" + sdkUserId;
		}

		if (isVip) {
			return createCharSequenceAddGmIcon(nickName);
		}

		return nickName;
	}

	public String getNickNameStr() {
		// Same id fallback as getNickName, but it always returns a plain String without the icon.
		if (StringUtils.isBlank(nickName)) {
			nickName = "" + sdkUserId;
		}
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getSdkUserId() {
		return sdkUserId;
	}

	public void setSdkUserId(long sdkUserId) {
		this.sdkUserId = sdkUserId;
	}

	/**
	 * Neither parser fills this; it is set only through the setter.
	 */
	public String getSdkUserIdStr() {
		return sdkUserIdStr;
	}

	public void setSdkUserIdStr(String sdkUserIdStr) {
		this.sdkUserIdStr = sdkUserIdStr;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public boolean isVip() {
		return isVip;
	}

	public void setVip(boolean isVip) {
		this.isVip = isVip;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		return "UserInfo{" + "sdkUserId=" + sdkUserId + ", nickName='" + nickName + '\'' + ", sex=" + sex + ", age="
				+ age + ", sign='" + sign + '\'' + ", isVip=" + isVip + ", headUrl='" + headUrl + '\'' + ", area='"
				+ area + '\'' + ", level=" + level + ", score=" + score + ", baiduLbsId='" + baiduLbsId + '\''
				+ ", games=" + Arrays.toString(games) + ", isFriend=" + isFriend + '}';
	}
}
