/*
 * Three network connection states, each holding an integer code from construction.
 */
package com.alnevio.online.type;

public enum NetworkType
{
  NETWORK_TYPE_WIFI(0),
  NETWORK_TYPE_NET(1),
  NETWORK_TYPE_NONE(2);

  private int code;

  private NetworkType(int code)
  {
    this.code = code;
  }
}
