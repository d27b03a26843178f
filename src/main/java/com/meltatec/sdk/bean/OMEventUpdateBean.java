package com.meltatec.sdk.bean;

/**
 * Where the newest device-info JSON is and when it changed.
 */
public class OMEventUpdateBean extends OMBaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String json_url;
        private long updated_at;

        public String getJson_url() {
            return json_url;
        }

        public long getUpdated_at() {
            return updated_at;
        }
    }
}
