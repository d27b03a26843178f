/*
 * Receives an integer tag with JSON parameters; GarnoNorSdk forwards unmatched channel result
 * codes here.
 */
package com.meltatec.sdk.open.callback;

import org.json.JSONObject;

public interface AceEventCallback {
    void onEvent(int eventTag, JSONObject param);
}
