/*
 * Fetches per-user settings and applies them to ConfigManager. The debug flag reinitialises
 * logging and may start log upload; the H5 pay flag, when on, triggers a second request for the H5
 * pay item list. Both requests run only while logged in, and failures are ignored, leaving earlier
 * values in place.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.config.AppConfig;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMPayItemBean;
import com.meltatec.sdk.bean.OMUserConfigBean;
import com.meltatec.sdk.config.ConfigManager;
import com.meltatec.sdk.data.OMDataManager;
import com.meltatec.sdk.open.callback.OMHttpResponseCallback;
import com.meltatec.sdk.work.WorkScheduler;

import java.util.List;

public class UserConfigLoader {
    public static void load() {
        if (ConfigManager.getInstance().isLoggedIn()){
            OMDataManager.getInstance().getUserConfig(new OMHttpResponseCallback<OMUserConfigBean>() {
                @Override
                public void onSuccess(OMUserConfigBean bean) {
                    // A response with null data changes no setting and does not load the pay list.
                    if (bean.getData() != null) {
                        ConfigManager.getInstance().setDebugMode(bean.getData().getDebugStatus() == 1);
                        // Runs after setDebugMode, so OMLog picks up the server's debug flag along
                        // with the appDebug config value.
                        OMLog.init(AppConfig.readBooleanConfig("appDebug"), ConfigManager.getInstance().isDebugMode());

                        if (ConfigManager.getInstance().isDebugMode()) {
                            WorkScheduler.getInstance().startLogUpload();
                        }
                        // Must be set before loadH5PayList, which checks it.
                        ConfigManager.getInstance().setH5PayEnabled(bean.getData().getH5PayStatus() == 1);
                        loadH5PayList();
                    }
                }

                @Override
                public void onFail(int code, String error) {

                }
            });
        }
    }

    private static void loadH5PayList(){
        // Checked again here, so the list is fetched only when the flag just stored is on.
        if (ConfigManager.getInstance().isLoggedIn() && ConfigManager.getInstance().isH5PayEnabled()){
            OMDataManager.getInstance().getH5PayList(new OMHttpResponseCallback<List<OMPayItemBean>>() {
                @Override
                public void onSuccess(List<OMPayItemBean> bean) {
                    // A null list keeps whatever list was stored before.
                    if (bean != null){
                        OMLog.log("获取H5支付信息成功");
                        ConfigManager.getInstance().setH5PayList(bean);
                    }
                }

                @Override
                public void onFail(int code, String error) {

                }
            });
        }
    }
}
