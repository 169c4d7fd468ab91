/*
 * Builds one form-encoded POST per chain, DcHttp.url(...).param(...).post(...), and runs it on a
 * fresh thread. request turns every outcome into a JSONObject, including a network error, and
 * deliver maps that object onto the callback. Every callback therefore runs on that worker thread,
 * not on Android's main thread.
 */
package com.obnetia.framework.funHttp.httputil;

import com.obnetia.framework.util.DcLogUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Scanner;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An HTTP POST of form parameters, sent off the main thread. The server's envelope
 * {"code":0,"data":...} gives onSuccess its data; any other JSON reply goes whole to onFail, with
 * its "msg" for the player through onMessage; onComplete ends every request.
 */
public class DcHttp {

    private final String mUrl;
    /**
     * A TreeMap keeps keys sorted, so the body always lists them in key order. A later param call
     * with an existing key replaces the value, and a null key throws.
     */
    private final SortedMap<String, String> mParams = new TreeMap<String, String>();

    private DcHttp(String url) {
        mUrl = url;
    }

    public static DcHttp url(String url) {
        return new DcHttp(url);
    }

    public DcHttp param(SortedMap<String, String> params) {
        mParams.putAll(params);
        return this;
    }

    public DcHttp param(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    /**
     * Returns at once; the callbacks fire later on the new thread, so callers that touch the UI
     * must switch threads themselves.
     */
    public void post(final BaseJsonResponse response) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(request(), response);
            }
        }).start();
    }

    private JSONObject request() {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // A null value is sent as an empty one. For example {a:"x y", b:null} gives the
                // body "a=x+y&b=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(body.length() > 0 ? "&" : "").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(mUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // For a status of 400 or above the error body is read instead, so a JSON error
            // envelope from the server still reaches deliver.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            try (Scanner scanner = new Scanner(in, "UTF-8")) {
                // The "\A" delimiter makes next return the whole stream as one token. Text that is
                // not a JSON object throws and lands in the catch below.
                return new JSONObject(scanner.useDelimiter("\\A").next());
            }
        } catch (Exception e) {
            DcLogUtil.e("DcHttp", mUrl + " failed: " + e);
            // The error object has only a fixed "msg" and no "code". deliver therefore reads the
            // code as -1 and reports a failure with that message.
            JSONObject error = new JSONObject();
            try {
                error.put("msg", "网络请求失败");
            } catch (Exception ignored) {
            }
            return error;
        }
    }

    private static void deliver(JSONObject reply, BaseJsonResponse response) {
        try {
            Object data = reply.opt("data");
            // A missing or non-numeric code counts as -1, so only an explicit 0 means success.
            if (reply.optInt("code", -1) != 0) {
                if (reply.optString("msg").length() > 0) {
                    response.onMessage(reply.optString("msg"));
                }
                response.onFail(reply);
            } else if (data instanceof JSONArray) {
                response.onSuccess((JSONArray) data);
            } else {
                // A success with no data, or with data that is neither object nor array, reaches
                // onSuccess as an empty object.
                response.onSuccess(data instanceof JSONObject ? (JSONObject) data : new JSONObject());
            }
        } finally {
            // Runs even if a callback above throws, so onComplete ends every request.
            response.onComplete();
        }
    }
}
