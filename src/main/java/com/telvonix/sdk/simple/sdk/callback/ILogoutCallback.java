/*
 * Listener for logout outcomes, with one method for success and one for failure.
 */
package com.telvonix.sdk.simple.sdk.callback;

/**
 * @Description: 注销账号后回调接口
 */
public interface ILogoutCallback {

    void logoutSuccess();

    void logoutFail();
}
