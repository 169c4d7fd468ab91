/*
 * Holds process-wide static state that the framework reads and writes directly: the four ids that
 * DcInit fills, the verified login's user fields, and the role info the game reports. Init and
 * login flags live on a lazily created singleton.
 */
package com.obnetia.framework;

import com.obnetia.framework.bean.DcRoleParam;

/**
 * The framework's shared state: the ids from the settings, the verified login and the game's
 * roles.
 */
public class PrileLorConfig {

    /**
     * These ids start empty and stay empty until DcInit.beginInit runs.
     */
    public static String JYSL_GAMEID = "";
    public static String JYSL_PARTNERID = "";
    public static String JYSL_CHANNEL_ID = "";
    public static String JYSL_WX_APPID = "";

    public static String sUid;
    public static String sAccount;
    public static String sNewUid;
    public static String sToken;
    public static String sUserName;

    /**
     * The game sets this before calling the user plug-in's enterGame, as ExampleGame does.
     */
    public static DcRoleParam onEnterRoleInfo;
    public static DcRoleParam onCreateRoleInfo;
    public static DcRoleParam onLevelUpRoleInfo;

    private static PrileLorConfig instance = null;
    private boolean isInit = false;
    private boolean isLogin = false;

    /**
     * Lazily creates the instance on first use, so the flags start false.
     */
    public static PrileLorConfig getInstance() {
        if (instance == null) {
            instance = new PrileLorConfig();
        }
        return instance;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setIsInit(boolean init) {
        isInit = init;
    }

    public void setIsLogin(boolean login) {
        isLogin = login;
    }
}
