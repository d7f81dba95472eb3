/*
 * Lists the shape kinds: a line, a circle-like cycle and a rectangle.
 */
package com.alnevio.online.widget;

public enum ShapeType
  {

  LINE, CYCLE, RECT;

  public static ShapeType[] copyValues() {
    return (ShapeType[]) values().clone();
  }

}
