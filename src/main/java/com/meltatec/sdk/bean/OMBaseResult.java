package com.meltatec.sdk.bean;

/**
 * A server answer: its code and message. The answers that carry data extend it with their "data".
 */
public class OMBaseResult {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
