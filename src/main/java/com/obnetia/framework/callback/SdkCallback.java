/*
 * Receives the results of a server call, then one final completion call.
 */
package com.obnetia.framework.callback;

import org.json.JSONArray;
import org.json.JSONObject;

public interface SdkCallback {
    void onSuccess(JSONObject data);

    void onSuccess(JSONArray data);

    void onFail(JSONObject data);

    void onComplete();
}
