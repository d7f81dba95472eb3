/*
 * Stored value kinds with codes 0 to 5. fromCode scans the constants in order and returns null for
 * an unmatched code, for example fromCode(6), so callers must handle null.
 */
package com.alnevio.online.type;

public enum DataType
{
  STRING(0),
  BOOLEAN(1),
  INT(2),
  DATA(3),
  LONG(4),
  FLOAT(5);

  private int code;

  private DataType(int code)
  {
    this.code = code;
  }

  public static DataType fromCode(int code)
  {
    DataType[] types = copyValues();
    int length = types.length;
    for (int i = 0; i < length; ++i)
    {
      DataType type = types[i];
      if (type.getCode() == code)
        return type;
    }
    return null;
  }

  public static DataType[] copyValues()
  {
    return ((DataType[])values().clone());
  }

  public int getCode()
  {
    return this.code;
  }
}
