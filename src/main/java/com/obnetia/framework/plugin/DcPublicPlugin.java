/*
 * Reports a verified login to the game through the result callback held by JyslSDK.
 */
package com.obnetia.framework.plugin;

import com.obnetia.openapi.JyslSDK;

import org.json.JSONObject;

public class DcPublicPlugin {

    /**
     * The result code that tells the game of a verified login.
     */
    public static final int LOGIN_SUCCESS = 3;

    private static DcPublicPlugin instance = null;

    public static DcPublicPlugin getInstance() {
        if (instance == null) {
            instance = new DcPublicPlugin();
        }
        return instance;
    }

    /**
     * JyslSDK.init must have run first, because the callback it stored is called directly here
     * with code 3.
     */
    public void loginSuccessData(JSONObject data) {
        JyslSDK.getInstance().getResultCallback().onResult(LOGIN_SUCCESS, data);
    }
}
