/*
 * Static entry points of the simple channel, keeping the current activity and float view in static
 * fields. onCreate must run before showFloat, which attaches to the saved activity; init sets up
 * DbHelper with the application context. login reports a login start and opens the register
 * dialog. logout resets the flags and user info, then calls the logout callback if one is set. pay
 * hands off to AcePayController and itself reports only success, as a wait result.
 */
package com.telvonix.sdk.simple.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.callback.AceResultCallback;
import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.sql.DbHelper;
import com.telvonix.sdk.simple.sdk.callback.CallbackManager;
import com.telvonix.sdk.simple.sdk.callback.ILoginCallback;
import com.telvonix.sdk.simple.sdk.callback.ILogoutCallback;
import com.telvonix.sdk.simple.sdk.controller.AcePayController;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The "simple" channel SDK: account login/register dialog, logout, web pay, a float mark on the
 * game's activity, and the back key, which it leaves to the game's own exit dialog (EXITGAME).
 */
public class ACES {
    /**
     * Public and static; logout() writes both here, and any other code can read or change them.
     */
    public static boolean SDK_LOGIN_FLAG = false;
    public static boolean SDK_LOGOUT_FLAG = false;

    /**
     * Replaced only by onCreate, so showFloat uses whichever activity was saved last.
     */
    private static Activity sActivity;
    private static View sFloatView;

    public static void onCreate(Activity activity) {
        sActivity = activity;
    }

    public static void init(Activity activity) {
        DbHelper.getInstance().init(activity.getApplicationContext());
    }

    public static void setLoginCallback(ILoginCallback callback) {
        CallbackManager.mLoginCallback = callback;
    }

    public static void setLogoutCallback(ILogoutCallback callback) {
        CallbackManager.mLogoutCallback = callback;
    }

    public static void login(Activity activity) {
        TelvoNix.getInstance().sendResult(AceResultCallback.CODE_EVENT_LOGIN_START, new JSONObject());
        new AceRegisterDialog(activity).show();
    }

    public static void logout(Activity activity) {
        SDK_LOGIN_FLAG = false;
        SDK_LOGOUT_FLAG = true;
        // Runs before the callback, so the user info is already null when logoutSuccess runs.
        TelvoNix.getInstance().setUserInfo(null);
        if (CallbackManager.mLogoutCallback != null) {
            CallbackManager.mLogoutCallback.logoutSuccess();
        }
    }

    /**
     * Failures reach the game from AcePayController (CODE_PAY_FAILURE); a partner order that is
     * not paid on the web is reported as waiting.
     */
    public static void pay(Activity activity, AcePayParam payParam) {
        AcePayController.startPay(activity, payParam, new HashMap<String, String>(), new SdkCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                TelvoNix.getInstance().sendResult(AceResultCallback.CODE_PAY_WAIT, data);
            }

            @Override
            public void onFail(JSONObject data) {
            }
        });
    }

    public static boolean onBackPressed(Activity activity) {
        TelvoNix.getInstance().sendResult(AceResultCallback.EXITGAME, new JSONObject());
        // Returns true on every call, after sending EXITGAME.
        return true;
    }

    /**
     * A small mark at the left edge of the activity's content, shown once.
     */
    public static void showFloat() {
        // Without an activity there is nothing to attach to, and an existing view means the mark
        // is already shown; either way nothing is added.
        if (sActivity == null || sFloatView != null) {
            return;
        }
        TextView view = new TextView(sActivity);
        view.setText("ACE");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.parseColor("#CC239FFF"));
        view.setPadding(16, 8, 16, 8);
        ((ViewGroup) sActivity.findViewById(android.R.id.content)).addView(view,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.START | Gravity.CENTER_VERTICAL));
        sFloatView = view;
    }

    public static void hideFloat() {
        if (sFloatView != null) {
            ((ViewGroup) sFloatView.getParent()).removeView(sFloatView);
            // Clearing the field lets a later showFloat add the mark again.
            sFloatView = null;
        }
    }
}
