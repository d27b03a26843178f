/*
 * Platforms ShareManager can share to, each with an int code from 0 to 5. ShareManager keys its
 * handler maps by these constants.
 */
package com.meltatec.omgbase.share.type;

public enum SharePlatformType {
    SYSTEM(0),//系统分享
    WECHAT(1),//微信聊天
    WECHAT_TIMELINE(2),//微信朋友圈
    QQ(3),//qq
    QQ_ZONE(4),//qq空间
    SINA(5),//新浪微博
    ;

    private final int platformType;

    SharePlatformType(int platformType) {
        this.platformType = platformType;
    }

    public int getPlatformType() {
        return platformType;
    }
}
