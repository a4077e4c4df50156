/*
 * The example: plays the aggregator SDK's part (the host that loads the channel container) on
 * Robolectric's device, against the channel server's stand-in. Run: mvn -q -Pexample test
 */
package com.gartavia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartavia.callback.OnChannelLoginCallback;
import com.gartavia.callback.OnInitCallBack;
import com.gartavia.container.JuHeSdkContainer_SuYe;
import com.gartavia.juhesdk.JuHeSdk;
import com.gartavia.utils.ChannelUserInfo;
import com.gartavia.utils.JuHeXmlTools;
import com.lanrenia.sdk.request.Requset;
import com.lanrenia.server.ChannelServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs on RobolectricTestRunner, so the Activity, the main looper and the log are simulated on the
 * JVM. The single test acts as a host would: it runs init, then login, then prints whatever screen
 * login started.
 */
@RunWith(RobolectricTestRunner.class)
public class AggregatorHostExample {

    /**
     * Holds the init callback's answer, and null means no answer has come yet, which the wait loop
     * checks. It is volatile so a write from whichever thread delivers the callback is seen by the
     * loop.
     */
    private volatile String initAnswer;

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to stdout, so the SDK's own log lines appear between the
        // host: lines.
        ShadowLog.stream = System.out;
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The server gets the app id and key from channel_config.xml. ContainerTest shows that a
        // server holding another key makes init fail with 签名错误.
        ChannelServer server = new ChannelServer(
                JuHeXmlTools.readXmlMsg(game, "channel_config.xml", "Channel_SUYE_APPID"),
                JuHeXmlTools.readXmlMsg(game, "channel_config.xml", "Channel_SUYE_APPKEY"));
        // start() returns the server's base address. It goes into the static Requset.BaseURL
        // before any container call, so the SDK's requests reach this server.
        Requset.BaseURL = server.start();
        System.out.println("host: channel server stand-in at " + Requset.BaseURL);

        JuHeSdk.getInstance().setCurrentActivity(game);
        JuHeSdkContainer_SuYe container = new JuHeSdkContainer_SuYe();
        System.out.println("host: channel SDK version " + container.getChannelSdkVersion());
        container.onCreate(game);
        container.onResume(game);
        container.doChannelInit(game, new OnInitCallBack() {
            @Override
            public void onInitSuccess(Object result) {
                initAnswer = "onInitSuccess(" + result + ")";
            }

            @Override
            public void onInitFailed(String code, String msg, String extra) {
                initAnswer = "onInitFailed(" + code + ", " + msg + ")";
            }
        });
        // Waits up to 15000 ms for either init callback, running queued main-looper work on each
        // pass. On timeout initAnswer stays null, "host: null" is printed and login is still
        // attempted.
        for (long end = System.currentTimeMillis() + 15000; initAnswer == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("host: " + initAnswer);

        // These callbacks only print. The run does not wait for them, and instead inspects the
        // screen that login asked to start.
        container.doChannelLogin(new OnChannelLoginCallback() {
            @Override
            public void onLoginSuccess(ChannelUserInfo userInfo) {
                System.out.println("host: onLoginSuccess(" + userInfo.getChannel_userid() + ", " + userInfo.getChannel_token() + ")");
            }

            @Override
            public void onLogoutSuccess(String msg) {
                System.out.println("host: onLogoutSuccess(" + msg + ")");
            }
        });
        // Robolectric records started intents without launching them, so the next one, if any, is
        // the screen that login requested.
        Intent next = shadowOf(game).getNextStartedActivity();
        if (next == null) {
            System.out.println("host: no screen was opened");
        } else {
            // Builds that Activity from the intent's component class and passes the intent so its
            // extras reach getIntent(). visible() attaches the window so the tree below is laid
            // out as on screen.
            Activity front = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().visible().get();
            System.out.println("host: in front: " + front.getClass().getSimpleName());
            print(front.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
        }
        server.stop();
    }

    /**
     * Prints the visible view tree depth first, one line per view with its class, resource entry
     * name and TextView text, adding two spaces of indent per level. A view that is not VISIBLE is
     * skipped together with its whole subtree.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids whose top byte is 0x7f belong to the app package and get named. For example
        // 0x7f0a0012 >>> 24 is 0x7f and is looked up, while framework ids, whose top byte is 0x01,
        // and ids of 0 or less print no name.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id) + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
