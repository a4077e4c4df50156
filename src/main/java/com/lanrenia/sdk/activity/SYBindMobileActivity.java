/*
 * Binds a phone number to the current account, using the phone-login layout relabelled for
 * binding. The user requests a verification code, which starts a 60-second countdown; msgHandler
 * drives it by posting one delayed message per second. Phone, six-character code and password are
 * then submitted through Api.bindMobile. Every success overload stores the entered password and
 * finishes on the UI thread, while failure only shows a message. onDestroy removes pending
 * countdown messages so the handler stops updating views after the screen closes.
 */
package com.lanrenia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrenia.sdk.callback.YApiCallBack;
import com.lanrenia.sdk.request.Api;
import com.lanrenia.sdk.utils.ResouceUtils;
import com.lanrenia.sdk.utils.SharedPreferencesUtils;
import com.lanrenia.sdk.utils.YPhoneUtils;
import com.lanrenia.sdk.utils.YUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：绑定手机号码
 */
public class SYBindMobileActivity extends Activity {
    private TextView tvClose;
    private EditText etPhone;
    private EditText etPass;
    private ImageView cleanPhone;
    private ImageView cleanPass;
    private EditText etCode;
    private TextView tvGetCode,tvTitle;
    private TextView tvLogin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResouceUtils. getLayout( this, "ys_fragment_mobile_login"));
        tvTitle=findViewById(ResouceUtils.getId(this, "sy_title"));
        tvTitle.setText("绑定手机号码");
        tvClose=findViewById(ResouceUtils.getId(this, "sy_tv_close"));
        etPhone = findViewById(ResouceUtils.getId(this, "sy_input_phone"));
        etPass = findViewById(ResouceUtils.getId(this, "sy_input_pass"));
        cleanPhone = findViewById(ResouceUtils.getId(this, "sy_phone_clean"));
        cleanPass = findViewById(ResouceUtils.getId(this, "sy_pass_clean"));
        etCode = findViewById(ResouceUtils.getId(this, "sy_input_code"));
        tvGetCode = findViewById(ResouceUtils.getId(this, "sy_tv_get_code"));
        tvLogin = findViewById(ResouceUtils.getId(this, "ys_btn_login"));
        // The phone clear icon starts hidden, and afterTextChanged shows it only while the field
        // has text. cleanPass gets no initial hide, so its starting visibility comes from the
        // layout.
        cleanPhone.setVisibility(View.GONE);
        tvLogin.setText("绑定");

        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPhone.getText().length() > 0) {
                    cleanPhone.setVisibility(View.VISIBLE);
                } else {
                    cleanPhone.setVisibility(View.GONE);
                }
            }
        });


        etPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (etPass.getText().length() > 0) {
                    cleanPass.setVisibility(View.VISIBLE);
                } else {
                    cleanPass.setVisibility(View.GONE);
                }
            }
        });

        cleanPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPhone.setText("");
            }
        });

        cleanPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etPass.setText("");
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the button is disabled, so an invalid number leaves it
                // clickable.
                if (!YPhoneUtils.isMobile(etPhone.getText().toString())) {
                    YUtils.yUtils.showString("请输入正确的手机号码");
                } else {
                    // Disabling the button stops a second request during the countdown; it becomes
                    // clickable again only when the countdown reaches 0.
                    tvGetCode.setClickable(false);
                    Api.getCode(etPhone.getText().toString());
                    // The label shows 60S at once and the first delayed message carries what=59.
                    // Each second the label then drops by one (59S, 58S, down to 1S), and at 0 the
                    // retry text appears.
                    tvGetCode.setText("60S");
                    msgHandler.sendEmptyMessageDelayed(59,1000);
                }
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: phone number first, then code length. Only a code of
                // exactly six characters passes.
                if (!YPhoneUtils.isMobile(etPhone.getText().toString())) {
                    YUtils.yUtils.showString("请输入正确的手机号码");
                } else if (etCode.getText().length() != 6) {
                    YUtils.yUtils.showString("请输入正确的验证码");
                } else {

                    // Api.bindMobile can answer through a JSONObject, a String or a JSONArray
                    // overload. All three do the same work, so a change to one must be repeated in
                    // the others. Toast and finish are posted with runOnUiThread so they run on
                    // the UI thread whichever thread delivers the callback.
                    Api.bindMobile(etPhone.getText().toString(), etCode.getText().toString(), etPass.getText().toString(), new YApiCallBack() {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {

                            // The password is read from the field when the callback runs, not when
                            // the request was sent.
                            SharedPreferencesUtils.pustPass(SYBindMobileActivity.this,etPass.getText().toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SYBindMobileActivity.this,"绑定手机号码成功",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(String msg) {
                            // Unlike the JSONObject overload, the String and JSONArray overloads
                            // call the YApiCallBack base implementation first.
                            super.onSuccess(msg);
                            SharedPreferencesUtils.pustPass(SYBindMobileActivity.this,etPass.getText().toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SYBindMobileActivity.this,"绑定手机号码成功",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onSuccess(JSONArray jsonArray) {
                            super.onSuccess(jsonArray);
                            SharedPreferencesUtils.pustPass(SYBindMobileActivity.this,etPass.getText().toString());
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(SYBindMobileActivity.this,"绑定手机号码成功",Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });


                        }

                        @Override
                        public void onErro(String msg) {
                            // Failure keeps the screen open and leaves the countdown running, so
                            // the user can retry with the same code.
                            YUtils.yUtils.showString("绑定手机号码失败");
                        }
                    });

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, which ends the countdown so handleMessage
        // cannot run against a destroyed activity's views.
        msgHandler.removeCallbacksAndMessages(null);
    }

    /**
     * msg.what holds the seconds left. Each message shows that number, then either resets the
     * button at 0 or posts what-1 one second later. The no-argument Handler constructor binds it
     * to the looper of the thread constructing the activity, which is the main thread.
     */
    Handler msgHandler=new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The number is shown before the zero check, and at 0 it is replaced at once by the
            // retry label.
            tvGetCode.setText(msg.what+"S");
            if(msg.what ==0){
                tvGetCode.setClickable(true);
                tvGetCode.setText("重新获取验证码");
            }else {
                msgHandler.sendEmptyMessageDelayed(msg.what -1,1000);
            }
        }
    };
}
