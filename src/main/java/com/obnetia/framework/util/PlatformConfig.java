/*
 * Loads the channel settings lazily on first getInstance and answers key lookups with a default.
 */
package com.obnetia.framework.util;

import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The channel settings, read once from assets/platform_config.properties.
 */
public class PlatformConfig {

    private static PlatformConfig instance = null;
    private final Properties mData = new Properties();

    public static PlatformConfig getInstance() {
        if (instance == null) {
            instance = new PlatformConfig();
        }
        return instance;
    }

    /**
     * x.init must have run before the first getInstance. Any read failure is logged and leaves the
     * properties empty, so every getData then returns its default.
     */
    private PlatformConfig() {
        try (InputStreamReader reader = new InputStreamReader(x.app().getAssets().open("platform_config.properties"), "UTF-8")) {
            mData.load(reader);
        } catch (Exception e) {
            DcLogUtil.e("PlatformConfig", "settings not read: " + e);
        }
    }

    public String getData(String key, String defaultValue) {
        return mData.getProperty(key, defaultValue);
    }
}
