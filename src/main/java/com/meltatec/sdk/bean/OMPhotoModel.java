/*
 * Immutable photo record whose fields are all public and final, set once by the constructor. It is
 * Parcelable: writeToParcel writes the fields in declaration order, and the Parcel constructor
 * reads them back through the main constructor in that same order.
 */
package com.meltatec.sdk.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the media store, as the gallery lists it and hands it back.
 */
public class OMPhotoModel implements Parcelable {
    public final int albumId;
    public final int photoId;
    public final long dateTaken;
    public final String path;
    public final Uri contentUri;
    public final int orientation;
    public final int width;
    public final int height;
    /**
     * Size and date taken are longs, so they use writeLong and readLong; the other numbers use
     * ints.
     */
    public final long size;

    public OMPhotoModel(int albumId, int photoId, long dateTaken, String path, Uri contentUri, int orientation, int width, int height, long size) {
        this.albumId = albumId;
        this.photoId = photoId;
        this.dateTaken = dateTaken;
        this.path = path;
        this.contentUri = contentUri;
        this.orientation = orientation;
        this.width = width;
        this.height = height;
        this.size = size;
    }

    public Uri getContentUri() {
        return contentUri;
    }

    protected OMPhotoModel(Parcel in) {
        // Java evaluates the arguments left to right, so the reads run in the same order as
        // writeToParcel: albumId, photoId, dateTaken, path, contentUri, orientation, width,
        // height, size. The Uri class loader lets readParcelable rebuild the content URI, which
        // may be null.
        this(in.readInt(), in.readInt(), in.readLong(), in.readString(), in.readParcelable(Uri.class.getClassLoader()),
                in.readInt(), in.readInt(), in.readInt(), in.readLong());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(albumId);
        dest.writeInt(photoId);
        dest.writeLong(dateTaken);
        dest.writeString(path);
        // The incoming flags are passed on to the Uri's own writeParcelable.
        dest.writeParcelable(contentUri, flags);
        dest.writeInt(orientation);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OMPhotoModel> CREATOR = new Creator<OMPhotoModel>() {
        @Override
        public OMPhotoModel createFromParcel(Parcel source) {
            return new OMPhotoModel(source);
        }

        @Override
        public OMPhotoModel[] newArray(int size) {
            return new OMPhotoModel[size];
        }
    };
}
