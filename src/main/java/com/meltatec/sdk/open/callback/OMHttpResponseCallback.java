package com.meltatec.sdk.open.callback;

/**
 * The answer of an SDK server request: the parsed data, or the server's code and message.
 */
public interface OMHttpResponseCallback<T> {
    void onSuccess(T data);

    void onFail(int code, String message);
}
