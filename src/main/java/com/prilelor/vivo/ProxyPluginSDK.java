/*
 * Bridges the game framework to the vivo union SDK for login, role reporting, payment, exit and
 * missed-order recovery. applicationOnCreate starts vivo with the configured app id;
 * initChannelSDK then reports init to the game and registers AccountCallback. A vivo login
 * delivers an openId and token, which loginVerifyToken posts to the server before filling
 * PrileLorConfig's session fields. localpay gets an order id from the server, then SdkPay hands
 * the order to vivo, whose result arrives in mVivoPayCallback. Missed orders reach
 * mMissOrderEventHandler, and each is confirmed through Goserver before vivo is told it is
 * complete.
 */
package com.prilelor.vivo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.obnetia.framework.DcInit;
import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.funHttp.httputil.BaseJsonResponse;
import com.obnetia.framework.funHttp.httputil.DcHttp;
import com.obnetia.framework.funHttp.httputil.HttpContract;
import com.obnetia.framework.httpcontroller.PartnerController;
import com.obnetia.framework.plugin.DcPublicPlugin;
import com.obnetia.framework.util.DcLogUtil;
import com.obnetia.framework.util.DcToast;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.StringUtil;
import com.obnetia.framework.util.x;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.vivo.plugin.ProxyPayPlugin;
import com.prilelor.vivo.plugin.UploadEvent;
import com.prilelor.vivo.util.Config;
import com.prilelor.vivo.util.OrderBean;
import com.prilelor.vivo.util.RoleInfoBean;
import com.prilelor.vivo.util.VivoSign;
import com.prilelor.vivo.util.VivoUnionHelper;
import com.vivo.unionsdk.open.ChannelInfoCallback;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * vivo（步步高）安卓平台
 *
 */
public class ProxyPluginSDK {

    /**
     * Created lazily by getInstance without locking; the private constructor forces callers
     * through it.
     */
    private static ProxyPluginSDK instance = null;
    /**
     * Refreshed from JyslSDK in InitSDK, initChannelSDK and onCreate. localpay does nothing while
     * it is null, and onBackPressed skips the exit dialog.
     */
    private Activity mActivity;

    private String TAG = "vivo-9130";
    /**
     * Copied from PrileLorConfig after server login and sent with the logout result; logout does
     * not clear it.
     */
    private String mUid = "";
    private String mAccount = "";
    private String mAppId = "";
    private String mCpId = "";
    private String mAppKey = "";
    /**
     * vivo uid from onVivoAccountLogin, used for login verification, missed-order queries and pay
     * info; it stays empty until a vivo login arrives.
     */
    private String mOpenId = "";
    private String mVivoSignature = "";
    /**
     * Set in localpay before SdkPay; the pay-success handler reads its price for the event upload.
     */
    private DcPayParam mParam;

    public static ProxyPluginSDK getInstance() {
        if (instance == null) {
            instance = new ProxyPluginSDK();
        }
        return instance;
    }

    public void vivoSDK() {
    }

    /**
     * Only captures the Activity and starts DcInit; marking init done and registering the account
     * callback happen in initChannelSDK.
     */
    public void InitSDK() {
        mActivity = JyslSDK.getInstance().getActivity();
        DcInit.getInstance().beginInit();
    }

    /// ========================================SDK通用接口=====================================
    public void initChannelSDK() {
        DcLogUtil.d(TAG, "初始化成功");
        mActivity = JyslSDK.getInstance().getActivity();
        // Init is marked done first, so login and localpay stop routing back into this method.
        PrileLorConfig.getInstance().setIsInit(true);
        JSONObject data = new JSONObject();
        try {
            data.put("game_id", PrileLorConfig.JYSL_GAMEID);
            data.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
            data.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
            data.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
            // Result code 1 with the game, partner, channel and package ids tells the game that
            // init finished. A JSONException skips this callback, but the account callback below
            // is still registered.
            JyslSDK.getInstance().getResultCallback().onResult(1, data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // vivo login results arrive only through this callback, which starts server verification.
        VivoUnionSDK.registerAccountCallback(JyslSDK.getInstance().getActivity(), AccountCallback);
    }

    /**
     * 登录
     */
    public void login() {
        DcLogUtil.e(TAG, "login start");

        // Before init, login only initializes; a second login call is needed to open vivo's login.
        if (!PrileLorConfig.getInstance().isInit()) {
            initChannelSDK();
        } else {
            VivoUnionSDK.login(JyslSDK.getInstance().getActivity()); // vivo帐号登录
        }
    }

    /**
     * 用获取到的token向服务器验证登录
     */
    public void loginVerifyToken(SortedMap<String, String> Param) {
        // Param holds cp_openId and authtoken built in AccountCallback.
        DcHttp.url(HttpContract.SDK_AUTHLOGIN)
                .param(Param)
                .post(new BaseJsonResponse() {

                    @Override
                    public void onSuccess(final JSONObject data) {
                        JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    //登录成功回调
                                    DcPublicPlugin.getInstance().loginSuccessData(data);
                                    // user_id fills uid, account and new uid alike. getString
                                    // throws if user_id or token is missing, which skips the rest,
                                    // including setIsLogin and the event upload, after
                                    // loginSuccessData has already run.
                                    PrileLorConfig.sUid = data.getString("user_id");
                                    PrileLorConfig.sAccount = data.getString("user_id");
                                    PrileLorConfig.sNewUid = data.getString("user_id");
                                    PrileLorConfig.sToken = data.getString("token");
                                    PrileLorConfig.sUserName = data.optString("username");
                                    mUid = PrileLorConfig.sUid;
                                    mAccount = PrileLorConfig.sAccount;
                                    JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Queries vivo for this openId's unfinished orders
                                            // once the server session exists.
                                            VivoUnionSDK.queryMissOrderResult(mOpenId);
                                        }
                                    });
                                    PrileLorConfig.getInstance().setIsLogin(true);
                                    VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                                        @Override
                                        public void onReadResult(String channelStr) {
                                            SortedMap<String, String> treemap = new TreeMap<>();
                                            // A null channel string is sent as "0".
                                            treemap.put("ext2", channelStr == null ? "0" : channelStr);
                                            UploadEvent.sendEventParam(UploadEvent.VIVO_LOGIN_EVENT, "event", treemap);
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(final JSONArray jsonObject) {

                    }

                    @Override
                    public void onFail(final JSONObject jsonObject) {
                        DcLogUtil.e("loginVerifyToken", "onFaile msg: " + (jsonObject != null ? (jsonObject.has("msg") ? jsonObject.optString("msg") : "") : ""));
                        // Only h5 games restart login after a failed verification, and h5 is the
                        // default when Game_Type is unset.
                        if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5"))
                            login();
                    }

                    @Override
                    public void onMessage(final String info) {
                        DcToast.showMessage(JyslSDK.getInstance().getActivity(), info);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * 进入游戏
     */
    public void enterGame() {
        DcLogUtil.d(TAG, "enterGame 上报");
        // Reports the role the framework stored for entering the game; nothing is sent while it is
        // null.
        DcRoleParam dcRole = PrileLorConfig.onEnterRoleInfo;
        if (dcRole != null) {
            reportRole(dcRole);
        }
    }

    //角色上报
    private void reportRole(DcRoleParam dcRole) {
        // Level is turned into a string by concatenation, so 35 becomes "35".
        VivoUnionSDK.reportRoleInfo(new VivoRoleInfo(dcRole.getRoleId(), dcRole.getRoleLevel() + "", dcRole.getRoleName(), dcRole.getServerId(), dcRole.getServerName()));
    }

    /**
     * 角色创建（上报）
     */
    public void createRole() {
        DcLogUtil.d(TAG, "createRole 上报");
        DcRoleParam dcRole = PrileLorConfig.onCreateRoleInfo;
        if (dcRole != null) {
            reportRole(dcRole);
        }
    }

    /**
     * 角色升级（上报）
     */
    public void roleUpLevel() {
        DcLogUtil.d(TAG, "roleUpLevel 上报");
        DcRoleParam dcRole = PrileLorConfig.onLevelUpRoleInfo;
        if (dcRole != null) {
            reportRole(dcRole);
        }
    }

    /**
     * 注销账号登出
     */
    public void logout() {
        DcLogUtil.d(TAG, "logout start");
        JSONObject js = new JSONObject();
        try {
            js.put("uid", mUid);
            js.put("account", mAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Result 7 carries the last uid and account.
        JyslSDK.getInstance().getResultCallback().onResult(7, js);

        if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
            //h5游戏登出界面重新进入
            login();
        }
    }

    /**
     * 获取订单
     */
    public void localpay(DcPayParam param) {
        DcLogUtil.d(TAG, "pay start=>get order");

        if (!PrileLorConfig.getInstance().isInit()) {
            initChannelSDK();
        } else {
            // A null uid or empty token means no server session, so login starts and this payment
            // is dropped; the player has to start it again.
            if (PrileLorConfig.sUid == null || TextUtils.isEmpty(PrileLorConfig.sToken)) {
                login();
                return;
            }

            if (mActivity != null) {
                DcLogUtil.d("start getOrderId");
                ProxyPayPlugin.payOrderId(mActivity, PrileLorConfig.sUid, param, new PartnerController.SuccessCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {

                            // A missing orderId becomes an empty string rather than an error.
                            String orderId = data.has("orderId") ? data.getString("orderId") : "";
                            param.setOrderID(orderId);
                            //当ProductDesc为空值时，使用ProductName
                            if (param.getProductDesc().equals("")) {
                                param.setProductDesc(param.getProductName());
                            }
                            mVivoSignature = data.has("accessKey") ? data.getString("accessKey") : "";
                            mParam = param;
                            // payType defaults to 1 when the server omits it.
                            int payType = data.has("payType") ? data.getInt("payType") : 1;

                            DcLogUtil.d("vivo payType = " + payType);

                            String callback_url = "";
                            if (data != null) {
                                callback_url = data.has("callback_url") ? data.getString("callback_url") : "";
                                DcLogUtil.d("vivo get orderId => get callback_url success!!!");
                            } else {
                                DcLogUtil.e("vivo get orderId => pay_data is null!!!");
                            }

                            param.setPayNotifyUrl(callback_url);


                            // Type 1 and any unknown type start the vivo payment, while 2 and 3
                            // return without starting one.
                            switch (payType) {
                                case 1:
                                    SdkPay(param);
                                    break;
                                case 2:
                                case 3:
                                    break;
                                default:
                                    SdkPay(param);
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFaile(String msg) {

                    }
                });
            }
        }
    }

    /**
     * 调用内SDK支付
     */
    public void SdkPay(final DcPayParam param) {
        DcLogUtil.d(TAG, "sdk pay=>DcPayParam: " + param.toString());

        // VivoSign.createPayInfo combines the openId from the latest vivo login with the order
        // built from param.
        VivoPayInfo mVivoPayInfo = VivoSign.createPayInfo(mOpenId, getOrderBean(param));
        VivoUnionSDK.payV2(JyslSDK.getInstance().getActivity(), mVivoPayInfo, mVivoPayCallback);
    }

    /// ==============================================vivo支付=========================================

    public OrderBean getOrderBean(DcPayParam param) {

        //金额（分）
        int moneyFen = (int) Math.round(param.getPrice() * 100);
        String cpOrderNumber = param.getOrderID();
        String extInfo = param.getExtension();
        String notifyUrl = param.getPayNotifyUrl();
        // orderAmount is the price in fen: the price is multiplied by 100 and rounded, so 6.48
        // gives "648" even if the double product is slightly off.
        String orderAmount = String.valueOf(moneyFen);
        String productName = param.getProductName();
        String productDesc = param.getProductDesc();

        return new OrderBean(cpOrderNumber, extInfo, notifyUrl, orderAmount, productName, productDesc, getRoleInfoBean(param));
    }

    public RoleInfoBean getRoleInfoBean(DcPayParam param) {
        // Balance, vip and party are always empty strings; only level, role and server fields come
        // from the order.
        String balance = "";
        String vip = "";
        String roleLevel = String.valueOf(param.getRoleLevel());
        String party = "";
        String roleId = param.getRoleId();
        String roleName = param.getRoleName();
        String serverName = param.getServerName();
        return new RoleInfoBean(balance, vip, roleLevel, party, roleId, roleName, serverName);
    }

    private ProxyPluginSDK() {

    }

    /**
     * vivo获取用户信息
     */
    private VivoAccountCallback AccountCallback = new VivoAccountCallback() {
        @Override
        public void onVivoAccountLogin(String userName, String uid, final String authtoken) {

            // Stored before the main-thread hop, so pay and missed-order queries use this uid.
            mOpenId = uid;
            JyslSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    DcLogUtil.d(TAG, "onVivoAccountLogin");
                    final SortedMap<String, String> signString = new TreeMap<String, String>();
                    signString.put("cp_openId", mOpenId);
                    // TreeMap keeps keys sorted, so authtoken comes before cp_openId in the posted
                    // parameters.
                    signString.put("authtoken", authtoken);
                    loginVerifyToken(signString);
                }
            });
        }

        @Override
        public void onVivoAccountLogout(int i) {
            DcLogUtil.d(TAG, "onVivoAccountLogout");
            // A vivo logout runs the same path as a game logout, including result 7 and the h5
            // re-login.
            logout();
        }

        @Override
        public void onVivoAccountLoginCancel() {
            DcLogUtil.d(TAG, "onVivoAccountLoginCancel");
            // Cancelling calls login again; since init is already done, this reopens vivo's login.
            login();
        }
    };

    private VivoPayCallback mVivoPayCallback = new VivoPayCallback() {
        @Override
        public void onVivoPayResult(int code, OrderResultInfo orderinfo) {
            DcLogUtil.d(TAG, "pay result=>code: " + code + ", orderinfo: " + orderinfo.toString());

            // 0 is success, -1 is a cancel with no result sent to the game, -100 is an unknown
            // state that triggers a missed-order query, and any other code sends failure result
            // 11.
            if (code == 0) {
                DcLogUtil.d(TAG, "用户支付成功");
                VivoUnionSDK.getChannelInfo(new ChannelInfoCallback() {
                    @Override
                    public void onReadResult(String channelStr) {
                        SortedMap<String, String> treemap = new TreeMap<>();
                        treemap.put("ext2", channelStr == null ? "0" : channelStr);
                        // The order price is sent under the game_ver key.
                        treemap.put("game_ver", mParam.getPrice() + "");
                        UploadEvent.sendEventParam(UploadEvent.VIVO_PAY_EVENT, "event", treemap);
                    }
                });

                // Result 9 tells the game the payment succeeded; vivo is then told the order is
                // complete by its trans number.
                JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));
                VivoUnionHelper.reportOrderComplete(orderinfo.getTransNo());

            } else if (code == -1) {
                DcLogUtil.e(TAG, "用户支付取消");
            } else if (code == -100) {
                DcLogUtil.e(TAG, "未知状态，请查询订单");
                VivoUnionSDK.queryMissOrderResult(mOpenId);
            } else {
                DcLogUtil.d(TAG, "支付失败");
                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
            }
        }
    };

    /**
     * Refreshes mActivity, so pay and exit have an Activity even before init.
     */
    public void onCreate(Bundle savedInstanceState) {
        mActivity = JyslSDK.getInstance().getActivity();
    }

    public void onStart() {
    }

    public void onNewIntent(Intent newIntent) {

    }

    public void onResume() {

    }

    public void onPause() {

    }

    public void onStop() {

    }

    public void onRestart() {

    }

    public void onDestroy() {
        // Ends the whole process when the Activity is destroyed.
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * 退出游戏,通知SDK处理
     */
    public boolean onBackPressed() {

        // Without an Activity the exit dialog is skipped, yet true is still returned, so the back
        // press counts as handled either way.
        if (mActivity != null) {
            DcLogUtil.d("调起退出游戏提示框");
            VivoUnionSDK.exit(mActivity, new VivoExitCallback() {
                @Override
                public void onExitCancel() {
                    DcLogUtil.e("取消退出游戏！！！");
                    //取消退出游戏
                }

                @Override
                public void onExitConfirm() {
                    DcLogUtil.e("退出游戏！！！");
                    if (mActivity != null) {
                        // Confirming the vivo exit dialog only finishes the Activity.
                        mActivity.finish();
                    }
                }
            });
        }
        return true;
    }

    public void applicationOnCreate(Context applicationContext) {
        // Keys come from PlatformConfig with empty defaults and are copied into Config before
        // initSdk runs.
        mAppId = PlatformConfig.getInstance().getData("appId", "");  // 应用APPID
        mCpId = PlatformConfig.getInstance().getData("cpId", "");  // 应用CPID
        mAppKey = PlatformConfig.getInstance().getData("appKey", "");  // 应用APPKEY

        Config.APP_ID = mAppId;
        Config.CP_ID = mCpId;
        Config.APP_KEY = mAppKey;

        VivoUnionSDK.initSdk(applicationContext, mAppId, false);
        // 注册离线订单结果处理器
        VivoUnionHelper.registerMissOrderEventHandler(x.app(), mMissOrderEventHandler);
    }

    private MissOrderEventHandler mMissOrderEventHandler = new MissOrderEventHandler() {
        @Override
        public void process(List<OrderResultInfo> orderResultInfos) {
            // Logs the whole list before the orders are checked.
            Log.i(TAG, "registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            // 执行补单逻辑
            checkOrder(orderResultInfos);
        }
    };

    /**
     * 补单逻辑处理，一般会给通知服务器再次确认订单真实性，不建议在客户端验签
     */
    public void checkOrder(List<OrderResultInfo> orderInfoList) {
        // Each order is checked on its own, with no batch step.
        if (orderInfoList == null || orderInfoList.isEmpty())
            return;
        for (int i = 0; i < orderInfoList.size(); i++) {
            sendProp(orderInfoList.get(i));
        }
    }

    /**
     * Confirms one order with the server. vivo is told the order is complete only when the server
     * confirms it; otherwise nothing is reported and the order stays unconfirmed.
     */
    private void sendProp(final OrderResultInfo orderResultInfo) {
        // 向通知服务器再次确认订单是否支付成功
        Goserver(orderResultInfo.getCpOrderNumber(), orderResultInfo.getTransNo(), new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                VivoUnionHelper.reportOrderComplete(orderResultInfo.getTransNo(), true);
            }

            @Override
            public void onFaile(String msg) {

            }
        });
    }

    public void Goserver(String CpOrder, String TransNo, final PartnerController.SuccessCallback callback) {
        // The URL has the form host/partner/pay/partnerId/package/ built from PlatformConfig; an
        // unset id leaves an empty path segment.
        String app_id = PlatformConfig.getInstance().getData("JYSL_PARTNERID", "");
        String pkgname_id = PlatformConfig.getInstance().getData("JYSL_GAME_PKG", "");
        String pay_host = PlatformConfig.getInstance().getData("Partner_Pay_Host", "https://sdk.partner-pay.example");
        String callback_url = pay_host + "/partner/pay/" + app_id + "/" + pkgname_id + "/";
        DcHttp.url(callback_url)
                .param("bdCpOrderNumber", CpOrder)
                .param("bdTransNo", TransNo)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject JsonObject) {
                    }

                    @Override
                    public void onSuccess(JSONArray jsonObject) {

                    }

                    @Override
                    public void onFail(JSONObject jsonObject) {
                        // The server's reply is judged inside onFail, where result 0 counts as
                        // confirmed and anything else, or a missing reply or result, counts as
                        // failure.
                        if (jsonObject == null) {
                            callback.onFaile("");
                            return;
                        }
                        try {
                            int result = jsonObject.getInt("result");
                            if (result == 0) {
                                callback.onSuccess(jsonObject);
                            } else {
                                callback.onFaile(jsonObject.toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callback.onFaile(jsonObject.toString());
                        }
                    }

                    @Override
                    public void onMessage(String info) {
                        // Server messages are shown to the player as a toast.
                        DcToast.showMessage(JyslSDK.getInstance().getActivity(), info);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
