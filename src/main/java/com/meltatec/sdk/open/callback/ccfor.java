package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.open.bean.OMPayResult;

/**
 * Hands a pay result to the game's pay callback (CallbackManager.dispatchPayResult), under the names
 * the pay screen calls.
 */
public class ccfor {
    private static final ccfor instance = new ccfor();

    public static ccfor ccdo() {
        return instance;
    }

    public void ccfor(OMPayResult result) {
        CallbackManager.getInstance().dispatchPayResult(result);
    }
}
