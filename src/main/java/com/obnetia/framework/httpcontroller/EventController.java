/*
 * Sends one event with two free-text extras to the event endpoint; the outcome is only logged.
 */
package com.obnetia.framework.httpcontroller;

import com.obnetia.framework.callback.SdkCallback;
import com.obnetia.framework.util.DcLogUtil;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts one event to the partner server's event log.
 */
public class EventController {

    /**
     * A null ext1 or ext2 is sent as an empty value, since DcHttp replaces nulls. The callbacks
     * run on DcHttp's worker thread and only log; an array reply and completion are ignored.
     */
    public static void sendEvent(final String event, String type, String ext1, String ext2) {
        SortedMap<String, String> param = new TreeMap<String, String>();
        param.put("ext1", ext1);
        param.put("ext2", ext2);
        PartnerController.SdkEventChannelLog(type, event, param, new SdkCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                DcLogUtil.d("Send event " + event);
            }

            @Override
            public void onSuccess(JSONArray data) {
            }

            @Override
            public void onFail(JSONObject data) {
                DcLogUtil.e("Send event " + event + " failed: " + data);
            }

            @Override
            public void onComplete() {
            }
        });
    }
}
