/*
 * Verifies a finished Toutiao payment with the server and then reports a payment result. onCreate
 * reads the order from the toutiaoOrder extra and starts verifyOrder, whose callback either
 * reports success or goes to onVerifyFailed. The isVerifying flag rejects overlapping requests,
 * and hasRetried allows exactly one more attempt. If that attempt also fails, notifyPaySuccess is
 * still called, so every verification outcome ends in the same success report.
 */
package com.meltatec.sdk.ui.pay;

import android.os.Bundle;

import com.telvonix.sdk.framework.util.ResourcesUtil;
import com.google.gson.JsonObject;
import com.meltatec.omgbase.executors.OMAppExecutors;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.analytics.OMAnalyticsHelper;
import com.meltatec.sdk.bean.OMPayResultBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.ccif;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.MeltatecGameSdk;
import com.meltatec.sdk.open.bean.MToutiaoOrderBean;
import com.meltatec.sdk.open.bean.OMPayResult;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.open.callback.ccfor;
import com.meltatec.sdk.ui.base.OMBaseActivity;

public class OMToutiaoPayAcvity extends OMBaseActivity {
    MToutiaoOrderBean orderBean;
    private boolean isVerifying = false;  //防止重复验证订单
    boolean hasRetried = false;//是否重试过了


    private void onVerifyFailed() {
        // Cleared first so the retried verifyOrder is not turned away by its own in-progress
        // guard.
        isVerifying = false;
        OMLog.log("订单验证失败");
        if (!hasRetried) {
            OMLog.log("订单验证重试一次");
            hasRetried = true;
            // The single retry is handed to the main-thread executor with 2000 passed along,
            // rather than running directly inside the failed callback.
            OMAppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    OMLog.log("重试验证一次订单");
                    verifyOrder();
                }
            }, 2000);

        } else {
            OMLog.log("重试一次仍然失败，返回成功结果");
            notifyPaySuccess();
        }
    }

    private void notifyPaySuccess() {
        // Cleared here as well, because this is the end of the flow whether it is reached from a
        // verified order or after the retry has failed.
        isVerifying = false;
        OMUserBean userBean = ccif.cccatch().ccimport();
        // The result carries the SDK order id, the Toutiao order id, the user id from
        // ccif.cccatch().ccimport(), the channel tag tou_tiao and the order's extend field.
        ccfor.ccdo().ccfor(new OMPayResult(orderBean.getSdkOrderId(), orderBean.getToutiaoOrderId(),
                userBean.getUser_id(), "tou_tiao", orderBean.getOmOrderBean().getExtend()));
        MeltatecGameSdk.ccint().ccif();
    }


    private void verifyOrder() {
        //防止重复提交订单
        if (isVerifying) {
            OMLog.log("正在请求中");
            return;
        }
        isVerifying = true;
        JsonObject jsonObject = new JsonObject();
        // The request body is JSON holding the Toutiao app id, plus the SDK order id sent as
        // pay_order_number.
        jsonObject.addProperty("app_id", orderBean.getToutiaoAppId());
        jsonObject.addProperty("pay_order_number", orderBean.getSdkOrderId());

        OMDataManager.getInstance().payVerify(orderBean.getSdkOrderId(), jsonObject.toString(),
                orderBean.getOmOrderBean().getPayAmount(),
                orderBean.getOmOrderBean().getPayCurrency(), new OMHttpResponseCallback<OMPayResultBean.DataBean>() {
                    @Override
                    public void onSuccess(OMPayResultBean.DataBean dataBean) {
                        isVerifying = false;
                        // Only the pair pay_status 5 and pay_game_status 4 counts as verified; any
                        // other pair, such as 5 with 3, is logged as a failure and sent to
                        // onVerifyFailed.
                        if (dataBean.getPay_status() == 5 && dataBean.getPay_game_status() == 4) {
                            // On success the analytics record uses the server's pay_order_number
                            // and order_number, while both failure paths use the local SDK order
                            // id and an empty order number.
                            OMAnalyticsHelper.logByRechargeResult(orderBean.getOmOrderBean().getExtend(), orderBean.getOmOrderBean().getPurchaseId(),
                                    dataBean.getPay_order_number(), "success",
                                    dataBean.getOrder_number(),
                                    orderBean.getOmOrderBean().getPayAmount(),
                                    orderBean.getOmOrderBean().getPayCurrency());
                            notifyPaySuccess();
                        } else {
                            OMAnalyticsHelper.logByRechargeResult(orderBean.getOmOrderBean().getExtend(), orderBean.getOmOrderBean().getPurchaseId(),
                                    orderBean.getSdkOrderId(), "failure", "",
                                    orderBean.getOmOrderBean().getPayAmount(),
                                    orderBean.getOmOrderBean().getPayCurrency());
                            OMLog.log("服务器验证失败");
                            onVerifyFailed();
                        }
                    }

                    @Override
                    public void onFail(int i, String s) {
                        // A network or server error takes the same path as a rejected status,
                        // including the single retry.
                        isVerifying = false;
                        OMAnalyticsHelper.logByRechargeResult(orderBean.getOmOrderBean().getExtend(), orderBean.getOmOrderBean().getPurchaseId(),
                                orderBean.getSdkOrderId(), "failure", "",
                                orderBean.getOmOrderBean().getPayAmount(),
                                orderBean.getOmOrderBean().getPayCurrency());
                        OMLog.log("服务器验证失败");
                        onVerifyFailed();
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourcesUtil.getLayoutId(this, "m_activity_toutiao_pay"));
        orderBean = getIntent().getParcelableExtra("toutiaoOrder");
        if (orderBean == null) {
            notifyPaySuccess();
            return;
        }
        verifyOrder();
    }
}
