/*
 * Validates credentials locally and posts them to the register or login endpoint, with the
 * password sent as the lowercased MD5Util encoding. On success the caller's SdkCallback runs
 * first, then parserLogin reads the "data" object, builds an AceUserInfo, stores it on TelvoNix,
 * saves a UserData row through DbHelper, sets the ACES login and logout flags, and notifies
 * CallbackManager.mLoginCallback if one is set. A failed local check only shows a toast and
 * returns, so the caller gets no callback. reportActive separately posts an activity event for the
 * current user and ignores the reply.
 */
package com.telvonix.sdk.simple.sdk.controller;

import android.content.Context;
import android.text.TextUtils;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.model.AceUserInfo;
import com.telvonix.sdk.framework.net.BaseDialogResponse;
import com.telvonix.sdk.framework.net.BaseJsonResponse;
import com.telvonix.sdk.framework.net.Http;
import com.telvonix.sdk.framework.net.HttpContract;
import com.telvonix.sdk.framework.sql.DbHelper;
import com.telvonix.sdk.framework.sql.UserData;
import com.telvonix.sdk.framework.util.MD5Util;
import com.telvonix.sdk.framework.util.ToastUtil;
import com.telvonix.sdk.simple.sdk.ACES;
import com.telvonix.sdk.simple.sdk.callback.CallbackManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class AceLoginController {
    /**
     * Both fields must be non-empty and 6 to 12 characters long inclusive: "abc12" (5) is rejected
     * and "abcdef" (6) passes. Only length is checked here, and each failing check returns after a
     * toast without calling the callback.
     */
    public static void register(final Context context, String userName, String password, final SdkCallback callback){
        if(TextUtils.isEmpty(userName)){
            ToastUtil.show(context,"请输入用户名");
            return;
        }
        if(TextUtils.isEmpty(password)){
            ToastUtil.show(context,"请输入密码");
            return;
        }
        if(userName.length() < 6 || userName.length() >12){
            ToastUtil.show(context,"用户名格式错误,用户名为6-12个字母或数字");
            return;
        }
        if(password.length() < 6 || password.length() >12){
            ToastUtil.show(context,"密码格式错误,密码为6-12个字母或数字");
            return;
        }
        Http.url(HttpContract.SDK_REGISTER_URL)
                .param("username",userName)
                .param("password", MD5Util.encode(password).toLowerCase())
                .post(new BaseDialogResponse(context,"帐号注册中") {

                    @Override
                    public void onSuccess(JSONObject response) {
                        // The caller's callback runs before parserLogin stores the user, so
                        // TelvoNix.getUserInfo inside that callback still returns the earlier
                        // value.
                        callback.onSuccess(response);
                        parserLogin(context,response,true);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject, String msg) {
                        ToastUtil.show(context,msg);
                        callback.onFail(jsonObject);
                    }

                    @Override
                    public void onError(IOException e) {
                        // A network error reaches the caller as onFail(null), so callers must
                        // handle null data.
                        super.onError(e);
                        callback.onFail(null);
                    }
                });
    }

    /**
     * Only minimum lengths are checked here, so a 13-character username passes locally and is left
     * to the server.
     */
    public static void login(final Context context, String userName, String password, final SdkCallback callback){
        if(TextUtils.isEmpty(userName)){
            ToastUtil.show(context,"请输入用户名");
            return;
        }
        if(TextUtils.isEmpty(password)){
            ToastUtil.show(context,"请输入密码");
            return;
        }
        if(userName.length() < 6){
            ToastUtil.show(context,"用户名过短，用户名为6-12个字母或数字");
            return;
        }
        if(password.length() < 6){
            ToastUtil.show(context,"用户名或是密码错误");
            return;
        }
        Http.url(HttpContract.SDK_LOGIN_URL)
                .param("username",userName)
                .param("password",MD5Util.encode(password).toLowerCase())
                .post(new BaseDialogResponse(context,"用户登录") {

                    @Override
                    public void onSuccess(JSONObject response) {
                        callback.onSuccess(response);
                        try{
                            // Tags the data with loginType "userLogin", which loginSuccess
                            // forwards to mLoginCallback; register responses get no tag, so their
                            // loginType reads as "".
                            response.optJSONObject("data").put("loginType","userLogin");
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        parserLogin(context,response);
                    }

                    @Override
                    public void onFail(JSONObject jsonObject, String msg) {
                        ToastUtil.show(context,msg);
                        callback.onFail(jsonObject);
                    }

                    @Override
                    public void onError(IOException e) {
                        // A network error is reported to the caller as onFail(null).
                        callback.onFail(null);
                    }
                });
    }

    //渠道活跃上报
    public static void reportActive(String eventName,boolean isMediation) {
        AceUserInfo aceUserInfo = TelvoNix.getInstance().getUserInfo();
        // Without a logged-in user, nothing is posted.
        if(aceUserInfo == null) return;
        // A null or empty event name is sent as "ACTIVE".
        String name = TextUtils.isEmpty(eventName) ? "ACTIVE" : eventName;

        Http http = Http.url(HttpContract.SDK_USER_REPORT_ACTIVE);
        http.param("sdk_token",aceUserInfo.getSdkToken())
                .param("user_id",aceUserInfo.getUserId())
                .param("event_name",name)
                .param("report_media",String.valueOf(isMediation));
        // All handlers are empty, so the report's outcome is ignored.
        http.post(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFail(JSONObject response, String msg) {

            }

            @Override
            public void onError(IOException e) {

            }
        });
    }

    /**
     * Login path: isReg defaults to false.
     */
    private static void parserLogin(Context context, JSONObject response){
        parserLogin(context, response,false);
    }

    private static void parserLogin(Context context, JSONObject response,boolean isReg){
        // A response without a "data" object throws NullPointerException from inside the response
        // handler, so no user is stored.
        JSONObject jsonObject = response.optJSONObject("data");
        if(jsonObject != null){
            loginSuccess(context,jsonObject,isReg,false);
        }else{
            throw new NullPointerException("获取登录信息异常");
        }
    }

    private static void loginSuccess(Context context, JSONObject data,boolean isReg,boolean flag){
        // The session flags are set before any field is read.
        ACES.SDK_LOGOUT_FLAG = false;
        ACES.SDK_LOGIN_FLAG = true;

        // optString gives "" and optInt gives 0 for missing keys, so absent fields become empty or
        // zero instead of failing.
        final String  userId = data.optString("user_id");
        final String  userName = data.optString("username");
        final String  specialUser = data.optString("specialUser");
        final int userStatus = data.optInt("userStatus");
        final String  nickName = data.optString("nick_name");
        final String  channelId = data.optString("channelId");
        final String  gameId= data.optString("gameId");
        final String  phone = data.optString("phone");
        final String  token = data.optString("token");
        final String  sdkToken = data.optString("sdk_token");
        final int bindPhone = data.optInt("bind_phone");
        final String userType = data.optString("user_type");
        final int idCheck = data.optInt("id_check");

        AceUserInfo aceUserInfo = new AceUserInfo();
        aceUserInfo.setUserId(userId);
        aceUserInfo.setUserName(userName);
        aceUserInfo.setSpecialUser(specialUser);
        aceUserInfo.setUserStatus(userStatus);
        aceUserInfo.setNickName(nickName);
        aceUserInfo.setChannelId(channelId);
        aceUserInfo.setGameId(gameId);
        aceUserInfo.setPhone(phone);
        aceUserInfo.setToken(token);
        aceUserInfo.setSdkToken(sdkToken);
        aceUserInfo.setBindPhone(bindPhone);
        // user_type is read twice: as an int for AceUserInfo and as a string for UserData, so "2"
        // becomes 2 and "2", while a non-numeric value becomes 0 here.
        aceUserInfo.setUserType(data.optInt("user_type"));
        aceUserInfo.setIdCheck(idCheck);

        TelvoNix.getInstance().setUserInfo(aceUserInfo);
        String loginType = data.optString("loginType");
        // This saved record is what AceRegisterDialog reads back with getFirst to prefill the
        // username.
        UserData userData = new UserData(userId,sdkToken,userType,userName,"");
        DbHelper.getInstance().save(userData);

        // The listener is optional; if none is registered, the login still completes without any
        // notification.
        if (CallbackManager.mLoginCallback != null){
            CallbackManager.mLoginCallback.loginSuccess(aceUserInfo,loginType);
        }
    }

}
