/*
 * Wraps three CRM requests made through OMDataManager (a VIP check, submitting member details, and
 * sending a verification SMS). Each request's HTTP outcome becomes exactly one
 * AceCrmCallback.crmResult(boolean, JSONObject) call. The helpers keep no state of their own: each
 * method hands the caller's callback to a fresh anonymous response callback, and that callback
 * answers once, on either onSuccess or onFail.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.sdk.bean.AceVipResultBean;
import com.meltatec.sdk.bean.OMBaseResult;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.AceCrmCallback;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;

import org.json.JSONObject;

public class CrmHelper {

    /**
     * Reads the "crmHost" config value and falls back to the built-in default URL when that key is
     * not set.
     */
    public static String getCrmHost() {
        return AppConfig.readStringConfig("crmHost", "https://crm-host.example");
    }

    /**
     * 查询当前vip是否成功
     */
    public static void checkVip(final AceCrmCallback callback) {
        OMDataManager.getInstance().crmCheckVip(new OMHttpResponseCallback<AceVipResultBean>() {
            @Override
            public void onSuccess(AceVipResultBean result) {
                // Only an isAuth value of 0 counts as verified. For example, isAuth 1 yields
                // crmResult(false, {}). The second argument is an empty JSONObject, not null.
                callback.crmResult(result.getIsAuth().intValue() == 0, new JSONObject());
            }

            @Override
            public void onFail(int code, String message) {
                // Any request failure is reported as not verified, and the code and message are
                // dropped.
                callback.crmResult(false, new JSONObject());
            }
        });
    }

    /**
     * 提交会员信息到crm
     */
    public static void submitAuth(String authName, String authNumber, final AceCrmCallback callback) {
        OMDataManager.getInstance().crmSubmitAuth(authName, authNumber, new OMHttpResponseCallback<OMBaseResult>() {
            @Override
            public void onSuccess(OMBaseResult result) {
                // Success passes null as the JSONObject, while the failure path always passes an
                // object.
                callback.crmResult(true, null);
            }

            @Override
            public void onFail(int code, String message) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // Only the server message is forwarded to the caller; the numeric code is not
                    // included.
                    jsonObject.put("message", message);
                } catch (Exception e) {

                }
                callback.crmResult(false, jsonObject);
            }
        });
    }

    /**
     * 发送验证短信
     */
    public static void sendSms(String authNumber, final AceCrmCallback callback) {
        OMDataManager.getInstance().crmSendSms(authNumber, new OMHttpResponseCallback<OMBaseResult>() {
            @Override
            public void onSuccess(OMBaseResult result) {
                callback.crmResult(true, null);
            }

            @Override
            public void onFail(int code, String message) {
                // Same failure shape as submitAuth: false plus {"message": message}.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("message", message);
                } catch (Exception e) {

                }
                callback.crmResult(false, jsonObject);
            }
        });
    }

}
