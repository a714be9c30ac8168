/*
 * Checks ChangePasswordActivity for a logged-in owner. A successful change clears the saved
 * userInfo preferences and returns to an empty LoginActivity, where the new password logs in. The
 * other test steps through the local checks, a wrong old password that changes nothing, and a
 * non-JSON reply that is reported and closes the loading dialog. fill sets all three password
 * fields at once.
 */
package com.lorvolia.owner.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ChangePasswordActivityTest extends AppTestBase {

    @Test
    public void changePasswordThenLogInWithTheNewOne() {
        loginAs("owner01");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        fill(change, "123456", "654321", "654321");
        change.findViewById(R.id.change_password_sure_btn).performClick();
        waitForToast("操作成功，请重新登录");
        // The change empties every entry in userInfo, not just the login flag.
        assertTrue(change.getSharedPreferences("userInfo", 0).getAll().isEmpty());

        Intent intent = waitForStart(change, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The login screen opens with no account filled in, because the saved account was cleared.
        assertEquals("", ((TextView) login.findViewById(R.id.login_account_et)).getText().toString());
        ((TextView) login.findViewById(R.id.login_account_et)).setText("owner01");
        ((TextView) login.findViewById(R.id.login_pwd_et)).setText("654321");
        login.findViewById(R.id.login_btn).performClick();
        waitForStart(login, MainActivity.class);
    }

    @Test
    public void checksAndWrongOldPassword() {
        loginAs("owner01");
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        // The local checks toast at once and run in order: old password first, then confirmation,
        // then whether the two new entries match.
        change.findViewById(R.id.change_password_sure_btn).performClick();
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        fill(change, "123456", "654321", "");
        change.findViewById(R.id.change_password_sure_btn).performClick();
        assertEquals("请输入确认密码", ShadowToast.getTextOfLatestToast());
        fill(change, "123456", "654321", "654322");
        change.findViewById(R.id.change_password_sure_btn).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());

        fill(change, "111111", "654321", "654321");
        change.findViewById(R.id.change_password_sure_btn).performClick();
        waitForToast("原密码错误");
        // A wrong old password leaves both the server password and the saved account as they were.
        assertEquals("123456", StandInServer.str(StandInServer.start().find("users", "userAccount", "owner01"), "password"));
        assertEquals("owner01", change.getSharedPreferences("userInfo", 0).getString("userAccount", ""));

        // a reply that is not JSON is a failure the screen hears of, and the loading view closes
        StandInServer.answerNext("/restful/userApi/modifyLoginPassword.do",
                new StandInServer.Reply(200, "text/html", "<html>busy</html>".getBytes()));
        fill(change, "123456", "654321", "654321");
        change.findViewById(R.id.change_password_sure_btn).performClick();
        waitForToast("服务器异常");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    private static void fill(Activity a, String old, String password, String sure) {
        ((TextView) a.findViewById(R.id.change_password_old_pwd_et)).setText(old);
        ((TextView) a.findViewById(R.id.change_password_new_pwd_et)).setText(password);
        ((TextView) a.findViewById(R.id.change_password_new_pwd_sure_et)).setText(sure);
    }
}
