/*
 * Exercises ProxyPayPlugin's vivo payment flow against the partner server that GameTest starts. It
 * covers the guards before an order is placed, the /sdk/order request and signed VivoPayInfo for a
 * paid order, the failure results, and the notiServer report. It also checks how missed orders are
 * confirmed with the server before vivo is told they are complete. The game hears results as codes
 * 1, 9 and 11, and VivoUnionSDK's static fields record what reached vivo.
 */
package com.prilelor.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.httpcontroller.PartnerController;
import com.prilelor.GameTest;
import com.prilelor.vivo.plugin.ProxyPayPlugin;
import com.prilelor.vivo.plugin.ProxyUserPlugin;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;

public class ProxyPayPluginTest extends GameTest {

    /**
     * An order with price 6 that the tests share. The product name becomes vivo's productDesc and
     * the extension becomes its extInfo.
     */
    private static DcPayParam order() {
        DcPayParam param = new DcPayParam();
        param.setProductId("gem60");
        param.setProductName("60 gems");
        param.setPrice(6);
        param.setRoleId("r1");
        param.setRoleName("Hero");
        param.setRoleLevel(12);
        param.setServerName("Server One");
        param.setExtension("ext-1");
        param.setCpBill("cp-1");
        return param;
    }

    private static String md5(String text) throws Exception {
        // Returns the lower-case hex MD5 of the UTF-8 text, padded to 32 digits because BigInteger
        // drops leading zeros.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))));
    }

    @Test
    public void payNeedsInitAndLogin() {
        // Without init, pay reports result 1 before returning, so no await is needed.
        PrileLorConfig.getInstance().setIsInit(false);
        new ProxyPayPlugin(activity).pay(order());
        assertNotNull(result(1));

        init();
        // Once initialised but with a null uid, pay asks vivo for a new login and places no order.
        PrileLorConfig.sUid = null;
        int requests = VivoUnionSDK.loginRequests;
        new ProxyPayPlugin(activity).pay(order());
        assertEquals(requests + 1, VivoUnionSDK.loginRequests);
        assertTrue(server.requestsTo("/sdk/order").isEmpty());
    }

    @Test
    public void paidOrderIsSignedReportedAndCompleted() throws Exception {
        login(init(), "open-pay");
        VivoUnionSDK.setPayResult(0);
        VivoUnionSDK.channelInfo = null;
        int completed = VivoUnionSDK.completedTransNos.size();
        DcPayParam param = order();
        // The price 19.99 goes to the server as the string 19.99 and to vivo in cents as 1999.
        param.setPrice(19.99);
        new ProxyPayPlugin(activity).pay(param);
        assertEquals("支付成功", awaitResult(9).getString("msg"));

        Map<String, String> sent = server.requestsTo("/sdk/order").get(0);
        assertEquals(PrileLorConfig.sUid, sent.get("userID"));
        assertEquals("gem60", sent.get("productId"));
        assertEquals("19.99", sent.get("money"));
        assertEquals("Hero", sent.get("roleName"));
        VivoPayInfo pay = VivoUnionSDK.lastPayInfo;
        assertEquals(param.getOrderID(), pay.fields.get("cpOrderNumber"));
        assertEquals("1999", pay.fields.get("orderAmount"));
        assertEquals("60 gems", pay.fields.get("productDesc"));
        assertEquals("ext-1", pay.fields.get("extInfo"));
        assertEquals("open-pay", pay.fields.get("openId"));
        assertTrue(pay.fields.get("notifyUrl").endsWith("/sdk/notify"));
        StringBuilder signed = new StringBuilder();
        // The signing string is rebuilt here: each non-empty field as key=value& in the map's
        // iteration order, then the MD5 of the app key appended, and the whole hashed again.
        pay.fields.forEach((key, value) -> signed.append(value.isEmpty() ? "" : key + "=" + value + "&"));
        assertEquals(md5(signed + md5("3f8e1d2c4b5a69788f7e6d5c4b3a2918")), pay.signature);

        // The pay event carries the price in game_ver; with channelInfo cleared, ext2 is 0.
        Map<String, String> event = awaitEvent("vivo_data_pay");
        assertEquals("19.99", event.get("game_ver"));
        assertEquals("0", event.get("ext2"));
        // Completion reaches vivo asynchronously, so the test waits for the list of transNos to
        // grow.
        await(() -> VivoUnionSDK.completedTransNos.size() > completed);
    }

    @Test
    public void unpaidAndRefusedOrdersFail() throws Exception {
        login(init(), "open-unpaid");
        // PAY_UNPAID ends in result 11 with the payment-failed message.
        VivoUnionSDK.setPayResult(VivoUnionSDK.PAY_UNPAID);
        new ProxyPayPlugin(activity).pay(order());
        assertEquals("支付失败", awaitResult(11).getString("msg"));

        results.clear();
        // With an empty uid, the order-number step fails and the game gets result 11 with that
        // message.
        PrileLorConfig.sUid = "";
        new ProxyPayPlugin(activity).pay(order());
        assertEquals("获取订单号失败", awaitResult(11).getString("msg"));
    }

    @Test
    public void payReportTellsTheGame() throws Exception {
        login(init(), "open-report");
        VivoUnionSDK.setPayResult(VivoUnionSDK.PAY_UNPAID);
        DcPayParam param = order();
        new ProxyPayPlugin(activity).pay(param);
        awaitResult(11);

        // A report for an order id the server does not know gives no result; only the matching
        // report yields code 9, exactly once, as the final count checks.
        ProxyPayPlugin.notiServer(order(), "acc", "PO-unknown", "", "6", "vivo");
        ProxyPayPlugin.notiServer(param, "acc", param.getOrderID(), "", "6", "vivo");
        JSONObject paid = awaitResult(9);
        // Both uid fields carry sNewUid, and amount reads 6.0.
        assertEquals(PrileLorConfig.sNewUid, paid.getString("uid"));
        assertEquals(PrileLorConfig.sNewUid, paid.getString("user_id"));
        assertEquals("acc", paid.getString("account"));
        assertEquals("cp-1", paid.getString("cpOrderNo"));
        assertEquals(param.getOrderID(), paid.getString("orderNo"));
        assertEquals("6.0", paid.getString("amount"));
        assertEquals("ext-1", paid.getString("extension"));
        assertEquals(1, results.stream().filter(r -> (int) r[0] == 9).count());
    }

    /** What Goserver tells its caller of the order: "confirmed", or the reply that refused it. */
    private static String check(String orderId) {
        AtomicReference<String> answer = new AtomicReference<>();
        // Goserver answers through one of the two callbacks, and await spins the main looper until
        // one of them fires.
        ProxyPluginSDK.getInstance().Goserver(orderId, "vivo-0", new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                answer.set("confirmed");
            }

            @Override
            public void onFaile(String msg) {
                answer.set(msg);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void missedOrdersAreCompletedOnlyWhenTheServerConfirms() {
        login(init(), "open-missed");
        // With pay result -100, the plugin asks /partner/pay/2001/com.prilelor.demo.vivo/ about
        // the order, sending its id as bdCpOrderNumber. vivo is then told the check's bdTransNo is
        // complete.
        VivoUnionSDK.setPayResult(-100);
        DcPayParam param = order();
        new ProxyPayPlugin(activity).pay(param);
        await(() -> !server.requestsTo("/partner/pay/2001/com.prilelor.demo.vivo/").isEmpty());
        Map<String, String> check = server.requestsTo("/partner/pay/").get(0);
        assertEquals(param.getOrderID(), check.get("bdCpOrderNumber"));
        await(() -> VivoUnionSDK.completedTransNos.contains(check.get("bdTransNo")));

        // For an unknown order, the server's refusal body is handed back as it is. With the server
        // stopped, the network-failure message comes back as JSON instead.
        assertEquals("{\"result\":1}", check("PO-unknown"));
        server.stop();
        assertEquals("{\"msg\":\"网络请求失败\"}", check(param.getOrderID()));
    }
}
