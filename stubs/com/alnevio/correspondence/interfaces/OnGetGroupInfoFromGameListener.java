// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

public interface OnGetGroupInfoFromGameListener {
    void onGetGrpFromGameSuccessed(long groupId);

    void onGetGrpFromGameFailed(String reason);
}
