/*
 * Copies the game's ids from the channel settings into PrileLorConfig's static fields; each
 * beginInit call overwrites them again.
 */
package com.obnetia.framework;

import com.obnetia.framework.util.PlatformConfig;

/**
 * The framework's init: takes the game's ids from the settings.
 */
public class DcInit {

    private static DcInit instance = null;

    public static DcInit getInstance() {
        if (instance == null) {
            instance = new DcInit();
        }
        return instance;
    }

    /**
     * Needs PlatformConfig to be readable, so x.init must have run first. A key that is missing
     * from the settings leaves its field as an empty string.
     */
    public void beginInit() {
        PlatformConfig config = PlatformConfig.getInstance();
        PrileLorConfig.JYSL_GAMEID = config.getData("JYSL_GAMEID", "");
        PrileLorConfig.JYSL_PARTNERID = config.getData("JYSL_PARTNERID", "");
        PrileLorConfig.JYSL_CHANNEL_ID = config.getData("JYSL_CHANNEL_ID", "");
        PrileLorConfig.JYSL_WX_APPID = config.getData("JYSL_WX_APPID", "");
    }
}
