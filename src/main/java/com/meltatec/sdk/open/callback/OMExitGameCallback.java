package com.meltatec.sdk.open.callback;

/**
 * Registered by a game that closes itself: the SDK asks it to exit instead of ending the app.
 */
public interface OMExitGameCallback {
    void onExitGame();
}
