/*
 * Shares the login and logout listeners as static fields; AceLoginController reads mLoginCallback
 * after a successful login.
 */
package com.telvonix.sdk.simple.sdk.callback;

public class CallbackManager {
    public static ILoginCallback mLoginCallback;//登录回调
    public static ILogoutCallback mLogoutCallback;//注销回调

}
