/*
 * Only getters: data and each entry's id, title and status are filled from outside. data stays
 * null when absent, and a missing status reads 0, which means open.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * The user's questions. status: 0 open, 1 closed, else processed.
 */
public class OMMyQuestionListBean extends OMBaseResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private int id;
        private String title;
        private int status;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getStatus() {
            return status;
        }
    }
}
