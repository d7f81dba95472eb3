/*
 * A stored RichTextView layout: its lines plus the text size and width checked before reuse.
 */
package com.alnevio.online.widget;

import java.util.ArrayList;

class LayoutCache {
    
    final RichTextView owner;
    
    LayoutCache(RichTextView owner){
        this.owner = owner;
    }
    
    public float textSize;

    public int width;

    ArrayList lines;

    public float maxLineWidth;

    public int singleLineWidth;

    public int height;
    
    public int cacheId;
}
