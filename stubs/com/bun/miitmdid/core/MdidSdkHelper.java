package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA device-id SDK, which is not served: a device that reports to the listener
 * and returns a result code. It is an unsupported device (code 1008612, no supplier) unless a
 * test gives it ids with setDevice.
 */
public class MdidSdkHelper {
    public static Context lastContext;
    private static int sCode = 1008612;
    private static IdSupplier sSupplier;

    public static void setDevice(int code, IdSupplier supplier) {
        sCode = code;
        sSupplier = supplier;
    }

    /**
     * isLogOn is ignored here; the real SDK uses it to switch its logging.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        lastContext = context;
        listener.OnSupport(sSupplier != null, sSupplier);
        return sCode;
    }
}
