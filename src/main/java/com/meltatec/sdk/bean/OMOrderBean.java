/*
 * A plain bean with a getter and setter per field and no checks, made Parcelable so it can be
 * passed between screens. Parcel reading and writing go through all seven strings in one fixed
 * order, and CREATOR builds instances through the protected Parcel constructor.
 */
package com.meltatec.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An order as the pay screens and the order requests take it.
 */
public class OMOrderBean implements Parcelable {
    private String serverId;
    private String playerId;
    private String purchaseName;
    private String purchaseId;
    /**
     * Amount and currency are free text; nothing here checks that the amount is a number.
     */
    private String payAmount;
    private String payCurrency;
    private String extend;

    public OMOrderBean() {
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPurchaseName() {
        return purchaseName;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    /**
     * Reads must follow writeToParcel field for field: serverId, playerId, purchaseName,
     * purchaseId, payAmount, payCurrency, extend. A field added on one side only, or out of place,
     * shifts every later value into the wrong field.
     */
    protected OMOrderBean(Parcel in) {
        serverId = in.readString();
        playerId = in.readString();
        purchaseName = in.readString();
        purchaseId = in.readString();
        payAmount = in.readString();
        payCurrency = in.readString();
        extend = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel.writeString takes null, and readString gives null back, so unset fields survive
        // the round trip as null.
        dest.writeString(serverId);
        dest.writeString(playerId);
        dest.writeString(purchaseName);
        dest.writeString(purchaseId);
        dest.writeString(payAmount);
        dest.writeString(payCurrency);
        dest.writeString(extend);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable classes must expose a public static CREATOR; it is the entry point the Parcel
     * uses to rebuild this type, and newArray gives an array of nulls.
     */
    public static final Creator<OMOrderBean> CREATOR = new Creator<OMOrderBean>() {
        @Override
        public OMOrderBean createFromParcel(Parcel source) {
            return new OMOrderBean(source);
        }

        @Override
        public OMOrderBean[] newArray(int size) {
            return new OMOrderBean[size];
        }
    };
}
