// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

public interface OnSearchUserNameListener {
    void onSuccessed(long[] userIds);

    void onFailed(String reason);
}
