package com.obnetia.framework.funHttp.httputil;

import com.obnetia.framework.callback.SdkCallback;

/**
 * A server reply: SdkCallback's results, and onMessage with a text for the player.
 */
public interface BaseJsonResponse extends SdkCallback {
    /**
     * DcHttp calls this before onFail, and only when the reply has a non-empty "msg".
     */
    void onMessage(String info);
}
