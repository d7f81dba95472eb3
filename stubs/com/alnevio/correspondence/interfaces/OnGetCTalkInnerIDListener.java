// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

public interface OnGetCTalkInnerIDListener {
    void onGetCTalkInnerSuccessed(long id);

    void onGetCTalkInnerFailed(String reason);
}
