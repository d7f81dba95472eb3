// Stands in for the Helpshift SDK's provider of all its modules.
package com.helpshift;

public final class All {

    private static final All instance = new All();

    public static All getInstance() {
        return instance;
    }
}
