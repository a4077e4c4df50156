/*
 * Displays the stored account name and password. When the save button is pressed, it draws the pic
 * view onto a white bitmap and inserts the image into the device's shared image store, then
 * closes. loadBitmapFromView does the drawing at the view's current size, and viewSaveToImage
 * wraps it with drawing-cache settings and the MediaStore insert.
 */
package com.lanrenia.sdk.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.lanrenia.sdk.utils.ResouceUtils;
import com.lanrenia.sdk.utils.SharedPreferencesUtils;

/**
 * 功能描述：账号密码信息显示
 */
public class SYAccountInfoActivity extends Activity {
    TextView account;
    TextView pass;
    TextView save;
    View pic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResouceUtils.getLayout(this, "activity_syaccount_info"));
        account = findViewById(ResouceUtils.getId(this, "sy_input_phone"));
        pass = findViewById(ResouceUtils.getId(this, "sy_input_pass"));
        save = findViewById(ResouceUtils.getId(this, "ys_btn_login"));
        pic=findViewById(ResouceUtils.getId(this, "pic"));
        account.setText(SharedPreferencesUtils.getUsrAccont(this));
        pass.setText(SharedPreferencesUtils.getPass(this));


        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The save runs synchronously on the UI thread before finish, so the view is still
                // attached and laid out when it is drawn.
                viewSaveToImage(pic);
                finish();
            }
        });

    }


    /**
     * Uses the view's laid-out width and height. Bitmap.createBitmap throws if either is zero, so
     * this works only after layout, as in a click handler.
     */
    private Bitmap loadBitmapFromView(View v) {
        int w = v.getWidth();
        int h = v.getHeight();
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        c.drawColor(Color.WHITE);
        /** 如果不设置canvas画布为白色，则生成透明 */
        v.layout(0, 0, w, h);
        v.draw(c);
        return bmp;
    }

    /**
     * 为View着色, 并保存到相册
     *
     * @param view
     * 要保存的View
     */
    public void viewSaveToImage(View view) {
        view.setDrawingCacheEnabled(true);
        // 启用DrawingCache并创建位图
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        view.setDrawingCacheBackgroundColor(Color.WHITE);
        Bitmap cachebmp = loadBitmapFromView(view);

        // Writes through this activity's content resolver, using the same fixed title and
        // description on every save.
        MediaStore.Images.Media.insertImage(getContentResolver(), cachebmp,"星河账号","星河账号");
        view.destroyDrawingCache();

    }

}
