// Stands in for the outside IM client library.
package com.alnevio.correspondence.interfaces;

/** Result of ChatManager.login; autoLogin is always false here (there is no automatic re-login). */
public interface OnLoginListener {
    void onLoginSuccessed(long userId);

    void onLoginFailed(String reason, boolean autoLogin);
}
