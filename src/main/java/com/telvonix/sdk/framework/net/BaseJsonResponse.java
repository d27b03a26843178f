package com.telvonix.sdk.framework.net;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Receives one reply of Http on the main thread. A reply whose "code" is 0 goes to onSuccess, any
 * other to onFail with its "msg"; no reply (I/O error, or a body that is not JSON) goes to onError.
 */
public abstract class BaseJsonResponse {

    public abstract void onSuccess(JSONObject response);

    public abstract void onFail(JSONObject response, String msg);

    /**
     * By default a failed request counts as a failure without a reply.
     */
    public void onError(IOException e) {
        onFail(null, e.toString());
    }

    /** Called on the main thread before the request is sent. */
    void onStart() {
    }

    /** Called on the main thread before the reply is handed over. */
    void onFinish() {
    }
}
