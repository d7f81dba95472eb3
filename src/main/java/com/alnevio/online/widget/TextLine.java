/*
 * One laid-out row of a RichTextView: segments and segmentWidths are parallel lists, with entry
 * i's width in px at index i, and height is the row's height.
 */
package com.alnevio.online.widget;

import java.util.ArrayList;

class TextLine {

	final RichTextView owner;

	TextLine(RichTextView owner) {
		this.owner = owner;
		segments = new ArrayList();
		segmentWidths = new ArrayList();
	}

	public ArrayList segments = null;

	public ArrayList segmentWidths = null;

	public int height;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("height:" + height + "   ");
		for (int i = 0; i < segments.size(); i++) {
			sb.append(segments.get(i) + ":" + segmentWidths.get(i));
		}
		return sb.toString();
	}
}
