package com.vivo.unionsdk.open;

/** Stand-in for vivo's union SDK (not served): see VivoUnionSDK. */
public interface ChannelInfoCallback {
    void onReadResult(String channelInfo);
}
