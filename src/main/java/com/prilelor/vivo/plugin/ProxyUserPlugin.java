/*
 * Adapts the framework's user plugin hooks to the ProxyPluginSDK singleton. Each overridden method
 * either calls one matching method on the singleton or does nothing. Init, channel init,
 * application creation, login, logout, role creation, entering the game, level-up and the activity
 * lifecycle calls are forwarded, as is the back press. Update checks, push, float window, tips,
 * marquee, certification, identity checks, activity results, saved state and configuration changes
 * are empty. The class holds no fields, so all state lives in the singleton.
 */
package com.prilelor.vivo.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.obnetia.framework.plugin.IUserPlugin;
import com.prilelor.vivo.ProxyPluginSDK;

import org.json.JSONObject;

public class ProxyUserPlugin extends IUserPlugin {

    /**
     * The activity argument is neither stored nor passed on.
     */
    public ProxyUserPlugin(Activity activity) {
    }

    @Override
    public void attachBaseContext(Context paramContext) {
    }

    @Override
    public void applicationOnCreate(Context paramContext) {
        ProxyPluginSDK.getInstance().applicationOnCreate(paramContext);
    }

    @Override
    public void initPushSDK(Context paramContext) {
    }

    /**
     * The framework hook is named IninSDK; it maps to InitSDK on the singleton.
     */
    @Override
    public void IninSDK() {
        ProxyPluginSDK.getInstance().InitSDK();
    }

    @Override
    public void initChannelSDK() {
        ProxyPluginSDK.getInstance().initChannelSDK();
    }

    @Override
    public void login() {
        ProxyPluginSDK.getInstance().login();

    }

    @Override
    public void logout() {

        ProxyPluginSDK.getInstance().logout();
    }

    @Override
    public void CheckUpdateStart() {

    }

    @Override
    public void CheckUpdateFinish() {

    }

    @Override
    public void ClickEnterGameButton() {

    }

    @Override
    public void arriveRole() {

    }

    @Override
    public void createRole() {

        ProxyPluginSDK.getInstance().createRole();
    }

    @Override
    public void enterGame() {
        ProxyPluginSDK.getInstance().enterGame();
    }

    @Override
    public void roleUpLevel() {

        ProxyPluginSDK.getInstance().roleUpLevel();
    }

    @Override
    public void openIdCheck() {
    }

    @Override
    public void getCertificationInfo() {
    }

    /**
     * Activity results are not passed to the singleton.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ProxyPluginSDK.getInstance().onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        ProxyPluginSDK.getInstance().onStart();

    }

    @Override
    public void onPause() {
        ProxyPluginSDK.getInstance().onPause();

    }

    @Override
    public void onResume() {

        ProxyPluginSDK.getInstance().onResume();
    }

    @Override
    public void onNewIntent(Intent newIntent) {
        ProxyPluginSDK.getInstance().onNewIntent(newIntent);
    }

    @Override
    public void onStop() {
        ProxyPluginSDK.getInstance().onStop();

    }

    @Override
    public void onDestroy() {
        ProxyPluginSDK.getInstance().onDestroy();
    }

    @Override
    public void onRestart() {
        ProxyPluginSDK.getInstance().onRestart();

    }

    /**
     * Nothing is written to outState, so the plugin restores no state of its own.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void showFloat() {

    }

    @Override
    public void closeFloat() {

    }

    @Override
    public void showTips(boolean isShowTips) {

    }

    @Override
    public void showMarqueeView(JSONObject data) {

    }

    /**
     * The singleton's onBackPressed is called for its side effects only.
     */
    @Override
    public boolean onBackPressed() {
        ProxyPluginSDK.getInstance().onBackPressed();
        // True is returned whatever the singleton did with the press.
        return true;
    }

}
