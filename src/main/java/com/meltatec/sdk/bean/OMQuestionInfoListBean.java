/*
 * Getter-only answer: data and each entry's pics may be null when absent. A missing message_type
 * reads 0, so such an entry is shown as from the user.
 */
package com.meltatec.sdk.bean;

import java.util.List;

/**
 * The messages of one question. message_type: 0 the user, else the service.
 */
public class OMQuestionInfoListBean extends OMBaseResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String message;
        private int message_type;
        private List<String> pics;

        public String getMessage() {
            return message;
        }

        public int getMessage_type() {
            return message_type;
        }

        public List<String> getPics() {
            return pics;
        }
    }
}
