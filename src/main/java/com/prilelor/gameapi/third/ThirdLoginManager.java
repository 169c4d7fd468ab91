/*
 * Routes third-party login requests to WXManager. Only the "weixin" branches do any work; the "qq"
 * branches do nothing. toRegister puts the configured WeChat app id into WXManager and registers
 * the app. toLogin then requests WeChat auth and passes the returned code, with WXManager's app
 * id, to DcUserModel.SdkThirdlogin tagged "wx". showWxOffice_Account stores the official-account
 * settings that isWxShow and sendWxOfficeAccount later read back from WXManager.
 */
package com.prilelor.gameapi.third;

import android.app.Activity;
import android.content.Intent;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.util.DcToast;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.gameapi.basewx.WXManager;
import com.prilelor.gameapi.model.DcUserModel;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.json.JSONObject;

/**
 * 所有第三方登入的控制者
 * 包括微信和QQ
 */
public class ThirdLoginManager {

    /**
     * Activity from the first construction through getInstance, used for app registration and the
     * cancel toast.
     */
    private Activity _act;
    private static ThirdLoginManager instance = null;

    /**
     * Lazily creates the shared instance, and only the Activity from the first call is kept; later
     * arguments are ignored.
     */
    public static ThirdLoginManager getInstance(Activity activity) {
        if (instance == null) {
            synchronized (ThirdLoginManager.class) {
                if (instance == null) {
                    instance = new ThirdLoginManager(activity);
                }
            }
        }
        return instance;
    }

    public ThirdLoginManager(Activity activity) {
        _act = activity;
    }


    /**
     * 注册app
     */
    public void toRegister(String RegisterModel) {
        // Dispatch is by exact, case-sensitive match, any other value does nothing, and a null
        // model throws NullPointerException.
        if (RegisterModel.equals("weixin")) {//微信
            WXManager.getInstance(_act).setWxAppId(PrileLorConfig.JYSL_WX_APPID);
            WXManager.getInstance(_act).registerApp();
        } else if (RegisterModel.equals("qq")) {
        }
    }

    /**
     * 登陆模块
     */
    public void toLogin(final String LoginModel) {
        if (LoginModel.equals("weixin")) {
            // WXManager is fetched with the SDK's current Activity rather than _act.
            WXManager.getInstance(JyslSDK.getInstance().getActivity()).sendAuth_Login(JyslSDK.getInstance().getActivity(), new WXManager.WxLoginCallBack() {
                @Override
                public void onFinished(int Code, JSONObject jsObj) {
                    // Only ERR_OK is handled, so a failed or denied auth produces no toast and no
                    // login.
                    if (Code == BaseResp.ErrCode.ERR_OK) {
                        String auth = jsObj.optString("code");
                        // optString returns an empty string when "code" is absent and the text
                        // "null" when it holds JSON null, so both cases count as a cancel.
                        if (auth != null && !auth.equals("null") && auth.length() > 0) {
                            DcUserModel.SdkThirdlogin(JyslSDK.getInstance().getActivity(), auth, WXManager.getInstance(JyslSDK.getInstance().getActivity()).getWxAppId(), "wx");
                        } else {//用户取消
                            DcToast.showMessage(_act, "玩家取消授权～");
                        }
                    }
                }
            });
        } else if (LoginModel.equals("qq")) {
        }
    }

    /**
     * 设置微信公众号 给接入方使用
     *
     * @param app_id      微信公众号
     * @param template_id 消息模板id
     * @param scene       二维码额外参数
     * @param status      是否显示窗口
     */
    public void showWxOffice_Account(String app_id, String template_id, String scene, String status) {
        // Each argument is trimmed, so a null argument throws at its own trim after the earlier
        // setters have already run.
        WXManager.getInstance(JyslSDK.getInstance().getActivity()).setWxAppId(app_id.trim());
        WXManager.getInstance(JyslSDK.getInstance().getActivity()).setWxData(template_id.trim(), scene.trim());
        WXManager.getInstance(JyslSDK.getInstance().getActivity()).setWxShow(status.trim());
    }

    /**
     * 查询微信公众号设置是否打开
     */
    public boolean isWxShow() {
        return WXManager.getInstance(JyslSDK.getInstance().getActivity()).IsShow();
    }

    /**
     * sdk调用登入回调
     */
    public void onActivityResult(String LoginModel, int requestCode, int resultCode, Intent data) {
        if (LoginModel.equals("qq")) {
        }
    }


    /**
     * 微信登录
     */
    public void sendWxLogin(Activity act, ThirdCallBack callback) {
        // Each request answers its own callback; WXManager holds one login callback, so a second
        // login started before the first finishes still takes both results.
        this._ThirdCallBack = callback;
        // The WeChat code and JSON go to the caller unchanged; unlike toLogin, ERR_OK is not
        // checked here.
        WXManager.getInstance(act).sendAuth_Login(act, new WXManager.WxLoginCallBack() {
            @Override
            public void onFinished(int Code, JSONObject jsObj) {
                callback.onFinished(Code, jsObj);
            }
        });
    }

    /**
     * 微信公众号功能API
     *
     * @param act      当前Activity
     * @param callback 回调
     */
    public void sendWxOfficeAccount(Activity act, ThirdCallBack callback) {
        this._ThirdCallBack = callback;
        // Scene and template id are whatever showWxOffice_Account last stored through setWxData.
        WXManager.getInstance(act).sendAuthOffice_Account(act, WXManager.getInstance(act).getScene(), WXManager.getInstance(act).getTemplateID(), new WXManager.WxOfficeAccountCallBack() {
            @Override
            public void onFinished(int Code, JSONObject jsObj) {
                callback.onFinished(Code, jsObj);
            }
        });
    }


    /**
     * Written by both send methods and returned by getThirdCallBack.
     */
    private ThirdCallBack _ThirdCallBack;

    public interface ThirdCallBack {
        void onFinished(int Code, JSONObject jsObj);
    }

    /**
     * Returns the callback from the most recent send call, or null if neither send method has run
     * yet.
     */
    public ThirdCallBack getThirdCallBack() {
        return _ThirdCallBack;
    }

}
