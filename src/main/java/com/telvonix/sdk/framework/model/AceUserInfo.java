/*
 * Mutable holder for the logged-in account, filled one setter at a time. Only the user id, user
 * name and the two tokens have getters, so the other fields can be written here but not read back
 * through this class. Strings that are never set stay null and ints stay 0.
 */
package com.telvonix.sdk.framework.model;

/**
 * The channel account of the current login, filled from the login/register reply.
 */
public class AceUserInfo {
    private String userId;
    private String userName;
    private String specialUser;
    private int userStatus;
    private String nickName;
    private String channelId;
    private String gameId;
    private String phone;
    /**
     * token and sdkToken are set and read separately, and nothing here ties one to the other.
     */
    private String token;
    private String sdkToken;
    /**
     * bindPhone, userType and idCheck are plain ints with no range check.
     */
    private int bindPhone;
    private int userType;
    private int idCheck;

    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setSpecialUser(String specialUser) { this.specialUser = specialUser; }
    public void setUserStatus(int userStatus) { this.userStatus = userStatus; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public void setChannelId(String channelId) { this.channelId = channelId; }
    public void setGameId(String gameId) { this.gameId = gameId; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getSdkToken() { return sdkToken; }
    public void setSdkToken(String sdkToken) { this.sdkToken = sdkToken; }
    public void setBindPhone(int bindPhone) { this.bindPhone = bindPhone; }
    public void setUserType(int userType) { this.userType = userType; }
    public void setIdCheck(int idCheck) { this.idCheck = idCheck; }
}
