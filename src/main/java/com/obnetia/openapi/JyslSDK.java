/*
 * Stores the game's Activity and result callback in one lazily created instance that the framework
 * reads later. It also runs a task on the main thread.
 */
package com.obnetia.openapi;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * The game's entry point: it hands over its Activity and the callback that receives every result
 * code with its data.
 */
public class JyslSDK {

    private static JyslSDK instance = null;
    private Activity mActivity;
    private ResultCallback mResultCallback;

    public static JyslSDK getInstance() {
        if (instance == null) {
            instance = new JyslSDK();
        }
        return instance;
    }

    /**
     * Replaces any earlier Activity and callback. Until this runs, both getters return null.
     */
    public void init(Activity activity, ResultCallback callback) {
        mActivity = activity;
        mResultCallback = callback;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ResultCallback getResultCallback() {
        return mResultCallback;
    }

    /**
     * On the main thread the task runs at once, inside this call; otherwise it is posted and runs
     * later.
     */
    public void runOnMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }
}
