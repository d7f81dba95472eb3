// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

/** Result of a request that returns nothing. */
public interface CallBack {
    void onSuccessed();

    void onFailed(String reason);
}
