package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA (miit_mdid) OAID SDK's IIdentifierListener: told whether the device
 * offers an OAID, with the supplier. Called members only.
 */
public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
