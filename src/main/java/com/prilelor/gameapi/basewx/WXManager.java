/*
 * Holds the WeChat configuration and the single static IWXAPI handle used for login authorization
 * and subscribe-message requests. Callers set the app id first, and then setWxShow("1") or
 * registerApp creates and registers WXAPI. Each send method checks that the handle exists, that
 * WeChat is installed and that its API level is high enough, then stores the caller's callback and
 * sends the request. Results come back through BaseWXEntryActivity, which reads the stored
 * callbacks through the getters. Each new request of the same kind therefore replaces the earlier
 * callback. One instance is shared through getInstance.
 */
package com.prilelor.gameapi.basewx;

import android.app.Activity;

import com.obnetia.framework.httpcontroller.EventController;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.DcToast;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXManager {

    /**
     * Replaced on every sendAuth_Login call that passes its checks.
     */
    private WxLoginCallBack _WxLoginCallBack;// 微信登录授权结果回调
    private WxOfficeAccountCallBack _officeAccountCallBack;// 用户点击消息订阅的回调

    /**
     * Public and static so the entry activity can pass intents to it; it stays null until
     * registerApp runs with a non-empty app id.
     */
    public static IWXAPI WXAPI = null;// 微信api
    private static String WEIXIN_SCOPE = "snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact";
    private static String WEIXIN_STATE = "wx_sendauth";

    private String WXAPPID = "";
    private String scene = "";
    private String templateID = "";
    private boolean isShow = false;
    private Activity _act;

    private String WxOpenId = "";// 登录授权成功后写入的微信授权 code

    private static WXManager instance;

    public WXManager(Activity act) {
        _act = act;
    }

    /**
     * The double-checked lock creates the instance on the first call only. Later calls ignore act
     * and keep the Activity from that first call.
     */
    public static WXManager getInstance(Activity act) {
        if (instance == null) {
            synchronized (WXManager.class) {
                if (instance == null) {
                    instance = new WXManager(act);
                }
            }
        }
        return instance;
    }

    public void setWxAppId(String appId) {
        WXAPPID = appId;
    }

    public String getWxAppId() {
        return WXAPPID;
    }

    public void setWxOpenId(String openId) {
        WxOpenId = openId;
    }

    public String getWxOpenId() {
        return WxOpenId;
    }

    public void setWxData(String templateID, String scene) {
        this.templateID = templateID;
        this.scene = scene;
    }

    public String getScene() {
        return scene;
    }

    public String getTemplateID() {
        return templateID;
    }

    public void setWxShow(String isShow) {
        // Only the exact string "1" turns showing on and registers the API; any other value turns
        // it off without unregistering.
        if (isShow.equals("1")) {
            this.isShow = true;
            registerApp();
            return;
        }
        this.isShow = false;
    }

    public boolean IsShow() {
        return isShow;
    }

    /**
     * 注册
     */
    public void registerApp() {
        DcLogUtil.d("WXAPPID=" + WXAPPID);
        // An empty app id skips creation, and an existing handle is never replaced, so changing
        // the app id later has no effect once WXAPI exists.
        if (!WXAPPID.equals("") && WXAPI == null) {
            WXAPI = WXAPIFactory.createWXAPI(
                    _act.getApplicationContext(), WXAPPID, false);
            WXAPI.registerApp(WXAPPID);
        }
    }

    /**
     * 取消注册
     */
    public void unregisterApp() {
        if (WXAPI != null) {
            // WXAPI keeps its value after this call, so a later registerApp will not create a new
            // handle.
            WXAPI.unregisterApp();
        }
    }

    /**
     * 微信登录授权
     *
     * @param act
     * @param _callBack 授权结果回调
     */
    public void sendAuth_Login(Activity act, WxLoginCallBack _callBack) {
        if (WXAPI == null) {
            DcToast.showMessage(act, "授权连接微信失败");
            return;
        }
        if (!WXAPI.isWXAppInstalled()) { // 判断用户是否安装微信
            DcToast.showMessage(act, "请安装手机微信");
            return;
        }
        // Older versions are rejected before any request is sent.
        if (WXAPI.getWXAppSupportAPI() < Build.OPENID_SUPPORTED_SDK_INT) { // 判断用户是否支持授权登录
            DcToast.showMessage(
                    act, "手机微信版本过旧,请更新微信以便继续!");
            return;
        }
        // The callback is stored before sendReq, so it is already in place when the entry activity
        // handles the response.
        _WxLoginCallBack = _callBack;

        SendAuth.Req req = new SendAuth.Req();
        req.scope = WEIXIN_SCOPE;
        req.state = WEIXIN_STATE;
        DcLogUtil.d("req=" + req);
        boolean ret = WXAPI.sendReq(req);
        DcLogUtil.d("ret=" + ret);
        // Both tracking events are sent only when sendReq reports success.
        if (ret) {
            EventController.sendEvent("enter_authorize_number", "event", "", "");
            EventController.sendEvent("enter_authorize_times", "event", "", "");
        }
    }

    /**
     * 消息订阅(点击订阅的次数)
     *
     * @param act
     * @param scene      业务编号
     * @param templateID 模板编号
     * @param _callBack  消息订阅状态回调
     */
    public void sendAuthOffice_Account(Activity act, String scene,
                                       String templateID, WxOfficeAccountCallBack _callBack) {
        if (WXAPI == null) {
            DcToast.showMessage(act, "授权连接微信失败");
            return;
        }
        if (!WXAPI.isWXAppInstalled()) { // 判断用户是否安装微信
            DcToast.showMessage(act, "请安装手机微信");
            return;
        }
        if (WXAPI.getWXAppSupportAPI() < Build.OPENID_SUPPORTED_SDK_INT) { // 判断微信版本是否满足要求
            DcToast.showMessage(
                    act, "手机微信版本过旧,请更新微信以便继续!");
            return;
        }
        _officeAccountCallBack = _callBack;

        WXAPI.openWXApp();
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        // A missing or non-numeric scene becomes 0 through parseInt.
        req.scene = parseInt(scene, 0);
        req.templateID = templateID;
        // This fixed value comes back as the response's reserved field, which the entry activity
        // copies into the callback JSON.
        req.reserved = "demogame";
        DcLogUtil.d("req=" + req);
        boolean ret = WXAPI.sendReq(req);
        DcLogUtil.d("ret=" + ret);
        if (ret) {
            EventController.sendEvent("enter_authorize_number", "event", "", "");
            EventController.sendEvent("enter_authorize_times", "event", "", "");
        }

    }

    // 服务通知回调
    public WxOfficeAccountCallBack getWxofficeAccountCallback() {
        return _officeAccountCallBack;
    }

    // 登录结果回调
    public WxLoginCallBack getWxLoginCallBack() {
        return _WxLoginCallBack;
    }

    public interface WxOfficeAccountCallBack {
        void onFinished(int errCode, JSONObject openId);
    }

    public interface WxLoginCallBack {
        void onFinished(int errCode, JSONObject openId);
    }

    /**
     * Returns defval for null, empty or unparseable input. For example, "7" gives 7, while "7a" or
     * "" gives 0 when defval is 0.
     */
    private int parseInt(String intstr, int defval) {
        try {
            if (intstr != null && intstr.length() > 0) {
                defval = Integer.parseInt(intstr);
            }
        } catch (Exception e) {
        }
        return defval;
    }
}
