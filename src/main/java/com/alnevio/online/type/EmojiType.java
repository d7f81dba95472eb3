/*
 * Emoji kinds with integer codes. fromCode maps every code without its own constant to UNKNOW, so
 * fromCode(0) gives UNKNOW, as does -1, its own code.
 */
package com.alnevio.online.type;

public enum EmojiType
{
  UNKNOW(-1),
  GRAFFIT(1),
  EXPRESSION(2);

  private int code;

  private EmojiType(int code)
  {
    this.code = code;
  }

  public static EmojiType fromCode(int code)
  {
    EmojiType[] types = copyValues();
    int length = types.length;
    for (int i = 0; i < length; ++i)
    {
      EmojiType type = types[i];
      if (type.getCode() == code)
        return type;
    }
    return UNKNOW;
  }

  public static EmojiType[] copyValues()
  {
    return ((EmojiType[])values().clone());
  }

  public int getCode()
  {
    return this.code;
  }
}
