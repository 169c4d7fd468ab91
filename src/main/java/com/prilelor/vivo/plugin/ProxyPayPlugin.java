/*
 * Connects the framework's payment plugin to the channel SDK and the partner server. pay hands the
 * parameters straight to the ProxyPluginSDK singleton. payOrderId copies the pay parameters into a
 * sorted map and asks PartnerController for a parent order id, passing the outcome to an optional
 * caller callback. notiServer reports a payment to the server and, on success, sends result code 9
 * with a JSON summary to JyslSDK's result callback.
 */
package com.prilelor.vivo.plugin;

import android.app.Activity;
import android.content.Context;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.httpcontroller.PartnerController;
import com.obnetia.framework.plugin.IPayPlugin;
import com.obnetia.framework.util.StringUtil;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.vivo.ProxyPluginSDK;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class ProxyPayPlugin implements IPayPlugin {

    private Activity mActivity;

    public ProxyPayPlugin(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void pay(DcPayParam param) {
        // The order id request and the server report are not made here; they are the static
        // methods below.
        ProxyPluginSDK.getInstance().localpay(param);
    }

    /**
     * The callback may be null: on success the response is then dropped, and on failure only the
     * code 11 report below is made.
     */
    public static void payOrderId(final Context context, final String uid, final DcPayParam payParam, final PartnerController.SuccessCallback callback) {
        // A TreeMap keeps the keys in alphabetical order, so the request always lists them the
        // same way whatever the order of the put calls.
        SortedMap<String, String> orderParam = new TreeMap<String, String>();
        orderParam.put("userID", uid);
        orderParam.put("productId", payParam.getProductId());
        orderParam.put("productName", payParam.getProductName());
        // Price is turned into text by concatenation, e.g. a price of 6 gives "6.0".
        orderParam.put("money", payParam.getPrice() + "");
        orderParam.put("roleID", payParam.getRoleId());
        orderParam.put("roleName", payParam.getRoleName());
        orderParam.put("extension", payParam.getExtension());
        PartnerController.SdkParentOrderId(orderParam, payParam, new PartnerController.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject jsObj) {
                if (callback != null) {
                    callback.onSuccess(jsObj);
                }
            }

            @Override
            public void onFaile(String msg) {
                // Code 11 goes to the result callback before the caller's callback runs, and it is
                // sent even when callback is null.
                JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'获取订单号失败'}"));
                if (callback != null) {
                    callback.onFaile(msg);
                }
            }
        });
    }

    /**
     * The order id travels as its own argument to SdkParentPay rather than as a map entry.
     */
    public static void notiServer(final DcPayParam param, final String Account, final String orderId, final String uid, final String amount, final String payWay) {
        SortedMap<String, String> payParam = new TreeMap<String, String>();
        // Uses the global PrileLorConfig.sNewUid, not the uid parameter.
        payParam.put("user_id", PrileLorConfig.sNewUid);
        PartnerController.SdkParentPay(payParam, orderId, new PartnerController.SuccessCallback() {

            @Override
            public void onSuccess(JSONObject jsObj) {
                // The summary is built from the stored user id, the Account argument and fields of
                // param, with uid and user_id carrying the same value.
                try {
                    JSONObject js = new JSONObject();
                    js.put("uid", PrileLorConfig.sNewUid);
                    js.put("user_id", PrileLorConfig.sNewUid);
                    js.put("account", Account);
                    js.put("cpOrderNo", param.getCpBill());
                    js.put("orderNo", param.getOrderID());
                    js.put("amount", String.valueOf(param.getPrice()));
                    js.put("extension", param.getExtension());
                    JyslSDK.getInstance().getResultCallback().onResult(9, js);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String msg) {
            }
        });
    }

}
