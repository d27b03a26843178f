/*
 * Bundles an OMOrderBean with five order-related strings and passes them through a Parcel. The
 * nested bean is written first with writeParcelable and read back first with readParcelable,
 * followed by the strings in a fixed shared order. Because reading is positional, any change to
 * the field list must be made in writeToParcel and the Parcel constructor together.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.meltatec.sdk.bean.OMOrderBean;

/**
 * The no-argument constructor leaves every field null; callers fill it through the setters before
 * parcelling.
 */
public class MToutiaoOrderBean implements Parcelable {
    private OMOrderBean omOrderBean;
    private String sdkOrderId;
    private String toutiaoOrderId;
    private String sdkOpenId;
    private String callbackUrl;
    private String toutiaoAppId;

    public MToutiaoOrderBean() {
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public OMOrderBean getOmOrderBean() {
        return omOrderBean;
    }

    public String getSdkOpenId() {
        return sdkOpenId;
    }

    public String getSdkOrderId() {
        return sdkOrderId;
    }

    public String getToutiaoAppId() {
        return toutiaoAppId;
    }

    public String getToutiaoOrderId() {
        return toutiaoOrderId;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setOmOrderBean(OMOrderBean omOrderBean) {
        this.omOrderBean = omOrderBean;
    }

    public void setSdkOpenId(String sdkOpenId) {
        this.sdkOpenId = sdkOpenId;
    }

    public void setSdkOrderId(String sdkOrderId) {
        this.sdkOrderId = sdkOrderId;
    }

    public void setToutiaoAppId(String toutiaoAppId) {
        this.toutiaoAppId = toutiaoAppId;
    }

    public void setToutiaoOrderId(String toutiaoOrderId) {
        this.toutiaoOrderId = toutiaoOrderId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable stores the nested object's class name before its contents and also
        // accepts null, so a missing omOrderBean is written as null and read back as null rather
        // than failing.
        dest.writeParcelable(this.omOrderBean, flags);
        dest.writeString(this.sdkOrderId);
        dest.writeString(this.toutiaoOrderId);
        dest.writeString(this.sdkOpenId);
        dest.writeString(this.callbackUrl);
        dest.writeString(this.toutiaoAppId);
    }

    protected MToutiaoOrderBean(Parcel in) {
        // OMOrderBean's class loader is passed so the nested object's class can be resolved when
        // it is re-created; the nested object must be read before the strings because it was
        // written first.
        this.omOrderBean = in.readParcelable(OMOrderBean.class.getClassLoader());
        this.sdkOrderId = in.readString();
        this.toutiaoOrderId = in.readString();
        this.sdkOpenId = in.readString();
        this.callbackUrl = in.readString();
        this.toutiaoAppId = in.readString();
    }

    /**
     * Android locates this field by the name CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<MToutiaoOrderBean> CREATOR = new Creator<MToutiaoOrderBean>() {
        @Override
        public MToutiaoOrderBean createFromParcel(Parcel source) {
            return new MToutiaoOrderBean(source);
        }

        @Override
        public MToutiaoOrderBean[] newArray(int size) {
            return new MToutiaoOrderBean[size];
        }
    };
}
