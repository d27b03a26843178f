package com.meltatec.sdk.open.callback;

import static org.junit.Assert.assertEquals;

import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.bean.OMUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackManagerTest {
    private final List<String> got = new ArrayList<>();

    @After
    public void unregister() {
        CallbackManager m = CallbackManager.getInstance();
        m.registerLoginCallback(null);
        m.registerLogoutCallback(null);
        m.registerPayCallback(null);
        m.registerCommonApiCallback(null);
        m.registerRewardedVideoCallback(null);
    }

    private void registerAll(String tag) {
        CallbackManager m = CallbackManager.getInstance();
        m.registerLoginCallback(new OMLoginCallback() {
            public void onLoginSuccess(OMUser user) {
                got.add(tag + "login " + user.getId());
            }

            public void onLoginFail(int code, String message) {
                got.add(tag + "loginFail " + code);
            }
        });
        m.registerLogoutCallback(() -> got.add(tag + "logout"));
        m.registerPayCallback(result -> got.add(tag + "paid " + result.getOmOrderId()));
        m.registerCommonApiCallback(new MCommonApiCallback() {
            public void onOrderCreated(MCommonOrderBean order) {
                got.add(tag + "order " + order.getSdkOrderId());
            }

            public void onOrderFail(int code, String message) {
                got.add(tag + "orderFail " + code);
            }
        });
        m.registerRewardedVideoCallback(new AceRewardedVideoCallback() {
            public void onRewardedVideoAdSuccess(String adCode, String amount, JSONObject params) {
                got.add(tag + "reward " + adCode + " " + amount);
            }

            public void onRewardedVideoAdFail(String adCode, int errorCode, String error) {
                got.add(tag + "adFail " + adCode + " " + errorCode);
            }

            public void onRewardedVideoAdShow(String adCode) {
                got.add(tag + "show " + adCode);
            }

            public void onRewardedVideoAdClick(String adCode) {
                got.add(tag + "click " + adCode);
            }
        });
    }

    /** What is registered through CallbackManager is what every dispatching name delivers to. */
    @Test
    public void eachDispatchingNameReachesTheRegisteredCallback() {
        registerAll("");
        MCommonOrderBean order = new MCommonOrderBean();
        order.setSdkOrderId("SO1");

        CallbackDispatcher.getInstance().dispatchToutiaoLoginSuccess(new OMUser("42", "n", "t", 1));
        CallbackDispatcher.getInstance().dispatchLoginFail(150005, "fail");
        CallbackDispatcher.getInstance().dispatchOrderCreated(order);
        CallbackDispatcher.getInstance().dispatchOrderFail(30001, "no order");
        ccfor.ccdo().ccfor(new OMPayResult("SO1", "T1", "42", "tou_tiao", "x"));
        CallbackManager.getInstance().notifyLogout();
        AdCallbackDispatcher.getInstance().notifyShow("u1");
        AdCallbackDispatcher.getInstance().notifyClick("u1");
        AdCallbackDispatcher.getInstance().notifySuccess("u1", "10", new JSONObject());
        AdCallbackDispatcher.getInstance().notifyFail("u1", 5005, "not ready");

        assertEquals(Arrays.asList("login 42", "loginFail 150005", "order SO1", "orderFail 30001", "paid SO1", "logout",
                "show u1", "click u1", "reward u1 10", "adFail u1 5005"), got);
    }

    /** One callback of each kind: a new registration replaces the old; with none, a dispatch is dropped. */
    @Test
    public void theLastRegistrationWins_andNoneMeansNothingIsCalled() {
        unregister();
        CallbackDispatcher.getInstance().dispatchLoginFail(1, "nobody");
        AdCallbackDispatcher.getInstance().notifyShow("u1");
        registerAll("old ");
        registerAll("new ");

        CallbackManager.getInstance().notifyLogout();

        assertEquals(Arrays.asList("new logout"), got);
    }
}
