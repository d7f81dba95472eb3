// Stands in for the Facebook SDK's access token: no one is ever signed in, so there is no current token.
package com.facebook;

public final class AccessToken {

    private AccessToken() {
    }

    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public static void setCurrentAccessToken(AccessToken token) {
    }

    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }

    public boolean isExpired() {
        return true;
    }
}
