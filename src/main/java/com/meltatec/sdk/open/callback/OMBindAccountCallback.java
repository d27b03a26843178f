/*
 * Receives the bound user from CallbackManager.dispatchBindAccount.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

public interface OMBindAccountCallback {
    void onBindAccount(OMUser user);
}
