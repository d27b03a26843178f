/*
 * Keeps one reference per callback kind. Each register method overwrites its field, and passing
 * null unregisters it. Each dispatch or notify method forwards to the current holder, or drops the
 * event without error when none is set. Only dispatchExitGame tells the caller whether anyone
 * received the event, because MeltatecGameSdk.exitApp decides from that whether to end the process
 * itself.
 */
package com.meltatec.sdk.open.callback;

import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;

import org.json.JSONObject;

/**
 * The one registry of the game's callbacks (one of each kind; a new registration replaces the old one)
 * and the calls that deliver to them. CallbackDispatcher and AdCallbackDispatcher are this registry
 * under the names the dispatching code uses.
 */
public class CallbackManager {
    /**
     * The static getInstance is inherited by CallbackDispatcher and AdCallbackDispatcher, so all
     * three names return this same object and share one set of registrations.
     */
    private static final CallbackManager instance = new CallbackManager();

    private OMLoginCallback loginCallback;
    private OMLogoutCallback logoutCallback;
    private OMPayCallback payCallback;
    private OMExitGameCallback exitGameCallback;
    private OMChangeAccountCallback changeAccountCallback;
    private OMBindAccountCallback bindAccountCallback;
    private MCommonApiCallback commonApiCallback;
    private AceRewardedVideoCallback rewardedVideoCallback;

    /**
     * Package-private so the two subclasses in this package can extend it; code outside the
     * package cannot create a second registry.
     */
    CallbackManager() {
    }

    public static CallbackManager getInstance() {
        return instance;
    }

    /**
     * A later registration of the same kind replaces this one. Passing null makes
     * dispatchLoginSuccess and dispatchLoginFail no-ops.
     */
    public void registerLoginCallback(OMLoginCallback callback) {
        loginCallback = callback;
    }

    public void registerLogoutCallback(OMLogoutCallback callback) {
        logoutCallback = callback;
    }

    public void registerPayCallback(OMPayCallback callback) {
        payCallback = callback;
    }

    public void registerExitGameCallback(OMExitGameCallback callback) {
        exitGameCallback = callback;
    }

    public void registerChangeAccountCallback(OMChangeAccountCallback callback) {
        changeAccountCallback = callback;
    }

    public void registerBindAccountCallback(OMBindAccountCallback callback) {
        bindAccountCallback = callback;
    }

    public void registerCommonApiCallback(MCommonApiCallback callback) {
        commonApiCallback = callback;
    }

    public void registerRewardedVideoCallback(AceRewardedVideoCallback callback) {
        rewardedVideoCallback = callback;
    }

    /**
     * Nothing is queued: an event sent before its callback is registered is lost.
     */
    public void dispatchLoginSuccess(OMUser user) {
        if (loginCallback != null) loginCallback.onLoginSuccess(user);
    }

    public void dispatchLoginFail(int code, String message) {
        if (loginCallback != null) loginCallback.onLoginFail(code, message);
    }

    public void notifyLogout() {
        if (logoutCallback != null) logoutCallback.onLogout();
    }

    /**
     * Every pay result goes to onPaySuccess, because OMPayCallback has no failure method. Order
     * failures travel through dispatchOrderFail instead.
     */
    public void dispatchPayResult(OMPayResult result) {
        if (payCallback != null) payCallback.onPaySuccess(result);
    }

    /**
     * Goes to the common API callback. GarnoNorSdk uses it to start the channel payment.
     */
    public void dispatchOrderCreated(MCommonOrderBean order) {
        if (commonApiCallback != null) commonApiCallback.onOrderCreated(order);
    }

    public void dispatchOrderFail(int code, String message) {
        if (commonApiCallback != null) commonApiCallback.onOrderFail(code, message);
    }

    /** True when the game takes the exit itself. */
    public boolean dispatchExitGame() {
        // False means no game handler is registered. MeltatecGameSdk.exitApp then finishes every
        // activity and kills the process itself.
        if (exitGameCallback == null) return false;
        exitGameCallback.onExitGame();
        return true;
    }

    public void dispatchChangeAccount(OMUser user) {
        if (changeAccountCallback != null) changeAccountCallback.onChangeAccount(user);
    }

    public void dispatchBindAccount(OMUser user) {
        if (bindAccountCallback != null) bindAccountCallback.onBindAccount(user);
    }

    /**
     * transId is passed in the callback's amount parameter, and extra in its params parameter.
     */
    public void notifySuccess(String placementId, String transId, JSONObject extra) {
        if (rewardedVideoCallback != null) rewardedVideoCallback.onRewardedVideoAdSuccess(placementId, transId, extra);
    }

    /**
     * The placement id arrives in the callback's adCode parameter, as it does for show and click.
     */
    public void notifyFail(String placementId, int code, String message) {
        if (rewardedVideoCallback != null) rewardedVideoCallback.onRewardedVideoAdFail(placementId, code, message);
    }

    public void notifyShow(String placementId) {
        if (rewardedVideoCallback != null) rewardedVideoCallback.onRewardedVideoAdShow(placementId);
    }

    public void notifyClick(String placementId) {
        if (rewardedVideoCallback != null) rewardedVideoCallback.onRewardedVideoAdClick(placementId);
    }
}
