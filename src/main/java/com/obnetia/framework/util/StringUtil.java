package com.obnetia.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /**
     * Parses lenient JSON text such as {msg:'支付成功'}; text that is not an object gives an empty
     * object.
     */
    public static JSONObject toJSON(String text) {
        // Failures are logged with the text and then swallowed. Callers cannot tell invalid text
        // from a real "{}".
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            DcLogUtil.e("StringUtil", "not JSON: " + text);
            return new JSONObject();
        }
    }
}
