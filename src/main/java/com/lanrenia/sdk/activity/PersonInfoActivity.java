/*
 * Shows the current account and offers switching account, binding a phone number or changing the
 * password; it closes itself after each choice. Switching account logs out through YMannager,
 * which clears the user and fires the logout callback, and then opens the login screen. Password
 * change reuses the phone login screen after setting the static YLoginActivity.FLAG to 3.
 */
package com.lanrenia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrenia.sdk.YMannager;
import com.lanrenia.sdk.utils.ResouceUtils;

/**
 * 功能描述：个人信息页面
 */
public class PersonInfoActivity extends Activity {
    private TextView accountInfo, changeView;
    private ImageView close;
    private LinearLayout llbind,llupdate,llrename;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResouceUtils. getLayout( this, "ys_activity_person_info"));
        accountInfo = findViewById(ResouceUtils.getId(this, "person_info"));
        changeView = findViewById(ResouceUtils.getId(this, "change"));
        close=findViewById(ResouceUtils.getId(this, "close"));
        llbind=findViewById(ResouceUtils.getId(this, "bind"));
        llupdate=findViewById(ResouceUtils.getId(this, "pass"));
        llrename=findViewById(ResouceUtils.getId(this, "rename"));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The account text is read once at creation; getUserCode returns null when no user is set.
        accountInfo.setText("账号:"+YMannager.getUserCode());
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // logout only acts while a user is set, so it has to run before the login screen
                // opens in order to clear that user first.
                YMannager.logout(PersonInfoActivity.this);
                startActivity(new Intent(PersonInfoActivity.this,YLoginActivity.class));
                finish();

            }
        });

        llbind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonInfoActivity.this,SYBindMobileActivity.class));
                finish();
            }
        });
        llupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG is static, so it has to be set before startActivity to be in place when
                // SYMobileLoginActivity is created.
                YLoginActivity.FLAG=3;
                startActivity(new Intent(PersonInfoActivity.this,SYMobileLoginActivity.class));
                finish();
            }
        });
    }


}
