/*
 * One span in a RichTextView: the span, its offsets and covered text.
 */
package com.alnevio.online.widget;

class TextSpanSegment {
    TextSpanSegment(RichTextView owner){
        this.owner = owner;
    }
    
    final RichTextView owner;
	public Object span;

	public int start;

	public int end;
	
	public CharSequence text;
}
