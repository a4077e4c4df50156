/*
 * Account login screen and the way into the other login flows. It pre-fills account and password
 * from SharedPreferencesUtils, logs in through Api.login and starts a quick game through
 * Api.fastGame. It opens SYMobileLoginActivity after setting the static FLAG to 1 for registration
 * or 2 for a forgotten password, and finishes itself in both cases. A delete key in the account
 * field is held back until the user confirms in a dialog; after that canDelete stays true for the
 * life of this activity. It also toggles password visibility and opens a QQ chat for support.
 */
package com.lanrenia.sdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lanrenia.sdk.YADManager;
import com.lanrenia.sdk.request.Api;
import com.lanrenia.sdk.utils.ResouceUtils;
import com.lanrenia.sdk.utils.SharedPreferencesUtils;
import com.lanrenia.sdk.utils.YUtils;

public class YLoginActivity extends Activity {

    private EditText etAccount;
    private EditText etPass;
    private TextView tvRegiter;
    private TextView tvLogin;
    private TextView tvFastGame;
    private ImageView kf ;
    /**
     * False until the dialog's confirm button is pressed; once true, the account field takes
     * delete keys as usual.
     */
    private boolean canDelete = false;
    private TextView forgetPass ;
    // 1: register, 2: forgotten password, 3: change password
    public static int FLAG = 1;
    AlertDialog alertDialog;
    ImageView showPas ;
    /**
     * True while the password is masked; each tap on showPas flips it and swaps the transformation
     * method to match.
     */
    boolean isHide =true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResouceUtils.getLayout(this,
                "ys_fragment_account_login"));
        etAccount = findViewById(ResouceUtils.getId(this, "sy_input_phone"));
        etPass = findViewById(ResouceUtils.getId(this, "sy_input_pass"));
        kf=findViewById(ResouceUtils.getId(this,"kf"));
        forgetPass=findViewById(ResouceUtils.getId(this,"forgetPass"));
        tvLogin = findViewById(ResouceUtils.getId(this, "ys_btn_login"));
        tvFastGame = findViewById(ResouceUtils.getId(this, "ys_fast_game"));
        tvRegiter = findViewById(ResouceUtils.getId(this, "ys_register"));
        showPas=findViewById(ResouceUtils.getId(this,"sy_pass_show"));
        tvRegiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FLAG=1;
                startActivity(new Intent(YLoginActivity.this, SYMobileLoginActivity.class));
                YLoginActivity.this.finish();
            }
        });
        etAccount.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the delete key is consumed, and only while deletion is unconfirmed; every
                // other key returns false so typing works as usual.
                if (keyCode == KeyEvent.KEYCODE_DEL && !canDelete) {
                    tipClick(etAccount);
                    return true;
                }

                return false;
            }
        });
        // An empty stored value counts as nothing saved, so the field keeps its layout text.
        if (!SharedPreferencesUtils.getUsrAccont(this).equals("")) {
            etAccount.setText(SharedPreferencesUtils.getUsrAccont(this));
        }

        if (!SharedPreferencesUtils.getPass(this).equals("")) {
            etPass.setText(SharedPreferencesUtils.getPass(this));
        }

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Api.login(YLoginActivity.this, etAccount.getText().toString(), etPass.getText().toString());
            }
        });
        tvFastGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Api.fastGame(YLoginActivity.this);
            }
        });
        showPas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isHide=!isHide ;
                if (!isHide){
                    etPass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }else {
                    etPass.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }

            }
        });
        kf.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                contactQQ(v.getContext());
            }
        });
        forgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FLAG=2 ;
                startActivity(new Intent(YLoginActivity.this, SYMobileLoginActivity.class));
                YLoginActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not only on the first start.
        YADManager.appStart();
    }

    /**
     * The dialog is built on the first call and reused afterwards, so its confirm listener keeps
     * the view passed on that first call.
     */
    public void tipClick(final View view) {
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(YLoginActivity.this);
            builder.setTitle("提示：");
            builder.setMessage("确定删除账户吗?删除会导致登录失败");
            builder.setCancelable(true);
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    canDelete = true;
                    // The account is cleared only when the triggering view has the sy_phone_clean
                    // id; when the dialog comes from the account field's delete key, whose id is
                    // sy_input_phone, confirming only enables deletion.
                    if (view.getId() == ResouceUtils.getId(YLoginActivity.this, "sy_phone_clean")) {
                        etAccount.setText("");
                    }
                    dialog.dismiss();
                }
            });
            builder.setNegativeButton("按错了", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            alertDialog = builder.show();
        } else {
            alertDialog.show();
        }
    }

    public static void contactQQ(Context context) {
        try {
            // Opens a QQ chat through its URL scheme; if no app handles it, startActivity throws
            // and the catch shows a toast asking the user to install QQ.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=1234567890";//uin是发送过去的qq号码
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (Exception e) {
            YUtils.yUtils.showString("请先安装手机QQ");
        }
    }

}
