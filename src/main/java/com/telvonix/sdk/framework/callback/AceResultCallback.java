/*
 * Declares the single SDK result callback, which delivers an int result code and a JSON payload
 * through onResult. Codes 1 to 13 report the outcomes of init, login, account switch, logout, exit
 * and payment. Codes 140 to 151 mark steps of the login and real-name verification flow. Receivers
 * compare the code argument against these constants to choose how to handle data.
 */
package com.telvonix.sdk.framework.callback;

import org.json.JSONObject;

public interface AceResultCallback {
    //资源初始化成功结果码
    int CODE_INIT_SUCCESS = 1;
    //资源初始化失败结果码
    int CODE_INIT_FAILURE = 2;
    //帐号登录成功结果码
    int CODE_LOGIN_SUCCESS = 3;
    //帐号登录失败结果码
    int CODE_LOGIN_FAILURE = 4;
    //帐号切换成功结果码
    int CODE_SWITCH_ACCOUNT_SUCCESS = 5;
    //帐号切换失败结果码
    int CODE_SWITCH_ACCOUNT_FAILURE = 6;
    //退出登录成功结果码
    int CODE_LOGOUT_SUCCESS = 7;
    //退出登录失败结果码
    int CODE_LOGOUT_FAILURE = 8;
    //充值成功
    int CODE_PAY_SUCCESS = 9;
    //支付处理中(充值等待)
    int CODE_PAY_WAIT = 10;
    //支付失败
    int CODE_PAY_FAILURE = 11;
    //当支付渠道，没有渠道SDK，需要游戏自己实现退出弹窗
    int EXITGAME = 12;
    //支付取消
    int CODE_PAY_CANCEL = 13;
    //登录界面开始
    int CODE_EVENT_LOGIN_START = 140;
    //登录点击
    int CODE_EVENT_LOGIN_CLICK = 141;
    //实名认证页面开始
    int CODE_EVENT_REAL_NAME_AUTH_START = 142;
    //实名认证按钮点击
    int CODE_EVENT_REAL_NAME_AUTH_CLICK = 143;
    //实名认证关闭点击
    int CODE_EVENT_REAL_NAME_AUTH_CLOSE = 144;
    //实名认证成功
    int CODE_EVENT_REAL_NAME_AUTH_SUCCESS = 145;
    //实名认证失败
    int CODE_EVENT_REAL_NAME_AUTH_FAIL = 146;
    //登录成功
    int CODE_EVENT_LOGIN_SUCCESS = 147;
    //登录失败
    int CODE_EVENT_LOGIN_FAILED = 148;

    //Ace登录开始
    int CODE_EVENT_ACE_LOGIN_START = 149;
    //Ace登录成功
    int CODE_EVENT_ACE_LOGIN_SUCCESS = 150;
    //Ace登录失败
    int CODE_EVENT_ACE_LOGIN_FAIL = 151;

    void onResult(int code, JSONObject data);
}
