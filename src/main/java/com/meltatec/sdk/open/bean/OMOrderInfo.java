/*
 * Collects the fields a caller supplies to place a purchase order: server, player, product id and
 * name, amount and currency, plus an extra string. It is a plain holder with no Parcelable support
 * and no validation.
 */
package com.meltatec.sdk.open.bean;

/**
 * Amount is a String, so the caller decides its number format; nothing here parses or checks it.
 */
public class OMOrderInfo {
    private String serverId;
    private String purchaseName;
    private String playerId;
    private String purchaseId;
    private String payAmount;
    private String payCurrency;
    /**
     * Unlike the other fields, extend starts non-null, so it reads as an empty string when the
     * caller never sets it; setExtend(null) can still make it null.
     */
    private String extend = "";

    public String getExtend() {
        return extend;
    }

    public String getPayAmount() {
        return payAmount;
    }

    public String getPayCurrency() {
        return payCurrency;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPurchaseId() {
        return purchaseId;
    }

    public String getPurchaseName() {
        return purchaseName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayCurrency(String payCurrency) {
        this.payCurrency = payCurrency;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPurchaseId(String purchaseId) {
        this.purchaseId = purchaseId;
    }

    public void setPurchaseName(String purchaseName) {
        this.purchaseName = purchaseName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
