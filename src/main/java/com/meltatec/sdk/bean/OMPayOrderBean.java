package com.meltatec.sdk.bean;

/**
 * The answer of an order creation: the SDK order number.
 */
public class OMPayOrderBean extends OMBaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pay_order_number;

        public String getPay_order_number() {
            return pay_order_number;
        }
    }
}
