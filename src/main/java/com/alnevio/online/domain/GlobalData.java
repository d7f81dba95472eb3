/*
 * Mutable holder for one keyed setting: a key, one slot for each value type (string, boolean, int,
 * date, long, float) and a DataType tag. These parallel the columns of t_global_data in
 * SocialDbHelper. The setters do not tie the tag to the slot that was filled, so callers must keep
 * the two consistent.
 */
package com.alnevio.online.domain;

import com.alnevio.online.type.DataType;

import java.util.Date;

public final class GlobalData {
	private String key;
	private String strValue;
	private boolean booleanValue;
	private int intValue;
	private Date date;
	private long longValue;
	private float floatValue;
	/**
	 * Null until setDataType is called.
	 */
	private DataType dataType;
	/**
	 * Has no matching t_global_data column and is left out of toString.
	 */
	protected long extraLong;

	public float getFloatValue() {
		return floatValue;
	}

	public int getIntValue() {
		return intValue;
	}

	public long getLongValue() {
		return longValue;
	}

	public DataType getDataType() {
		return dataType;
	}

	public String getKey() {
		return key;
	}

	public Date getDate() {
		return date;
	}

	public void setFloatValue(float floatValue) {
		this.floatValue = floatValue;
	}

	public void setIntValue(int intValue) {
		this.intValue = intValue;
	}

	public void setLongValue(long longValue) {
		this.longValue = longValue;
	}

	public void setDataType(DataType dataType) {
		this.dataType = dataType;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public void setBooleanValue(boolean value) {
		this.booleanValue = value;
	}

	public boolean isBooleanValue() {
		return booleanValue;
	}

	public long getExtraLong() {
		return extraLong;
	}

	public void setExtraLong(long extraLong) {
		this.extraLong = extraLong;
	}

	public String getStrValue() {
		return strValue;
	}

	public void setStrValue(String strValue) {
		this.strValue = strValue;
	}

	@Override
	public String toString() {
		return "GlobalData{" + "key='" + key + '\'' + ", mStr='" + strValue + '\'' + ", mBoolean=" + booleanValue
				+ ", mInt=" + intValue + ", mDate=" + date + ", mLong=" + longValue + ", mFloat=" + floatValue
				+ ", dataType=" + dataType + '}';
	}
}
