package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA (miit_mdid) OAID SDK's IdSupplier: the device's identifiers as the SDK
 * found them. Called members only.
 */
public interface IdSupplier {

    boolean isSupported();

    String getOAID();
}
