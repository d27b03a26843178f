/*
 * Names the login screen modes the caller can choose from.
 */
package com.meltatec.sdk.open.bean;

public enum OMLoginUIType {
    DEFAULT,
    THIRDLOGIN,
    YKLOGIN
}
