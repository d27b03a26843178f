/*
 * Receives a success flag and a JSON result through crmResult.
 */
package com.meltatec.sdk.open.callback;

import org.json.JSONObject;

public interface AceCrmCallback {
    void crmResult(boolean success, JSONObject json);
}
