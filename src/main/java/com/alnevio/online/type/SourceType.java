/*
 * Sources with integer codes; fromCode scans in declaration order and returns OTHER when none
 * match.
 */
package com.alnevio.online.type;

public enum SourceType
{
  OTHER(-1),
  NEARBY(0),
  SEARCH(1),
  WORLDCHAT(2),
  CHAT(3),
  ROOMCHAT(4),
  FRIEND(5),
  /**
   * NEWSTATE shares code 5 with FRIEND, so fromCode(5) returns FRIEND, which is declared first.
   */
  NEWSTATE(5);

  private int code;

  private SourceType(int code)
  {
    this.code = code;
  }

  public static SourceType fromCode(int code)
  {
    SourceType[] types = copyValues();
    int length = types.length;
    for (int i = 0; i < length; ++i)
    {
      SourceType type = types[i];
      if (type.getCode() == code)
        return type;
    }
    return OTHER;
  }

  public static SourceType[] copyValues()
  {
    return ((SourceType[])values().clone());
  }

  public int getCode()
  {
    return this.code;
  }
}
