package com.meltatec.omgbase.listener;

/**
 * description 支付监听
 */

public interface IOMPayListener {

    /**
     * 支付成功回调
     *
     * @param msg 成功消息
     * @param productSku
     * @param orderData
     * @param orderSign
     */

    void onServicePaySuccess(String msg, String productSku, String orderData, String orderSign, String isoCurrency);

    /**
     * 支付失败回调
     *
     * @param msg 失败消息
     */
    void onServicePayFail(String msg,String productSku,boolean isConstruct);
}
