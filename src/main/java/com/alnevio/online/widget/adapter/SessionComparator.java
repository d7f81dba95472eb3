/*
 * Orders conversation items by time, newest first.
 */
package com.alnevio.online.widget.adapter;

import com.alnevio.online.domain.Message2;

import java.text.Collator;
import java.util.Comparator;

class SessionComparator implements Comparator {
    SessionComparator(ConversationListAdapter adapter2, Collator collator2) {
        adapter = adapter2;
        collator = collator2;
    }

    public int compareMessages(Message2 message2, Message2 message3)
    {
        // Arguments are swapped to get descending order. The time values are compared as decimal
        // text through the collator, so the ordering follows text comparison of the digits rather
        // than numeric value.
        int i = collator.compare((new StringBuilder()).append(message3.getTime()).toString(), (new StringBuilder()).append(message2.getTime()).toString());
        return i;
    }

    @Override
    public int compare(Object x, Object x0)
    {
        return compareMessages((Message2)x, (Message2)x0);
    }

    private final ConversationListAdapter adapter;
    private final Collator collator;
}
