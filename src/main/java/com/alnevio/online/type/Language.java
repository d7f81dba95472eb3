/*
 * Supported display languages, each tied to a Locale. fromLocale maps null to EN. Otherwise it
 * tries an exact Locale match, then a match on the language part alone, and finally falls back to
 * EN.
 */
package com.alnevio.online.type;

import java.util.Locale;

public enum Language
{
  ZH(Locale.SIMPLIFIED_CHINESE),
  EN(Locale.ENGLISH),
  TW(Locale.TRADITIONAL_CHINESE);

  private Locale locale;

  private Language(Locale loc)
  {
    this.locale = loc;
  }

  public static Language fromLocale(Locale locale)
  {
    Language language;
    if (locale != null)
    {
      Language[] languages = copyValues();
      int length = languages.length;
      for (int i = 0; i < length; ++i)
      {
        language = languages[i];
        if (language.getLocale().equals(locale))
          return language;
      }
      // No exact match: Locale.US equals none but its language "en" matches EN; zh_HK matches ZH
      // because ZH is checked before TW.
      language = findByLanguage(locale);
    }
    else
    {
      language = EN;
    }
    return language;
  }

  public static Language[] copyValues()
  {
    return ((Language[])values().clone());
  }

  // match on the language part only, ignoring the country
  private static Language findByLanguage(Locale locale)
  {
    Language[] languages = copyValues();
    int length = languages.length;
    for (int i = 0; i < length; ++i)
    {
      Language language = languages[i];
      if (!language.getLocale().getLanguage().equals(locale.getLanguage()))
        continue;
      return language;
    }
    // A language no constant shares, such as French, falls back to EN.
    return EN;
  }

  public Locale getLocale()
  {
    return this.locale;
  }
}
