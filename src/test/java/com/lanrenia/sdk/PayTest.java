/*
 * Tests the pay page that a logged-in order opens, its two payment paths, and the paid and VIP
 * checks afterwards. order() fills the shared fields pay, url and orderNo, so each test calls it
 * first. The WeChat path swaps YUtils.yUtils.iwxapi for a recording proxy, the Alipay path drives
 * the page's WebViewClient, and the last test marks the order paid on the server.
 */
package com.lanrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrenia.sdk.activity.SYPayActivity;
import com.lanrenia.sdk.config.YConfig;
import com.lanrenia.sdk.request.Api;
import com.lanrenia.sdk.request.Requset;
import com.lanrenia.sdk.utils.YUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The pay page, and the later paid and VIP checks. */
public class PayTest extends SdkTestBase {

    private SYPayActivity pay;
    private String url;
    private String orderNo;

    private void order() {
        container.onCreate(game);
        quickGameLogin();
        container.doChannelPay(payInfo("game-order-1", "6"), null);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        pay = next(game, SYPayActivity.class);
        url = pay.getIntent().getStringExtra("url");
        // The order number is everything after orderNo= in the url, so .../pay2?orderNo=SY123
        // gives SY123.
        orderNo = url.substring(url.indexOf("orderNo=") + "orderNo=".length());
    }

    /** The status code of a GET of the address, then the page. */
    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        // A non-200 answer returns just the status code, so callers can test for
        // startsWith("200").
        if (connection.getResponseCode() != 200) {
            return String.valueOf(connection.getResponseCode());
        }
        try (InputStream in = connection.getInputStream()) {
            return "200 " + new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void payPageLoadsOrderAndHandsWeChatPayToWeChat() throws Exception {
        order();
        WebView web = (WebView) view(pay, "ys_web_view");
        assertEquals(Requset.BaseURL + "/pay2?orderNo=" + orderNo, shadowOf(web).getLastLoadedUrl());
        // The served page must contain the order number and a jsObj.wxPay call for it. The unknown
        // order SY0 must not get a 200.
        String page = fetch(url);
        assertTrue(page, page.startsWith("200 ") && page.contains(orderNo) && page.contains("jsObj.wxPay('" + orderNo + "')"));
        assertFalse(fetch(Requset.BaseURL + "/pay2?orderNo=SY0").startsWith("200"));
        List<PayReq> sent = new CopyOnWriteArrayList<>();
        YUtils.yUtils.iwxapi = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> {
                    // Records each sendReq argument and answers true for boolean methods and null
                    // for all others, so the pay request is captured instead of sent.
                    if (method.getName().equals("sendReq")) {
                        sent.add((PayReq) args[0]);
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                });
        ((SYPayActivity.JSInterface) shadowOf(web).getJavascriptInterface("jsObj")).wxPay(orderNo);
        waitFor(() -> !sent.isEmpty());
        // The request must carry the server's prepay id, the configured app id, the fixed
        // Sign=WXPay package and a 32-character sign. The pay page must close after sending.
        assertEquals("wx_prepay_" + orderNo, sent.get(0).prepayId);
        assertEquals(YUtils.yUtils.wxAppId, sent.get(0).appId);
        assertEquals("Sign=WXPay", sent.get(0).packageValue);
        assertEquals(32, sent.get(0).sign.length());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void payPageSendsAlipayLinksThroughPayTaskAndReportsAlipaySuccess() {
        order();
        WebView web = (WebView) view(pay, "ys_web_view");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client takes over Alipay links (it returns true) and loads them in the view. A
        // request to the payresult address then toasts success and reports a GDT purchase of 480
        // for the game order.
        assertTrue(client.shouldOverrideUrlLoading(web, Requset.BaseURL + "alipay?order=" + orderNo));
        assertEquals(Requset.BaseURL + "alipay?order=" + orderNo, shadowOf(web).getLastLoadedUrl());

        client.shouldInterceptRequest(web, "http://api.pay-host.example/payresult");
        idle();
        assertEquals("支付宝支付成功", toast());
        assertTrue(logged("GDT", "onPurchase game-order-1 1 支付宝支付 CNY 480 true"));
    }

    @Test
    public void paidOrderIsReportedAndMakesUserVipAtNextLogin() {
        order();
        // Once the server marks the order paid, Api.isPay reports a 600 purchase under the SY
        // order number. isVip is still false after logout and becomes true at the next login.
        server.markPaid(orderNo);
        Api.isPay(orderNo);
        waitFor(() -> logged("GDT", "onPurchase " + orderNo + " 1 微信支付 CNY 600 true"));
        container.doChannelLogout(msg -> { });
        assertFalse(YConfig.isVip);
        click(openLogin(), "ys_btn_login");
        waitFor(() -> YConfig.isVip);
    }
}
