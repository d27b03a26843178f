/*
 * Mutable holder with one getter and one setter per field and no checks: every field stays null
 * until set. The order details sit in the nested OMOrderBean, the rest are plain strings.
 */
package com.meltatec.sdk.bean;

/**
 * An order of the common API: created by the SDK server, paid by the game's own channel, then verified
 * with the third order id the game sets.
 */
public class MCommonOrderBean {
    /**
     * Holds server, player and purchase details of its own; setting serverId or playerId here does
     * not change it, and neither does setting it change them.
     */
    private OMOrderBean omOrderBean;
    private String payType;
    private String sdkOrderId;
    /**
     * Stays null until setThirdOrderId is called, so reading it before the game's own payment
     * finishes gives null.
     */
    private String thirdOrderId;
    private String playerId;
    private String playerName;
    private String playerLevel;
    /**
     * Kept apart from the server id in omOrderBean; the two may differ.
     */
    private String serverId;

    public OMOrderBean getOmOrderBean() {
        return omOrderBean;
    }

    public void setOmOrderBean(OMOrderBean omOrderBean) {
        this.omOrderBean = omOrderBean;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public String getThirdOrderId() {
        return thirdOrderId;
    }

    public void setThirdOrderId(String thirdOrderId) {
        this.thirdOrderId = thirdOrderId;
    }

    public String getPlayerId() {
        return playerId;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }
}
