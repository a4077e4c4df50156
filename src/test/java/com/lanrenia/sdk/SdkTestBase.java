/*
 * Drives the channel container as a host app would. Before each test it clears the SDK's static
 * state, builds a bare game Activity and makes it JuHeSdk's current activity. It then starts
 * ChannelServer with the channel code and key read from the channel_config.xml asset, points
 * Requset.BaseURL at that server, and only then creates the container. The helpers record the
 * container's callbacks as strings in events, open each screen the SDK starts by building it from
 * the intent it started, find views by resource name, and fill phone forms with SMS codes read
 * back from the server. Since requests answer in the background, waitFor alternates between idling
 * the main looper and polling for up to ten seconds.
 */
package com.lanrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.container.JuHeSdkContainer_SuYe;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHePayInfo;
import com.gartavia.utils.JuHeXmlTools;
import com.lanrenia.sdk.activity.YLoginActivity;
import com.lanrenia.sdk.config.YConfig;
import com.lanrenia.sdk.request.Requset;
import com.lanrenia.sdk.utils.ResouceUtils;
import com.lanrenia.sdk.utils.YUtils;
import com.lanrenia.sdk.view.floatview.FloatPresentImpl;
import com.lanrenia.server.ChannelServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** Plays the aggregator's part, as example/ does: a game activity, the container and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    protected Activity game;
    protected ChannelServer server;
    protected JuHeSdkContainer_SuYe container;
    /** What the container's callbacks answered, in order. */
    protected final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        // These statics live on from one test to the next, so they are reset before the SDK is
        // touched; otherwise an earlier test's login, init or user would leak into this one.
        YUtils.yUtils = null;
        YUtils.productInfo = null;
        YConfig.PARAMS.clear();
        YConfig.isInit = false;
        YConfig.login = false;
        YMannager.loginCallBack = null;
        YConfig.yUser = null;
        YConfig.isVip = false;
        YLoginActivity.FLAG = 1;
        FloatPresentImpl.getInstance().destoryFloat();
        // The field is private and static, so it is set by reflection, with null as the target.
        setAdChannel(null);
        // setup() takes the activity through create, start and resume, as a launched screen would
        // be.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        JuHeSdk.getInstance().setCurrentActivity(game);
        // The server gets the code and key from the same config entries the tests read, so its
        // sign check and its channel check can pass.
        server = new ChannelServer(config("Channel_SUYE_APPID"), config("Channel_SUYE_APPKEY"));
        // start() answers a base that ends in '/', which is the form BaseURL expects.
        Requset.BaseURL = server.start();
        container = new JuHeSdkContainer_SuYe();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Gives the text of the first element named key in the asset, or null when it is missing or
     * the file cannot be read.
     */
    protected String config(String key) {
        return JuHeXmlTools.readXmlMsg(game, "channel_config.xml", key);
    }

    protected static void setAdChannel(String channel) throws Exception {
        Field field = YADManager.class.getDeclaredField("channel");
        field.setAccessible(true);
        field.set(null, channel);
    }

    protected void init() {
        container.doChannelInit(game, new OnInitCallBack() {
            @Override
            public void onInitSuccess(Object result) {
                events.add("initSuccess");
            }

            @Override
            public void onInitFailed(String code, String msg, String extra) {
                events.add("initFailed:" + code);
            }
        });
        // Returns as soon as any answer has arrived, whether success or failure; the caller checks
        // which one it was.
        waitFor(() -> !events.isEmpty());
    }

    /** login(), then the login screen that it opens. */
    protected YLoginActivity openLogin() {
        login();
        // Fails unless the next screen started from the game is YLoginActivity.
        return next(game, YLoginActivity.class);
    }

    /** The container's doChannelLogin, answered into events. */
    protected void login() {
        container.doChannelLogin(new OnChannelLoginCallback() {
            @Override
            public void onLoginSuccess(ChannelUserInfo info) {
                // The user id and token are joined with ':', which lastLogin splits on; so index 1
                // is the user id and index 2 the token, as long as neither contains ':'.
                events.add("login:" + info.getChannel_userid() + ":" + info.getChannel_token());
            }

            @Override
            public void onLogoutSuccess(String msg) {
                events.add("logout:" + msg);
            }
        });
    }

    /** Init if not yet done, then a quick-game login through the login screen; returns the new user code. */
    protected String quickGameLogin() {
        // isInit is reset in setUp, so this runs at most once per test unless the test has already
        // called init().
        if (!YConfig.isInit) {
            init();
        }
        // Cleared so that lastLogin can only find the answer from this login.
        events.clear();
        click(openLogin(), "ys_fast_game");
        waitFor(() -> lastLogin() != null);
        shadowOf(game).clearNextStartedActivities(); // the account screen that quick game opens
        return lastLogin()[1];
    }

    /** The last login answer as {"login", userCode, token}, or null. */
    protected String[] lastLogin() {
        // Searches from the end, so after several logins it returns the newest one.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith("login:")) {
                return events.get(i).split(":");
            }
        }
        return null;
    }

    /** Opens the screen that from started, as Android would. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        // Taking the intent removes it from the shadow's queue, so each started screen is opened
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the started intent so that it receives the intent's extras, and
        // the idle afterwards runs the work the screen posted while starting.
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return screen;
    }

    protected static View view(Activity screen, String id) {
        // id is a resource name, which is looked up through ResouceUtils.getId before
        // findViewById.
        return screen.findViewById(ResouceUtils.getId(screen, id));
    }

    protected static String text(Activity screen, String id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    protected static void type(Activity screen, String id, String text) {
        ((TextView) view(screen, id)).setText(text);
    }

    protected static void click(Activity screen, String id) {
        view(screen, id).performClick();
    }

    /** Types the phone, asks for a code and answers the code that the phone got. */
    protected String smsCode(Activity screen, String mobile) {
        type(screen, "sy_input_phone", mobile);
        click(screen, "sy_tv_get_code");
        // The code is made on the server when the request arrives, so the helper polls until the
        // server holds one for this phone.
        waitFor(() -> server.smsCode(mobile) != null);
        return server.smsCode(mobile);
    }

    /** Fills in the phone, its code and the password on a phone screen, and confirms. */
    protected void submit(Activity screen, String phone, String pass) {
        type(screen, "sy_input_code", smsCode(screen, phone));
        type(screen, "sy_input_pass", pass);
        click(screen, "ys_btn_login");
    }

    /**
     * Only the order id and price are filled in; every other field of the pay info stays unset.
     */
    protected static JuHePayInfo payInfo(String orderId, String price) {
        JuHePayInfo info = new JuHePayInfo();
        info.setJuHeOrderId(orderId);
        info.setProductPrice(price);
        return info;
    }

    protected static String toast() {
        // Gives null when no toast has been shown.
        return ShadowToast.getTextOfLatestToast();
    }

    protected static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            // Matches by prefix, so logged("KS", "onPay") is true whatever amount follows.
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    protected static void idle() {
        // Runs every task queued on the main looper, including the callbacks posted by finished
        // requests.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background requests have made cond true. */
    protected static void waitFor(BooleanSupplier cond) {
        // Each round idles the looper, tests cond, and sleeps 10 ms, until a 10000 ms deadline.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt ends the wait by failing the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }
}
