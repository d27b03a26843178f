/*
 * Receives the new user; GarnoNorSdk reports it to the game as loginSuccess.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMUser;

public interface OMChangeAccountCallback {
    void onChangeAccount(OMUser user);
}
