/*
 * Drives LoginActivity under Robolectric with typed credentials, clicks and key events, then
 * checks toasts, started screens and saved preferences against seeded accounts. Each test builds a
 * fresh activity. The private login helper fills both fields and clicks, so one activity can take
 * several attempts in a row, each followed by a wait for its own toast or started screen.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The login screen's rules: its checks, the server's refusal, roles and audit states, the line, back. */
public class LoginActivityRulesTest extends AppTestBase {

    @Test
    public void loginChecksAndRefusals() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty the account check fires first. Its toast is read at once, without
        // waiting, because the check happens locally before any request.
        activity.findViewById(R.id.login_btn).performClick();
        assertEquals(activity.getString(R.string.please_input_login_account), ShadowToast.getTextOfLatestToast());
        // A password of a single space is refused like an empty one, again without reaching the
        // server.
        login(activity, "owner01", " ");
        assertEquals(activity.getString(R.string.please_input_login_pwd), ShadowToast.getTextOfLatestToast());
        // A wrong password and an account without login rights are refused by the server, so these
        // toasts arrive later and must be waited for.
        login(activity, "owner01", "654321");
        waitForToast("账号或密码错误");
        login(activity, "car06", "123456");
        waitForToast("您无权限登录，抱歉");
    }

    @Test
    public void roleAndAuditStatusPickTheScreen() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Login routes by role and audit state: bill08 and sub09 reach MainActivity, while owner03
        // is sent to UseWebView with a fixed url extra.
        login(activity, "bill08", "123456");
        waitForStart(activity, MainActivity.class);
        login(activity, "sub09", "123456");
        waitForStart(activity, MainActivity.class);
        login(activity, "owner03", "123456");
        Intent web = waitForStart(activity, UseWebView.class);
        assertEquals("https://login.owner-app.example/#/Probate", web.getStringExtra("url"));

        // A successful login stores account, password and the flag "1" in the userInfo
        // preferences. owner03 logged in last, so its values are the ones kept.
        SharedPreferences saved = activity.getSharedPreferences("userInfo", 0);
        assertEquals("owner03", saved.getString("userAccount", ""));
        assertEquals("123456", saved.getString("password", ""));
        assertEquals("1", saved.getString("isLogin", ""));
    }

    @Test
    public void lineSwitchIsKeptForTheNextStart() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView line = activity.findViewById(R.id.net_line_tv);
        // The label joins the line name and the version. A click toggles to the other line and
        // toasts that the app must be closed and reopened.
        assertEquals("线路一   1.0.0", line.getText().toString());
        line.performClick();
        assertEquals("线路二   1.0.0", line.getText().toString());
        assertEquals("切换线路后，请关闭应用并重新打开", ShadowToast.getTextOfLatestToast());

        // A new activity shows the second line, so the choice is saved rather than held in the old
        // instance, and clicking again toggles back.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView nextLine = next.findViewById(R.id.net_line_tv);
        assertEquals("线路二   1.0.0", nextLine.getText().toString());
        nextLine.performClick();
        assertEquals("线路一   1.0.0", nextLine.getText().toString());

        // The version check sets the line once it answers, and the label follows it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MyApplication.getInstance().setIsKyc(false);
        TextView checked = Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.net_line_tv);
        // The label is polled because it changes only once the version check answers. The click
        // afterwards shows that the toggle starts from the line that answer set.
        waitFor("the checked line", () -> "线路一   1.0.0".equals(checked.getText().toString()));
        checked.performClick();
        assertEquals("线路二   1.0.0", checked.getText().toString());
    }

    @Test
    public void firstBackAsksForASecond() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only one back press is sent, so the screen asks for a second press and stays open.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Does not wait after the click; callers wait for the resulting toast or started screen
     * themselves.
     */
    private static void login(LoginActivity activity, String account, String password) {
        ((TextView) activity.findViewById(R.id.login_account_et)).setText(account);
        ((TextView) activity.findViewById(R.id.login_pwd_et)).setText(password);
        activity.findViewById(R.id.login_btn).performClick();
    }
}
