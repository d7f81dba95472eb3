/*
 * Message content kinds with codes -1 to 6; fromCode returns UNKNOW for any other code.
 */
package com.alnevio.online.type;

public enum MessageType
{
  UNKNOW(-1),
  TEXT(0),
  VOICE(1),
  PIC(2),
  ZIP(3),
  HINT(4),
  GIF(5),
  OPS(6);

  /**
   * The initial 0 is always replaced by the constructor's argument, since field initializers run
   * before the constructor body.
   */
  private int code = 0;

  private MessageType(int code)
  {
    this.code = code;
  }

  public static MessageType fromCode(int code)
  {
    MessageType[] types = copyValues();
    int length = types.length;
    for (int i = 0; i < length; ++i)
    {
      MessageType type = types[i];
      if (type.getCode() == code)
        return type;
    }
    return UNKNOW;
  }

  public static MessageType[] copyValues()
  {
    return ((MessageType[])values().clone());
  }

  public int getCode()
  {
    return this.code;
  }
}
