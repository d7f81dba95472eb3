/*
 * Two fixed text templates; getText returns a constant's text and copyValues returns a copy of the
 * constants array.
 */
package com.alnevio.online.type;

public enum TextTemplate
{
  DEFAULE_TEXT(""),
  NAME_TEXT("\\\\");

  private String text;

  private TextTemplate(String text)
  {
    this.text = text;
  }

  public static TextTemplate[] copyValues()
  {
    return ((TextTemplate[])values().clone());
  }

  public String getText()
  {
    return this.text;
  }
}
