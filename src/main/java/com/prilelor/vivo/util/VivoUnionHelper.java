package com.prilelor.vivo.util;

import android.content.Context;

import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.VivoUnionSDK;

/**
 * Hands the missed-order handler and finished orders on to vivo.
 */
public class VivoUnionHelper {

    /**
     * Only forwards to the vivo SDK. This class keeps no state of its own.
     */
    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        VivoUnionSDK.registerMissOrderEventHandler(context, handler);
    }

    /**
     * An order that vivo's pay callback reported paid.
     */
    public static void reportOrderComplete(String transNo) {
        // Orders from the normal pay callback are always reported with isMissOrder false.
        reportOrderComplete(transNo, false);
    }

    /**
     * isMissOrder: the order came through the missed-order handler and the server confirmed it.
     */
    public static void reportOrderComplete(String transNo, boolean isMissOrder) {
        VivoUnionSDK.reportOrderComplete(transNo, isMissOrder);
    }
}
