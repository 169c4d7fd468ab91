/*
 * Drives ThirdLoginManager's WeChat paths: registering the API, the checks before login, an auth
 * code sent to the partner server, a code handed straight to a caller, and official-account
 * subscription. Requests leave as a started activity aimed at the com.tencent.mm package. Answers
 * come back as a bundle sent through MMessageActV2, and BaseWXEntryActivity is then built from the
 * resulting intent. The game results and server requests that GameTest records are checked
 * afterwards.
 */
package com.prilelor.gameapi.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.obnetia.framework.DcInit;
import com.prilelor.GameTest;
import com.prilelor.gameapi.basewx.BaseWXEntryActivity;
import com.prilelor.gameapi.basewx.WXManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

public class ThirdLoginManagerTest extends GameTest {

    private ThirdLoginManager manager;

    /** Each test starts with a new app, so the process-wide WeChat state starts anew too. */
    @Before
    public void resetWeChat() throws Exception {
        // WXAPI is static, so a value left by an earlier test would fail the null checks in
        // registerCreatesTheApiOnce and officialAccountSubscription.
        WXManager.WXAPI = null;
        // Both classes keep a private static field named instance. Clearing it by reflection makes
        // the next getInstance build a new object from this test's activity.
        for (Class<?> type : new Class<?>[]{WXManager.class, ThirdLoginManager.class}) {
            java.lang.reflect.Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        DcInit.getInstance().beginInit();
        manager = ThirdLoginManager.getInstance(activity);
    }

    /** Puts WeChat on the phone, supporting the given API version. */
    private static void installWeChat(int supportApi) throws Exception {
        // The application meta-data carries the open-SDK version key, and its value decides the
        // outcome: 0x21000000 gets the outdated-version toast, while 0x28000000 lets the request
        // through.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", supportApi);
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(weChat);
        // A launcher activity with a MAIN/LAUNCHER filter is registered too, so the package has a
        // launchable main activity the way an installed app does.
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, main);
    }

    /** WeChat's provider, which the SDK queries with a subscription request. */
    public static class WeChatProvider extends ContentProvider {
        /**
         * These hold the uri and selection args of the latest query, which the subscription test
         * reads back; query itself returns no cursor.
         */
        Uri uri;
        String[] args;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            this.uri = uri;
            this.args = args;
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The request that was handed to WeChat. */
    private static Bundle sentToWeChat() {
        // Removes the next started activity from the application's queue, so each call consumes
        // one request. It fails unless that request was addressed to the WeChat package.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    /** WeChat's answer, delivered to the entry activity as WeChat delivers it; true when it finished. */
    private static boolean answer(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        return answer(bundle);
    }

    private static boolean answer(Bundle bundle) {
        // Queued starts are cleared first, so the activity read a few lines below is the one
        // MMessageActV2 just sent and not an earlier request to WeChat.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = BaseWXEntryActivity.class.getName();
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The intent gets a wx_token_key extra before the entry activity is built from it. The
        // return value tells whether that activity finished itself during setup.
        intent.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        return Robolectric.buildActivity(BaseWXEntryActivity.class, intent).setup().get().isFinishing();
    }

    private static String toast() {
        // The main looper is idled first so that a toast posted to it is shown before the latest
        // toast text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerCreatesTheApiOnce() {
        // Only the weixin platform creates the API; qq leaves WXAPI null.
        manager.toRegister("qq");
        assertNull(WXManager.WXAPI);
        manager.toRegister("weixin");
        IWXAPI api = WXManager.WXAPI;
        assertNotNull(api);
        // This app id matches the value PrileLorConfig.JYSL_WX_APPID receives after init in
        // ProxyUserPluginTest.
        assertEquals("wx5a1b2c3d4e5f6a7b", WXManager.getInstance(activity).getWxAppId());
        // A second weixin registration keeps the same IWXAPI object.
        manager.toRegister("weixin");
        assertSame(api, WXManager.WXAPI);
    }

    @Test
    public void loginNeedsRegistrationAndARecentWeChat() throws Exception {
        // There are three checks in order. Before toRegister, the toast reports a failed
        // connection; after it, with no WeChat package installed, the toast asks for WeChat to be
        // installed; with WeChat at 0x21000000, the toast says the version is too old.
        manager.toLogin("weixin");
        assertEquals("授权连接微信失败", toast());
        manager.toRegister("weixin");
        manager.toLogin("weixin");
        assertEquals("请安装手机微信", toast());
        installWeChat(0x21000000);
        manager.toLogin("weixin");
        assertEquals("手机微信版本过旧,请更新微信以便继续!", toast());
    }

    @Test
    public void weChatCodeLogsThePlayerIn() throws Exception {
        manager.toRegister("weixin");
        installWeChat(0x28000000);
        manager.toLogin("weixin");
        // The SendAuth request is rebuilt from the extras handed to WeChat so its scope list and
        // state can be checked.
        SendAuth.Req req = new SendAuth.Req(sentToWeChat());
        assertEquals("snsapi_userinfo,snsapi_friend,snsapi_message,snsapi_contact", req.scope);
        assertEquals("wx_sendauth", req.state);
        // Starting an authorization posts two events to the server's /sdk/event log, and both are
        // awaited.
        awaitEvent("enter_authorize_number");
        awaitEvent("enter_authorize_times");

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        // A successful response carrying a code finishes the entry activity and stores the code as
        // the WeChat open id. The code goes to /sdk/login/third with the app id and type wx, and
        // the game gets result 3 with username wx_ followed by the code.
        assertTrue(answer(resp));
        assertEquals("wx-code-1", WXManager.getInstance(activity).getWxOpenId());
        JSONObject login = awaitResult(3);
        assertEquals("wx_wx-code-1", login.getString("username"));
        Map<String, String> sent = server.requestsTo("/sdk/login/third").get(0);
        assertEquals("wx-code-1", sent.get("code"));
        assertEquals("wx5a1b2c3d4e5f6a7b", sent.get("app_id"));
        assertEquals("wx", sent.get("type"));

        // An ERR_OK response with an empty code only shows the cancel toast. An ERR_USER_CANCEL
        // response sends nothing even when it carries a code, so the login request count stays at
        // one.
        resp.code = "";
        answer(resp);
        assertEquals("玩家取消授权～", toast());
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.code = "wx-code-2";
        answer(resp);
        assertEquals(1, server.requestsTo("/sdk/login/third").size());
    }

    @Test
    public void sendWxLoginHandsTheCodeToTheCaller() throws Exception {
        manager.toRegister("weixin");
        installWeChat(0x28000000);
        AtomicReference<Object[]> got = new AtomicReference<>();
        // With sendWxLogin, the code from WeChat's response goes to the given callback with status
        // 0 and a JSON code field.
        manager.sendWxLogin(activity, (code, data) -> got.set(new Object[]{code, data}));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-3";
        answer(resp);
        assertEquals(0, got.get()[0]);
        assertEquals("wx-code-3", ((JSONObject) got.get()[1]).getString("code"));
    }

    @Test
    public void officialAccountSubscription() throws Exception {
        // With scene abc and flag 0, nothing is shown and no API is created. With 12 and 1,
        // isWxShow becomes true and WXAPI is created.
        manager.showWxOffice_Account("wx-office", "tmpl-1", "abc", "0");
        assertFalse(manager.isWxShow());
        assertNull(WXManager.WXAPI);
        // The spaces around the app id are trimmed, as the first query arg shows.
        manager.showWxOffice_Account(" wx-office ", "tmpl-1", "12", "1");
        assertTrue(manager.isWxShow());
        assertNotNull(WXManager.WXAPI);

        installWeChat(0x28000000);
        // WeChatProvider is registered under the authority the SDK queries, so the subscription
        // request can be captured.
        WeChatProvider weChat = Robolectric.setupContentProvider(WeChatProvider.class, "com.tencent.mm.sdk.comm.provider");
        AtomicReference<JSONObject> got = new AtomicReference<>();
        manager.sendWxOfficeAccount(activity, (code, data) -> got.set(data));
        // The request goes to the openTypeWebview path with args in this order: the trimmed app
        // id, 1, the scene, the template id and the reserved value demogame.
        assertEquals("content://com.tencent.mm.sdk.comm.provider/openTypeWebview", weChat.uri.toString());
        assertEquals(Arrays.asList("wx-office", "1", "12", "tmpl-1", "demogame"), Arrays.asList(weChat.args));

        // WeChat answers a subscription with a message whose ext carries the result.
        ShowMessageFromWX.Req shown = new ShowMessageFromWX.Req();
        shown.message = new WXMediaMessage();
        shown.message.messageExt = "weixin://?wx_internal_resptype=subscribemessage&ret=0&openid=open-wx"
                + "&template_id=tmpl-1&scene=12&action=confirm&reserved=demogame";
        Bundle bundle = new Bundle();
        shown.toBundle(bundle);
        assertTrue(answer(bundle));
        assertEquals("open-wx", got.get().getString("openId"));
        assertEquals("tmpl-1", got.get().getString("templateID"));
        assertEquals(12, got.get().getInt("scene"));
        assertEquals("confirm", got.get().getString("action"));
        assertEquals("demogame", got.get().getString("reserved"));
        // The same bundle is overwritten with an empty ext, and the entry activity still finishes.
        shown.message.messageExt = "";
        shown.toBundle(bundle);
        assertTrue(answer(bundle));

        // A scene that is not a number is sent to WeChat as 0.
        manager.showWxOffice_Account("wx-office", "tmpl-1", "abc", "1");
        manager.sendWxOfficeAccount(activity, (code, data) -> got.set(data));
        assertEquals("0", weChat.args[2]);
    }
}
