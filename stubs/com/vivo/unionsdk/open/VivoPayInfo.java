package com.vivo.unionsdk.open;

import java.util.SortedMap;

/** Stand-in for vivo's union SDK (not served): a signed pay request, see VivoUnionSDK. */
public class VivoPayInfo {
    public final SortedMap<String, String> fields;
    public final String signature;

    public VivoPayInfo(SortedMap<String, String> fields, String signature) {
        this.fields = fields;
        this.signature = signature;
    }
}
