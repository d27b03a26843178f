package com.meltatec.sdk.bean;

/**
 * The anti-addiction check answer: its code decides the prompt, serverTime goes back with the next check.
 */
public class OMAddictionTimeBean extends OMBaseResult {
    private long serverTime;

    public long getServerTime() {
        return serverTime;
    }
}
