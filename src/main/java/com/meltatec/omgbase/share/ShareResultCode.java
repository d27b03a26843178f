/*
 * Pairs each share outcome with a numeric code and a Chinese message.
 */
package com.meltatec.omgbase.share;

public enum ShareResultCode {

    /**
     * 通用结果码
     */
    SUCCESS(0),
    /**
     * Success is 0 and generic failure is -1. The specific outcomes use the 6000–6004 range.
     */
    FAILED(-1),
    CANCEL(6000),
    PARAM_ERROR(6001),
    NOT_SUPPORT(6002),
    NOT_INSTALL(6003),
    CONFIG_ERROR(6004);

    private final int code;

    ShareResultCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Picks the message by identity. NOT_INSTALL has no branch of its own and falls to the final
     * else, as would any constant added later without one.
     */
    public String getMessage(){
        if(this==SUCCESS){
            return "分享成功";
        }else if(this==FAILED){
            return "分享失败";
        }else if(this==CANCEL){
            return "分享取消";
        }else if(this==PARAM_ERROR){
            return "分享参数错误";
        }else if(this==NOT_SUPPORT){
            return "分享渠道不支持";
        }else if(this==CONFIG_ERROR){
            return "渠道配置出错";
        }else{
            return "未安装应用";
        }
    }
}
