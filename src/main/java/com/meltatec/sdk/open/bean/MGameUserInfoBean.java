/*
 * Holds a game player's profile as eight string fields and lets Android pass it between components
 * through a Parcel. writeToParcel and the Parcel constructor must handle the fields in the same
 * order, because a Parcel has no field names and is read back by position. CREATOR is the entry
 * point Android uses to rebuild instances, and it calls that protected constructor.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Every field is a String and none is checked, so numeric values such as level or spend totals
 * arrive exactly as the caller formatted them, and any field may be null.
 */
public class MGameUserInfoBean implements Parcelable {
    private String serverId;
    private String playerId;
    private String playerLevel;
    private String playerVip;
    private String playerName;
    private String allSpend;
    private String last30Spend;
    private String accountId;

    public MGameUserInfoBean() {
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAllSpend() {
        return allSpend;
    }

    public String getLast30Spend() {
        return last30Spend;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getPlayerLevel() {
        return playerLevel;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getPlayerVip() {
        return playerVip;
    }

    public String getServerId() {
        return serverId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAllSpend(String allSpend) {
        this.allSpend = allSpend;
    }

    public void setLast30Spend(String last30Spend) {
        this.last30Spend = last30Spend;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setPlayerLevel(String playerLevel) {
        this.playerLevel = playerLevel;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setPlayerVip(String playerVip) {
        this.playerVip = playerVip;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }



    @Override
    public String toString() {
        // Prints all eight fields in field order, including accountId, and prints null fields as
        // the text null inside the quotes.
        return "MGameUserInfoBean{" +
                "serverId='" + serverId + '\'' +
                ", playerId='" + playerId + '\'' +
                ", playerLevel='" + playerLevel + '\'' +
                ", playerVip='" + playerVip + '\'' +
                ", playerName='" + playerName + '\'' +
                ", allSpend='" + allSpend + '\'' +
                ", last30Spend='" + last30Spend + '\'' +
                ", accountId='" + accountId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written, with no file descriptors, so no special
        // contents flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is serverId, playerId, playerLevel, playerVip, playerName, allSpend,
        // last30Spend, accountId; adding or moving a field here without the same change in the
        // Parcel constructor shifts every later value into the wrong field.
        dest.writeString(this.serverId);
        dest.writeString(this.playerId);
        dest.writeString(this.playerLevel);
        dest.writeString(this.playerVip);
        dest.writeString(this.playerName);
        dest.writeString(this.allSpend);
        dest.writeString(this.last30Spend);
        dest.writeString(this.accountId);
    }

    protected MGameUserInfoBean(Parcel in) {
        // Reads in exactly the order writeToParcel wrote, so the first string read becomes
        // serverId and the eighth becomes accountId; a null written by writeString comes back as
        // null.
        this.serverId = in.readString();
        this.playerId = in.readString();
        this.playerLevel = in.readString();
        this.playerVip = in.readString();
        this.playerName = in.readString();
        this.allSpend = in.readString();
        this.last30Spend = in.readString();
        this.accountId = in.readString();
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so renaming
     * it or making it non-static breaks reading from a Parcel.
     */
    public static final Creator<MGameUserInfoBean> CREATOR = new Creator<MGameUserInfoBean>() {
        @Override
        public MGameUserInfoBean createFromParcel(Parcel source) {
            return new MGameUserInfoBean(source);
        }

        @Override
        public MGameUserInfoBean[] newArray(int size) {
            return new MGameUserInfoBean[size];
        }
    };
}
