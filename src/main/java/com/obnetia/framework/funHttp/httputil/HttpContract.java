/*
 * Derives all partner-server endpoints from one base address.
 */
package com.obnetia.framework.funHttp.httputil;

import com.obnetia.framework.util.PlatformConfig;

/**
 * The partner server's endpoints, under the address that the settings give.
 */
public class HttpContract {
    /**
     * Read once, when the class is first used, so x.init must have run by then. A missing Sdk_Host
     * gives an empty base, and every endpoint becomes a bare path.
     */
    public static final String HOST = PlatformConfig.getInstance().getData("Sdk_Host", "");
    public static final String SDK_AUTHLOGIN = HOST + "/sdk/login/verify";
    public static final String SDK_THIRDLOGIN = HOST + "/sdk/login/third";
    public static final String SDK_ORDER = HOST + "/sdk/order";
    public static final String SDK_PAY = HOST + "/sdk/pay";
    public static final String SDK_EVENT = HOST + "/sdk/event";
}
