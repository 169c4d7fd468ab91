/*
 * Sends a third party's authorization code to the partner server and reports a verified login to
 * the game.
 */
package com.prilelor.gameapi.model;

import android.app.Activity;

import com.obnetia.framework.funHttp.httputil.BaseJsonResponse;
import com.obnetia.framework.funHttp.httputil.DcHttp;
import com.obnetia.framework.funHttp.httputil.HttpContract;
import com.obnetia.framework.plugin.DcPublicPlugin;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.DcToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Logs the player in on the partner server with a third party's authorization code.
 */
public class DcUserModel {

    /**
     * DcHttp calls back on a worker thread. onSuccess moves to the Activity's UI thread before
     * sending result code 3 with the server's data, and onMessage shows the server's text as a
     * toast. A failure is only logged, so the game gets no result code; an array reply is ignored.
     */
    public static void SdkThirdlogin(final Activity activity, String code, String appId, String type) {
        DcHttp.url(HttpContract.SDK_THIRDLOGIN)
                .param("code", code)
                .param("app_id", appId)
                .param("type", type)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(final JSONObject data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DcPublicPlugin.getInstance().loginSuccessData(data);
                            }
                        });
                    }

                    @Override
                    public void onSuccess(JSONArray data) {
                    }

                    @Override
                    public void onFail(JSONObject data) {
                        DcLogUtil.e("SdkThirdlogin", "onFail: " + data);
                    }

                    @Override
                    public void onMessage(String info) {
                        DcToast.showMessage(activity, info);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
