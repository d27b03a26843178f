package com.meltatec.sdk.bean;

/**
 * The CRM VIP check answer.
 */
public class AceVipResultBean extends OMBaseResult {
    private Integer isAuth;

    public Integer getIsAuth() {
        return isAuth;
    }
}
