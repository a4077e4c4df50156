/*
 * Checks that ad reports reach only the ad channel that was started. For each case it clears the
 * channel, optionally starts GDT, TT or KS, fires the same five reporting calls, and compares each
 * tag's captured log lines with the expected list. Every tag that was not started must log
 * nothing.
 */
package com.lanrenia.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each report reaches the ad channel that was started, and none when none was. */
public class AdReportingTest extends SdkTestBase {

    @Test
    public void reportsReachOnlyTheStartedChannel() throws Exception {
        check(null);
        // The same wxpay and aliPay calls of 600 are expected as purchases of 600 and 480 under
        // GDT. KS expects the values 6 and 600.
        check("GDT", "logAction START_APP", "onLogin 手机号码登录 true", "onRegister 手机号码注册 true",
                "onPurchase order-9 1 微信支付 CNY 600 true", "onPurchase order-9 1 支付宝支付 CNY 480 true");
        check("TT", "onEventLogin mobile_login true", "onEventRegister mobile_login true",
                "onEventPurchase order-9 1 weChatPay CNY true 6", "onEventPurchase order-9 1 aliPay CNY true 600");
        check("KS", "onAppActive", "onRegister", "onRegister", "onPay 6", "onPay 600");
    }

    /**
     * The log is cleared after initADChannel so that channel's own init lines are not counted.
     * With a null channel all three tags must stay silent.
     */
    private void check(String channel, String... expected) throws Exception {
        setAdChannel(null);
        if (channel != null) {
            YADManager.initADChannel(game, "40001", "ad-key", channel);
        }
        ShadowLog.clear();
        YADManager.appStart();
        YADManager.mobileLogin();
        YADManager.mobileRegist();
        YADManager.wxpay("order-9", 600);
        YADManager.aliPay("order-9", 600);
        for (String tag : new String[]{"GDT", "TT", "KS"}) {
            List<String> got = new ArrayList<>();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                got.add(item.msg);
            }
            assertEquals(tag, tag.equals(channel) ? Arrays.asList(expected) : List.of(), got);
        }
    }
}
