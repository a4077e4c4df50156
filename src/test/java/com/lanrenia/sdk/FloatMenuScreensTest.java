/*
 * Drives the float button's menu and the screens it opens: personal center, phone binding,
 * password change and sharing. Most tests log in through quick game and call onCreate so the float
 * button exists. They then reach screens through openFromMenu, which taps the button and an entry,
 * checks that the menu hid again, and returns the next started Activity.
 */
package com.lanrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.lanrenia.sdk.activity.PersonInfoActivity;
import com.lanrenia.sdk.activity.SYBindMobileActivity;
import com.lanrenia.sdk.activity.SYMobileLoginActivity;
import com.lanrenia.sdk.activity.SYShareActivity;
import com.lanrenia.sdk.activity.YLoginActivity;

import org.junit.Test;

/** The float button's menu, the personal center, binding a phone and sharing. */
public class FloatMenuScreensTest extends SdkTestBase {

    @Test
    public void floatButtonTogglesMenuThatOpensPersonalCenterAndShare() {
        container.onCreate(game);
        init();
        View menu = view(game, "float_menu_personal_tv");
        // The menu item's parent is GONE at first, so isShown, which checks every ancestor, is
        // what the toggles below assert.
        assertEquals(View.GONE, ((View) menu.getParent()).getVisibility());
        click(game, "xygame_float_iv");
        assertTrue(menu.isShown());
        click(game, "xygame_float_iv");
        assertEquals(false, menu.isShown());
        openFromMenu("float_menu_personal_tv", PersonInfoActivity.class);
        openFromMenu("float_menu_fx", SYShareActivity.class);
    }

    @Test
    public void personalCenterShowsAccountAndSwitchesAccount() {
        String userCode = quickGameLogin();
        container.onCreate(game);
        PersonInfoActivity person = openFromMenu("float_menu_personal_tv", PersonInfoActivity.class);
        assertEquals("账号:" + userCode, text(person, "person_info"));
        // Switching account logs out, which clears the user code. It then opens the login screen
        // and finishes the personal center.
        click(person, "change");
        assertTrue(events.contains("logout:channel SuYesdk logout"));
        assertEquals(null, YMannager.getUserCode());
        next(person, YLoginActivity.class);
        assertTrue(person.isFinishing());
    }

    @Test
    public void personalCenterOpensBindPhoneAndChangePassword() {
        quickGameLogin();
        container.onCreate(game);
        PersonInfoActivity person = openFromMenu("float_menu_personal_tv", PersonInfoActivity.class);
        click(person, "bind");
        next(person, SYBindMobileActivity.class);
        person = openFromMenu("float_menu_personal_tv", PersonInfoActivity.class);
        click(person, "pass");
        assertEquals("修改密码", text(next(person, SYMobileLoginActivity.class), "sy_title"));
        // Opening change password from the personal center sets YLoginActivity.FLAG to 3.
        // MobileScreensTest shows that this value sends the close button back to the personal
        // center.
        assertEquals(3, YLoginActivity.FLAG);
    }

    @Test
    public void bindPhoneLetsAccountLogInWithPhone() {
        String userCode = quickGameLogin();
        container.onCreate(game);
        click(openFromMenu("float_menu_personal_tv", PersonInfoActivity.class), "bind");
        SYBindMobileActivity bind = next(game, SYBindMobileActivity.class);
        // After binding succeeds, the login screen pre-fills this password for the typed phone,
        // and that login answers the same user code as the quick-game account.
        submit(bind, "13900139000", "bound-pass");
        waitFor(() -> "绑定手机号码成功".equals(toast()));
        assertTrue(bind.isFinishing());

        container.doChannelLogout(msg -> { });
        events.clear();
        YLoginActivity login = openLogin();
        type(login, "sy_input_phone", "13900139000");
        assertEquals("bound-pass", text(login, "sy_input_pass"));
        click(login, "ys_btn_login");
        waitFor(() -> lastLogin() != null);
        assertEquals(userCode, lastLogin()[1]);
    }

    @Test
    public void shareScreenClosesOnTap() {
        container.onCreate(game);
        SYShareActivity share = openFromMenu("float_menu_fx", SYShareActivity.class);
        click(share, "pic");
        assertTrue(share.isFinishing());
    }

    /**
     * An entry tap hides the menu again, so every call first taps the float button to show it.
     */
    private <T extends android.app.Activity> T openFromMenu(String item, Class<T> type) {
        click(game, "xygame_float_iv");
        click(game, item);
        assertEquals(false, view(game, item).isShown());
        return next(game, type);
    }
}
