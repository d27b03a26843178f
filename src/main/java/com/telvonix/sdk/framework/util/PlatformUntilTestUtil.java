/*
 * Lazily creates one shared instance of this DataTemplate subclass. It seeds that instance through
 * the inherited setData with 23 lifecycle, account and payment event names, each mapped to
 * "false".
 */
package com.telvonix.sdk.framework.util;

public class PlatformUntilTestUtil extends DataTemplate {

    private static PlatformUntilTestUtil _instance = null;
    private static byte[] lock = new byte[0];

    /**
     * The method is synchronized and also locks on lock, so the object is created only once, even
     * under concurrent calls.
     */
    public static synchronized PlatformUntilTestUtil getInstance() {
        if (_instance == null) {
            synchronized (lock) {
                if (_instance == null) {
                    _instance = new PlatformUntilTestUtil();
                    // These nested getInstance calls do not create a new object: _instance is
                    // already assigned, and both locks are reentrant for the same thread, so each
                    // call returns the new object directly.
                    getInstance().setData("attachBaseContext", "false");
                    getInstance().setData("applicationOnCreate", "false");
                    getInstance().setData("init", "false");
                    getInstance().setData("setResultCallback", "false");
                    getInstance().setData("onActivityResult", "false");
                    getInstance().setData("onCreate", "false");
                    getInstance().setData("onStart", "false");
                    getInstance().setData("onPause", "false");
                    getInstance().setData("onResume", "false");
                    getInstance().setData("onNewIntent", "false");
                    getInstance().setData("onStop", "false");
                    getInstance().setData("onDestroy", "false");
                    getInstance().setData("onRestart", "false");
                    getInstance().setData("onSaveInstanceState", "false");
                    getInstance().setData("onConfigurationChanged", "false");
                    getInstance().setData("login", "false");
                    getInstance().setData("logout", "false");
                    getInstance().setData("createRole", "false");
                    getInstance().setData("enterGame", "false");
                    getInstance().setData("roleUpLevel", "false");
                    getInstance().setData("pay", "false");
                    getInstance().setData("showFloat", "false");
                    getInstance().setData("closeFloat", "false");
                }
            }
        }

        return _instance;
    }

}
