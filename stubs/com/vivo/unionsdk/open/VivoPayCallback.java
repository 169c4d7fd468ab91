package com.vivo.unionsdk.open;

/** Stand-in for vivo's union SDK (not served): see VivoUnionSDK. */
public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
