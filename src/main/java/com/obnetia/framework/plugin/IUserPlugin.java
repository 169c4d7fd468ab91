/*
 * Lists the hooks a channel's user plug-in must implement.
 */
package com.obnetia.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * What the framework calls on a channel's user plug-in.
 */
public abstract class IUserPlugin {

    public abstract void attachBaseContext(Context paramContext);

    /**
     * Called from the game's Application.onCreate, before any Activity exists.
     */
    public abstract void applicationOnCreate(Context paramContext);

    public abstract void initPushSDK(Context paramContext);

    /**
     * ExampleGame calls these after onCreate and before login.
     */
    public abstract void IninSDK();

    public abstract void initChannelSDK();

    /**
     * Results reach the game through JyslSDK's result callback rather than a return value.
     */
    public abstract void login();

    public abstract void logout();

    public abstract void CheckUpdateStart();

    public abstract void CheckUpdateFinish();

    public abstract void ClickEnterGameButton();

    public abstract void arriveRole();

    public abstract void createRole();

    /**
     * Reads the role that the game stored in PrileLorConfig.onEnterRoleInfo beforehand.
     */
    public abstract void enterGame();

    public abstract void roleUpLevel();

    public abstract void openIdCheck();

    public abstract void getCertificationInfo();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onStart();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onNewIntent(Intent newIntent);

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onRestart();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void showFloat();

    public abstract void closeFloat();

    public abstract void showTips(boolean isShowTips);

    public abstract void showMarqueeView(JSONObject data);

    /**
     * Returns a boolean; ExampleGame calls it when result code 7 arrives.
     */
    public abstract boolean onBackPressed();
}
