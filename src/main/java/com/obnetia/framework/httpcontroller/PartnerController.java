/*
 * Wraps three partner-server calls over DcHttp. Order and pay results go through SuccessCallback;
 * the event log passes every SdkCallback result straight through.
 */
package com.obnetia.framework.httpcontroller;

import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.callback.SdkCallback;
import com.obnetia.framework.funHttp.httputil.BaseJsonResponse;
import com.obnetia.framework.funHttp.httputil.DcHttp;
import com.obnetia.framework.funHttp.httputil.HttpContract;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The partner server's order, pay-report and event-log calls.
 */
public class PartnerController {

    /**
     * Success gets the envelope's data object; onFaile gets a text describing the failure.
     */
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }

    public static void SdkParentOrderId(SortedMap<String, String> param, DcPayParam payParam, SuccessCallback callback) {
        // cpBill is added after the caller's map, so it replaces any "cpBill" already in param.
        DcHttp.url(HttpContract.SDK_ORDER).param(param).param("cpBill", payParam.getCpBill()).post(response(callback));
    }

    public static void SdkParentPay(SortedMap<String, String> param, String orderId, SuccessCallback callback) {
        // order_id is added last and so overrides the same key in param.
        DcHttp.url(HttpContract.SDK_PAY).param(param).param("order_id", orderId).post(response(callback));
    }

    public static void SdkEventChannelLog(String type, String event, SortedMap<String, String> param, final SdkCallback callback) {
        // type and event are added after the map and override those keys in it. The server's
        // player message is dropped here.
        DcHttp.url(HttpContract.SDK_EVENT).param(param).param("type", type).param("event", event)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onSuccess(JSONArray data) {
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(JSONObject data) {
                        callback.onFail(data);
                    }

                    @Override
                    public void onMessage(String info) {
                    }

                    @Override
                    public void onComplete() {
                        callback.onComplete();
                    }
                });
    }

    /**
     * Adapts DcHttp's results to SuccessCallback. An array reply counts as a failure, a failure
     * passes the whole reply as JSON text, and the player message and completion are ignored.
     */
    private static BaseJsonResponse response(final SuccessCallback callback) {
        return new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onSuccess(JSONArray data) {
                callback.onFaile("unexpected reply: " + data);
            }

            @Override
            public void onFail(JSONObject data) {
                callback.onFaile(data.toString());
            }

            @Override
            public void onMessage(String info) {
            }

            @Override
            public void onComplete() {
            }
        };
    }
}
