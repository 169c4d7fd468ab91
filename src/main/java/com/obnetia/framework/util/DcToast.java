/*
 * Shows a short toast, from whichever thread calls it.
 */
package com.obnetia.framework.util;

import android.content.Context;
import android.widget.Toast;

import com.obnetia.openapi.JyslSDK;

public class DcToast {

    /**
     * Goes through JyslSDK.runOnMainThread because callers such as DcHttp callbacks run on a
     * worker thread.
     */
    public static void showMessage(final Context context, final String msg) {
        JyslSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
