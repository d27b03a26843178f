/*
 * Receives a login result: the user on success, or a code and message on failure.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

public interface OMLoginCallback {
    void onLoginSuccess(OMUser user);

    void onLoginFail(int code, String message);
}
