package com.meltatec.omgbase.listener;

import com.meltatec.omgbase.bean.OMAccountBean;

/**
 * Login outcome callback: success carries an account bean, failure carries only a message.
 */
public interface IOMLoginListener {
    /**
     * 服务的登录回调
     *
     * @param msg       回显信息
     * @param accountData
     */
    void serviceLoginSuccess(String msg, OMAccountBean accountData);

    /**
     * 服务登录失败
     *
     * @param msg
     */
    void serviceLoginFail(String msg);
}
