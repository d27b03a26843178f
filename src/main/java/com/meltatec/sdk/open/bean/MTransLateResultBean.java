/*
 * Holds the result of a translation (source text, result text, target language code and type) and
 * moves it through a Parcel. The protected constructor and the public readFromParcel read the same
 * four strings in the same order that writeToParcel writes them. readFromParcel fills an existing
 * instance instead of creating a new one, so both readers must be kept in step with the writer.
 */
package com.meltatec.sdk.open.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MTransLateResultBean implements Parcelable {
    private String source;
    private String result;
    private String targetLanguageCode;
    private String translateType;

    public MTransLateResultBean() {
    }

    public String getResult() {
        return result;
    }

    public String getSource() {
        return source;
    }

    public String getTargetLanguageCode() {
        return targetLanguageCode;
    }

    public String getTranslateType() {
        return translateType;
    }

    /**
     * Overwrites all four fields of this instance in writer order; if it is called on a Parcel not
     * positioned at the start of one of these objects, the fields receive unrelated strings.
     */
    public void readFromParcel(Parcel in){
        this.source = in.readString();
        this.result = in.readString();
        this.targetLanguageCode = in.readString();
        this.translateType = in.readString();
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTargetLanguageCode(String targetLanguageCode) {
        this.targetLanguageCode = targetLanguageCode;
    }

    public void setTranslateType(String translateType) {
        this.translateType = translateType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order source, result, targetLanguageCode, translateType must match both
        // readFromParcel and the Parcel constructor.
        dest.writeString(this.source);
        dest.writeString(this.result);
        dest.writeString(this.targetLanguageCode);
        dest.writeString(this.translateType);
    }

    /**
     * Same positional reads as readFromParcel, used when CREATOR builds a fresh instance.
     */
    protected MTransLateResultBean(Parcel in) {
        this.source = in.readString();
        this.result = in.readString();
        this.targetLanguageCode = in.readString();
        this.translateType = in.readString();
    }

    /**
     * Looked up by Android under the name CREATOR when unparcelling.
     */
    public static final Creator<MTransLateResultBean> CREATOR = new Creator<MTransLateResultBean>() {
        @Override
        public MTransLateResultBean createFromParcel(Parcel source) {
            return new MTransLateResultBean(source);
        }

        @Override
        public MTransLateResultBean[] newArray(int size) {
            return new MTransLateResultBean[size];
        }
    };
}
