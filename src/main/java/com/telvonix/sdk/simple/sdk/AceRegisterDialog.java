/*
 * Shows a username and password dialog and passes the typed credentials to AceLoginController for
 * either registration or login. On creation it prefills the username from the first saved user
 * record. Both buttons report the same click, success and failure event codes through
 * TelvoNix.sendResult. On success the dialog closes before the success event is sent. On failure a
 * JSON payload with a "message" field is sent.
 */
package com.telvonix.sdk.simple.sdk;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.callback.AceResultCallback;
import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.sql.DbHelper;
import com.telvonix.sdk.framework.sql.UserData;
import com.telvonix.sdk.framework.ui.dialog.AceBaseDialog;
import com.telvonix.sdk.simple.sdk.controller.AceLoginController;

import org.json.JSONObject;

public class AceRegisterDialog extends AceBaseDialog {
    /**
     * Kept so that the button handlers can pass it to AceLoginController, which uses it for toasts
     * and for the request's dialog response.
     */
    private Context mContext;
    private EditText etUsername;
    private EditText etPassword;

    public AceRegisterDialog(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected String getLayoutName() {
        // The layout is resolved by this name, so it must contain the user, password, register and
        // login view ids looked up in onCreate.
        return "ace_simple_login_dialog";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up by string id through the base dialog, so a renamed id in the layout
        // leaves these fields unset.
        etUsername = (EditText) findViewById("ace_simple_user");
        etPassword = (EditText) findViewById("ace_simple_password");
        // DbHelper.getFirst returns null when nothing is stored, which leaves the username field
        // empty; after a successful login or register, the saved username appears here the next
        // time.
        UserData firstUserData = DbHelper.getInstance().getFirst();

        if(firstUserData != null){
            etUsername.setText(firstUserData.username);
        }else{
            etUsername.setText("");
        }

        findViewById("ace_simple_reg_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click event is sent before validation, so it is reported even when the
                // controller rejects short or empty input with a toast and never calls back.
                TelvoNix.getInstance().sendResult(AceResultCallback.CODE_EVENT_LOGIN_CLICK,new JSONObject());
                AceLoginController.register(mContext, etUsername.getText().toString(), etPassword.getText().toString(), new SdkCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        dismiss();
                        TelvoNix.getInstance().sendResult(AceResultCallback.CODE_EVENT_LOGIN_SUCCESS,new JSONObject());
                    }

                    @Override
                    public void onFail(JSONObject data) {
                        // data is null when the request failed with a network error
                        String jsonMsg = data == null ? "" : data.optString("msg");
                        try{
                            JSONObject jsonObject = new JSONObject();
                            // An empty message falls back to the fixed text: a network error gives
                            // null data, then "", then "login user fail", and a server reply
                            // without "msg" also gives "" from optString.
                            jsonObject.put("message",TextUtils.isEmpty(jsonMsg) ? "login user fail":jsonMsg);
                            TelvoNix.getInstance().sendResult(AceResultCallback.CODE_EVENT_LOGIN_FAILED,jsonObject);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
        findViewById("ace_simple_login_btn").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TelvoNix.getInstance().sendResult(AceResultCallback.CODE_EVENT_LOGIN_CLICK,new JSONObject());
                // The same flow as the register button, except that login only enforces minimum
                // lengths before posting.
                AceLoginController.login(mContext, etUsername.getText().toString(), etPassword.getText().toString(), new SdkCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        dismiss();
                        TelvoNix.getInstance().sendResult(AceResultCallback.CODE_EVENT_LOGIN_SUCCESS,new JSONObject());
                    }

                    @Override
                    public void onFail(JSONObject data) {
                        // data is null when the request failed with a network error
                        String jsonMsg = data == null ? "" : data.optString("msg");
                        try{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("message",TextUtils.isEmpty(jsonMsg) ? "login user fail":jsonMsg);
                            TelvoNix.getInstance().sendResult(AceResultCallback.CODE_EVENT_LOGIN_FAILED,jsonObject);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }
}
