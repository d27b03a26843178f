package com.meltatec.sdk.bean;

/**
 * A logged-in SDK user as the server sends it. The int flags are 1 for yes.
 */
public class OMUserBean {
    private String user_id;
    private String nick_name;
    private String user_token;
    private int is_yk;
    private int is_account;
    private int is_register;
    private int authentication_status;

    public String getUser_id() {
        return user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public String getUser_token() {
        return user_token;
    }

    public int getIs_yk() {
        return is_yk;
    }

    /** A guest account. */
    public boolean isYk() {
        return is_yk == 1;
    }

    /** An account with a password of its own. */
    public boolean isAccount() {
        return is_account == 1;
    }

    /** Registered by this login. */
    public boolean isRegister() {
        return is_register == 1;
    }

    /** 1 = real name verified. */
    public int getAuthentication_status() {
        return authentication_status;
    }
}
