/*
 * Orders TextSpanSegment objects by ascending start offset, for sorting raw collections of them.
 */
package com.alnevio.online.widget;

import java.util.Comparator;

class ComparatorByValue implements Comparator {
    final RichTextView richTextView;

    ComparatorByValue(RichTextView richtextview) {
        super();
        richTextView = richtextview;
    }

    /**
     * The sign of the difference gives the order; for starts 5 and 2, the result is 3, so the
     * second segment sorts first.
     */
    public int compareBy(TextSpanSegment textspansegment, TextSpanSegment textspansegment1) {
        return textspansegment.start - textspansegment1.start;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareBy((TextSpanSegment)obj, (TextSpanSegment)obj1);
    }
}
