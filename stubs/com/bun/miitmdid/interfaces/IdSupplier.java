package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA device-id SDK (not served): the device's ids, see MdidSdkHelper. */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
