/*
 * Stores the arguments of one addGroup call on EmoticonPanel. rebuild uses them to add every
 * recorded group again, with the same icons, faces, delete key, row count and asset path, after
 * the views are recreated.
 */
package com.alnevio.online.widget;

import android.graphics.drawable.Drawable;

class EmoticonPageData {

    final EmoticonPanel panel;

    public EmoticonPageData(EmoticonPanel panel, String fileName, Drawable icon, Drawable iconSelected, String[] faces, String deleteKey, int rows, String assetDir) {
        this.panel = panel;
        this.fileName = fileName;
        this.icon = icon;
        this.iconSelected = iconSelected;
        this.faces = faces;
        this.deleteKey = deleteKey;
        this.rows = rows;
        this.assetDir = assetDir;
    }

    String fileName;
    Drawable icon;
    Drawable iconSelected;
    String[] faces;
    String deleteKey;
    int rows;
    String assetDir;
}
