package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.bean.MCommonOrderBean;

/**
 * The orders of the common API: created (the game then pays it through its channel and verifies it), or
 * failed to be created or verified.
 */
public interface MCommonApiCallback {
    void onOrderCreated(MCommonOrderBean order);

    void onOrderFail(int code, String message);
}
