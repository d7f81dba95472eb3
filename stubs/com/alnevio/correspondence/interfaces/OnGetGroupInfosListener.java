// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

import ZXIN.GroupInfo;

/** version changes whenever any group changes. */
public interface OnGetGroupInfosListener {
    void onSuccessed(GroupInfo[] groups, String version);

    void onFailed(String reason);
}
