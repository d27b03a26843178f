/*
 * Represents a logged-in user by id, name and token, plus a deprecated integer bind flag. It is a
 * plain object with no Parcelable support.
 */
package com.meltatec.sdk.open.bean;

public class OMUser {
    private String id;
    private String name;
    private String token;
    /**
     * Although deprecated, isBind is still required by the only constructor and still printed by
     * toString.
     */
    @Deprecated
    private int isBind;

    public OMUser(String id, String name, String token, int isBind) {
        this.id = id;
        this.name = name;
        this.token = token;
        this.isBind = isBind;
    }

    public String getId() {
        return id;
    }

    @Deprecated
    public int getIsBind() {
        return isBind;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Deprecated
    public void setIsBind(int isBind) {
        this.isBind = isBind;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // The output includes the token value in plain text along with id, name and isBind.
        return "OMUser{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", token='" + token + '\'' +
                ", isBind=" + isBind +
                '}';
    }
}
