/*
 * Message categories with integer codes from -1 to 5. fromCode returns the first constant with a
 * matching code and UNKNOW otherwise, so fromCode(9) gives UNKNOW.
 */
package com.alnevio.online.type;

public enum MessageCategory
{
  UNKNOW(-1),
  CHAT(0),
  SYS(1),
  DYNAMIC(2),
  FRIEND_INVITE(3),
  GROUP_INVITE(4),
  CHAT_NOTICE(5);

  private int code;

  private MessageCategory(int code)
  {
    this.code = code;
  }

  public static MessageCategory fromCode(int code)
  {
    MessageCategory[] categories = copyValues();
    int length = categories.length;
    for (int i = 0; i < length; ++i)
    {
      MessageCategory category = categories[i];
      if (category.getCode() == code)
        return category;
    }
    return UNKNOW;
  }

  public static MessageCategory[] copyValues()
  {
    return ((MessageCategory[])values().clone());
  }

  public int getCode()
  {
    return this.code;
  }
}
