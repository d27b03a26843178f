/*
 * Copies fields between internal beans and the public SDK beans, returning null for null input.
 */
package com.meltatec.sdk.helper;

import com.meltatec.sdk.bean.OMOrderBean;
import com.meltatec.sdk.bean.OMUserBean;
import com.meltatec.sdk.open.bean.OMOrderInfo;
import com.meltatec.sdk.open.bean.OMUser;

public class BeanConverter {

    public static OMUser toOMUser(OMUserBean bean){
        if (bean == null){
            return null;
        }
        // is_yk is flipped into the last OMUser argument: 1 becomes 0, and any other value becomes
        // 1.
        return new OMUser(bean.getUser_id(), bean.getNick_name(), bean.getUser_token(), bean.getIs_yk() == 1 ? 0 : 1);
    }

    public static OMOrderBean toOrderBean(OMOrderInfo orderInfo){
        if (orderInfo == null){
            return null;
        }
        // Fields not set below keep the values a fresh OMOrderBean starts with.
        OMOrderBean bean = new OMOrderBean();
        bean.setServerId(orderInfo.getServerId());
        bean.setExtend(orderInfo.getExtend());
        bean.setPayAmount(orderInfo.getPayAmount());
        bean.setPayCurrency(orderInfo.getPayCurrency());
        bean.setPlayerId(orderInfo.getPlayerId());
        bean.setPurchaseId(orderInfo.getPurchaseId());
        bean.setPurchaseName(orderInfo.getPurchaseName());
        return bean;
    }

}
