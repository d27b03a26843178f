package com.meltatec.sdk.bean;

/**
 * The answer of a login, bind, set-account or change-password request: the user.
 */
public class OMLoginUserBean extends OMBaseResult {
    private OMUserBean data;

    public OMUserBean getData() {
        return data;
    }
}
