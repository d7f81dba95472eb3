// Stands in for the Facebook SDK's user profile: no one is signed in, so there is no current profile.
package com.facebook;

public final class Profile {

    private Profile() {
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getName() {
        return null;
    }
}
