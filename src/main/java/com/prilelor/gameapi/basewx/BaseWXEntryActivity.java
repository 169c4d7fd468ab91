/*
 * Receives WeChat SDK callbacks. onCreate and onNewIntent hand the launching intent to the static
 * WXManager.WXAPI, which calls back onReq or onResp on this activity. onResp logs the error code
 * and type, sends auth responses to WxLoginResult and subscribe-message responses to
 * WxOfficAccountResult, and then finishes the screen. Those two methods build a JSON payload and
 * pass it, together with the raw errCode, to the callback that WXManager stored when the request
 * was sent. For that reason, the matching WXManager send method has to run before a response
 * arrives here.
 */
package com.prilelor.gameapi.basewx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.openapi.JyslSDK;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class BaseWXEntryActivity extends Activity implements
        IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            Intent intent = getIntent();
            // WXAPI is static and stays null until WXManager.registerApp has run; the catch keeps
            // that case from crashing onCreate and closes the screen.
            WXManager.WXAPI.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery for any code that reads it
        // later.
        setIntent(intent);
        // Unlike onCreate, there is no catch here, so this null check is what covers a WXAPI that
        // was never registered.
        if (WXManager.WXAPI != null) {
            WXManager.WXAPI.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are only logged, and known and unknown types alike end with
        // finish.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX://微信请求app提供内容
                DcLogUtil.d("COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX://微信请求app显示内容
                DcLogUtil.d("COMMAND_SHOWMESSAGE_FROM_WX");
                break;
        }
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        DcLogUtil.d("wx resp=" + resp.toString());

        String result;
        // This text is used only in the log line below; the callbacks receive the raw errCode
        // instead.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "发送成功～";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "取消发送～";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "验证被拒绝～";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "不支持～";
                break;
            default:
                result = "未知错误～";
                break;
        }
        DcLogUtil.d("wx " + result + ", type=" + resp.getType());

        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_LAUNCH_BY_WX:
                DcLogUtil.d("COMMAND_LAUNCH_BY_WX");
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX://支付
                DcLogUtil.d("COMMAND_PAY_BY_WX");
                break;
            case ConstantsAPI.COMMAND_SENDAUTH: //授权请求
                DcLogUtil.d("COMMAND_SENDAUTH");
                // Only auth and subscribe-message responses reach a WXManager callback; the other
                // types are logged and dropped.
                WxLoginResult(resp);
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                DcLogUtil.d("COMMAND_SHOWMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                DcLogUtil.d("COMMAND_GETMESSAGE_FROM_WX");
                break;
            case ConstantsAPI.COMMAND_JUMP_TO_BIZ_PROFILE:
                DcLogUtil.d("COMMAND_JUMP_TO_BIZ_PROFILE");
                break;
            case ConstantsAPI.COMMAND_SUBSCRIBE_MESSAGE:
                DcLogUtil.d("COMMAND_SUBSCRIBE_MESSAGE");
                WxOfficAccountResult(resp);
            default:
                break;
        }
        // finish runs after any callback has returned, whichever response type arrived.
        finish();
    }

    /**
     * 登录回调
     *
     * @param resp 微信返回结果
     */
    public void WxLoginResult(BaseResp resp) {
        // RespJson stays empty for denied, cancelled or any other error code; only ERR_OK adds the
        // code key.
        JSONObject RespJson = new JSONObject();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                DcLogUtil.d("COMMAND_SENDAUTH  ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                DcLogUtil.d("COMMAND_SENDAUTH  ERR_USER_CANCEL");
                break;

            case BaseResp.ErrCode.ERR_OK:
                DcLogUtil.d("COMMAND_SENDAUTH  ERR_OK");
                // The cast relies on onResp having already matched COMMAND_SENDAUTH before calling
                // this method.
                SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
                try {
                    String code = sendAuthResp.code;
                    String text = String.format("code=%s\n", code);
                    DcLogUtil.d("weixin text= " + text);
                    RespJson.put("code", code);
                    // The authorization code is stored as WxOpenId. The activity argument only
                    // matters if WXManager has no instance yet, because getInstance otherwise
                    // returns the existing one.
                    WXManager.getInstance(JyslSDK.getInstance().getActivity()).setWxOpenId(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // The callback is whichever one sendAuth_Login stored last. It receives errCode even on
        // failure, for example ERR_USER_CANCEL together with an empty JSON object.
        WXManager
                .getInstance(this)
                .getWxLoginCallBack()
                .onFinished(resp.errCode,
                        RespJson);
    }

    /**
     * 服务通知回调
     *
     * @param resp 微信返回结果
     */
    public void WxOfficAccountResult(BaseResp resp) {
        JSONObject RespJson = new JSONObject();
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                DcLogUtil.d("COMMAND_SUBSCRIBE_MESSAGE  ERR_AUTH_DENIED");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                DcLogUtil.d("COMMAND_SUBSCRIBE_MESSAGE  ERR_USER_CANCEL");
                break;

            case BaseResp.ErrCode.ERR_OK:
                DcLogUtil.d("COMMAND_SUBSCRIBE_MESSAGE  ERR_OK");
                // As in WxLoginResult, the cast depends on onResp having matched
                // COMMAND_SUBSCRIBE_MESSAGE.
                SubscribeMessage.Resp subscribeMsgResp = (SubscribeMessage.Resp) resp;
                try {
                    String text = String.format("openid=%s\ntemplate_id=%s\nscene=%d\naction=%s\nreserved=%s", subscribeMsgResp.openId, subscribeMsgResp.templateID, subscribeMsgResp.scene, subscribeMsgResp.action, subscribeMsgResp.reserved);
                    DcLogUtil.d("weixin text= " + text);
                    // The five response fields are copied into the JSON under their field names,
                    // with scene stored as an int.
                    RespJson.put("openId", subscribeMsgResp.openId);
                    RespJson.put("templateID", subscribeMsgResp.templateID);
                    RespJson.put("scene", subscribeMsgResp.scene);
                    RespJson.put("action", subscribeMsgResp.action);
                    RespJson.put("reserved", subscribeMsgResp.reserved);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Works the same way as WxLoginResult, but reads the callback saved by
        // sendAuthOffice_Account.
        WXManager
                .getInstance(this)
                .getWxofficeAccountCallback()
                .onFinished(resp.errCode,
                        RespJson);
    }

}
