package com.vivo.unionsdk.open;

/** Stand-in for vivo's union SDK (not served): see VivoUnionSDK. */
public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openId, String authToken);
    void onVivoAccountLogout(int code);
    void onVivoAccountLoginCancel();
}
