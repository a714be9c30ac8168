/*
 * Runs the password reset screen opened from the login's forgot-password link: requesting a code
 * for an account, entering it with a repeated new password, then logging in with the new one. The
 * second test checks the order in which the screen refuses missing, unknown, mismatched and wrong
 * input, and that the stored password then stays unchanged. Codes are read back with
 * StandInServer.lastCode for the phone number the dialog names.
 */
package com.lorvolia.owner.ui;

import android.app.Activity;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class findPasswordActivityTest extends AppTestBase {

    @Test
    public void resetPasswordThenItLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.anonymous_login_forget_pwd).performClick();
        // The forgot-password click starts the screen directly, so the next started activity is
        // read at once instead of being awaited.
        findPasswordActivity find = Robolectric.buildActivity(findPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        type(find, R.id.find_password_account_et, "owner01");
        find.findViewById(R.id.find_password_auth_code_btn).performClick();
        waitForToast("短信发送成功，请注意查收");
        assertEquals("您接收验证码的手机号为：13800000001,请注意查收",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The code sent to the phone named in the dialog is read back and typed in.
        type(find, R.id.find_password_auth_code_et, StandInServer.lastCode("13800000001"));
        type(find, R.id.find_password_new_pwd_et, "654321");
        type(find, R.id.find_password_new_pwd_sure_et, "654321");
        find.findViewById(R.id.find_password_sure_btn).performClick();
        waitForToast("操作成功");
        assertTrue(find.isFinishing());

        // The same login screen is reused after the reset screen finishes, and the new password
        // must lead to MainActivity.
        type(login, R.id.login_account_et, "owner01");
        type(login, R.id.login_pwd_et, "654321");
        login.findViewById(R.id.login_btn).performClick();
        waitForStart(login, MainActivity.class);
    }

    @Test
    public void checksAndRefusals() {
        findPasswordActivity find = Robolectric.buildActivity(findPasswordActivity.class).setup().get();
        // Without an account the screen first asks for one; with an account but no code requested
        // it asks for the code, and both toasts are read at once without waiting.
        find.findViewById(R.id.find_password_sure_btn).performClick();
        assertEquals("请输入登录账号", ShadowToast.getTextOfLatestToast());
        type(find, R.id.find_password_account_et, "nobody");
        find.findViewById(R.id.find_password_sure_btn).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        find.findViewById(R.id.find_password_auth_code_btn).performClick();
        // A code request for an unknown account is refused only after the request, so this toast
        // is awaited.
        waitForToast("账号不存在");

        type(find, R.id.find_password_account_et, "owner02");
        find.findViewById(R.id.find_password_auth_code_btn).performClick();
        waitForToast("短信发送成功，请注意查收");
        type(find, R.id.find_password_new_pwd_et, "654321");
        // The trailing space makes the confirmation differ, and this is reported at once, before
        // the code is checked.
        type(find, R.id.find_password_new_pwd_sure_et, "654321 ");
        type(find, R.id.find_password_auth_code_et, "1");
        find.findViewById(R.id.find_password_sure_btn).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(find, R.id.find_password_new_pwd_sure_et, "654321");
        find.findViewById(R.id.find_password_sure_btn).performClick();
        waitForToast("验证码错误");
        // After every refusal, owner02's stored password must still be 123456.
        assertEquals("123456", StandInServer.str(StandInServer.start().find("users", "userAccount", "owner02"), "password"));
    }

    /**
     * Sets the text of the TextView with the given id; used on both the login and the reset
     * screens.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
