/*
 * Process-wide login flag: startLogin sets it, endLogin clears it and isIsLogining reads it.
 */
package com.telvonix.sdk.framework.state;

public class StateHelper {

    public static boolean isLogining = false;

    public static boolean isIsLogining() {
        return isLogining;
    }

    public static void startLogin() {
        StateHelper.isLogining = true;
    }

    public static void endLogin() {
        StateHelper.isLogining = false;
    }
}
