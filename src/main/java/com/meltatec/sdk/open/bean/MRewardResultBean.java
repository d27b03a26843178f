/*
 * Reports the outcome of a reward request as a message plus an integer code, with factory methods
 * for the two error cases. It is not Parcelable, so it can only travel as a plain object.
 */
package com.meltatec.sdk.open.bean;

public class MRewardResultBean {
    private String errorMessage;
    private int errorCode;

    public MRewardResultBean(String errorMessage, int errorCode) {
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * Uses code 1 with a fixed message, the same code as error(String), so callers can tell those
     * two apart only by the message.
     */
    public static MRewardResultBean error() {
        return new MRewardResultBean("reward video have error", 1);
    }
    public static MRewardResultBean error(String message) {
        return new MRewardResultBean(message, 1);
    }
    /**
     * Uses code 2, the only factory here that yields a code other than 1.
     */
    public static MRewardResultBean unAvailable() {
        return new MRewardResultBean("reward video unavailable", 2);
    }
}
