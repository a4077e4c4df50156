/*
 * Shows a floating button and a hidden menu over a game Activity's content, and removes both
 * again. One lazily created instance holds the current pair of views, and showFloatBtn tears down
 * any earlier pair before it inflates new ones by resource name. Tapping the button toggles the
 * menu. Each menu entry hides the menu and starts the personal-center or share Activity from the
 * Activity that was passed in.
 */
package com.lanrenia.sdk.view.floatview;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanrenia.sdk.activity.PersonInfoActivity;
import com.lanrenia.sdk.activity.SYShareActivity;
import com.lanrenia.sdk.utils.ResouceUtils;

/**
 * 功能描述：悬浮按钮和菜单
 */
public class FloatPresentImpl {

    private static FloatPresentImpl instance;
    private View floatView;
    private View menuView;

    public static FloatPresentImpl getInstance() {
        if (instance == null) {
            instance = new FloatPresentImpl();
        }
        return instance;
    }

    /**
     * 在游戏界面上显示悬浮按钮，点击显示或隐藏菜单
     */
    public void showFloatBtn(final Activity activity) {
        // Removing any earlier pair first means repeated calls never stack a second button on the
        // content view.
        destoryFloat();
        LayoutInflater inflater = LayoutInflater.from(activity);
        floatView = inflater.inflate(ResouceUtils.getLayout(activity, "xygame_float_layout"), null);
        menuView = inflater.inflate(ResouceUtils.getLayout(activity, "xygame_float_menu_layout"), null);
        // The menu starts GONE, and within this class only the button's click shows it.
        menuView.setVisibility(View.GONE);

        floatView.findViewById(ResouceUtils.getId(activity, "xygame_float_iv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuView.setVisibility(menuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        menuView.findViewById(ResouceUtils.getId(activity, "float_menu_personal_tv")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuView.setVisibility(View.GONE);
                // The listener keeps the Activity given to showFloatBtn, so the new screen is
                // always started from that Activity.
                activity.startActivity(new Intent(activity, PersonInfoActivity.class));
            }
        });
        menuView.findViewById(ResouceUtils.getId(activity, "float_menu_fx")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuView.setVisibility(View.GONE);
                activity.startActivity(new Intent(activity, SYShareActivity.class));
            }
        });

        // Both views become extra children of the Activity's content frame. The button sits on the
        // start edge, vertically centred, and the menu sits in the centre of the screen.
        activity.addContentView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        activity.addContentView(menuView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * 移除悬浮按钮和菜单
     */
    public void destoryFloat() {
        for (View view : new View[]{floatView, menuView}) {
            // Views that were never created or are already detached are skipped. Both fields are
            // cleared either way, so a second call does nothing.
            if (view != null && view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        floatView = null;
        menuView = null;
    }
}
