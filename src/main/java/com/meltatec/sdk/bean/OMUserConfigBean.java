package com.meltatec.sdk.bean;

/**
 * The user's config after login: debug mode and H5 pay, each on at 1.
 */
public class OMUserConfigBean extends OMBaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int debugStatus;
        private int h5PayStatus;

        public int getDebugStatus() {
            return debugStatus;
        }

        public int getH5PayStatus() {
            return h5PayStatus;
        }
    }
}
