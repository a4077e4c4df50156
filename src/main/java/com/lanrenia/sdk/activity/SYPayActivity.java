/*
 * Hosts a payment web page in a WebView and links it to native payment flows. The page address
 * comes from the launching intent's "url" extra, and without extras the activity finishes before
 * inflating its layout. Page scripts can call jsObj.wxPay, handled by JSInterface, to start a
 * native WeChat payment through Api.wxPay, after which the activity closes. MyWebViewClient hands
 * weixin pay links to an external app and offers http URLs to the Alipay PayTask interceptor. It
 * also reports success through YUtils.yUtils.sendSuccuss when the page requests one of two fixed
 * payresult URLs, with code 7 for Alipay and 6 for WeChat.
 */
package com.lanrenia.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.lanrenia.sdk.callback.YGameInitCallBack;
import com.lanrenia.sdk.request.Api;
import com.lanrenia.sdk.utils.ResouceUtils;
import com.lanrenia.sdk.utils.YUtils;

import java.util.HashMap;
import java.util.Map;

public class SYPayActivity extends Activity {
    private WebView mWebView;
    private ImageView ivClose;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // url can still be null if the extras lack the key; only a missing bundle, or an exception
        // while reading it, ends the activity here.
        String url = null;
        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                url = bundle.getString("url");
            } else {
                finish();
                return;
            }
        } catch (Exception e) {
            finish();
            return;
        }

        setContentView(ResouceUtils.getLayout(this, "ys_activity_pay"));
        mWebView = findViewById(ResouceUtils.getId(this, "ys_web_view"));
        ivClose = findViewById(ResouceUtils.getId(this, "ys_close"));
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Page scripts must use the name jsObj to reach JSInterface.wxPay.
        mWebView.addJavascriptInterface(new JSInterface(), "jsObj");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        CookieManager.getInstance().setAcceptCookie(true);
        // Third-party cookie control exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first, so a multi-page payment flow is unwound before the
        // activity closes.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 微信支付
     */
    public void payWx(String oprateNo) {
        Api.wxPay(SYPayActivity.this, oprateNo, new YGameInitCallBack() {
            @Override
            public void onSuccess() {

            }
        });
    }

    public class JSInterface {

        @JavascriptInterface
        @SuppressLint("JavascriptInterface")
        public void wxPay(String operateNo) {
            Log.i("ta", operateNo);
            Api.wxPay(SYPayActivity.this, operateNo, new YGameInitCallBack() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void error(String msg) {
                    super.error(msg);
                }
            });
            finish();
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            System.out.println("证书错误");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // WeChat H5 pay links go to the system as an ACTION_VIEW intent so an installed app
            // can handle them.
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("http") || url.startsWith("https")) {

                PayTask task = new PayTask(SYPayActivity.this);
                // The result tells whether the Alipay SDK took the URL over; if it did, the
                // callback later loads the non-empty return URL, posted to the UI thread because
                // WebView must be driven from there.
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        final String url = result.getReturnUrl();
                        if (!TextUtils.isEmpty(url)) {
                            SYPayActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(url);
                                }
                            });
                        }
                    }
                });
                // tenpay URLs are loaded with an explicit Referer header whatever the interceptor
                // returned; any other http URL is loaded only if the interceptor declined it.
                if (url.startsWith("https://wx.tenpay.com")) {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://pay-host.example");
                    view.loadUrl(url, extraHeaders);
                } else {
                    if (!isIntercepted) {
                        view.loadUrl(url);
                    }
                }

            }
            return true;
        }

        /**
         * Runs on a WebView background thread for each resource request; an exact match on a
         * payresult URL reports success, and the request still goes through default handling.
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {

            if (request.getUrl().toString().equals("http://api.pay-host.example/payresult")) {
                YUtils.yUtils.sendSuccuss(7, "支付宝支付成功");
            }

            if (request.getUrl().toString().equals("http://api.pay-host.example/payresult2")) {
                YUtils.yUtils.sendSuccuss(6, "微信支付成功");
            }

            return super.shouldInterceptRequest(view, request);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (url.equals("http://api.pay-host.example/payresult")) {
                YUtils.yUtils.sendSuccuss(7, "支付宝支付成功");


            }

            if (url.equals("http://api.pay-host.example/payresult2")) {
                YUtils.yUtils.sendSuccuss(6, "微信支付成功");
            }
            return super.shouldInterceptRequest(view, url);
        }
    }
}
