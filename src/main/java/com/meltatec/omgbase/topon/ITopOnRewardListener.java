package com.meltatec.omgbase.topon;

import com.meltatec.omgbase.base.ICallback;

import org.json.JSONObject;

/**
 * Each callback carries the unitId, so one listener can serve several ad units.
 */
public interface ITopOnRewardListener extends ICallback {
    /**
     * 激励广告观看成功
     * @param unitId        广告单元ID
     * @param checkCid      CheckId
     * @param extraJson     额外的数据 JSON
     */
    void onRewardedVideoSuccess(String unitId, String checkCid, JSONObject extraJson);

    /**
     * 激励广告加载失败
     * @param unitId        广告单元ID
     * @param errorCode     错误码
     * @param errorMessage  错误信息
     */
    void onRewardedVideoFail(String unitId, int errorCode, String errorMessage);

    /**
     * 激励广告展示
     * @param unitId    广告单元ID
     */
    void onRewardedVideoShow(String unitId);

    /**
     * 激励广告点击
     * @param unitId    广告单元ID
     */
    void onRewardedVideoClick(String unitId);
}
