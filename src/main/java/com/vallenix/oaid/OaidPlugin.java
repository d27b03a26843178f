package com.vallenix.oaid;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.telvonix.sdk.framework.controller.SdkController;
import com.telvonix.sdk.framework.model.AcePayParam;
import com.telvonix.sdk.framework.model.AceRoleParam;
import com.telvonix.sdk.framework.proxy.statistics.StatisticsProxy;
import com.telvonix.sdk.framework.util.AceLogUtil;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

import org.json.JSONObject;

/**
 * Both lookups below may call uploadOaid, each on its own, so the identifier can be uploaded
 * twice, and the two values can differ.
 */
public class OaidPlugin extends StatisticsProxy {

    private Context mContext;
    private Activity mActivity;
    private Application mApplication;

    @Override
    public void initChannel(Context applicationContext, JSONObject config) {
        mContext = applicationContext;
        AceLogUtil.d("oaid plugin start");
        try {
            // A failure while starting this lookup is only logged, so the second lookup below
            // still runs.
            MdidSdkHelper.InitSdk(mContext, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // A null supplier uploads nothing and logs nothing. An unsupported one only
                    // logs.
                    if (idSupplier != null) {
                        AceLogUtil.d("获取设备参数oaid 是否支持 ==>", String.valueOf(idSupplier.isSupported()));
                        if (idSupplier.isSupported()) {
                            String oaid = idSupplier.getOAID();
                            AceLogUtil.d("oaid plugin oaid:" + oaid);
                            SdkController.uploadOaid(oaid);
                        } else {
                            AceLogUtil.d("获取设备参数oaid为空 不赋值");
                        }
                    }
                }
            });
        } catch (Exception e) {
            AceLogUtil.d("获取设备参数oaid 异常");
            e.printStackTrace();
        }
        AceLogUtil.d("cn oaid plugin start");
        try {
            // This second lookup runs whatever the first one did. Its errors go to onOAIDGetError
            // and are only logged.
            DeviceID.getOAID(applicationContext, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    // result就是获得到的国内OAID
                    AceLogUtil.d("cn oaid:" + result);
                    // The result is passed on without any check for null or empty.
                    SdkController.uploadOaid(result);
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    // 获取OAID失败
                    error.printStackTrace();
                    AceLogUtil.d("cn oaid fail");
                }
            });
        } catch (Exception e) {
            AceLogUtil.d("获取设备参数oaid 异常");
            e.printStackTrace();
        }
    }

    @Override
    public void setGameEvent(AceRoleParam aceRoleParam, String event) {

    }

    @Override
    public void setLoginSuccess(String userId) {

    }

    @Override
    public void setRegisterAccountID(String userId) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        mApplication = application;
    }

    @Override
    public void setGamePayment(AceRoleParam aceRoleParam, AcePayParam acePayParam, String currency, float amount, int payType, boolean success) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState, Activity activity) {
        mActivity = activity;
    }

}
