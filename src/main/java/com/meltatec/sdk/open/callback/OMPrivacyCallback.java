/*
 * Reports the user's choice as one boolean, true when they agreed.
 */
package com.meltatec.sdk.open.callback;

public interface OMPrivacyCallback {
    void onResult(boolean isAgree);
}
