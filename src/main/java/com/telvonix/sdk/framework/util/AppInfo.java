/*
 * Plain mutable holder pairing a package name with its label, with toString giving both for logs.
 */
package com.telvonix.sdk.framework.util;

public class AppInfo {

    private String pkgname;
    private String pkglabel;

    public AppInfo(String pkgname, String pkglabel) {
        this.pkgname = pkgname;
        this.pkglabel = pkglabel;
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public AppInfo() {
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public String getPkglabel() {
        return pkglabel;
    }

    public void setPkglabel(String pkglabel) {
        this.pkglabel = pkglabel;
    }

    @Override
    public String toString() {
        return "AppInfo [pkgname=" + pkgname + ", pkglabel=" + pkglabel + "]";
    }
}
