/*
 * Exercises the container's host-facing calls against the inherited ChannelServer: version,
 * create, init, login, logout, pay, lifecycle, exit and game data. Results are read back as
 * strings in events, log lines by tag, toasts and started intents. Tests that touch the network
 * wait or idle before they assert.
 */
package com.lanrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.gartavia.utils.JuHeConstants;
import com.gartavia.utils.JuHeGameData;
import com.lanrenia.sdk.activity.SYPayActivity;
import com.lanrenia.sdk.activity.YLoginActivity;
import com.lanrenia.sdk.request.Requset;
import com.lanrenia.sdk.utils.SharedPreferencesUtils;
import com.lanrenia.server.ChannelServer;

import org.junit.Test;

/** What the aggregator gets through the container. */
public class ContainerTest extends SdkTestBase {

    @Test
    public void answersChannelVersion() {
        assertEquals("1.0.12", container.getChannelSdkVersion());
    }

    @Test
    public void createStartsConfiguredAdChannelAndShowsFloatButton() {
        container.onCreate(game);
        assertTrue(logged("GDT", "init " + config("Channel_SUYE_AD_APPID")));
        assertTrue(view(game, "xygame_float_iv").isShown());
    }

    @Test
    public void initAnswersSuccess() {
        init();
        assertEquals("[initSuccess]", events.toString());
    }

    /**
     * A server holding another key rejects init with 签名错误. After that server is stopped,
     * Requset.BaseURL still points at it, so the second init fails with 链接不上服务器 instead.
     */
    @Test
    public void initFailsWhenServerRefusesOrCannotBeReached() throws Exception {
        server.stop();
        server = new ChannelServer(config("Channel_SUYE_APPID"), "another-key");
        Requset.BaseURL = server.start();
        init();
        assertEquals("[initFailed:签名错误]", events.toString());

        events.clear();
        server.stop();
        init();
        assertEquals("[initFailed:链接不上服务器]", events.toString());
    }

    /**
     * Login is asked for before init has run, yet the login screen is found once init answers, and
     * a quick-game tap then completes the login.
     */
    @Test
    public void loginAskedBeforeInitOpensOnceInitAnswers() {
        login();
        init();
        click(next(game, YLoginActivity.class), "ys_fast_game");
        waitFor(() -> lastLogin() != null);
    }

    /**
     * Logout must produce both the events entry and the callback passed here with the same
     * message. It must also clear the user code and leave the stored access token as an empty
     * string.
     */
    @Test
    public void logoutForgetsUserAndAnswersBothCallbacks() {
        quickGameLogin();
        container.doChannelLogout(msg -> events.add("logoutcb:" + msg));
        assertTrue(events.contains("logout:channel SuYesdk logout"));
        assertTrue(events.contains("logoutcb:channel SuYesdk logout"));
        assertNull(YMannager.getUserCode());
        assertEquals("", SharedPreferencesUtils.getAccessToken(game));
    }

    @Test
    public void payOpensPayPageOnNewOrder() {
        quickGameLogin();
        container.doChannelPay(payInfo("game-order-1", "6"), null);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(SYPayActivity.class.getName(), intent.getComponent().getClassName());
        // The pay page gets a url extra made of BaseURL, /pay2?orderNo= and an order number
        // starting with SY.
        assertTrue(intent.getStringExtra("url").startsWith(Requset.BaseURL + "/pay2?orderNo=SY"));
    }

    @Test
    public void payWithoutLoginSaysNotLoggedIn() {
        init();
        container.doChannelPay(payInfo("game-order-1", "6"), null);
        // Runs queued main-thread work so the toast exists before it is read. No screen may have
        // been started.
        idle();
        assertEquals("用户未登录", toast());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void lifecycleReportsPageResumeAndPauseAndDestroyHidesFloat() {
        container.onCreate(game);
        YADManager.initADChannel(game, "30001", "ks-key", "KS");
        container.onResume(game);
        assertTrue(logged("KS", "onPageResume"));
        // Checking that onPagePause is absent before onPause proves that resume and pause log
        // separately. onDestroy must remove the float button from the view tree.
        assertFalse(logged("KS", "onPagePause"));
        container.onPause(game);
        assertTrue(logged("KS", "onPagePause"));
        container.onDestroy(game);
        assertNull(view(game, "xygame_float_iv"));
    }

    @Test
    public void exitGoesStraightToGame() {
        container.doChannelAppExit(() -> events.add("exit"));
        assertEquals("[exit]", events.toString());
    }

    @Test
    public void acceptsTheThreeGameDataTypes() {
        for (String type : new String[]{JuHeConstants.JUHE_DATA_CREATE_ROLE, JuHeConstants.JUHE_DATA_ROLE_LEVELUP,
                JuHeConstants.JUHE_DATA_ROLE_LOGIN}) {
            container.doChannelSubmitGameData(new JuHeGameData(), type);
            // Each of the three role data types must produce its own kxd log line that names the
            // type.
            assertTrue(logged("kxd", "do SuYe SubmitGameData " + type));
        }
    }
}
