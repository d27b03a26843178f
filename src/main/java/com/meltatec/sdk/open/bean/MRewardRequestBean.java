/*
 * Carries the description of a reward (id, name, value and an extra string) and lets it cross
 * Android component boundaries as a Parcelable. Callers build it empty and use the setters, or use
 * the four-argument constructor. Its four strings are written and read back by position in the
 * Parcel, so writeToParcel and the Parcel constructor share one fixed order.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MRewardRequestBean implements Parcelable {
    private String rewardId;
    private String rewardName;
    private String rewardValue;
    private String rewardExtend;

    public MRewardRequestBean() {
    }

    /**
     * Assigns the arguments in the order id, name, value, extend; swapping two string arguments at
     * a call site compiles without error because all four are Strings.
     */
    public MRewardRequestBean(String rewardId, String rewardName, String rewardValue, String rewardExtend) {
        this.rewardId = rewardId;
        this.rewardName = rewardName;
        this.rewardValue = rewardValue;
        this.rewardExtend = rewardExtend;
    }

    public String getRewardExtend() {
        return rewardExtend;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getRewardValue() {
        return rewardValue;
    }

    public void setRewardExtend(String rewardExtend) {
        this.rewardExtend = rewardExtend;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public void setRewardValue(String rewardValue) {
        this.rewardValue = rewardValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fixed order rewardId, rewardName, rewardValue, rewardExtend; the Parcel constructor
        // below must read in this same order.
        dest.writeString(this.rewardId);
        dest.writeString(this.rewardName);
        dest.writeString(this.rewardValue);
        dest.writeString(this.rewardExtend);
    }

    protected MRewardRequestBean(Parcel in) {
        // Mirrors writeToParcel position by position, so the first string is always taken as
        // rewardId.
        this.rewardId = in.readString();
        this.rewardName = in.readString();
        this.rewardValue = in.readString();
        this.rewardExtend = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR to rebuild instances and arrays after transfer.
     */
    public static final Creator<MRewardRequestBean> CREATOR = new Creator<MRewardRequestBean>() {
        @Override
        public MRewardRequestBean createFromParcel(Parcel source) {
            return new MRewardRequestBean(source);
        }

        @Override
        public MRewardRequestBean[] newArray(int size) {
            return new MRewardRequestBean[size];
        }
    };
}
