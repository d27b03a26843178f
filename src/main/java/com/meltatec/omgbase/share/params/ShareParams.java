/*
 * Mutable set of share settings with no checks of its own. The platform decides which handler
 * ShareManager loads, so a params object with no platform set ends in a CONFIG_ERROR result.
 */
package com.meltatec.omgbase.share.params;

import com.meltatec.omgbase.share.type.ShareContentType;
import com.meltatec.omgbase.share.type.SharePlatformType;

public class ShareParams {
    private SharePlatformType sharePlatform;
    private ShareContentType shareType;

    private String shareSite;//新闻网站显示站点

    private String shareExt1;//预留扩展
    private String shareExt2;
    private String shareExt3;

    private String title;
    private String targetUrl;
    private String desc;
    /**
     * May hold either a web address or a local file path; isLocalImage tells them apart.
     */
    private String imagePath;

    public String getDesc() {
        return desc;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getShareExt1() {
        return shareExt1;
    }

    public String getShareExt2() {
        return shareExt2;
    }

    public String getShareExt3() {
        return shareExt3;
    }

    public SharePlatformType getSharePlatform() {
        return sharePlatform;
    }

    public String getShareSite() {
        return shareSite;
    }

    public ShareContentType getShareType() {
        return shareType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isLocalImage() {
        return imagePath != null && !imagePath.startsWith("http");
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setShareExt1(String shareExt1) {
        this.shareExt1 = shareExt1;
    }

    public void setShareExt2(String shareExt2) {
        this.shareExt2 = shareExt2;
    }

    public void setShareExt3(String shareExt3) {
        this.shareExt3 = shareExt3;
    }

    public void setSharePlatform(SharePlatformType sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setShareSite(String shareSite) {
        this.shareSite = shareSite;
    }

    public void setShareType(ShareContentType shareType) {
        this.shareType = shareType;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
