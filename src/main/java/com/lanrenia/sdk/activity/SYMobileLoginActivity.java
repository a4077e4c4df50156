/*
 * Collects a phone number, an SMS code and a password and submits them through Api.mobileRegister.
 * The same screen serves registration, forgotten password and password change, chosen by the
 * static YLoginActivity.FLAG that the caller sets before starting it. The get-code button starts a
 * 60-second countdown driven by msgHandler, which re-posts itself once a second with the remaining
 * seconds as the message's what value. Close returns to PersonInfoActivity when FLAG is 3 and to
 * YLoginActivity otherwise, finishing this screen either way. Each clear icon is shown only while
 * its field has text.
 */
package com.lanrenia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanrenia.sdk.request.Api;
import com.lanrenia.sdk.utils.ResouceUtils;
import com.lanrenia.sdk.utils.YPhoneUtils;
import com.lanrenia.sdk.utils.YUtils;

public class SYMobileLoginActivity extends Activity {
    private TextView tvClose ;
    private EditText etPhone ;
    private EditText etPass;
    private EditText etCode;
    private TextView tvGetCode ;
    private TextView tvLogin ;

    private TextView tv_pass ;
    private TextView sy_title ;
    private ImageView cleanPhone ;
    private ImageView cleanPass ;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResouceUtils.getLayout(this,
                "ys_fragment_mobile_login"));

        tvClose=findViewById(ResouceUtils.getId(this,"sy_tv_close"));
        etPhone=findViewById(ResouceUtils.getId(this,"sy_input_phone"));
        sy_title=findViewById(ResouceUtils.getId(this,"sy_title"));
        etPass=findViewById(ResouceUtils.getId(this,"sy_input_pass"));
        tv_pass=findViewById(ResouceUtils.getId(this,"tv_pass"));
        cleanPhone=findViewById(ResouceUtils.getId(this,"sy_phone_clean"));
        cleanPass=findViewById(ResouceUtils.getId(this,"sy_pass_clean"));
        etCode=findViewById(ResouceUtils.getId(this,"sy_input_code"));
        tvGetCode=findViewById(ResouceUtils.getId(this,"sy_tv_get_code"));
        tvLogin=findViewById(ResouceUtils.getId(this,"ys_btn_login"));
        // The phone field starts empty, so its clear icon starts hidden; cleanPass is not hidden
        // here, so until the password is first edited its visibility is whatever the layout sets.
        cleanPhone.setVisibility(View.GONE);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG 3: opened from the personal info page to change the password
                if (YLoginActivity.FLAG==3){
                    startActivity(new Intent(SYMobileLoginActivity.this,PersonInfoActivity.class));
                    SYMobileLoginActivity.this.finish();
                }else {
                    startActivity(new Intent(SYMobileLoginActivity.this,YLoginActivity.class));
                    SYMobileLoginActivity.this.finish();
                }

            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs after every edit, so deleting the last character hides the icon again and
            // typing the first one shows it.
            @Override
            public void afterTextChanged(Editable editable) {
                if (etPhone.getText().length()>0){
                    cleanPhone.setVisibility(View.VISIBLE);
                }else {
                    cleanPhone.setVisibility(View.GONE);
                }

            }
        });
        etPass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (etPass.getText().length()>0){
                    cleanPass.setVisibility(View.VISIBLE);
                }else {
                    cleanPass.setVisibility(View.GONE);
                }
            }
        });
        cleanPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires the watcher above, which then hides this clear icon.
                etPhone.setText("");
            }
        });
        cleanPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPass.setText("");
            }
        });

        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (YPhoneUtils.isMobile(etPhone.getText().toString())) {
                    // The button is made unclickable before the request so taps during the
                    // countdown cannot ask for another code; only the handler re-enables it, when
                    // it reaches 0.
                    tvGetCode.setClickable(false);

                    Api.getCode(etPhone.getText().toString());
                    // Shows 60S at once and posts what=59 one second later; each handled message
                    // shows its value and posts value-1, so the label runs 59S, 58S and so on down
                    // to 0 about 60 seconds after the tap.
                    tvGetCode.setText("60S");
                    msgHandler.sendEmptyMessageDelayed(59,1000);
                }else {
                    YUtils.yUtils.showString("请输入正确的手机号码");
                }
            }
        });
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!YPhoneUtils.isMobile(etPhone.getText().toString())) {
                    YUtils.yUtils.showString("请输入正确的手机号码");
                }else if (etCode.getText().length()!=6){
                    YUtils.yUtils.showString("请输入正确的验证码");
                }else {
                    Api.mobileRegister(SYMobileLoginActivity.this, etPhone.getText().toString(), etCode.getText().toString(), etPass.getText().toString());
                }
            }
        });
        
        // FLAG 2: forgotten password, FLAG 3: change password
        if (YLoginActivity.FLAG==2||YLoginActivity.FLAG==3){
            sy_title.setText("修改密码");
            tv_pass.setText("新密码：  ");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so the handler does not update tvGetCode after the
        // activity is destroyed.
        msgHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Countdown clock: the message's what is the number of seconds left, and each message
     * schedules the next until 0.
     */
    Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
                // The remaining seconds are shown first; at 0 that text is replaced straight away
                // by the retry label.
                tvGetCode.setText(msg.what + "S");
                if (msg.what == 0) {
                    tvGetCode.setClickable(true);
                    tvGetCode.setText("重新获取验证码");
                } else {
                    msgHandler.sendEmptyMessageDelayed(msg.what - 1, 1000);
                }

        }
    };
}
