/*
 * Walks the phone flows that start from the login screen: registering with an SMS code, the checks
 * on number and code with the resend countdown, resetting a forgotten password, where the close
 * button leads, and choosing among accounts bound to one phone. Most flows open
 * SYMobileLoginActivity through mobileScreen, submit a phone and password, and wait for a login
 * answer or the next screen.
 */
package com.lanrenia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrenia.sdk.activity.PersonInfoActivity;
import com.lanrenia.sdk.activity.SYBindMobileActivity;
import com.lanrenia.sdk.activity.SYMobileLoginActivity;
import com.lanrenia.sdk.activity.SYSelectAccountInfoActivity;
import com.lanrenia.sdk.activity.YLoginActivity;
import com.lanrenia.sdk.utils.ResouceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** Phone register and login, forgotten password, choosing an account. */
public class MobileScreensTest extends SdkTestBase {

    /**
     * An 11-digit number. The tests also type it with one digit dropped to trigger the number
     * check.
     */
    private static final String PHONE = "13800138000";

    @Test
    public void phoneRegisterLogsInNewAccount() {
        container.onCreate(game);
        init();
        SYMobileLoginActivity mobile = mobileScreen(openLogin(), "ys_register");
        submit(mobile, PHONE, "first-pass");
        waitFor(() -> lastLogin() != null);
        // onCreate started the configured ad channel, so the registration report shows up as a GDT
        // onRegister line.
        assertTrue(logged("GDT", "onRegister 手机号码注册"));
        assertTrue(mobile.isFinishing());
    }

    @Test
    public void refusesBadPhoneOrCodeAndCountsDownBeforeNewCode() {
        init();
        SYMobileLoginActivity mobile = mobileScreen(openLogin(), "ys_register");
        // Ten digits are refused both when asking for a code and when submitting, and the code
        // button keeps its label.
        type(mobile, "sy_input_phone", "1380013800");
        click(mobile, "sy_tv_get_code");
        assertEquals("请输入正确的手机号码", toast());
        assertEquals("获取验证码", text(mobile, "sy_tv_get_code"));
        click(mobile, "ys_btn_login");
        assertEquals("请输入正确的手机号码", toast());

        // A valid request starts a 60-second countdown on the button, and a 5-digit code is
        // refused. After 61 simulated seconds the label shows the resend text and no login has
        // happened.
        smsCode(mobile, PHONE);
        assertEquals("60S", text(mobile, "sy_tv_get_code"));
        type(mobile, "sy_input_code", "12345");
        click(mobile, "ys_btn_login");
        assertEquals("请输入正确的验证码", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("重新获取验证码", text(mobile, "sy_tv_get_code"));
        assertEquals(null, lastLogin());

        // A screen destroyed during its countdown still shows 60S two seconds later, so its label
        // stops updating after destroy.
        ActivityController<SYMobileLoginActivity> left = Robolectric.buildActivity(SYMobileLoginActivity.class).setup();
        smsCode(left.get(), PHONE);
        left.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("60S", text(left.get(), "sy_tv_get_code"));
    }

    @Test
    public void forgottenPasswordSetsNewPasswordForPhone() {
        init();
        submit(mobileScreen(openLogin(), "ys_register"), PHONE, "old-pass");
        waitFor(() -> lastLogin() != null);
        String userCode = lastLogin()[1];
        container.doChannelLogout(msg -> { });
        events.clear();

        // Forgotten password reuses the same screen with the change-password title and the
        // new-password label. Afterwards the login screen offers new-pass, which logs in to the
        // original user code.
        SYMobileLoginActivity mobile = mobileScreen(openLogin(), "forgetPass");
        assertEquals("修改密码", text(mobile, "sy_title"));
        assertEquals("新密码：  ", text(mobile, "tv_pass"));
        submit(mobile, PHONE, "new-pass");
        waitFor(() -> lastLogin() != null);
        container.doChannelLogout(msg -> { });
        events.clear();

        YLoginActivity login = openLogin();
        assertEquals("new-pass", text(login, "sy_input_pass"));
        click(login, "ys_btn_login");
        waitFor(() -> lastLogin() != null);
        assertEquals(userCode, lastLogin()[1]);
    }

    @Test
    public void closeGoesBackWhereItCameFrom() {
        init();
        // The close button reads the static YLoginActivity.FLAG: 2 returns to the login screen, 3
        // goes to the personal center, and the screen finishes either way.
        YLoginActivity.FLAG = 2;
        SYMobileLoginActivity mobile = Robolectric.buildActivity(SYMobileLoginActivity.class).setup().get();
        click(mobile, "sy_tv_close");
        next(mobile, YLoginActivity.class);
        YLoginActivity.FLAG = 3;
        mobile = Robolectric.buildActivity(SYMobileLoginActivity.class).setup().get();
        click(mobile, "sy_tv_close");
        next(mobile, PersonInfoActivity.class);
        assertTrue(mobile.isFinishing());
    }

    @Test
    public void phoneWithSeveralAccountsChoosesOne() {
        init();
        submit(mobileScreen(openLogin(), "ys_register"), PHONE, "first-pass");
        waitFor(() -> lastLogin() != null);
        String guest = quickGameLogin();
        SYBindMobileActivity bind = Robolectric.buildActivity(SYBindMobileActivity.class).setup().get();
        submit(bind, PHONE, "guest-pass");
        waitFor(() -> "绑定手机号码成功".equals(toast()));
        container.doChannelLogout(msg -> { });
        events.clear();

        SYMobileLoginActivity mobile = mobileScreen(openLogin(), "ys_register");
        submit(mobile, PHONE, "guest-pass");
        waitFor(() -> shadowOf(mobile).peekNextStartedActivity() != null);
        assertEquals(null, lastLogin());
        SYSelectAccountInfoActivity select = next(mobile, SYSelectAccountInfoActivity.class);
        RecyclerView list = (RecyclerView) view(select, "sy_rlv");
        // The wait also needs row 1's holder, because findViewHolderForAdapterPosition returns
        // null until that row is laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        assertEquals(guest, ((TextView) rowView(second, "item_sy_user_code")).getText().toString());
        rowView(second, "item_sy_btn_select").performClick();
        waitFor(() -> lastLogin() != null);
        assertEquals(guest, lastLogin()[1]);
        assertFalse(lastLogin()[2].isEmpty());
    }

    private SYMobileLoginActivity mobileScreen(YLoginActivity login, String button) {
        click(login, button);
        return next(login, SYMobileLoginActivity.class);
    }

    /**
     * Finds a view inside a list row by resource name, using the row's own context for the package
     * lookup.
     */
    private static View rowView(RecyclerView.ViewHolder row, String id) {
        return row.itemView.findViewById(ResouceUtils.getId(row.itemView.getContext(), id));
    }
}
