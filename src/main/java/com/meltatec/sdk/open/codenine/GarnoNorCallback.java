package com.meltatec.sdk.open.codenine;

import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;

/**
 * The game's results of GarnoNorSdk: init, login (the SDK server's user), logout and pay.
 */
public interface GarnoNorCallback {
    void onInitSuccess();

    void onInitFailed();

    void loginSuccess(OMUser user);

    void logoutSuccess();

    void paySuccess(OMPayResult result);

    void payFail(String message);

    void payCancel(String message);
}
