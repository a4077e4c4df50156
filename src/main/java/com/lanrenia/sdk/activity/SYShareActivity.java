/*
 * Shows the share layout and closes itself when the view with id pic is tapped.
 */
package com.lanrenia.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.lanrenia.sdk.utils.ResouceUtils;

public class SYShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResouceUtils.getLayout(this, "activity_s_y_share"));

        findViewById(ResouceUtils.getId(this, "pic")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
