package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA device-id SDK (not served): see MdidSdkHelper. */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
