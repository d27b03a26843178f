/*
 * Holds one stored account row; DbHelper builds it from query results and takes it in save and
 * removeUser.
 */
package com.telvonix.sdk.framework.sql;

public class UserData {

    /**
     * The codes are strings because the type column is text.
     */
    public static final String ACCOUNT_TYPE = "1";
    public static final String MOBILE_TYPE = "2";
    public static final String GUEST_TYPE = "3";

    public UserData(String uid, String token, String type, String username, String password) {
        this.uid = uid;
        this.token = token;
        this.type = type;
        this.username = username;
        this.password = password;
    }

    //type: 账号:1；手机号：2；游客：3

    public String uid;
    public String token;
    public String type;
    public String username;
    public String password;

}
