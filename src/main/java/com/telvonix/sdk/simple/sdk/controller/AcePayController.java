/*
 * Runs a payment in stages that fill in one AcePayParam. startPay checks that a user is logged in,
 * asks the server for the payment route flags, and stores them on the param. Those flags and the
 * configured partner id then choose between the own order endpoint and the partner order endpoint.
 * Both order requests store the returned order id and may open AcePayWebView with a payment URL
 * built from it. checkOrderId later queries that order's status, records a payment statistic on
 * success and reports through the SdkCallback. The tips and web view dialogs can also be opened by
 * class name through reflection.
 */
package com.telvonix.sdk.simple.sdk.controller;

import android.app.Dialog;
import android.content.Context;

import com.telvonix.sdk.TelvoNix;
import com.telvonix.sdk.framework.config.TelvoNixConfig;
import com.telvonix.sdk.framework.controller.SdkCallback;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceUserInfo;
import com.telvonix.sdk.framework.net.BaseDialogResponse;
import com.telvonix.sdk.framework.net.BaseJsonResponse;
import com.telvonix.sdk.framework.net.Http;
import com.telvonix.sdk.framework.net.HttpContract;
import com.telvonix.sdk.framework.proxy.statistics.StatisticsImpl;
import com.telvonix.sdk.framework.ui.dialog.ProgressDialog;
import com.telvonix.sdk.framework.util.SharedPreferencesUtil;
import com.telvonix.sdk.framework.util.ToastUtil;
import com.telvonix.sdk.simple.sdk.AcePayWebView;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcePayController {


    /**开始支付获取订单基础信息*/
    public static void startPay(final Context context, final AcePayParam acePayParam, final Map<String,String> partnerParam, final SdkCallback callback){
        AceUserInfo aceUserInfo = TelvoNix.getInstance().getUserInfo();
        if(aceUserInfo == null){
            ToastUtil.show(context,"登录失效，请重新登录");
            // Result code 11 with no payload; every failure path up to and including the order
            // request sends this same code.
            TelvoNix.getInstance().sendResult(11,(JSONObject)null);
            return;
        }
        Http http = Http.url(HttpContract.SDK_GET_PARTNER_PAY_STATUS_URL);
        http.param("user_id",aceUserInfo.getUserId());
        http.post(new BaseDialogResponse(context,"") {

            @Override
            public Dialog createDialog() {
                // Supplies a ProgressDialog as this request's dialog.
                return new ProgressDialog(mContext);
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject jsonData = response.optJSONObject("data");
                if (jsonData == null) {
                    // Missing "data" goes through this response's own onFail, so the caller gets
                    // onFail and code 11 is sent.
                    onFail(response, "");
                    return;
                }
                int is_ace_pay = jsonData.optInt("is_ace_pay");
                int partner_out = jsonData.optInt("partner_out");

                acePayParam.setIs_ace_pay(is_ace_pay);
                acePayParam.setPartner_out(partner_out);
                // Either flag equal to 1 selects the own order route: is_ace_pay=0 with
                // partner_out=1 gives true, while both 0 leaves the choice to the partner id.
                boolean isAcePay = partner_out == 1 || is_ace_pay == 1;
                if(partner_out == 1){
                    // Only the value 1 is persisted; a later 0 does not overwrite an earlier
                    // stored 1.
                    SharedPreferencesUtil.putValue(context,"partner_out",partner_out);
                }
                String partnerId = TelvoNixConfig.readSdkConfig("HD_PARTNER_ID");
                //ACE独立支付
                if(isAcePay || partnerId.equals("1") || partnerId.equals("10")){
                    requestOrderId(context,acePayParam,callback);
                }else{
                    requestChannelOrderId(context,acePayParam,partnerParam,callback);
                }
            }

            @Override
            public void onFail(JSONObject jsonObject, String message) {
                try{
                    // Wrapped so that an exception thrown by the caller's handler still lets code
                    // 11 be sent.
                    callback.onFail(jsonObject);
                }catch(Exception e){
                    e.printStackTrace();
                }
                TelvoNix.getInstance().sendResult(11,(JSONObject)null);
            }
        });
    }

    /**
     * ACE独立支付申请订单
     * @param context
     * @param acePayParam
     * @param callback
     */

    private static void requestOrderId(final Context context, final AcePayParam acePayParam, final SdkCallback callback){
        Http http = Http.url(HttpContract.SDK_ORDER_ID_URL);
        // Relies on startPay having confirmed a logged-in user; getUserInfo is not checked again
        // here.
        http.param("user_id", TelvoNix.getInstance().getUserInfo().getUserId())
                .param("partner_out",String.valueOf(acePayParam.getPartner_out()))
                .param("is_ace_pay",String.valueOf(acePayParam.getIs_ace_pay()))
                .param("product_id",acePayParam.getProductId())
                .param("product_name",acePayParam.getProductName())
                .param("product_desc",acePayParam.getProductDesc())
                .param("money",acePayParam.getPrice() +"")
                .param("role_id",acePayParam.getRoleId())
                .param("role_name",acePayParam.getRoleName())
                .param("cp_bill",acePayParam.getCpBill())
                .param("extension",acePayParam.getExtension())
                .param("server_id",acePayParam.getServerId())
                .param("server_name",acePayParam.getServerName());
        http.post(new BaseDialogResponse(context,"") {

            @Override
            public Dialog createDialog() {
                return new ProgressDialog(mContext);
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if(data != null){
                    String orderId = data.optString("orderId");
                    acePayParam.setOrderID(orderId);
                    JSONArray array = data.optJSONArray("payChannel");
                    // Opens the web payment for the order id that was just stored.
                    pay(context,array,acePayParam);
                }else{
                    onFail(response, "");
                }
            }

            @Override
            public void onFail(JSONObject jsonObject, String message) {
                // Sends code 11 with the server's JSON before notifying the caller.
                TelvoNix.getInstance().sendResult(11, jsonObject);
                callback.onFail(jsonObject);
            }
        });
    }

    /**
     * 渠道支付申请订单
     * @param context
     * @param acePayParam
     * @param partnerParam
     * @param callback
     */

    private static void requestChannelOrderId(final Context context, final AcePayParam acePayParam, final Map<String,String> partnerParam, final SdkCallback callback){
        Http http = Http.url(HttpContract.SDK_PARTNER_ORDER_URL);
        http.param("user_id", TelvoNix.getInstance().getUserInfo().getUserId())
                .param("product_id",acePayParam.getProductId())
                .param("product_name",acePayParam.getProductName())
                .param("product_desc",acePayParam.getProductDesc())
                .param("money",String.valueOf(acePayParam.getPrice()))
                .param("role_id",acePayParam.getRoleId())
                .param("role_name",acePayParam.getRoleName())
                .param("cp_bill",acePayParam.getCpBill())
                .param("extension",acePayParam.getExtension())
                .param("server_id",acePayParam.getServerId())
                .param("server_name",acePayParam.getServerName())
                .param(partnerParam);
        http.post(new BaseDialogResponse(context,"") {

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if(data != null){
                    String orderId = data.optString("orderId");
                    acePayParam.setOrderID(orderId);
                    int payType = data.optInt("payType");
                    // Any other payType, including a missing one (0), hands the data to the
                    // caller's onSuccess instead of opening a page.
                    if(payType == 2){
                        JSONArray array = data.optJSONArray("payChannel");
                        // 网页支付
                        pay(context,array,acePayParam);
                    }else{
                        callback.onSuccess(data);
                    }
                }else{
                    onFail(response, "");
                }
            }

            @Override
            public void onFail(JSONObject jsonObject, String message) {
                TelvoNix.getInstance().sendResult(11, jsonObject);
                callback.onFail(jsonObject);
            }
        });
    }

    /**
     * The order id must already be set on acePayParam by an earlier order request.
     */
    public static void checkOrderId(final Context context, final String payType , final AcePayParam acePayParam, final SdkCallback callback){
        Http http = Http.url(HttpContract.SDK_PAY_CHECK_URL);
        http.param("order_id",acePayParam.getOrderID());
        http.post(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray array = response.optJSONArray("data");
                // Only the first entry of the "data" array is inspected: status 0 goes to onFail,
                // and any other value records the statistic and goes to onSuccess.
                if(array != null && array.length() > 0) {
                    try{
                        JSONObject jsonObject = array.getJSONObject(0);
                        int status = jsonObject.optInt("status");
                        if(status == 0){
                            callback.onFail(response);
                        }else{
                            // 统计
                            StatisticsImpl.getInstance().setGamePayment(TelvoNixConfig.onEnterRoleInfo,acePayParam,"CNY",acePayParam.getPrice(),0,true);
                            callback.onSuccess(response);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }

                }else{
                    // A missing or empty "data" array reports failure with the whole response.
                    callback.onFail(response);
                }
            }

            @Override
            public void onFail(JSONObject jsonObject, String message) {
                callback.onFail(jsonObject);
            }
        });
    }


    private static void pay(Context context,JSONArray array,AcePayParam payParam){
        // The channel is fixed here; the channel array passed in does not affect it.
        String PAY_TYPE = "wechath5pay";
        String orderId = payParam.getOrderID();
        // Builds a URL carrying the order id and channel as parameters instead of posting them.
        String url=Http.url(HttpContract.SDK_PAY_URL)
                .param("order_id",orderId)
                .param("pay_channel",PAY_TYPE)
                .buildUrl();
        AcePayWebView.newInstance(context,url,orderId,PAY_TYPE,payParam).show();
    }

    private static void showPayWebView(Context mContext, String url, String orderId,String payType,AcePayParam payParam){
        try
        {
            // The class is loaded by name at runtime, and the parameter types must match the
            // static newInstance signature exactly; invoke takes null as its target because the
            // method is static.
            Class myLibraryClass = Class.forName("com.telvonix.sdk.simple.sdk.AcePayWebView");
            // 通过反射获取 newInstance 方法
            Method acePayWebView = myLibraryClass.getDeclaredMethod("newInstance", new Class[]{Context.class,String.class,String.class,String.class,AcePayParam.class});
            // 设置可访问
            acePayWebView.setAccessible(true);
            // 反射方式调用这个方法，o为返回值
            Dialog o = (Dialog) acePayWebView.invoke(null,new Object[]{mContext,url,orderId,payType,payParam});

            o.show();
        }
        catch (Exception e)
        {
            // Any lookup, invocation or show failure is rethrown unchecked to the caller.
            throw new RuntimeException(e);

        }

    }

    public static void showTipsDialog(Context mContext, String payType,AcePayParam payParam){
        try
        {
            // Same reflective pattern, targeting newInstance(Context, String, AcePayParam) on the
            // tips dialog class.
            Class myLibraryClass = Class.forName("com.telvonix.sdk.simple.sdk.AcePayTipsDialog");
            // 通过反射获取 newInstance 方法
            Method acePayTipsDialog = myLibraryClass.getDeclaredMethod("newInstance", new Class[]{Context.class,String.class,AcePayParam.class});
            // 设置可访问
            acePayTipsDialog.setAccessible(true);
            // 反射方式调用这个方法，o为返回值
            Dialog o = (Dialog) acePayTipsDialog.invoke(null,new Object[]{mContext,payType,payParam});
            o.show();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);

        }

    }
}
