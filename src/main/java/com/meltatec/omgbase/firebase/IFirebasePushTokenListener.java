/*
 * Receives the push token on success; there is no method for failure.
 */
package com.meltatec.omgbase.firebase;

public interface IFirebasePushTokenListener {
    void onSuccess(String token);
}
