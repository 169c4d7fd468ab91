/*
 * Runs a scripted game session under Robolectric. The Application stores itself for the framework
 * and runs the user plug-in's application hook. The Activity then registers its result callback
 * with JyslSDK, initializes both plug-ins and logs in. onResult picks the next step by code: 3
 * posts entering the game and paying, 9 or 11 log out, and 7 presses back and sets done. The test
 * starts a PartnerServer on the port of the Sdk_Host setting, builds the Activity, and pumps the
 * main looper until done is set or 20 seconds pass. It then confirms the newest alert dialog and
 * stops the server.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.obnetia.framework.PrileLorConfig;
import com.obnetia.framework.bean.DcPayParam;
import com.obnetia.framework.bean.DcRoleParam;
import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.x;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.vivo.plugin.ProxyPayPlugin;
import com.prilelor.vivo.plugin.ProxyUserPlugin;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.net.URI;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import partnerserver.PartnerServer;

/**
 * The start: a game that plays the plug-in under Robolectric, against the partner server
 * replacement on this machine. It prints what the game receives and asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.GameApplication.class)
public class ExampleGame {

    /**
     * Robolectric creates this Application before the test body runs. x.init has to come first
     * because PlatformConfig, and through it HttpContract, read assets via x.app().
     */
    public static class GameApplication extends Application {
        @Override
        public void onCreate() {
            super.onCreate();
            x.init(this);
            // Runs the user plug-in's application-level hook; no Activity exists yet, so none is
            // passed.
            new ProxyUserPlugin(null).applicationOnCreate(this);
        }
    }

    public static class GameActivity extends Activity {
        private ProxyUserPlugin userPlugin;
        private ProxyPayPlugin payPlugin;
        private boolean done;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Registered before any plug-in call, because results such as the login code reach the
            // game only through the callback JyslSDK stores here.
            JyslSDK.getInstance().init(this, this::onResult);
            userPlugin = new ProxyUserPlugin(this);
            payPlugin = new ProxyPayPlugin(this);
            // The order is lifecycle onCreate, then IninSDK, then initChannelSDK, and only then
            // login.
            userPlugin.onCreate(savedInstanceState);
            userPlugin.IninSDK();
            userPlugin.initChannelSDK();
            // Gives VivoUnionSDK an account before login is called on the next line.
            VivoUnionSDK.setAccount("player", "vivo-open-id", "vivo-auth-token");
            userPlugin.login();
        }

        private void onResult(int code, JSONObject data) {
            System.out.println("game received " + code + ": " + data);
            // 3 is DcPublicPlugin.LOGIN_SUCCESS.
            if (code == 3) {
                // The plug-in stores the login after telling the game, so the game plays on next.
                new Handler(Looper.getMainLooper()).post(this::enterGameAndPay);
            } else if (code == 9 || code == 11) {
                userPlugin.logout();
            } else if (code == 7) {
                // Pressing back ends the script: done stops the polling loop in play.
                userPlugin.onBackPressed();
                done = true;
            }
        }

        private void enterGameAndPay() {
            PrileLorConfig.onEnterRoleInfo = new DcRoleParam("role-1", 10, "Hero", "s1", "Server One");
            userPlugin.enterGame();
            DcPayParam param = new DcPayParam();
            param.setProductId("gem60");
            param.setProductName("60 gems");
            param.setPrice(6);
            param.setRoleId("role-1");
            param.setRoleName("Hero");
            param.setRoleLevel(10);
            param.setServerName("Server One");
            param.setCpBill("game-bill-1");
            payPlugin.pay(param);
        }
    }

    @Test
    public void play() throws Exception {
        // The server listens on the port taken from the same Sdk_Host setting that HttpContract
        // builds its endpoints from, so the plug-in's requests reach it.
        PartnerServer server = new PartnerServer(URI.create(PlatformConfig.getInstance().getData("Sdk_Host", "")).getPort());
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // Each idle runs the tasks posted to the main looper, such as login results that
        // DcUserModel hands back from DcHttp's worker thread. The 10 ms sleep gives those threads
        // time to finish, and the 20-second deadline ends the loop if code 7 never comes.
        for (long end = System.currentTimeMillis() + 20000; !game.done && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("vivo got the role " + VivoUnionSDK.roles.get(0).roleName + ", the exit dialog is shown");
        // Clicks the positive button of the newest alert dialog; the idle that follows lets its
        // click handling run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("exit confirmed, the game is finishing: " + game.isFinishing());
        server.stop();
    }
}
