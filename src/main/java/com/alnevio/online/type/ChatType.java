/*
 * Chat kinds with integer codes. fromCode returns the first constant whose code matches and falls
 * back to CHAT_USER, so fromCode(7) gives CHAT_USER. copyValues returns a copy of the constant
 * array.
 */
package com.alnevio.online.type;

public enum ChatType
{
  CHAT_USER(0),
  CHAT_ROOM(1),
  CHAT_HOTEL(2);

  private int code;

  private ChatType(int code)
  {
    this.code = code;
  }

  public static ChatType fromCode(int code)
  {
    ChatType[] types = copyValues();
    int length = types.length;
    for (int i = 0; i < length; ++i)
    {
      ChatType type = types[i];
      if (type.getCode() == code)
        return type;
    }
    return CHAT_USER;
  }

  public static ChatType[] copyValues()
  {
    return ((ChatType[])values().clone());
  }

  public int getCode()
  {
    return this.code;
  }
}
