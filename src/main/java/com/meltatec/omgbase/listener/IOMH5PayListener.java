package com.meltatec.omgbase.listener;

/**
 * @Description h5支付结果监听
 */
public interface IOMH5PayListener {

    /**
     * 支付成功
     */
    void onPaySuccess();

    /**
     * 支付取消
     */
    void onPayCancel();

    /**
     * 支付失败
     *
     * @param error
     */
    void onPayFailed(String error);

}
