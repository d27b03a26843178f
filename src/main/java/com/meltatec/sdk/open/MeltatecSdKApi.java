/*
 * Static entry points that a game calls to drive the SDK. Startup reads flags from the app config,
 * waits for privacy consent when the config asks for it, and initialises the game SDK singleton in
 * the main process. Screen actions such as login, pay, account switching, the person centre,
 * feedback and web pages are posted to the main-thread executor. Each one fetches the activity
 * stored by setGameActivity at run time and hands it to the navigator. Callbacks are kept by the
 * shared callback manager, while login state, the user bean and player info live in the SDK config
 * singleton. Analytics and player-info uploads go to the analytics manager and the network
 * executor.
 */
package com.meltatec.sdk.open;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.meltatec.omgbase.channel.AppChannel;
import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.listener.IOMShareListener;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.omgbase.share.params.ShareParams;
import com.meltatec.omgbase.upgrade.OMUpgradeCallback;
import com.meltatec.omgbase.utils.AppUtils;
import com.meltatec.omgbase.utils.ScreenUtils;
import com.meltatec.omgbase.utils.Utils;
import com.meltatec.sdk.analytics.AnalyticsManager;
import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.GameConfig;
import com.meltatec.sdk.config.SdkConfig;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.helper.AceDialogHelper;
import com.meltatec.sdk.helper.TopOnHelper;
import com.meltatec.sdk.helper.ThirdPartyApi;
import com.meltatec.sdk.helper.DeviceHelper;
import com.meltatec.sdk.helper.BeanConverter;
import com.meltatec.sdk.helper.Navigator;
import com.meltatec.sdk.helper.ShareHelper;
import com.meltatec.sdk.helper.UpgradeHelper;
import com.meltatec.sdk.open.bean.MGameUserInfoBean;
import com.meltatec.sdk.open.bean.MLoginUIType;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.AceRewardedVideoCallback;
import com.meltatec.sdk.open.callback.CallbackManager;
import com.meltatec.sdk.open.callback.MCommonApiCallback;
import com.meltatec.sdk.open.callback.OMBindAccountCallback;
import com.meltatec.sdk.open.callback.OMChangeAccountCallback;
import com.meltatec.sdk.open.callback.OMExitGameCallback;
import com.meltatec.sdk.open.callback.OMLoginCallback;
import com.meltatec.sdk.open.callback.OMLogoutCallback;
import com.meltatec.sdk.open.callback.OMPayCallback;
import com.meltatec.sdk.open.callback.OMPrivacyCallback;
import com.meltatec.sdk.ui.dialog.AceDialogCallback;
import com.meltatec.sdk.ui.dialog.GarnoNorDialog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Meltatec SDK api
 *
 */
public class MeltatecSdKApi {

    /**
     * 获取当前App的渠道号
     */
    public static String getAppChannel() {
        // Read from the game config. startCommonApiLogin sends this same value as the login type.
        return GameConfig.getAppChannel();
    }

    /**
     * 获取SDK初始化配置项
     */
    public static String getAppId() {
        // Reads the "appId" entry of the app config. The next two getters work the same way with a
        // different key.
        return AppConfig.readStringConfig("appId");
    }

    /**
     * 获取app配置信息
     */
    public static String getAppHomeActivity() {
        return AppConfig.readStringConfig("appHomeActivity");
    }

    /**
     * 获取游戏Id
     */
    public static String getGameId() {
        return AppConfig.readStringConfig("gameId");
    }

    /**
     * 是否已经同意隐私保护协议
     */
    public static boolean isAgreedPrivacyProtection() {
        // This is the flag openPrivacyProtection writes when the user answers its dialog, and
        // applicationOnCreate checks it before initialising.
        return SdkConfig.getInstance().isAgreedPrivacyProtection();
    }

    /**
     * applicationOnCreate
     */
    public static void applicationOnCreate(Application application) {
        // When the config asks for the privacy dialog, initialisation waits for consent. Without
        // stored consent nothing starts here, so after openPrivacyProtection reports true the game
        // has to call initSdk itself.
        if (AppConfig.readBooleanConfig("sdkShowPrivacyProtection")) {
            if (isAgreedPrivacyProtection()) {
                initSdk(application);
            }
        } else {
            initSdk(application);
        }
    }

    /**
     * 游戏自定义的Application中调用这个API
     *
     * @param application
     */
    public static void attachBaseContext(Application application) {
        // Hands the application to the game SDK singleton before any other setup.
        MeltatecGameSdk.getInstance().attachBaseContext(application);
    }

    /**
     * 获取当前用户
     */
    public static OMUser getCurrentUser() {
        // The login flag guards the stored user, so a caller gets null rather than a leftover user
        // object whenever the flag is false.
        if (isLogin()) {
            return SdkConfig.getInstance().getCurrentUser();
        } else {
            return null;
        }
    }

    /**
     * 设置游戏Activity
     *
     * @param activity
     */
    public static void setGameActivity(Activity activity) {
        // The activity stored here is what startBrowser, startPersonCenter, startFeedback,
        // startPay, startChangeAccount and both startLogin forms fetch. If it was never set, they
        // log an error and do nothing.
        MeltatecGameSdk.getInstance().setGameActivity(activity);
    }

    /**
     * 设置渠道ID
     *
     * @param channel
     */
    public static void setChanneId(String channel) {
        // Writes the channel through AppChannel. getAppChannel reads the game config instead.
        AppChannel.setChannelId(channel);
    }

    /**
     * 初始化sdk
     *
     * @param application
     */
    public static void initSdk(Application application) {
        // Android runs Application.onCreate once in every process of an app. This check makes only
        // the main process initialise the SDK, while other processes just log.
        if (AppUtils.isMainProcess(application)) {
            OMLog.log("主进程调用初始化");
            MeltatecGameSdk.getInstance().init(application);
        } else {
            OMLog.log("非主进程调用初始化");
        }
    }

    /**
     * sdk是否已经初始化
     */
    public static boolean isInitSuccess() {
        return MeltatecGameSdk.getInstance().isInitSuccess();
    }

    /**
     * 检查升级
     *
     * @param fragmentActivity
     * @param updateCallback
     */
    public static void checkUpgrade(FragmentActivity fragmentActivity, OMUpgradeCallback updateCallback) {
        // The check is posted to the main thread, so it runs after this method returns and the
        // callback is invoked on the main thread.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("更新验证");
                // A null activity is reported through the callback with code -1 and a message, so
                // updateCallback must not be null even in that case.
                if (fragmentActivity == null) {
                    updateCallback.onUpgradeFailed(-1, "activity为空");
                    OMLog.error("当前Activity is null,无法检查更新");
                    return;
                }
                UpgradeHelper.checkUpgrade(fragmentActivity, updateCallback);
            }
        });
    }

    /**
     * 打开个人信息保护弹框
     *
     * @param activity
     */
    public static void openPrivacyProtection(Activity activity, OMPrivacyCallback privacyCallback) {

        // The dialog is built on the main thread. The activity passed in is used as is, without
        // the null check the other starters make.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("个人信息保护弹框");

                AceDialogHelper.showPrivacyProtectionDialog(activity, new AceDialogCallback() {
                    @Override
                    public void onClick(GarnoNorDialog dialog) {
                        //同意隐私保护协议
                        SdkConfig.getInstance().setAgreedPrivacyProtection(true);
                        privacyCallback.onResult(true);
                    }
                }, new AceDialogCallback() {
                    @Override
                    public void onClick(GarnoNorDialog dialog) {
                        // Refusal writes false explicitly, so an earlier consent is withdrawn and
                        // applicationOnCreate will skip initialisation on its next call.
                        SdkConfig.getInstance().setAgreedPrivacyProtection(false);
                        privacyCallback.onResult(false);
                    }
                });
            }
        });
    }

    /**
     * 意见反馈红点，始终返回false
     */
    @Deprecated
    public static boolean checkFeedbackRedDot() {
        return false;
    }

    /**
     * 打开调查问卷页面
     */
    public static void startBrowser(final String url, final String title, final boolean isShow) {
        // Despite the survey wording, any url is opened in the SDK web view, with title and isShow
        // passed straight through.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("打开调查问卷页面");
                // The activity is read when the posted task runs, not when startBrowser is called.
                // An activity set in between is therefore the one used.
                Activity activity = MeltatecGameSdk.getInstance().getGameActivity();
                if (activity == null) {
                    OMLog.error("当前主Activity is null,无法打开页面");
                    return;
                }
                Navigator.openWebView(activity, url, title, isShow);
            }
        });
    }

    /**
     * 是否支持切换账号
     */
    public static boolean isSupportChangeAccount() {
        return true;
    }

    /**
     * 开始切换账号，游客账号先提示绑定
     */
    public static void startChangeAccount() {
        // Unlike the neighbouring starters, this does not post to the main thread. It reads state
        // and may show a dialog on the calling thread, so call it from the UI thread.
        OMUserBean userBean = SdkConfig.getInstance().getUserBean();
        Activity activity = MeltatecGameSdk.getInstance().getGameActivity();
        if (activity == null) {
            OMLog.error("当前主Activity为空,无法切换账号");
            return;
        }
        // When the stored user bean reports isYk, binding is offered first and the account page
        // opens only if the user picks bind. No callback is given for the other button.
        if (userBean != null && userBean.isYk()) {
            OMLog.log("当前用户类型为游客");
            AceDialogHelper.showAccountBindDialog(activity, new AceDialogCallback() {
                @Override
                public void onClick(GarnoNorDialog dialog) {
                    OMLog.log("提示绑定信息，点击立即绑定，打开绑定页面");
                    Navigator.openAccountBind(activity);
                }
            }, null);
        } else {
            // This branch covers a non-guest user and also a null user bean. It opens the login
            // page with the true flag, which startLogin does not pass.
            OMLog.log("开始切换账号");
            Navigator.openLogin(activity, true);
        }
    }

    /**
     * 是否支持个人中心
     */
    public static boolean isSupportPersonCenter() {
        return true;
    }

    /**
     * 开始个人中心页面
     */
    public static void startPersonCenter() {
        OMLog.log("打开个人中心");
        // The log line is written on the calling thread. The activity check and navigation happen
        // later on the main thread.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = MeltatecGameSdk.getInstance().getGameActivity();
                if (activity == null) {
                    OMLog.error("当前主Activity为空,无法切换账号");
                    return;
                }
                Navigator.openPerson(activity);
            }
        });
    }

    /**
     * 打开意见反馈
     */
    public static void startFeedback() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                OMLog.log("打开个人中心");
                Activity activity = MeltatecGameSdk.getInstance().getGameActivity();
                if (activity == null) {
                    OMLog.error("当前主Activity为空,无法切换账号");
                    return;
                }
                // Same pattern as startPersonCenter. The activity is fetched at run time and a
                // missing one only produces an error log.
                Navigator.openQuestion(activity);
            }
        });
    }

    /**
     * 开始支付
     *
     * @param orderInfo
     */
    public static void startPay(OMOrderInfo orderInfo) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The order info is handed to the pay page unchanged, and nothing here validates
                // it.
                OMLog.log("打开支付选择页面,开始支付");
                Activity mainActivity = MeltatecGameSdk.getInstance().getGameActivity();
                if (mainActivity == null) {
                    OMLog.error("当前主Activity is null,无法开始支付");
                    return;
                }
                // Navigation happens only when an activity is present. With none, the order is
                // dropped after the error log and no callback is invoked here.
                Navigator.openPay(mainActivity, orderInfo);
            }
        });
    }

    /**
     * 设置广告是否推荐个性化
     *
     * @param isPersonalized  是否个性化， true为个性化广告，false为非个性化广告
     */
    public static void setPersonalizedAdStatus(boolean isPersonalized){
        // Forwarded directly to the ad helper. getPersonalizedAdStatus reads the value back from
        // the same helper.
        TopOnHelper.setPersonalizedAdStatus(isPersonalized);
    }
    /**
     * 初始化激励视频广告
     *
     * @param unitId
     * @param rewardedCallback
     */
    public static void initRewardedVideo(final String[] unitId, final AceRewardedVideoCallback rewardedCallback) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The callback is registered before the ad helper is initialised within the same
                // main-thread task. Anything init reports through the callback manager therefore
                // finds it in place.
                CallbackManager.getInstance().registerRewardedVideoCallback(rewardedCallback);
                TopOnHelper.init(unitId);
            }
        });
    }

    /**
     * 获取广告是否推荐个性化
     *
     * @return true为个性化广告，false为非个性化广告
     */
    public static boolean getPersonalizedAdStatus(){
        // Answered synchronously on the calling thread, unlike the show and init calls, which are
        // posted.
        return TopOnHelper.isPersonalizedAdEnabled();
    }

    /**
     * 加载并播放激励视频广告
     *
     * @param adUnit   广告位ID
     * @param adScenario 广告场景
     * @param extras  key_value 形式的一个json字符串
     */
    public static void showRewardedVideo(final String adUnit, final String adScenario,final String extras) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // extras is passed as raw JSON text, and its parsing, if any, is left to the ad
                // helper.
                TopOnHelper.showRewardedVideo(adUnit, adScenario,extras);
            }
        });
    }

    /**
     * 查询激励视频广告可用状态
     *
     * @param adUnit  广告位ID
     */
    public static boolean isRewardedVideoReady(final String adUnit){
       // Runs synchronously, so the answer reflects the ad helper's state at the moment of the
       // call.
       return TopOnHelper.isRewardedVideoReady(adUnit);
    }

    /**
     * 处理分享页面返回结果
     */
    public static void onShareActivityResult(final int requestCode, final int resultCode, final Intent data) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // These are the three values Android hands to onActivityResult. Handling is posted
                // to the main thread, so it runs after this method returns.
                ShareHelper.handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * 开始分享
     *
     * @param activity
     * @param shareParams
     * @param shareListener
     */
    public static void share(final Activity activity, final ShareParams shareParams, final IOMShareListener shareListener) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // Activity, parameters and listener are passed unchanged, and the share starts on
                // the main thread.
                ShareHelper.share(activity, shareParams, shareListener);
            }
        });
    }

    /**
     * 注册SDK登录回调
     *
     * @param omLoginCallback
     */
    public static void registerLoginCallback(OMLoginCallback omLoginCallback) {
        // Each register method stores its callback in the shared callback manager. For example,
        // startLogout reaches logout listeners through notifyLogout on that manager.
        CallbackManager.getInstance().registerLoginCallback(omLoginCallback);
    }

    /**
     * 注册SDK登出回调
     *
     * @param omLogoutCallback
     */
    public static void registerLogoutCallback(OMLogoutCallback omLogoutCallback) {
        CallbackManager.getInstance().registerLogoutCallback(omLogoutCallback);
    }

    /**
     * 注册SDK支付回调
     */
    public static void registerPayCallback(OMPayCallback omPayCallback) {
        CallbackManager.getInstance().registerPayCallback(omPayCallback);
    }

    /**
     * 退出游戏
     */
    public static void exitApp() {
        // Exit handling is delegated entirely to the game SDK singleton.
        MeltatecGameSdk.getInstance().exitApp();
    }

    /**
     * 判断当前是否登录
     */
    public static boolean isLogin() {
        // This flag is set false by startLogout and also gates getCurrentUser.
        return SdkConfig.getInstance().isLogin();
    }

    /**
     * 复制内容到剪贴板
     *
     * @param text
     */
    public static void copyText(String text) {
        // Uses the application context from Utils rather than an activity, so it works without a
        // game activity.
        ClipboardManager clipboard = (ClipboardManager) Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE);
        // The package name serves as the clip label, and the text becomes the clip's plain-text
        // content.
        ClipData clipData = ClipData.newPlainText(Utils.getApp().getPackageName(), text);
        clipboard.setPrimaryClip(clipData);
    }


    /**
     * 输出游戏日志
     */
    public static void gameLog(String text) {
        OMLog.gameLog(text);
    }

    /**
     * 获取设备唯一标识码
     */
    public static String getUniqueID() {
        // This and the following device getters read values cached in the SDK config singleton.
        return SdkConfig.getInstance().getUniqueId();
    }

    /**
     * 获取设备刘海屏信息
     */
    public static String getDeviceNotchInfo() {
        try {
            // Any exception from the notch lookup is logged, and "{}" is returned instead, so
            // callers receive text rather than an exception.
            return ScreenUtils.getPhoneNotchInfo();
        } catch (Exception e) {
            OMLog.error("获取设备刘海屏信息失败：" + e.getMessage());
        }
        return "{}";
    }

    /**
     * 获取设备RAM
     */
    public static String getDeviceMemory() {
        return SdkConfig.getInstance().getDeviceMemory();
    }

    /**
     * 获取设备名称
     */
    public static String getDeviceName() {
        // Brand and model are joined by one space. For example, brand "BrandA" and model "M1" give
        // "BrandA M1".
        return SdkConfig.getInstance().getDeviceBrand() + " " + SdkConfig.getInstance().getDeviceModel();
    }

    /**
     * 获取设备CPU信息
     */
    public static String getDeviceCpuName() {
        return SdkConfig.getInstance().getDeviceCpuName();
    }

    /**
     * 获取设备等级
     */
    public static int getDeviceLevel(String gpuName) {
        // The gpuName given by the game is passed to the device helper, which computes the level.
        return DeviceHelper.getDeviceLevel(gpuName);
    }

    /**
     * 获取游戏配置项
     */
    public static JSONObject getGameOptions() {
        // Returns the game config's options object directly.
        return GameConfig.getGameOptions();
    }

    /**
     * 获取Mac地址
     */
    public static String getMacAddress() {
        return SdkConfig.getInstance().getMacAddress();
    }

    /**
     * 退出游戏回调
     */
    public static void registerExitGameCallback(OMExitGameCallback exitGameCallback) {
        CallbackManager.getInstance().registerExitGameCallback(exitGameCallback);
    }

    /**
     * 更换账号回调
     */
    public static void registerChangeAccountCallback(OMChangeAccountCallback changeAccountCallback) {
        CallbackManager.getInstance().registerChangeAccountCallback(changeAccountCallback);
    }

    /**
     * 绑定游客账号回调
     */
    public static void registerBindAccountCallback(OMBindAccountCallback bindAccountCallback) {
        CallbackManager.getInstance().registerBindAccountCallback(bindAccountCallback);
    }

    /**
     * 通用接口回调
     */
    public static void registerCommonApiCallback(MCommonApiCallback commonApiCallback) {
        CallbackManager.getInstance().registerCommonApiCallback(commonApiCallback);
    }

    public static void logCommon(String eventName, Bundle bundle) {
        // The Bundle is sent as given, with no filtering, unlike the map and JSON forms below.
        AnalyticsManager.getInstance().logEvent(eventName, bundle);
    }

    /**
     * 非空键值转为Bundle后上报
     */
    public static void logCommon(String eventName, HashMap<String, String> hash) {
        // Only entries whose key and value are both non-empty are copied. For example,
        // {"lvl":"5","note":""} yields a Bundle holding just lvl=5. hash itself must not be null.
        Bundle bundle = new Bundle();
        Iterator<Map.Entry<String, String>> hashIterator = hash.entrySet().iterator();
        while (hashIterator.hasNext()) {
            Map.Entry<String, String> entry = hashIterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                bundle.putString(key, value);
            }
        }
        AnalyticsManager.getInstance().logEvent(eventName, bundle);
    }

    public static void logCommon(String eventName, JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        try {
            // getString gives the text form of each value, so a number 5 is stored as "5". Empty
            // results are skipped like empty keys.
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = jsonObject.getString(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    bundle.putString(key, value);
                }
            }
        } catch (Exception e) {
            OMLog.error("logCommon: ", e);
            e.printStackTrace();
        }
        AnalyticsManager.getInstance().logEvent(eventName, bundle);
    }

    public static final void logCommon(final String eventName) {
        // Logged without parameters through the analytics manager's simple-event path.
        AnalyticsManager.getInstance().logSimpleEvent(eventName);
    }

    public static final void thinkingEvent(final String eventName, Map<String, String> jsonParam) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The same non-empty key and value filter is applied, so {"a":"1","b":""} becomes
            // {"a":"1"}. jsonParam must not be null.
            for (Map.Entry<String, String> entry : jsonParam.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    jsonObject.put(key, value);
                }
            }
        } catch (JSONException e) {
            OMLog.error("ThinkingAnalyticsSDK HashNap to Json fail: ", e);
            e.printStackTrace();
        }
        // The event is tracked even when the conversion fails, carrying whatever properties were
        // added.
        AnalyticsManager.getInstance().trackEvent(eventName, jsonObject);
    }

    /**
     * @param jsonParam Json格式text
     */
    public static final void thinkingEvent(final String eventName, String jsonParam) {
        JSONObject jsonObject = new JSONObject();
        try {
            // If the text is not valid JSON, the empty object created above is kept and the event
            // is tracked without properties.
            jsonObject = new JSONObject(jsonParam);
        } catch (JSONException e) {
            OMLog.error("ThinkingAnalyticsSDK string to Json fail: ", e);
            e.printStackTrace();
        }
        AnalyticsManager.getInstance().trackEvent(eventName, jsonObject);
    }

    /**
     * uploadUserInfo
     *
     * @param serverId    服务器ID
     * @param playerId    玩家ID
     * @param playerLevel 玩家服务器等级
     * @param playerVip   玩家VIP
     * @param playerName  玩家名称
     */
    @Deprecated
    public static void uploadUserInfo(String serverId, String playerId, String playerLevel, String playerVip, String playerName) {
        // serverId, playerId and playerLevel must be non-empty, or nothing is stored or uploaded.
        // playerVip and playerName may be empty.
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(playerId) || TextUtils.isEmpty(playerLevel)) {
            OMLog.log("用户信息d为空，不上报");
            return;
        }
        MGameUserInfoBean gameUserInfoBean = new MGameUserInfoBean();
        gameUserInfoBean.setServerId(serverId);
        gameUserInfoBean.setPlayerId(playerId);
        gameUserInfoBean.setPlayerLevel(playerLevel);
        gameUserInfoBean.setPlayerVip(playerVip);
        gameUserInfoBean.setPlayerName(playerName);
        // The bean is stored synchronously before the upload is queued, so readers of the game
        // user info see it at once.
        SdkConfig.getInstance().setGameUserInfo(gameUserInfoBean);
        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                // The upload runs on the network executor after this method returns, using the
                // captured argument values.
                OMDataManager.getInstance().uploadUserInfo(serverId, playerId, playerLevel, playerVip, playerName);
            }
        });
    }

    /**
     * uploadUserInfo
     *
     * @param serverId    服务器ID
     * @param playerId    玩家ID
     * @param playerLevel 玩家等级
     * @param playerVip   玩家VIP
     * @param playerName  玩家名称
     * @param allSpend    总充值
     * @param last30Spend 近30天总充值
     * @param accountId   账号ID
     */
    @Deprecated
    public static void uploadUserInfo(String serverId, String playerId, String playerLevel, String playerVip, String playerName, String allSpend, String last30Spend, String accountId) {
        // Same required fields as the five-argument form. A failed check skips both storing and
        // uploading.
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(playerId) || TextUtils.isEmpty(playerLevel)) {
            OMLog.log("用户信息d为空，不上报");
            return;
        }
        MGameUserInfoBean gameUserInfoBean = new MGameUserInfoBean();
        gameUserInfoBean.setServerId(serverId);
        gameUserInfoBean.setPlayerId(playerId);
        gameUserInfoBean.setPlayerLevel(playerLevel);
        gameUserInfoBean.setPlayerVip(playerVip);
        gameUserInfoBean.setPlayerName(playerName);
        // The account and spend values go into the stored bean only. The upload below receives
        // just the five basic fields.
        gameUserInfoBean.setAccountId(accountId);
        gameUserInfoBean.setAllSpend(allSpend);
        gameUserInfoBean.setLast30Spend(last30Spend);
        SdkConfig.getInstance().setGameUserInfo(gameUserInfoBean);
        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                OMDataManager.getInstance().uploadUserInfo(serverId, playerId, playerLevel, playerVip, playerName);
            }
        });
    }

    /**
     * createRole
     * @param serverId    服务器ID
     * @param playerId    玩家ID
     * @param playerLevel 玩家等级
     * @param playerVip   玩家VIP
     * @param playerName  玩家名称
     */
    public static void createRole(String serverId, String playerId, String playerLevel, String playerVip, String playerName) {
        // Same steps as the five-argument uploadUserInfo: validate, store the bean, then upload on
        // the network executor.
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(playerId) || TextUtils.isEmpty(playerLevel)) {
            OMLog.log("用户信息d为空，不上报");
            return;
        }
        MGameUserInfoBean gameUserInfoBean = new MGameUserInfoBean();
        gameUserInfoBean.setServerId(serverId);
        gameUserInfoBean.setPlayerId(playerId);
        gameUserInfoBean.setPlayerLevel(playerLevel);
        gameUserInfoBean.setPlayerVip(playerVip);
        gameUserInfoBean.setPlayerName(playerName);
        SdkConfig.getInstance().setGameUserInfo(gameUserInfoBean);
        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                OMDataManager.getInstance().uploadUserInfo(serverId, playerId, playerLevel, playerVip, playerName);
            }
        });
    }

    /**
     * roleLevelUp
     * @param serverId    服务器ID
     * @param playerId    玩家ID
     * @param playerLevel 玩家等级
     * @param playerVip   玩家VIP
     * @param playerName  玩家名称
     */
    public static void roleLevelUp(String serverId, String playerId, String playerLevel, String playerVip, String playerName) {
        // Same steps as createRole, except that a rejected call returns without a log line.
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(playerId) || TextUtils.isEmpty(playerLevel)) {
            return;
        }
        MGameUserInfoBean gameUserInfoBean = new MGameUserInfoBean();
        gameUserInfoBean.setServerId(serverId);
        gameUserInfoBean.setPlayerId(playerId);
        gameUserInfoBean.setPlayerLevel(playerLevel);
        gameUserInfoBean.setPlayerVip(playerVip);
        gameUserInfoBean.setPlayerName(playerName);
        SdkConfig.getInstance().setGameUserInfo(gameUserInfoBean);
        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                OMDataManager.getInstance().uploadUserInfo(serverId, playerId, playerLevel, playerVip, playerName);
            }
        });
    }

    /**
     * enterGame
     * @param serverId    服务器ID
     * @param playerId    玩家ID
     * @param playerLevel 玩家等级
     * @param playerVip   玩家VIP
     * @param playerName  玩家名称
     * @param allSpend    总充值
     * @param last30Spend 近30天总充值
     * @param accountId   账号ID
     */
    public static void enterGame(String serverId, String playerId, String playerLevel, String playerVip, String playerName, String allSpend, String last30Spend, String accountId) {
        // Matches the eight-argument uploadUserInfo but rejects silently. Account and spend values
        // are stored and not uploaded.
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(playerId) || TextUtils.isEmpty(playerLevel)) {
            return;
        }
        MGameUserInfoBean gameUserInfoBean = new MGameUserInfoBean();
        gameUserInfoBean.setServerId(serverId);
        gameUserInfoBean.setPlayerId(playerId);
        gameUserInfoBean.setPlayerLevel(playerLevel);
        gameUserInfoBean.setPlayerVip(playerVip);
        gameUserInfoBean.setPlayerName(playerName);
        gameUserInfoBean.setAccountId(accountId);
        gameUserInfoBean.setAllSpend(allSpend);
        gameUserInfoBean.setLast30Spend(last30Spend);
        SdkConfig.getInstance().setGameUserInfo(gameUserInfoBean);
        OMAppExecutors.getInstance().networkIO().execute(new Runnable() {
            @Override
            public void run() {
                OMDataManager.getInstance().uploadUserInfo(serverId, playerId, playerLevel, playerVip, playerName);
            }
        });
    }

    public static void entryAdScenario(String adScenario, String adUnit) {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // The arguments arrive scenario first, but the helper takes the ad unit first, so
                // they are swapped here.
                TopOnHelper.entryScenario(adUnit, adScenario);
            }
        });
    }

    public static void startCommonApiLogin(String openId, String accessToken, String authData) {
        // The server login takes the channel's login result as one JSON text, and the app's
        // channel as the login type.
        Map<String, String> loginResult = new HashMap<>();
        loginResult.put("open_id", openId);
        loginResult.put("access_token", accessToken);
        loginResult.put("auth_data", authData);
        // The call is made synchronously on the calling thread with the JSON text built from the
        // three entries.
        ThirdPartyApi.loginByApi(new JSONObject(loginResult).toString(), getAppChannel());
    }

    public static void startCommonApiLogin(String openId, String accessToken) {
        // The two-argument form passes null for authData, and the rest of the path is the same.
        startCommonApiLogin(openId, accessToken, null);
    }

    public static void startLogin(MLoginUIType uiType) {
        // Runs on the main thread and opens login with two false flags plus the requested UI type.
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = MeltatecGameSdk.getInstance().getGameActivity();
                if (activity == null) {
                    OMLog.error("当前主Activity为空,无法登录");
                    return;
                }
                OMLog.log("当前未登录，开始登录");
                Navigator.openLogin(activity, false, false, uiType);
            }
        });
    }

    public static void startCommonApiPay(OMOrderInfo orderInfo, String payType) {
        // The public order info is converted to the common order form before it is passed with the
        // pay type.
        ThirdPartyApi.createOrder(BeanConverter.toOrderBean(orderInfo), payType);
    }

    public static void startCommonApiPayVerify(MCommonOrderBean orderVerifyBean) {
        // The verify bean is handed over unchanged and synchronously, with no conversion step,
        // unlike startCommonApiPay.
        ThirdPartyApi.verifyPay(orderVerifyBean);
    }

    /**
     * 清除登录状态与用户信息，并通知登出
     */
    public static void startLogout() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                // State is cleared before anyone is notified. A logout listener that calls isLogin
                // or getCurrentUser therefore already sees false or null.
                SdkConfig.getInstance().setLogin(false);
                SdkConfig.getInstance().setUserBean(null);
                SdkConfig.getInstance().setGameUserInfo(null);
                CallbackManager.getInstance().notifyLogout();
                // Analytics is told after the game's listeners have been notified.
                AnalyticsManager.getInstance().onLogout();
            }
        });
    }

    public static void startLogin() {
        OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                Activity activity = MeltatecGameSdk.getInstance().getGameActivity();
                if (activity == null) {
                    OMLog.error("当前主Activity为空,无法登录");
                    return;
                }
                OMLog.log("当前未登录，开始登录");
                // Unlike startChangeAccount, which passes true, this opens the login page with the
                // false flag and the default UI.
                Navigator.openLogin(activity, false);
            }
        });
    }
}
