/*
 * Covers the account login screen, the quick-game path and the account picture it saves. Most
 * tests create a user with quick game, log out, clear events and reopen the login screen, so the
 * remembered account and password are what get submitted.
 */
package com.lanrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.provider.MediaStore;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;

import com.lanrenia.sdk.activity.SYAccountInfoActivity;
import com.lanrenia.sdk.activity.YLoginActivity;
import com.lanrenia.sdk.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

/** The login screen, quick game and the account picture. */
public class LoginScreensTest extends SdkTestBase {

    @Test
    public void accountLoginRemembersLastLoginAndAnswersUserInfo() {
        String userCode = quickGameLogin();
        String pass = SharedPreferencesUtils.getPass(game);
        container.doChannelLogout(msg -> { });
        events.clear();

        // The screen is pre-filled with the last user code and the saved password. Submitting must
        // answer a login with that code and the stored access token, then close the screen.
        YLoginActivity login = openLogin();
        assertEquals(userCode, text(login, "sy_input_phone"));
        assertEquals(pass, text(login, "sy_input_pass"));
        click(login, "ys_btn_login");
        waitFor(() -> lastLogin() != null);
        assertEquals(userCode, lastLogin()[1]);
        assertEquals(SharedPreferencesUtils.getAccessToken(game), lastLogin()[2]);
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        quickGameLogin();
        container.doChannelLogout(msg -> { });
        events.clear();
        YLoginActivity login = openLogin();
        type(login, "sy_input_pass", "wrong-pass");
        click(login, "ys_btn_login");
        // A wrong password shows the server's message as a toast, answers no login and leaves the
        // screen open.
        waitFor(() -> "密码错误".equals(toast()));
        assertEquals(null, lastLogin());
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginScreenShowsPasswordAsksBeforeDeletingAndOpensQq() {
        init();
        YLoginActivity login = openLogin();
        EditText pass = (EditText) view(login, "sy_input_pass");
        // The show toggle switches between plain and masked text: the first click reveals the
        // password and the second masks it again.
        click(login, "sy_pass_show");
        assertTrue(pass.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login, "sy_pass_show");
        assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);

        EditText account = (EditText) view(login, "sy_input_phone");
        account.setText("100001");
        // A delete key in the account field is consumed and asks for confirmation instead of
        // removing a character, so the text stays 100001. After confirming, the dialog closes, and
        // a further delete does not show that same dialog again.
        KeyEvent delete = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        assertTrue(account.dispatchKeyEvent(delete));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定删除账户吗?删除会导致登录失败", shadowOf(dialog).getMessage().toString());
        assertEquals("100001", account.getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        account.dispatchKeyEvent(delete);
        assertFalse(dialog.isShowing());

        // The first tap starts an intent with the mqqwpa scheme. Once checkActivities(true) makes
        // unresolvable intents fail, the same tap shows a toast instead.
        click(login, "kf");
        assertEquals("mqqwpa", shadowOf(login).getNextStartedActivity().getData().getScheme());
        shadowOf(login.getApplication()).checkActivities(true);
        click(login, "kf");
        assertEquals("请先安装手机QQ", toast());
    }

    @Test
    public void quickGameShowsNewAccountAndSavesItAsPicture() {
        init();
        YLoginActivity login = openLogin();
        click(login, "ys_fast_game");
        waitFor(() -> lastLogin() != null);
        SYAccountInfoActivity info = next(login, SYAccountInfoActivity.class);
        assertEquals(lastLogin()[1], text(info, "sy_input_phone"));
        assertEquals(8, text(info, "sy_input_pass").length());

        click(info, "ys_btn_login");
        ShadowContentResolver.InsertStatement insert = shadowOf(info.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        ContentValues values = insert.getContentValues();
        assertEquals("星河账号", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertTrue(info.isFinishing());
    }
}
