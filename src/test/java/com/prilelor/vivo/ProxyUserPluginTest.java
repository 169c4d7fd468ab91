/*
 * Covers the vivo user side of ProxyUserPlugin: configuring vivo at application start, the init
 * result with the settings' ids, and login verified at /sdk/login/verify. It also covers new
 * logins after a refused token or a cancel, logout results, role reports, and the exit dialog
 * shown on back. The game hears results as codes 1, 3 and 7 through GameTest's callback, while
 * VivoUnionSDK's static fields record what the plugin handed to vivo.
 */
package com.prilelor.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcRoleParam;
import com.prilelor.GameTest;
import com.prilelor.vivo.plugin.ProxyUserPlugin;
import com.prilelor.vivo.util.Config;
import com.vivo.unionsdk.open.VivoRoleInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProxyUserPluginTest extends GameTest {

    @Test
    public void applicationStartConfiguresVivo() {
        // The handler is cleared first, so the final assertion shows that applicationOnCreate
        // registers one itself.
        VivoUnionSDK.missOrderEventHandler = null;
        new ProxyUserPlugin(activity).applicationOnCreate(RuntimeEnvironment.getApplication());
        assertEquals("105512345", Config.APP_ID);
        assertEquals("7a2f9c0e41b3d8e5f610", Config.CP_ID);
        assertEquals("3f1e8ee3b29d80f9068da6d076b2a552", Config.APP_KEY);
        assertEquals("105512345", VivoUnionSDK.appId);
        assertNotNull(VivoUnionSDK.missOrderEventHandler);
    }

    @Test
    public void initTellsTheGameTheSettingsIds() throws Exception {
        // The account callback is cleared first, so the final assertion shows that init registers
        // one.
        VivoUnionSDK.accountCallback = null;
        init();
        JSONObject data = result(1);
        assertEquals("1001", data.getString("game_id"));
        assertEquals("2001", data.getString("partner_id"));
        assertEquals("3001", data.getString("channel_id"));
        assertEquals("com.prilelor.demo.vivo", data.getString("game_pkg"));
        assertEquals("wx5a1b2c3d4e5f6a7b", PrileLorConfig.JYSL_WX_APPID);
        assertNotNull(VivoUnionSDK.accountCallback);
    }

    @Test
    public void loginIsVerifiedByThePartnerServer() throws Exception {
        // Before init, login answers with result 1 and sends no login request to vivo.
        PrileLorConfig.getInstance().setIsInit(false);
        int requests = VivoUnionSDK.loginRequests;
        ProxyUserPlugin plugin = new ProxyUserPlugin(activity);
        plugin.login();
        assertNotNull(result(1));
        assertEquals(requests, VivoUnionSDK.loginRequests);

        // channelInfo is reported later as ext2 of the vivo_data_login event.
        VivoUnionSDK.channelInfo = "vivo-store";
        JSONObject data = login(plugin, "open-1");
        Map<String, String> verify = server.requestsTo("/sdk/login/verify").get(0);
        assertEquals("open-1", verify.get("cp_openId"));
        assertEquals("token-open-1", verify.get("authtoken"));
        // The user id and token from the verify reply are kept in PrileLorConfig, and the user
        // name is vivo_ followed by the openId.
        assertEquals(data.getString("user_id"), PrileLorConfig.sUid);
        assertEquals(data.getString("token"), PrileLorConfig.sToken);
        assertEquals("vivo_open-1", PrileLorConfig.sUserName);
        assertEquals("vivo-store", awaitEvent("vivo_data_login").get("ext2"));
    }

    @Test
    public void refusedTokenAndCancelStartLoginAgain() {
        ProxyUserPlugin plugin = init();
        int requests = VivoUnionSDK.loginRequests;
        // An empty token fails verification: the plugin shows a toast and asks vivo to log in
        // again without telling the game. The count therefore rises by two, one for the login and
        // one for the retry.
        VivoUnionSDK.setAccount("player", "open-2", "");
        plugin.login();
        await(() -> VivoUnionSDK.loginRequests == requests + 2);
        assertNull(result(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("登录验证失败", ShadowToast.getTextOfLatestToast());
        // A cancel from vivo's account callback starts one more login straight away, with no
        // looper idling needed.
        VivoUnionSDK.accountCallback.onVivoAccountLoginCancel();
        assertEquals(requests + 3, VivoUnionSDK.loginRequests);
    }

    @Test
    public void logoutTellsTheGameTheLastLogin() throws Exception {
        ProxyUserPlugin plugin = init();
        String uid = login(plugin, "open-3").getString("user_id");
        int requests = VivoUnionSDK.loginRequests;
        plugin.logout();
        // Logout gives result 7 with the last user id as both uid and account, and it starts a new
        // vivo login.
        assertEquals(uid, result(7).getString("uid"));
        assertEquals(uid, result(7).getString("account"));
        assertEquals(requests + 1, VivoUnionSDK.loginRequests);

        results.clear();
        // A logout coming from vivo's side gives the game the same result.
        VivoUnionSDK.accountCallback.onVivoAccountLogout(0);
        assertEquals(uid, result(7).getString("uid"));
    }

    @Test
    public void rolesAreReportedToVivo() {
        ProxyUserPlugin plugin = init();
        PrileLorConfig.onEnterRoleInfo = new DcRoleParam("r1", 12, "Hero", "s1", "Server One");
        // With no create-role info, createRole reports nothing, so the level-up entry lands right
        // after the enter-game entry.
        PrileLorConfig.onCreateRoleInfo = null;
        PrileLorConfig.onLevelUpRoleInfo = new DcRoleParam("r1", 13, "Hero", "s1", "Server One");
        int reported = VivoUnionSDK.roles.size();
        plugin.enterGame();
        VivoRoleInfo role = VivoUnionSDK.roles.get(reported);
        assertEquals("r1", role.roleId);
        // Levels reach vivo as strings.
        assertEquals("12", role.roleLevel);
        assertEquals("Hero", role.roleName);
        assertEquals("s1", role.serverId);
        assertEquals("Server One", role.serverName);
        plugin.createRole();
        assertEquals(reported + 1, VivoUnionSDK.roles.size());
        plugin.roleUpLevel();
        assertEquals("13", VivoUnionSDK.roles.get(reported + 1).roleLevel);
    }

    @Test
    public void backPressShowsVivoExitDialog() {
        ProxyUserPlugin plugin = init();
        // onBackPressed returns true after showing the exit dialog. Its negative button leaves the
        // activity running, and its positive button finishes it.
        assertTrue(plugin.onBackPressed());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());

        plugin.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
