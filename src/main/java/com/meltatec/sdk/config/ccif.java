package com.meltatec.sdk.config;

import com.meltatec.sdk.bean.OMUserBean;

/**
 * The user held by SdkConfig, under the names the pay screen calls.
 */
public class ccif {
    private static final ccif instance = new ccif();

    public static ccif cccatch() {
        return instance;
    }

    public OMUserBean ccimport() {
        return SdkConfig.getInstance().getUserBean();
    }
}
