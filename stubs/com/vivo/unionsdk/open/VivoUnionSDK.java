/*
 * Shows no vivo screen and reaches no server: login signs in whatever setAccount preset, at most
 * once per setAccount call, and payV2 answers at once with the preset code instead of opening a
 * pay page. initSdk keeps only appId, ignoring the context and debug flag, and exit shows a plain
 * AlertDialog of its own.
 */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for vivo's union SDK, a sign-in and billing service that is not served. It keeps what
 * it is handed and calls the callbacks back on the main thread. login signs in only the account
 * that setAccount gave it, once; payV2 answers unpaid (PAY_UNPAID) unless a test's own call to
 * setPayResult says otherwise. Orders paid or of unknown state stay unfinished until
 * reportOrderComplete, and queryMissOrderResult hands them to the missed-order handler.
 */
public class VivoUnionSDK {
    public static final int PAY_UNPAID = -2;

    public static String appId;
    public static VivoAccountCallback accountCallback;
    public static MissOrderEventHandler missOrderEventHandler;
    public static int loginRequests;
    public static String channelInfo;
    public static VivoPayInfo lastPayInfo;
    public static final List<VivoRoleInfo> roles = new ArrayList<>();
    public static final List<String> completedTransNos = new ArrayList<>();

    private static final Map<OrderResultInfo, String> unfinished = new LinkedHashMap<>();
    private static String[] account;
    private static int payResult = PAY_UNPAID;
    private static int transCount;

    public static void setAccount(String userName, String openId, String authToken) {
        account = new String[]{userName, openId, authToken};
    }

    public static void setPayResult(int code) {
        payResult = code;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void initSdk(Context context, String appId, boolean isDebug) {
        VivoUnionSDK.appId = appId;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void login(Activity activity) {
        loginRequests++;
        final String[] signedIn = account;
        account = null;
        if (signedIn != null && accountCallback != null) {
            post(() -> accountCallback.onVivoAccountLogin(signedIn[0], signedIn[1], signedIn[2]));
        }
    }

    public static void getChannelInfo(ChannelInfoCallback callback) {
        final String channel = channelInfo;
        post(() -> callback.onReadResult(channel));
    }

    public static void reportRoleInfo(VivoRoleInfo roleInfo) {
        roles.add(roleInfo);
    }

    public static synchronized void payV2(Activity activity, VivoPayInfo payInfo, VivoPayCallback callback) {
        lastPayInfo = payInfo;
        final int code = payResult;
        final OrderResultInfo result = new OrderResultInfo(payInfo.fields.get("cpOrderNumber"), "vivo" + (++transCount));
        if (code == 0 || code == -100) {
            unfinished.put(result, payInfo.fields.get("openId"));
        }
        post(() -> callback.onVivoPayResult(code, result));
    }

    public static synchronized void queryMissOrderResult(String openId) {
        final List<OrderResultInfo> missed = new ArrayList<>();
        for (Map.Entry<OrderResultInfo, String> order : unfinished.entrySet()) {
            if (order.getValue().equals(openId)) {
                missed.add(order.getKey());
            }
        }
        if (!missed.isEmpty() && missOrderEventHandler != null) {
            post(() -> missOrderEventHandler.process(missed));
        }
    }

    public static synchronized void reportOrderComplete(String transNo, boolean isMissOrder) {
        completedTransNos.add(transNo);
        unfinished.keySet().removeIf(order -> order.getTransNo().equals(transNo));
    }

    public static void exit(Activity activity, VivoExitCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> callback.onExitConfirm())
                .setNegativeButton("取消", (dialog, which) -> callback.onExitCancel())
                .show();
    }
}
