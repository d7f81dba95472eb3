// Stands in for the Facebook SDK's sharer (its result type).
package com.facebook.share;

public interface Sharer {

    final class Result {
    }
}
