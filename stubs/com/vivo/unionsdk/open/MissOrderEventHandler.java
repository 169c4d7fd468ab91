package com.vivo.unionsdk.open;

/** Stand-in for vivo's union SDK (not served): see VivoUnionSDK. */
public interface MissOrderEventHandler {
    void process(java.util.List<OrderResultInfo> orderResultInfos);
}
