package com.meltatec.sdk.open.callback;

/**
 * CallbackManager's registry under the name the ad code uses: AdCallbackDispatcher.getInstance() is
 * CallbackManager.getInstance().
 */
public class AdCallbackDispatcher extends CallbackManager {
}
