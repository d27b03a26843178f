package com.meltatec.omgbase.topon;

import com.meltatec.omgbase.base.ICallback;

/**
 * Every ad event comes through this one method and is told apart by the event string.
 */
public interface ITopOnEventListener extends ICallback {
    /**
     * 广告事件
     *
     * @param event         事件
     * @param unitId        广告单元ID
     * @param networkName   平台名称，如 Moloco，IronSource...
     * @param networkType   平台类型，如 adx
     * @param adSourceId    请求ID
     * @param errorCode     错误码
     * @param errorMessage  错误信息
     */
    void onEvent(String event, String unitId, String networkName, String networkType, String adSourceId, int errorCode, String errorMessage);
}
