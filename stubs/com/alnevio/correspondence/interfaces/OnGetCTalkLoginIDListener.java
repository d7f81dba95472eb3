// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

public interface OnGetCTalkLoginIDListener {
    void onGetCTalkLoginSuccessed(long id);

    void onGetCTalkLoginFailed(String reason);
}
