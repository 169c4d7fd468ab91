/*
 * Sends a named event log to the partner server through PartnerController, and holds the event
 * names used for login and pay. The callback only logs a debug line when the server answers with a
 * JSON object; array answers, failures and completion are ignored, so callers learn nothing about
 * the outcome.
 */
package com.prilelor.vivo.plugin;

import com.obnetia.framework.callback.SdkCallback;
import com.obnetia.framework.httpcontroller.PartnerController;
import com.obnetia.framework.util.DcLogUtil;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadEvent {
    /**
     * These names are public and not final, so any code can reassign them.
     */
    public static String VIVO_LOGIN_EVENT="vivo_data_login";
    public static String VIVO_PAY_EVENT="vivo_data_pay";

    /**
     * Arguments reach SdkEventChannelLog as type first, then event, then extParam unchanged.
     */
    public static void sendEventParam(final String event, final String type, SortedMap<String, String> extParam) {
        PartnerController.SdkEventChannelLog(type, event, extParam, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                DcLogUtil.d(type+" Send event " + event);
            }

            @Override
            public void onSuccess(JSONArray jsonObject) {

            }

            @Override
            public void onFail(JSONObject jsonObject) {

            }

            @Override
            public void onComplete() {

            }
        });
    }
}
