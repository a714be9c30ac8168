/*
 * Covers registration started from the login screen's anonymous button, and RegisterActivity's own
 * checks. The first test replays the started-for-result intent into RegisterActivity and takes the
 * sent code from StandInServer. It then hands the finished activity's result back to the login
 * screen, which fills its fields and logs in. The second test walks each missing or bad field in
 * turn on one activity, then a wrong code, which must leave no user created.
 */
package com.lorvolia.owner.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTestBase {

    @Test
    public void registerThenTheLoginScreenLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.anonymous_login_btn).performClick();
        // The same intent is passed back through receiveResult below, so the login screen gets the
        // result for this request.
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();

        type(register, R.id.register_mobile_et, "13900000011");
        register.findViewById(R.id.register_authCode_btn).performClick();
        waitForToast("短信发送成功，请注意查收");
        // The code is whatever StandInServer last sent to that number, so it is read only after
        // the send toast.
        fill(register, "owner11", "13900000011", "abc123", "abc123", StandInServer.lastCode("13900000011"));
        register.findViewById(R.id.register_sure_btn).performClick();
        waitFor("registered", register::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

        // RegisterActivity's result code and intent go back to the login screen. The login screen
        // must fill account and password from them and log in, ending on UseWebView.
        shadowOf(login).receiveResult(started.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("owner11", ((TextView) login.findViewById(R.id.login_account_et)).getText().toString());
        assertEquals("abc123", ((TextView) login.findViewById(R.id.login_pwd_et)).getText().toString());
        Intent web = waitForStart(login, UseWebView.class);
        assertEquals("https://login.owner-app.example/#/Probate", web.getStringExtra("url"));
        assertTrue(StandInServer.requests().contains("https://user.freight.example/restful/validateCode/sendValidateCode.do"));
        assertTrue(StandInServer.requests().contains("https://userapi.freight.example/rpc/userInfoInterface/goodsUserRegister"));
    }

    @Test
    public void checksAndRefusals() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView codeBtn = register.findViewById(R.id.register_authCode_btn);
        codeBtn.performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        // Ten digits is refused locally as invalid. An eleven-digit number that is already
        // registered is refused by the server, after which the code button is enabled again with
        // its retry label.
        type(register, R.id.register_mobile_et, "1390000001");
        codeBtn.performClick();
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        type(register, R.id.register_mobile_et, "13800000001");
        codeBtn.performClick();
        waitForToast("该手机号已注册");
        assertEquals("重新获取", codeBtn.getText().toString());
        assertTrue(codeBtn.isEnabled());

        // Each row is account, mobile, password, confirmation, code and the expected toast. Each
        // row differs from a valid form in exactly one field, and the toast is read at once
        // because these checks are local.
        String[][] cases = {
                {"", "13900000012", "abc123", "abc123", "111111", "请输入登录账号"},
                {"owner12", "", "abc123", "abc123", "111111", "请输入手机号码"},
                {"owner12", "1390000001", "abc123", "abc123", "111111", "请输入有效的手机号码"},
                {"owner12", "13900000012", "", "abc123", "111111", "请输入登录密码"},
                {"owner12", "13900000012", "abc123", "", "111111", "请输入登录确认密码"},
                {"owner12", "13900000012", "abc123", "abc124", "111111", "2次输入的密码不一致"},
                {"owner12", "13900000012", "abc123", "abc123", "", "请输入验证码"}};
        for (String[] c : cases) {
            fill(register, c[0], c[1], c[2], c[3], c[4]);
            register.findViewById(R.id.register_sure_btn).performClick();
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }

        type(register, R.id.register_mobile_et, "13900000012");
        codeBtn.performClick();
        waitForToast("短信发送成功，请注意查收");
        String code = StandInServer.lastCode("13900000012");
        // Picks a code that cannot match the one sent: 000000, or 111111 if 000000 was sent.
        fill(register, "owner12", "13900000012", "abc123", "abc123", code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.register_sure_btn).performClick();
        waitForToast("验证码错误");
        // A refused code must not create the account.
        assertEquals(null, StandInServer.start().find("users", "userAccount", "owner12"));
    }

    private static void fill(Activity a, String account, String mobile, String password, String sure, String code) {
        type(a, R.id.register_account_et, account);
        type(a, R.id.register_mobile_et, mobile);
        type(a, R.id.register_password_et, password);
        type(a, R.id.register_password_sure_et, sure);
        type(a, R.id.register_authcode_et, code);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
