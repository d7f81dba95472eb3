// Stands in for DynamicMono, the JNI bridge whose native half opens a library of the Unity Mono runtime and calls one of its functions; there is no native code here, so the call does nothing.
package com.symelor;

public class DynamicMono {

    /** Would call function func of native library lib with arg. */
    public void call(String lib, String func, String arg) {
    }
}
