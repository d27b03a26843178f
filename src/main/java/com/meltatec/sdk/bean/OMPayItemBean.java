package com.meltatec.sdk.bean;

/**
 * A way to pay offered by the pay chooser.
 */
public class OMPayItemBean {
    private String pay_type;
    private String icon;

    public String getPay_type() {
        return pay_type;
    }

    public String getIcon() {
        return icon;
    }
}
