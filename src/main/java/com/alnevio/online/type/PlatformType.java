/*
 * Client platforms with integer codes 0 to 2.
 */
package com.alnevio.online.type;

public enum PlatformType
{
  UNKONW(0),
  ANDROID(1),
  IOS(2);

  /**
   * The -1 start value is always overwritten by the constructor.
   */
  private int code = -1;

  private PlatformType(int code)
  {
    this.code = code;
  }

  public int getCode()
  {
    return this.code;
  }
}
