/*
 * Runs the server side of third-party login and payment. Each method logs an analytics event and
 * calls OMDataManager. Its async callback then updates ConfigManager, logs the outcome and reports
 * to the game through CallbackDispatcher. Payment is a two-step chain: createOrder hands out an
 * MCommonOrderBean carrying the SDK order number via dispatchOrderCreated, and verifyPay takes
 * such a bean back with its third-party order id set. A failure in either step is reported through
 * dispatchOrderFail.
 */
package com.meltatec.sdk.helper;

import android.app.Activity;

import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.MCommonOrderBean;
import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMPayOrderBean;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.ConfigManager;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.CallbackDispatcher;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.ui.widget.AceToast;
import com.meltatec.sdk.work.WorkScheduler;

public class ThirdPartyApi {
    public static void loginByApi(String loginResult, String loginType) {
        // This empty channel is what logByChannel receives on success.
        loginByApi(loginResult, loginType, "");
    }


    public static void loginByApi(String loginResult, String loginType, String channel) {
        OMLog.log("third login by api");
        OMAnalyticsHelper.logByLoginOpen();
        // loginResult and loginType go to the server as given; the returned bean's isRegister() is
        // later passed to the login analytics.
        OMDataManager.getInstance().loginByCode9(loginResult, loginType, new OMHttpResponseCallback<OMUserBean>() {
            @Override
            public void onSuccess(OMUserBean bean) {
                OMLog.log("third login by api success: " + bean.getUser_id());
                OMAnalyticsHelper.logByChannel(channel, bean.getUser_id());
                // Stored first so that the steps below run with this user in ConfigManager.
                // UserConfigLoader.load does nothing unless ConfigManager reports a login.
                ConfigManager.getInstance().setUser(bean);
                OMAnalyticsHelper.logByLoginSuccess(loginType, "success", bean.isRegister());
                LoginTracker.onLoginSuccess();

                WorkScheduler.getInstance().uploadToken(MeltatecGameSdk.getInstance().getActivity());
                WorkScheduler.getInstance().startAntiAddictionTimer();
                // Cleared before the game hears of success.
                ConfigManager.getInstance().setLoginRequired(false);
                UserConfigLoader.load();
                // Dispatched last, after all state is set, with the bean converted to the public
                // OMUser.
                CallbackDispatcher.getInstance().dispatchLoginSuccess(BeanConverter.toOMUser(bean));
            }

            @Override
            public void onFail(int code, String error) {
                Activity activity = MeltatecGameSdk.getInstance().getActivity();
                // Only code 150005 is shown to the user, and only while the current activity
                // exists and is not finishing.
                if (code == 150005 && activity != null && !activity.isFinishing()) {
                    AceToast.show(error);
                }

                OMLog.log("third login by api fail");
                // Clears the logging-in flag in ConfigManager before the failure is reported.
                ConfigManager.getInstance().setLoggingIn(false);
                OMAnalyticsHelper.logByLoginFail(loginType, "failure", code);
                CallbackDispatcher.getInstance().dispatchLoginFail(code, error);
            }
        });
    }

    public static void createOrder(OMOrderBean orderBean, String payType) {
        OMLog.log("third createOrder by api");
        // orderBean must be non-null, since its getters are called here before any request.
        OMAnalyticsHelper.logByRechargeStartOrder(orderBean.getExtend(),orderBean.getPurchaseId(), orderBean.getPayAmount(), orderBean.getPayCurrency());
        OMDataManager.getInstance().createOrder(orderBean.getServerId(), orderBean.getPlayerId(), orderBean.getPurchaseName(), orderBean.getPurchaseId(), payType, orderBean.getPayAmount(), orderBean.getPayCurrency(), orderBean.getExtend(), new OMHttpResponseCallback<OMPayOrderBean.DataBean>() {
            @Override
            public void onSuccess(OMPayOrderBean.DataBean bean) {
                OMLog.log("third createOrder by api success");
                // The order number from the server becomes the SDK order id carried in the
                // dispatched bean.
                OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(),orderBean.getPurchaseId(), bean.getPay_order_number(), "success", orderBean.getPayAmount(), orderBean.getPayCurrency());

                MCommonOrderBean mCommonOrderBean = new MCommonOrderBean();
                mCommonOrderBean.setOmOrderBean(orderBean);
                mCommonOrderBean.setPayType(payType);
                mCommonOrderBean.setSdkOrderId(bean.getPay_order_number());
                // Role fields are copied only when role info is set; otherwise they stay as a new
                // MCommonOrderBean leaves them.
                if (ConfigManager.getInstance().getRoleInfo() != null) {
                    mCommonOrderBean.setPlayerId(ConfigManager.getInstance().getRoleInfo().getPlayerId());
                    mCommonOrderBean.setPlayerName(ConfigManager.getInstance().getRoleInfo().getPlayerName());
                    mCommonOrderBean.setPlayerLevel(ConfigManager.getInstance().getRoleInfo().getPlayerLevel());
                    mCommonOrderBean.setServerId(ConfigManager.getInstance().getRoleInfo().getServerId());
                }
                CallbackDispatcher.getInstance().dispatchOrderCreated(mCommonOrderBean);
            }

            @Override
            public void onFail(int code, String error) {
                // Logged with an empty order number because the server returned none.
                OMAnalyticsHelper.logByRechargeStartOrderResult(orderBean.getExtend(),orderBean.getPurchaseId(), "", "failure", orderBean.getPayAmount(), orderBean.getPayCurrency());
                CallbackDispatcher.getInstance().dispatchOrderFail(code, error);
            }
        });
    }

    public static void verifyPay(MCommonOrderBean commonOrderBean) {
        OMLog.log(" payVerify by api");
        // Logged with status "success" before the verify request is sent; the verified outcome is
        // logged by the callbacks below.
        OMAnalyticsHelper.logByRechargePayResult(commonOrderBean.getOmOrderBean().getExtend(),commonOrderBean.getOmOrderBean().getPurchaseId(), commonOrderBean.getSdkOrderId(), "success", commonOrderBean.getThirdOrderId(), commonOrderBean.getOmOrderBean().getPayAmount(), commonOrderBean.getOmOrderBean().getPayCurrency());
        // Sends the SDK and third-party order ids with amount and currency for server-side
        // verification.
        OMDataManager.getInstance().payVerify(commonOrderBean.getSdkOrderId(), commonOrderBean.getThirdOrderId(), commonOrderBean.getOmOrderBean().getPayAmount(), commonOrderBean.getOmOrderBean().getPayCurrency(), new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
            @Override
            public void onSuccess(OMPayResultBean.DataBean bean) {
                OMLog.log(" payVerify by api success");
                // Here both order numbers come from the verify response rather than from the local
                // bean.
                OMAnalyticsHelper.logByRechargeResult(commonOrderBean.getOmOrderBean().getExtend(),commonOrderBean.getOmOrderBean().getPurchaseId(), bean.getPay_order_number(), "success", bean.getOrder_number(), commonOrderBean.getOmOrderBean().getPayAmount(), commonOrderBean.getOmOrderBean().getPayCurrency());

                // The current user in ConfigManager supplies the user id for OMPayResult, so a
                // logged-in user is expected here.
                OMUserBean userBean = ConfigManager.getInstance().getUser();
                CallbackDispatcher.getInstance().dispatchPayResult(new OMPayResult(commonOrderBean.getSdkOrderId(), commonOrderBean.getThirdOrderId(), userBean.getUser_id(), commonOrderBean.getPayType(),commonOrderBean.getOmOrderBean().getExtend()));
            }

            @Override
            public void onFail(int code, String error) {
                OMLog.log(" payVerify by api fail");
                OMAnalyticsHelper.logByRechargeResult(commonOrderBean.getOmOrderBean().getExtend(),commonOrderBean.getOmOrderBean().getPurchaseId(), commonOrderBean.getSdkOrderId(), "failure", "", commonOrderBean.getOmOrderBean().getPayAmount(), commonOrderBean.getOmOrderBean().getPayCurrency());

                // Verification failure uses the same order-fail callback as a failed createOrder.
                CallbackDispatcher.getInstance().dispatchOrderFail(code, error);
            }
        });
    }

}
