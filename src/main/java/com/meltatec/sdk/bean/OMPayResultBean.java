/*
 * Getter-only answer: data is null when the answer has none, and the nested pay_status and
 * pay_game_status are ints that read 0 when left out.
 */
package com.meltatec.sdk.bean;

/**
 * The answer of a pay verification.
 */
public class OMPayResultBean extends OMBaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pay_order_number;
        private String order_number;
        private int pay_status;
        private int pay_game_status;

        public String getPay_order_number() {
            return pay_order_number;
        }

        public String getOrder_number() {
            return order_number;
        }

        public int getPay_status() {
            return pay_status;
        }

        public int getPay_game_status() {
            return pay_game_status;
        }
    }
}
