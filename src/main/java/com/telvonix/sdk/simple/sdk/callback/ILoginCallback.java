/*
 * Listener for login outcomes; AceLoginController calls the two-argument loginSuccess with the
 * response's loginType.
 */
package com.telvonix.sdk.simple.sdk.callback;

import com.telvonix.sdk.framework.model.AceUserInfo;

/**
 * @Description: 登录回调接口
 */
public interface ILoginCallback {

    void loginSuccess(AceUserInfo userinfo, String loginType);

    void loginSuccess(AceUserInfo userinfo);

    void loginFail();
}
