package com.meltatec.omgbase.bean;

/**
 * The account a login module reports to IOMLoginListener.serviceLoginSuccess.
 */
public class OMAccountBean {
    private final String userToken;

    public OMAccountBean(String userToken) {
        this.userToken = userToken;
    }

    public String getUserToken() {
        return userToken;
    }
}
