/*
 * Joins the two SDKs through static fields. onCreate installs the TelvoNix result callback, and
 * every channel answer, including init's, arrives through it. sCallback is set by init, and the
 * channel results and registered SDK callbacks call it without a null check. A payment runs
 * through pay, then startCommonApiPay, then onOrderCreated, then payOnChannel, which stores sOrder
 * and sPayParam. On CODE_PAY_SUCCESS both fields are read to start the SDK server's verification.
 * Because of that shared pair, a second payment started before the first answer replaces it, and
 * the next verification uses the newer order.
 */
package com.meltatec.sdk.open.codenine;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.helper.EventLogger;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.AceEventCallback;
import com.meltatec.sdk.open.callback.AceRewardedVideoCallback;
import com.meltatec.sdk.open.callback.MCommonApiCallback;
import com.meltatec.sdk.open.callback.OMChangeAccountCallback;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.open.callback.OMLogoutCallback;
import com.meltatec.sdk.open.callback.OMPayCallback;
import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.callback.AceResultCallback;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceRoleParam;
import com.telvonix.sdk.simple.sdk.controller.AceLoginController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The game's one entry (all static). It joins the channel SDK, TelvoNix (lifecycle, keys and back,
 * login, logout, pay, role hooks), and the meltatec SDK (the game activity, the SDK server's login,
 * order and verify, user center, ads, config). A channel login is followed by the SDK server's
 * login; a pay is an SDK order that the channel pays and the SDK server then verifies. TelvoNix's
 * other results (screen events, the back key's EXITGAME) go to the event callback. Local
 * notifications are alarms whose receiver posts them.
 */
public class GarnoNorSdk {
    /**
     * Key of the string set of scheduled notification ids, kept in the garnonor_notifications
     * preferences.
     */
    private static final String NOTIFICATION_IDS = "ids";

    /**
     * Set by init; onChannelResult and every SDK callback registered in init deliver the game's
     * results to it.
     */
    private static GarnoNorCallback sCallback;
    private static AceEventCallback sEventCallback;
    /** The order being paid: the SDK server's order and what the channel was asked to pay. */
    private static MCommonOrderBean sOrder;
    /**
     * Stored only so CODE_PAY_SUCCESS can read its order id; payOnChannel always sets it together
     * with sOrder.
     */
    private static AcePayParam sPayParam;

    public static void onCreate(Bundle savedInstanceState, Activity activity) {
        MeltatecSdKApi.setGameActivity(activity);
        // Installed before TelvoNix.onCreate, so results produced while the channel creates itself
        // already reach onChannelResult.
        TelvoNix.getInstance().setResultCallback(new AceResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                onChannelResult(code, data);
            }
        });
        TelvoNix.getInstance().onCreate(savedInstanceState, activity);
    }

    /**
     * Registers the SDK's login, change-account, logout, pay and order callbacks, then inits the
     * channel, which answers CODE_INIT_SUCCESS. An account switched in the user center reaches the
     * game as a login.
     */
    public static void init(Activity activity, GarnoNorCallback callback) {
        // Assigned before any registration, so a callback that fires during init already finds it.
        sCallback = callback;
        MeltatecSdKApi.registerLoginCallback(new OMLoginCallback() {
            @Override
            public void onLoginSuccess(OMUser user) {
                sCallback.loginSuccess(user);
            }

            @Override
            public void onLoginFail(int code, String message) {
                // Failures are only logged; the game gets no call through GarnoNorCallback and
                // must not wait for one.
                OMLog.error("sdk login fail: " + code + " " + message);
            }
        });
        MeltatecSdKApi.registerChangeAccountCallback(new OMChangeAccountCallback() {
            @Override
            public void onChangeAccount(OMUser user) {
                // A switched account is handed on as a fresh login carrying the new user.
                sCallback.loginSuccess(user);
            }
        });
        MeltatecSdKApi.registerLogoutCallback(new OMLogoutCallback() {
            @Override
            public void onLogout() {
                sCallback.logoutSuccess();
            }
        });
        MeltatecSdKApi.registerPayCallback(new OMPayCallback() {
            @Override
            public void onPaySuccess(OMPayResult result) {
                sCallback.paySuccess(result);
            }
        });
        MeltatecSdKApi.registerCommonApiCallback(new MCommonApiCallback() {
            @Override
            public void onOrderCreated(MCommonOrderBean order) {
                // The SDK server has created the order; the channel now collects the payment.
                payOnChannel(order);
            }

            @Override
            public void onOrderFail(int code, String message) {
                // Covers orders that failed to be created or verified; the game sees payFail with
                // the server's message.
                sCallback.payFail(message);
            }
        });
        // The answer, CODE_INIT_SUCCESS or CODE_INIT_FAILURE, arrives through the result callback
        // set in onCreate, so onCreate must have run first.
        TelvoNix.getInstance().init(activity);
    }

    private static void onChannelResult(int code, JSONObject data) {
        switch (code) {
            case AceResultCallback.CODE_INIT_SUCCESS:
                sCallback.onInitSuccess();
                break;
            case AceResultCallback.CODE_INIT_FAILURE:
                sCallback.onInitFailed();
                break;
            case AceResultCallback.CODE_LOGIN_SUCCESS:
                // The channel's user id and token are exchanged for the SDK server's login. Its
                // result comes back through the OMLoginCallback registered in init. A missing key
                // becomes an empty string, since optString returns one.
                MeltatecSdKApi.startCommonApiLogin(data.optString("user_id"), data.optString("token"));
                break;
            case AceResultCallback.CODE_LOGOUT_SUCCESS:
                // A channel logout is followed by the SDK's own logout.
                MeltatecSdKApi.startLogout();
                break;
            case AceResultCallback.CODE_PAY_SUCCESS:
                // Needs a prior payOnChannel, which set both fields. The pay param's order id is
                // written onto the SDK order as its third-party id before the SDK server verifies
                // that order.
                sOrder.setThirdOrderId(sPayParam.getOrderID());
                MeltatecSdKApi.startCommonApiPayVerify(sOrder);
                break;
            case AceResultCallback.CODE_PAY_FAILURE:
                // Failure and cancel both go through message, which supplies the fallback text
                // when the channel gave no usable msg.
                sCallback.payFail(message(data, "pay fail"));
                break;
            case AceResultCallback.CODE_PAY_CANCEL:
                sCallback.payCancel(message(data, "pay cancel"));
                break;
            default:
                // Any code without a case goes to the event callback if one is registered;
                // otherwise it is dropped.
                if (sEventCallback != null) {
                    sEventCallback.onEvent(code, data);
                }
        }
    }

    /**
     * A channel server's failure carries its msg; an order check that found the order unpaid
     * answers code 0, so it gets the fallback.
     */
    private static String message(JSONObject data, String fallback) {
        // For example, {"code":1002,"msg":"timeout"} gives "timeout". {"code":0,"msg":"x"}, or
        // data with no code (optInt yields 0), gives the fallback. A non-zero code with an empty
        // msg also gives the fallback.
        String msg = data.optInt("code") != 0 ? data.optString("msg") : "";
        return TextUtils.isEmpty(msg) ? fallback : msg;
    }

    public static void registerEventCallback(AceEventCallback callback) {
        sEventCallback = callback;
    }

    public static void login() {
        // TelvoNix is called on the main thread, so the game may call login from any thread.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TelvoNix.getInstance().login();
            }
        });
    }

    public static void logout() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TelvoNix.getInstance().logout();
            }
        });
    }

    /**
     * The SDK server's order of the game's order: exchangeCode is the product, vcNum and vcType
     * name it, orderNo rides along as extend.
     */
    public static void pay(String sid, String uid, String vcNum, String orderNo, String amount, String exchangeCode, String vcType) {
        // Maps the game's arguments onto the SDK server's order fields.
        OMOrderInfo orderInfo = new OMOrderInfo();
        orderInfo.setServerId(sid);
        orderInfo.setPlayerId(uid);
        orderInfo.setPurchaseId(exchangeCode);
        // For example, vcNum "60" and vcType "gems" give the purchase name "60 gems".
        orderInfo.setPurchaseName(vcNum + " " + vcType);
        orderInfo.setPayAmount(amount);
        orderInfo.setPayCurrency("CNY");
        orderInfo.setExtend(orderNo);
        // The answer comes back through the MCommonApiCallback registered in init: onOrderCreated
        // leads to payOnChannel, and onOrderFail leads to payFail.
        MeltatecSdKApi.startCommonApiPay(orderInfo, MeltatecSdKApi.getAppChannel());
    }

    private static void payOnChannel(MCommonOrderBean order) {
        OMOrderBean bean = order.getOmOrderBean();
        AcePayParam param = new AcePayParam();
        param.setProductId(bean.getPurchaseId());
        param.setProductName(bean.getPurchaseName());
        param.setProductDesc(bean.getPurchaseName());
        // The amount string is parsed here; "6.00" becomes 6.0f, and a null or non-numeric amount
        // throws, so no channel payment starts.
        param.setPrice(Float.parseFloat(bean.getPayAmount()));
        param.setRoleId(bean.getPlayerId());
        param.setRoleName(order.getPlayerName());
        param.setServerId(bean.getServerId());
        // The order carries no separate server name or description, so the server id and purchase
        // name are reused.
        param.setServerName(bean.getServerId());
        // The SDK order id goes out as the channel's cp bill, and the game's orderNo (stored as
        // extend) goes out as its extension.
        param.setCpBill(order.getSdkOrderId());
        param.setExtension(bean.getExtend());
        // Stored before the channel pay starts, so a success reported at once still finds this
        // order.
        sOrder = order;
        sPayParam = param;
        TelvoNix.getInstance().pay(param);
    }

    public static boolean isSupportUserCenter() {
        return MeltatecSdKApi.isSupportPersonCenter();
    }

    public static void openUserCenter() {
        MeltatecSdKApi.startPersonCenter();
    }

    public static void openCustomerService() {
        MeltatecSdKApi.startFeedback();
    }

    public static void enterGame(String sid, String uid, String rolesLevel, String vipLevel, String roleName, String last7DaysConsumeGem, String last30DaysConsumeGem, String newPlayer) {
        // The SDK receives all the role data; the channel receives only what role builds.
        MeltatecSdKApi.enterGame(sid, uid, rolesLevel, vipLevel, roleName, last7DaysConsumeGem, last30DaysConsumeGem, newPlayer);
        final AceRoleParam role = role(sid, uid, rolesLevel, roleName);
        // The role is built on the caller's thread and then posted, so TelvoNix runs on the main
        // thread.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TelvoNix.getInstance().enterGame(role);
            }
        });
    }

    public static void createRole(String sid, String uid, String rolesLevel, String vipLevel, String roleName) {
        // Same split as enterGame: full data to the SDK, the reduced role to the channel on the
        // main thread.
        MeltatecSdKApi.createRole(sid, uid, rolesLevel, vipLevel, roleName);
        final AceRoleParam role = role(sid, uid, rolesLevel, roleName);
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TelvoNix.getInstance().createRole(role);
            }
        });
    }

    public static void roleUpLevel(String sid, String uid, String rolesLevel, String vipLevel, String roleName) {
        // Same split as enterGame: full data to the SDK, the reduced role to the channel on the
        // main thread.
        MeltatecSdKApi.roleLevelUp(sid, uid, rolesLevel, vipLevel, roleName);
        final AceRoleParam role = role(sid, uid, rolesLevel, roleName);
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                TelvoNix.getInstance().roleUpLevel(role);
            }
        });
    }

    /**
     * uid serves as the role id, and sid as both server id and server name. vipLevel and the other
     * extra fields never reach the channel.
     */
    private static AceRoleParam role(String sid, String uid, String rolesLevel, String roleName) {
        AceRoleParam role = new AceRoleParam();
        role.setRoleId(uid);
        role.setRoleName(roleName);
        role.setRoleLevel(rolesLevel);
        role.setServerId(sid);
        role.setServerName(sid);
        return role;
    }

    public static void reportActive(String eventName, boolean isMediation) {
        // Passed straight to the channel's login controller, with no SDK step.
        AceLoginController.reportActive(eventName, isMediation);
    }

    /**
     * The event upload's config: device id, version and upload url, which turns the upload on.
     */
    public static void xInitEvent(String key, String value, String unityMsgCallBack) {
        // Hands the three strings to EventLogger to be saved.
        EventLogger.saveConfig(key, value, unityMsgCallBack);
    }

    public static String getDeviceNotchInfo() {
        return MeltatecSdKApi.getDeviceNotchInfo();
    }

    public static void initRewardedVideo(String[] placementIds, AceRewardedVideoCallback callback) {
        MeltatecSdKApi.initRewardedVideo(placementIds, callback);
    }

    public static boolean isRewardedVideoReady(String placementId) {
        return MeltatecSdKApi.isRewardedVideoReady(placementId);
    }

    public static void showRewardedVideo(String placementId, String scenario, String extras) {
        MeltatecSdKApi.showRewardedVideo(placementId, scenario, extras);
    }

    public static void entryAdScenario(String placementId, String scenario) {
        // The arguments are swapped on purpose: MeltatecSdKApi takes the scenario first.
        MeltatecSdKApi.entryAdScenario(scenario, placementId);
    }

    public static String getAdAppId() {
        // Read from the app config under the key adAppId.
        return AppConfig.readStringConfig("adAppId");
    }

    /**
     * An alarm after delay seconds, whose receiver posts the notification under id; a later call
     * with the same id replaces it.
     */
    public static void showNotification(int id, String title, String text, int delay) {
        Context context = Utils.getApp();
        Activity activity = MeltatecGameSdk.getInstance().getGameActivity();
        // From Android 13, posting needs POST_NOTIFICATIONS, so it is requested from the game
        // activity when not granted. The request is skipped when there is no game activity. The
        // alarm is set either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && activity != null
                && activity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
        }
        // The receiver reads id, title and text from these extras when the alarm fires.
        Intent intent = new Intent(context, LocalNotificationReceiver.class)
                .putExtra(LocalNotificationReceiver.EXTRA_ID, id)
                .putExtra(LocalNotificationReceiver.EXTRA_TITLE, title)
                .putExtra(LocalNotificationReceiver.EXTRA_TEXT, text);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // delay is in seconds: 30 fires 30000 ms later on the elapsed-realtime clock, which counts
        // through sleep and wakes the device. With request code id and FLAG_UPDATE_CURRENT,
        // reusing an id matches the same PendingIntent, so its extras are updated and set replaces
        // its alarm.
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + delay * 1000L,
                PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Edits a copy, because the set returned by getStringSet must not be modified.
        Set<String> ids = new HashSet<>(notifications(context).getStringSet(NOTIFICATION_IDS, new HashSet<String>()));
        ids.add(String.valueOf(id));
        notifications(context).edit().putStringSet(NOTIFICATION_IDS, ids).apply();
    }

    /**
     * Cancels each id's alarm and removes its notification if it was posted.
     */
    public static void cancelNotification(List<Integer> ids) {
        Context context = Utils.getApp();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Set<String> left = new HashSet<>(notifications(context).getStringSet(NOTIFICATION_IDS, new HashSet<String>()));
        for (int id : ids) {
            // Matches the scheduled PendingIntent even without extras, because PendingIntent
            // matching ignores extras and compares the receiver and the request code id.
            alarms.cancel(PendingIntent.getBroadcast(context, id, new Intent(context, LocalNotificationReceiver.class),
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
            // Removes the notification already posted under this id, if the alarm has fired.
            manager.cancel(id);
            left.remove(String.valueOf(id));
        }
        // Only the given ids leave the stored set; ids that were never scheduled are simply
        // absent.
        notifications(context).edit().putStringSet(NOTIFICATION_IDS, left).apply();
    }

    public static void cancelAllNotification() {
        List<Integer> ids = new ArrayList<>();
        for (String id : notifications(Utils.getApp()).getStringSet(NOTIFICATION_IDS, new HashSet<String>())) {
            // Each entry is the decimal string that showNotification wrote, so it parses back to
            // the original id.
            ids.add(Integer.valueOf(id));
        }
        cancelNotification(ids);
    }

    /** The ids scheduled by showNotification, kept across restarts as the alarms are. */
    private static SharedPreferences notifications(Context context) {
        return context.getSharedPreferences("garnonor_notifications", Context.MODE_PRIVATE);
    }

    public static void onPause() {
        // Each lifecycle forward is meant to be called from the game activity's matching callback,
        // since TelvoNix receives no other lifecycle source here.
        TelvoNix.getInstance().onPause();
    }

    public static void onResume() {
        TelvoNix.getInstance().onResume();
    }

    public static void onStop() {
        TelvoNix.getInstance().onStop();
    }

    public static void onRestart() {
        TelvoNix.getInstance().onRestart();
    }

    public static void onDestroy() {
        TelvoNix.getInstance().onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        TelvoNix.getInstance().onNewIntent(intent);
    }

    /**
     * Results of screens started from the game activity: the channel's, and a share's.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        TelvoNix.getInstance().onActivityResult(requestCode, resultCode, data);
        // Both receive every result; each handles the request codes it knows.
        MeltatecSdKApi.onShareActivityResult(requestCode, resultCode, data);
    }

    public static void onSaveInstanceState(Bundle outState) {
        TelvoNix.getInstance().onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        TelvoNix.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        TelvoNix.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        TelvoNix.getInstance().onWindowFocusChanged(hasFocus);
    }

    public static boolean dispatchKeyEvent(KeyEvent event) {
        // The returned boolean is TelvoNix's answer on whether it consumed the event.
        return TelvoNix.getInstance().dispatchKeyEvent(event);
    }

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return TelvoNix.getInstance().onKeyDown(keyCode, event);
    }

    public static boolean onBackPressed() {
        // True when TelvoNix took the back press; false leaves the default handling to the game
        // activity.
        return TelvoNix.getInstance().onBackPressed();
    }
}
