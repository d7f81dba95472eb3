// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

public interface OnGroupCreateListener {
    void onCreateSuccessed(long groupId);

    void onCreateFailed(String reason);
}
