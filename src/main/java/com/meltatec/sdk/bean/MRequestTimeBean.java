/*
 * Holds three request durations and averages them; all fields start at 0 and are set only through
 * the setters.
 */
package com.meltatec.sdk.bean;

/**
 * Three request durations, in ms.
 */
public class MRequestTimeBean {
    private long requestOneTime;
    private long requestTwoTime;
    private long requestThreeTime;

    public long getRequestOneTime() {
        return requestOneTime;
    }

    public void setRequestOneTime(long requestOneTime) {
        this.requestOneTime = requestOneTime;
    }

    public long getRequestTwoTime() {
        return requestTwoTime;
    }

    public void setRequestTwoTime(long requestTwoTime) {
        this.requestTwoTime = requestTwoTime;
    }

    public long getRequestThreeTime() {
        return requestThreeTime;
    }

    public void setRequestThreeTime(long requestThreeTime) {
        this.requestThreeTime = requestThreeTime;
    }

    /** The average of the three. */
    public long getAvgRequstTime() {
        // Integer division truncates: 100, 200 and 250 give 550 / 3 = 183. A duration left unset
        // counts as 0, so with only 300 set the average is 100.
        return (requestOneTime + requestTwoTime + requestThreeTime) / 3;
    }
}
