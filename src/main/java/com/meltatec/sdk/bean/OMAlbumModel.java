/*
 * Public mutable fields, of which only bucketId is fixed. photos starts empty and grows through
 * addPhoto in call order with no duplicate check, and the cover is not added to it.
 */
package com.meltatec.sdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A media-store bucket with its photos and its cover.
 */
public class OMAlbumModel {
    public final int bucketId;
    public String bucketName;
    public OMPhotoModel coverPhoto;
    public List<OMPhotoModel> photos = new ArrayList<>();

    public OMAlbumModel(int bucketId, String bucketName, OMPhotoModel coverPhoto) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.coverPhoto = coverPhoto;
    }

    public void addPhoto(OMPhotoModel photo) {
        photos.add(photo);
    }
}
