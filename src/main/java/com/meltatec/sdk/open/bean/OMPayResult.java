/*
 * Describes a completed payment with five strings: two order ids, the paying user, the pay type
 * and an extra value. It can be created only through the five-argument constructor or from a
 * Parcel, and it crosses process or component boundaries as a Parcelable. writeToParcel and the
 * Parcel constructor handle the fields in one shared order.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class OMPayResult implements Parcelable {
    private String omOrderId;
    private String payOrderId;
    private String payUserId;
    private String payType;
    private String extend;

    /**
     * All five arguments are Strings, so their order at the call site (omOrderId, payOrderId,
     * payUserId, payType, extend) is not checked by the compiler.
     */
    public OMPayResult(String omOrderId, String payOrderId, String payUserId, String payType, String extend) {
        this.omOrderId = omOrderId;
        this.payOrderId = payOrderId;
        this.payUserId = payUserId;
        this.payType = payType;
        this.extend = extend;
    }

    public String getExtend() {
        return extend;
    }

    public String getOmOrderId() {
        return omOrderId;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayUserId() {
        return payUserId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setOmOrderId(String omOrderId) {
        this.omOrderId = omOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayUserId(String payUserId) {
        this.payUserId = payUserId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order omOrderId, payOrderId, payUserId, payType, extend; the Parcel constructor
        // reads in this same sequence.
        dest.writeString(this.omOrderId);
        dest.writeString(this.payOrderId);
        dest.writeString(this.payUserId);
        dest.writeString(this.payType);
        dest.writeString(this.extend);
    }

    protected OMPayResult(Parcel in) {
        // Reads positionally, so the first string becomes omOrderId; a null written by writeString
        // returns as null.
        this.omOrderId = in.readString();
        this.payOrderId = in.readString();
        this.payUserId = in.readString();
        this.payType = in.readString();
        this.extend = in.readString();
    }

    /**
     * Android uses this field, found by the name CREATOR, to rebuild results and result arrays.
     */
    public static final Creator<OMPayResult> CREATOR = new Creator<OMPayResult>() {
        @Override
        public OMPayResult createFromParcel(Parcel source) {
            return new OMPayResult(source);
        }

        @Override
        public OMPayResult[] newArray(int size) {
            return new OMPayResult[size];
        }
    };
}
