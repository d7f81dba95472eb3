// Stands in for the outside IM client library.
package com.alnevio.correspondence.utils;

import java.util.concurrent.atomic.AtomicLong;

public class Utils {
    private static final AtomicLong last = new AtomicLong();

    /**
     * A new positive message id: unique in this process and growing with time (the milliseconds
     * shifted left by 12 bits, plus one on each clash). userId does not change the result.
     */
    public static long createMsgID(long userId) {
        long now = System.currentTimeMillis() << 12;
        while (true) {
            long prev = last.get();
            long next = Math.max(prev + 1, now);
            if (last.compareAndSet(prev, next)) {
                return next;
            }
        }
    }
}
