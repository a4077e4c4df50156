/*
 * Keeps one shared helper that routes SDK events through a single Handler. Background code posts a
 * message code and a payload through sendSuccuss or sendErro, and handleMessage acts on it on the
 * Handler's thread. The codes cover login completion, the payment page, WeChat pay and auth
 * requests, SDK init, Alipay success, account screens and error display. The current activity, the
 * callbacks, the WeChat API object and the static productInfo are shared between these cases and
 * the background threads. Init (code 4) must run before the WeChat codes 3 and 5, because they use
 * the iwxapi that init creates.
 */
package com.lanrenia.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.qq.gdt.action.GDTAction;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.lanrenia.sdk.YADManager;
import com.lanrenia.sdk.YMannager;
import com.lanrenia.sdk.activity.SYAccountInfoActivity;
import com.lanrenia.sdk.activity.SYPayActivity;
import com.lanrenia.sdk.activity.SYSelectAccountInfoActivity;
import com.lanrenia.sdk.callback.YGameInitCallBack;
import com.lanrenia.sdk.callback.YGameLoginCallBack;
import com.lanrenia.sdk.config.YConfig;
import com.lanrenia.sdk.request.Api;
import com.lanrenia.sdk.request.Requset;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YUtils {

    /**
     * Created once in the constructor and reused, so a new message replaces the text instead of
     * stacking new toasts.
     */
    private Toast toast;

    public Context mContext;
    /**
     * Set only by getInstance and null until then.
     */
    public static YUtils yUtils;
    public YGameInitCallBack yGameCallBack;
    public YGameLoginCallBack loginCallBack;
    public Handler handler = null;
    public Activity activity = null;
    /**
     * Static and shared with background threads: codes 6 and 7 and isCharge read it, and an Alipay
     * success clears it.
     */
    public static JSONObject productInfo;
    public IWXAPI iwxapi;
    /**
     * wxAppId comes from each pay payload (code 3), and wxAppKey from the init payload (code 4).
     */
    public String wxAppId,wxAppKey;

    private YUtils(Context context) {

        this.mContext = context;
        toast = Toast.makeText(this.mContext, "", Toast.LENGTH_LONG);
        // The no-argument Handler binds to the Looper of the thread that runs the constructor, so
        // messages are handled there, and that thread must have a Looper.
        handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 1:
                        // Code 1, login succeeded: the token is saved and the user code is set on
                        // GDTAction before the callback runs, and then the login screen is closed.
                        SharedPreferencesUtils.putAccessToken(mContext, YConfig.yUser.getToken());
                        GDTAction.setUserUniqueId(YConfig.yUser.getUserCode());


                        if (loginCallBack != null) {
                            loginCallBack.onSuccess();
                        }

                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }


                        break;
                    case 2:
                        if (activity != null) {
                            // Code 2: msg.obj is the order number added to the pay page URL, so
                            // order "A1" opens BaseURL + "/pay2?orderNo=A1".
                            activity.startActivity(new Intent(activity, SYPayActivity.class).putExtra("url", Requset.BaseURL + "/pay2?orderNo=" + msg.obj));
                        }
                        break;
                    case 3:
                        // Code 3: msg.obj must be a JSONObject of WeChat pay fields. Each value is
                        // copied as a string, and a key that fails to read is skipped, which
                        // leaves its request field null.
                        JSONObject jsonObject = (JSONObject) msg.obj;
                        Map<String, String> params = new HashMap<String, String>();
                        for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
                            String k = iterator.next();
                            try {
                                params.put(k, jsonObject.getString(k));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        wxAppId = params.get("appid");
                        PayReq request = new PayReq();
                        request.appId = wxAppId;

                        request.partnerId = params.get("partnerid");
                        request.prepayId= params.get("prepayid");
                        request.packageValue = params.get("package");
                        request.nonceStr= params.get("noncestr");
                        request.timeStamp= params.get("timestamp");
                        request.sign= params.get("sign");

                        // iwxapi exists only after code 4 has run.
                        iwxapi.sendReq(request);

                        break;
                    case 4:
                        try {
                            // Code 4: set before the payload is read, and reset by the catch on
                            // any failure.
                            YConfig.isInit = true;

                            JSONObject initData = (JSONObject) msg.obj;
                            Map<String, String> initParams = new HashMap<String, String>();
                            for (Iterator<String> iterator = initData.keys(); iterator.hasNext();) {
                                String k = iterator.next();
                                try {
                                    initParams.put(k, initData.getString(k));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The API is created with a null app id and then registered with the
                            // wxAppId from the init payload.
                            iwxapi = WXAPIFactory.createWXAPI(mContext, null);
                            iwxapi.registerApp(initParams.get("wxAppId"));

                            wxAppKey = initParams.get("wxAppKey");

                            yGameCallBack.onSuccess();

                        } catch (Exception e) {
                            yGameCallBack.error("初始化失败");
                            YConfig.isInit = false;
                        }
                        // A login asked for before init completed runs now
                        if (YConfig.login) {
                            YMannager.login(mContext, YMannager.loginCallBack);
                        }
                        break;
                    case 5:
                        // Code 5 asks WeChat for login authorization with user-info scope and
                        // needs iwxapi from code 4.
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        iwxapi.sendReq(req);
                        break;
                    case 6:
                        // Code 6: after a 30-second wait on a separate thread, refreshes VIP state
                        // and checks payment of the current order, so productInfo must still hold
                        // orderNo by then.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(30000);
                                    Api.vip();
                                    Api.isPay(productInfo.getString("orderNo"));
                                } catch (Exception e) {
                                }
                            }
                        }).start();
                        break;
                    case 7:
                        // Code 7, Alipay success: reports to yGameCallBack, which must be set.
                        showString("支付宝支付成功");
                        yGameCallBack.onSuccess();

                        try {
                            // Without product info there is nothing to report
                            if (productInfo != null) {
                                // Converts the amount to hundredths with exact decimal math:
                                // "6.00" times 100 gives 600.
                                YADManager.aliPay(productInfo.getString("productOrderNo"),
                                        new BigDecimal(productInfo.getString("amount")).multiply(new BigDecimal(100)).intValue());
                            }

                            // Cleared here and again below, so productInfo ends up null even when
                            // reading it throws.
                            productInfo = null;
                        } catch (Exception e) {

                        }


                        // Refreshes VIP state 30 seconds later on a background thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(30000);
                                    Api.vip();
                                } catch (Exception e) {
                                }
                            }
                        }).start();

                        productInfo = null;
                        break;
                    case 8:
                        // Code 8, login succeeded: opens the account info screen, then closes the
                        // current activity.
                        if (loginCallBack != null) {
                            loginCallBack.onSuccess();
                        }
                        if (activity != null) {
                            activity.startActivity(new Intent(activity, SYAccountInfoActivity.class));
                        }
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }

                        break;
                    case 9:
                        // Code 9 opens the account selection screen and closes the current one.
                        if (activity != null) {
                            activity.startActivity(new Intent(activity, SYSelectAccountInfoActivity.class));
                        }
                        if (activity != null && !activity.isFinishing()) {
                            activity.finish();
                        }
                        break;
                    case 90001:
                        // Code 90001: msg.obj is the error text, which is shown as a toast and
                        // passed to the init callback when one is set.
                        showString((String) msg.obj);
                        if (yGameCallBack != null) {
                            yGameCallBack.error((String) msg.obj);
                        }
                        break;
                }
            }
        };
    }

    public static void getInstance(Context context) {
        // Only the first call creates the instance, so later calls keep the first context whatever
        // they pass.
        if (yUtils == null) {
            yUtils = new YUtils(context);
        }
    }

    public Toast getToast() {
        return toast;
    }

    public void showString(String s) {
        // Reuses the single toast, so a new text replaces one still on screen.
        toast.setText(s);
        toast.show();
    }

    public static String getDeviceId(Context context) {

        // Joins build fields with no separators, and the model adds only its length, so a model
        // named "Pixel 5" adds "7".
        return Build.BOARD +
                Build.BRAND +
                Build.CPU_ABI +
                Build.DEVICE +
                Build.DISPLAY +
                Build.HOST +
                Build.ID +
                Build.MANUFACTURER +
                Build.MODEL.length() +
                Build.PRODUCT +
                Build.SERIAL;
    }

    public void sendErro(String s) {
        // Posts code 90001 with the text, which the handler shows and forwards as an error.
        Message msg = new Message();
        msg.what = 90001;
        msg.obj = s;
        handler.sendMessage(msg);
    }

    public void sendSuccuss(int what, Object obj) {
        // Posts any handler code with its payload, so request threads can pass results to the
        // Handler's thread.
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    public void isCharge() {
        // Waits 30 seconds off the calling thread, then checks payment of the current order only
        // if productInfo is still set.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(30000);

                    if (productInfo != null) {
                        Api.isPay(productInfo.getString("orderNo"));
                    }
                } catch (Exception e) {
                }
            }
        }).start();
    }

}
