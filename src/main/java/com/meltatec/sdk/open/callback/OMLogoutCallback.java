/*
 * Called with no arguments whenever CallbackManager.notifyLogout finds it registered.
 */
package com.meltatec.sdk.open.callback;

public interface OMLogoutCallback {
    void onLogout();
}
