/*
 * Registers the user's id, together with the device token stored in SdkConfig, with OMProvider's
 * Zendesk support service; it does nothing when that service is absent.
 */
package com.meltatec.sdk.helper;

import com.meltatec.omgbase.OMProvider;
import com.meltatec.omgbase.log.OMLog;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.config.SdkConfig;

public  class ZendeskUserHelper {

    public static void registerUserToZendesk(OMUserBean userBean){
        OMLog.log("注册用户id到zendesk");
        if (OMProvider.getInstance().getZendeskSupportService()==null) return;
        // userBean must be non-null, since its id is read here without a check.
        OMLog.log("注册用户id到zendesk："+userBean.getUser_id());
        OMProvider.getInstance().getZendeskSupportService().registerDevice(userBean.getUser_id(),SdkConfig.getInstance().getDeviceToken());
    }


}
