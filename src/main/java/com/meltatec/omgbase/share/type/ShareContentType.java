/*
 * Kind of content to share, each with a fixed int code from 0 to 3 that getContentType returns.
 */
package com.meltatec.omgbase.share.type;

public enum ShareContentType {
    /**
     * h5分享
     */
    H5(0),
    /**
     * 文本分享
     */
    TEXT(1),
    /**
     * 图片分享
     */
    IMAGE(2),
    /**
     * 视频分享
     */
    VIDEO(3);

    private final int contentType;

    ShareContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getContentType() {
        return contentType;
    }
}
