package com.meltatec.sdk.bean;

import java.util.List;

/**
 * The FAQ list: each entry is a title and the page that answers it.
 */
public class OMFaqListBean extends OMBaseResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String title;
        private String web_url;

        public String getTitle() {
            return title;
        }

        public String getWeb_url() {
            return web_url;
        }
    }
}
