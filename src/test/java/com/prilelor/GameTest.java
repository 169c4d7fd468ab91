package com.prilelor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.obnetia.framework.util.PlatformConfig;
import com.obnetia.framework.util.x;
import com.obnetia.openapi.JyslSDK;
import com.prilelor.vivo.plugin.ProxyUserPlugin;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.net.URI;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import partnerserver.PartnerServer;

/**
 * What the game does before each test: sets x, starts the partner server replacement at the
 * settings' address, and hands JyslSDK an Activity and a callback that keeps every result.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * The SDK callback adds to this while result() iterates it during await(), so the list must
     * tolerate adds during iteration.
     */
    protected final List<Object[]> results = new CopyOnWriteArrayList<>();
    protected PartnerServer server;
    protected Activity activity;

    @Before
    public void startGame() throws Exception {
        x.init(RuntimeEnvironment.getApplication());
        // The server takes the port of the Sdk_Host setting so the SDK's requests reach it.
        // URI.getPort gives -1 when the host names no port.
        server = new PartnerServer(URI.create(PlatformConfig.getInstance().getData("Sdk_Host", "")).getPort());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every result is kept in arrival order as {code, data}. result() reads the newest one for
        // a code.
        JyslSDK.getInstance().init(activity, (code, data) -> results.add(new Object[]{code, data}));
    }

    @After
    public void stopServer() {
        // Stopped after each test so the next test can start a server on the same port.
        server.stop();
    }

    /** The game's start and init calls on a new user plug-in. */
    protected ProxyUserPlugin init() {
        ProxyUserPlugin plugin = new ProxyUserPlugin(activity);
        // Same order as the game: application create, activity create, SDK init, then channel
        // init.
        plugin.applicationOnCreate(RuntimeEnvironment.getApplication());
        plugin.onCreate(null);
        plugin.IninSDK();
        plugin.initChannelSDK();
        return plugin;
    }

    /** Logs in the vivo account openId and returns what the game was told. */
    protected JSONObject login(ProxyUserPlugin plugin, String openId) {
        // The next vivo login returns this account. The token is "token-" plus openId, for example
        // token-open-1, so tests can check what was sent.
        VivoUnionSDK.setAccount("player", openId, "token-" + openId);
        plugin.login();
        // Code 3 is the login result.
        return awaitResult(3);
    }

    /** Runs the main thread until the condition holds; fails after ten seconds. */
    protected static void await(BooleanSupplier done) {
        // Ten seconds of wall-clock time, however many loop passes that takes.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Tasks posted to the main looper run only when it is idled. Without this, a condition
            // that waits on them would never become true.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets work on other threads, such as the server's replies, move
                // on between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The last result with this code that the game received, or null. */
    protected JSONObject result(int code) {
        JSONObject found = null;
        // Later matches overwrite earlier ones, so a repeated code yields the newest result.
        for (Object[] result : results) {
            if ((int) result[0] == code) {
                found = (JSONObject) result[1];
            }
        }
        return found;
    }

    protected JSONObject awaitResult(int code) {
        await(() -> result(code) != null);
        return result(code);
    }

    /** Waits for an event of this name in the server's event log and returns the last one. */
    protected Map<String, String> awaitEvent(String event) {
        await(() -> lastEvent(event) != null);
        return lastEvent(event);
    }

    private Map<String, String> lastEvent(String event) {
        Map<String, String> found = null;
        // The loop keeps the last match for the event name.
        for (Map<String, String> request : server.requestsTo("/sdk/event")) {
            if (event.equals(request.get("event"))) {
                found = request;
            }
        }
        return found;
    }
}
