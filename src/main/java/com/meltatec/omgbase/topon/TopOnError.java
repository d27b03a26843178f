/*
 * Fixed error codes from 5000 to 5006 for the ad service, one per failure kind, each described
 * beside it.
 */
package com.meltatec.omgbase.topon;

public class TopOnError {
    public static final int ERROR_CODE_NOT_SUPPORT = 5000; //系统不支持
    public static final int ERROR_CODE_NOT_LOGIN = 5001; //未登录
    public static final String ERROR_CODE_NOT_INIT = "5002"; //未初始化
    public static final int ERROR_CODE_PARAMS = 5003; //参数错误
    public static final int ERROR_CODE_ACTIVITY = 5004; //Activity状态错误，结束或者后台
    public static final int ERROR_CODE_NOT_READY = 5005;//视频未加载完成
    public static final int ERROR_CODE_PLATFORM = 5006; //平台错误
}
