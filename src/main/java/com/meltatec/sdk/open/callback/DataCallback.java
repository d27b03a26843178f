package com.meltatec.sdk.open.callback;

/**
 * An OMHttpResponseCallback for callers that only take the data: a failure is let go.
 */
public abstract class DataCallback<T> implements OMHttpResponseCallback<T> {
    @Override
    public void onFail(int code, String message) {
    }
}
