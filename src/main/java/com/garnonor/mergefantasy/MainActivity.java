package com.garnonor.mergefantasy;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.meltatec.sdk.open.MeltatecSdKApi;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;
import com.meltatec.sdk.open.callback.AceEventCallback;
import com.meltatec.sdk.open.callback.AceRewardedVideoCallback;
import com.meltatec.sdk.open.codenine.GarnoNorCallback;
import com.meltatec.sdk.open.codenine.GarnoNorSdk;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bridges Unity and GarnoNorSdk. Every result goes back to Unity as one JSON string sent to the
 * "TELVONIX" object's "A2Unity" method.
 */
public class MainActivity extends UnityPlayerActivity {

    private static final String CB_queryProduct = "queryProduct";

    protected static final String UNITYOBJECTNAME = "TELVONIX";
    protected static final String UNITYCALLFUNCTIONNAME = "A2Unity";

    private static final String CALLBACKTYPE_LOGIN = "login";
    private static final String CALLBACKTYPE_LOGOUT = "logout";

    private static final String CALLBACKTYPE_PAY = "pay";
    private static final String CALLBACKTYPE_SWITCHACCOUNT = "switchAccount";

    /**
     * These fill the "code" field for login, logout and pay. The event and ad-failure callbacks
     * put other numbers there.
     */
    protected static final int RETURN_OK = 0;
    protected static final int RETURN_FAIL = 1;


    /**
     * Runs from onCreate only after GarnoNorSdk.onCreate. The event callback is registered right
     * after init is called.
     */
    private void initSdk(Activity activity) {
        GarnoNorSdk.init(activity, new GarnoNorCallback() {
            @Override
            public void onInitSuccess() {

            }

            @Override
            public void onInitFailed() {

            }

            @Override
            public void loginSuccess(OMUser omUser) {
                JSONObject data = new JSONObject();
                // If a field cannot be added, the error is printed and the login callback is still
                // sent with only the fields that were added.
                try {
                    data.put("user_id", omUser.getId());
                    data.put("user_token", omUser.getToken());
                    data.put("app_id", MeltatecSdKApi.getAppId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback(CALLBACKTYPE_LOGIN, RETURN_OK, data);
            }

            @Override
            public void logoutSuccess() {
                callback(CALLBACKTYPE_LOGOUT, RETURN_OK, null);
            }

            @Override
            public void paySuccess(OMPayResult omPayResult) {
                JSONObject data = new JSONObject();
                try {
                    data.put("uid", omPayResult.getPayUserId());
                    data.put("sdkOrderId", omPayResult.getOmOrderId());
                    data.put("payType", omPayResult.getPayType());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback(CALLBACKTYPE_PAY, RETURN_OK, data);
            }

            @Override
            public void payFail(String message) {
                // On failure "data" holds the message string instead of an object.
                callback(CALLBACKTYPE_PAY, RETURN_FAIL, message);
            }

            @Override
            public void payCancel(String s) {

            }
        });
        registerEventCallback();
    }


    public void login() {
        GarnoNorSdk.login();
    }

    public void logout(){
        GarnoNorSdk.logout();
    }

    public void openPerson() {
        // When the user center is unsupported, nothing opens and Unity gets no callback.
        // startFeedback follows the same rule.
        if (isSupportUserCenter()){
            GarnoNorSdk.openUserCenter();
        }
    }

    public boolean isSupportUserCenter() {
        return GarnoNorSdk.isSupportUserCenter();
    }

    public void startFeedback() {
        if (isSupportUserCenter()) {
            GarnoNorSdk.openCustomerService();
        }
    }
    public void enterGame(String sid, String uid, String rolesLevel, String vipLevel, String roleName, String last7DaysConsumeGem, String last30DaysConsumeGem, String newPlayer){
        GarnoNorSdk.enterGame(sid, uid, rolesLevel, vipLevel, roleName, last7DaysConsumeGem, last30DaysConsumeGem, newPlayer);
    }
    public void createRole(String sid, String uid, String rolesLevel, String vipLevel, String roleName) {
        GarnoNorSdk.createRole(sid, uid, rolesLevel, vipLevel, roleName);
    }

    public void roleLevelUp(String sid, String uid, String rolesLevel, String vipLevel, String roleName) {
        GarnoNorSdk.roleUpLevel(sid, uid, rolesLevel, vipLevel, roleName);
    }


    public void reportActive(String energyType, boolean isReport) {
        GarnoNorSdk.reportActive(energyType, isReport);
    }

    public void xInitEvent(String key, String value, String unityMsgCallBack) {
        Log.d("unity1111", "xInitEvent: " + key + " " + value + " " + unityMsgCallBack);
        GarnoNorSdk.xInitEvent(key, value, unityMsgCallBack);
    }

    private void registerEventCallback() {
        GarnoNorSdk.registerEventCallback(new AceEventCallback() {
            /**
             * 事件回调监听
             *
             * @param eventTag 事件标签
             * @param param    事件参数
             */
            @Override
            public void onEvent(int eventTag, JSONObject param) {
                // The event tag goes into "code", so Unity gets the tag there instead of RETURN_OK
                // or RETURN_FAIL.
                callback("cpEvent", eventTag, param);
            }
        });

    }

    public String getDeviceNotchInfo() {
        return GarnoNorSdk.getDeviceNotchInfo();
    }

    public void pay(final String sid, final String uid, final String vcNum, final String orderNo, final String amount, final String exchangeCode, final String vcType) {
        GarnoNorSdk.pay(sid, uid, vcNum, orderNo, amount, exchangeCode, vcType);
    }

    public void showNotification(int id,String title,String text,int delay){
        GarnoNorSdk.showNotification(id, title, text, delay);
    }

    public void cancelNotification(int id){
        // The SDK cancels by list, so the single id is wrapped, for example id 7 becomes [7].
        List<Integer> ids = new ArrayList<>();
        ids.add(id);
        GarnoNorSdk.cancelNotification(ids);
    }

    public void cancelAllNotification(){
        GarnoNorSdk.cancelAllNotification();
    }
    /**
     * On Android, JSONObject.put with a null value removes the key, so a null params leaves "data"
     * out. For example, logout sends {"method":"logout","code":0}. Any Throwable is printed and
     * the message is dropped.
     */
    private void callback(String type, int code, Object params) {
        try {
            // 回调给unity
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("method", type);
            jsonObj.put("code", code);
            jsonObj.put("data", params);
            UnityPlayer.UnitySendMessage(UNITYOBJECTNAME, UNITYCALLFUNCTIONNAME, jsonObj.toString());

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean isRewardedVideoAvailable(String code) {
        return GarnoNorSdk.isRewardedVideoReady(code);
    }

    public void showRewardVideo(String placementId, String amount, String extra) {
        GarnoNorSdk.showRewardedVideo(placementId, amount, extra);
    }

    public void entryAdScenario(String placementId, String amount) {
        GarnoNorSdk.entryAdScenario(placementId, amount);
    }

    public String getAdAppId() {
        Log.e("unity","getAdAppId: "+ GarnoNorSdk.getAdAppId());
        return GarnoNorSdk.getAdAppId();
    }

    public void initRewardedVideo(String codes) {
        // For example, "a;b" gives ["a","b"]. String.split drops trailing empty parts, so "a;b;"
        // also gives ["a","b"], while "" gives [""]. A null codes throws.
        String[] placementIds = codes.split(";");
        GarnoNorSdk.initRewardedVideo(placementIds, new AceRewardedVideoCallback() {
            @Override
            public void onRewardedVideoAdSuccess(String adCode, String amount, JSONObject params) {
                //播放成功回调通知Unity
                Log.d("Test", "游戏回调：观看广告完成，发送奖品 ");
                try {
                    // 回调给unity
                    JSONObject tempParams = new JSONObject();
                    tempParams.put("placementId",adCode);
                    tempParams.put("extendData",amount);
                    tempParams.put("jsonObject",params);
                    // Success always sends code 0.
                    callback("adWatchSucc", 0, tempParams);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAdFail(String adCode, int errorCode, String error) {
                Log.d("Test", "游戏回调：广告显示失败" + error);
                try {
                    JSONObject tempParams = new JSONObject();
                    tempParams.put("placementId",adCode);
                    tempParams.put("message",error);
                    tempParams.put("code",errorCode);
                    // Failure sends the SDK's errorCode as "code", so Unity tells the two apart by
                    // method name.
                    callback("adWatchFaild", errorCode, tempParams);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRewardedVideoAdShow(String adCode) {
                // Show and click send the bare ad code string as "data".
                callback("adShowSucc", 0, adCode);
            }

            @Override
            public void onRewardedVideoAdClick(String adCode) {
                callback("adClick", 0, adCode);
            }
        });
    }


    public int getDeviceLevel(String channel) {
        return 0;
    }

    public void logEvent(final String eventName, final String eventParams) {
    }

    public void showWebview(String domain,String data){

    }

    public void queryProduct(String productstr) throws JSONException {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the Unity activity is created first, then the SDK's onCreate runs, then
        // init.
        super.onCreate(savedInstanceState);

        GarnoNorSdk.onCreate(savedInstanceState,this);
        initSdk(this);

    }

    /**
     * Each lifecycle override below calls super first and then passes the same arguments to the
     * SDK.
     */
    @Override
    protected void onPause() {
        super.onPause();
        GarnoNorSdk.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarnoNorSdk.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GarnoNorSdk.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        GarnoNorSdk.onRestart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GarnoNorSdk.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GarnoNorSdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GarnoNorSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GarnoNorSdk.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        GarnoNorSdk.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GarnoNorSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        GarnoNorSdk.onWindowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The SDK sees the key event first. Because || short-circuits, a true result means super,
        // and so Unity, never gets the event.
        boolean intercept = GarnoNorSdk.dispatchKeyEvent(event);
        return intercept || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean intercept = GarnoNorSdk.onKeyDown(keyCode, event);
        return intercept || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back press reaches the default handling only when the SDK does not consume it.
        boolean intercept = GarnoNorSdk.onBackPressed();
        if (!intercept) super.onBackPressed();
    }
}
