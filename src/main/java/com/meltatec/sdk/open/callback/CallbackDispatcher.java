package com.meltatec.sdk.open.callback;

/**
 * CallbackManager's registry under the name of its dispatching side: CallbackDispatcher.getInstance() is
 * CallbackManager.getInstance().
 */
public class CallbackDispatcher extends CallbackManager {
}
