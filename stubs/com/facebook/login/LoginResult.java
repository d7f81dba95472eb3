// Stands in for the Facebook SDK's login result; sign-in never succeeds here, so none is made.
package com.facebook.login;

import com.facebook.AccessToken;

public final class LoginResult {

    private LoginResult() {
    }

    public AccessToken getAccessToken() {
        return null;
    }
}
