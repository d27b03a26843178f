/*
 * Receives every result from CallbackManager.dispatchPayResult; this interface has no failure
 * method.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMPayResult;

public interface OMPayCallback {
    void onPaySuccess(OMPayResult result);
}
