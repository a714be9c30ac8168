/*
 * Checks AnonymousLoginActivity's guest SMS-code login. A valid phone gets a code through the
 * guest endpoint, and the code read from StandInServer logs in the matching user and starts
 * MainActivity. The other test steps through the local input checks, a refused code request, a
 * wrong code, and a phone whose user has a role the app does not admit. The type helper fills
 * fields directly.
 */
package com.lorvolia.owner.ui;

import android.app.Activity;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AnonymousLoginActivityTest extends AppTestBase {

    @Test
    public void guestCodeLogsTheR08UserIn() throws Exception {
        AnonymousLoginActivity activity = Robolectric.buildActivity(AnonymousLoginActivity.class).setup().get();
        type(activity, R.id.anonymous_login_account_et, "13800000008");
        activity.findViewById(R.id.anonymous_auch_code_btn).performClick();
        waitForToast("短信发送成功，请注意查收");
        // The code is read from the server's record of what it sent to that phone.
        type(activity, R.id.anonymous_login_auth_code_et, StandInServer.lastCode("13800000008"));
        activity.findViewById(R.id.anonymous_login_btn).performClick();

        waitForStart(activity, MainActivity.class);
        // The session belongs to the user account bill08, not to the phone number typed.
        assertEquals("bill08", MyApplication.getInstance().getUser_2().getString("userAccount"));
        assertTrue(StandInServer.requests().contains("https://user.carservice.example/restful/validateCode/sendValidateCodeForGuest.do"));
        assertTrue(StandInServer.requests().contains("https://user.carservice.example/restful/userApi/userLogin.do"));
    }

    @Test
    public void checksWrongCodeAndOtherRoles() {
        AnonymousLoginActivity activity = Robolectric.buildActivity(AnonymousLoginActivity.class).setup().get();
        // The local checks toast at once, so the latest toast is read without waiting.
        activity.findViewById(R.id.anonymous_login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // "2380000000" has ten digits and starts with 2, so it is rejected as an invalid phone
        // before any request is sent.
        type(activity, R.id.anonymous_login_account_et, "2380000000");
        activity.findViewById(R.id.anonymous_auch_code_btn).performClick();
        assertEquals("请输入有效的手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.anonymous_login_account_et, "13800000009");
        activity.findViewById(R.id.anonymous_login_btn).performClick();
        assertEquals("请输验证码", ShadowToast.getTextOfLatestToast());

        // a refused code request lets the user ask again
        StandInServer.answerNext("/restful/validateCode/sendValidateCodeForGuest.do", new StandInServer.Reply(200,
                "application/json;charset=UTF-8", "{\"code\":\"001\",\"message\":\"发送过于频繁\"}".getBytes()));
        activity.findViewById(R.id.anonymous_auch_code_btn).performClick();
        waitForToast("发送过于频繁");
        TextView codeBtn = activity.findViewById(R.id.anonymous_auch_code_btn);
        // After the refusal the button reads "重新获取" and is enabled again, with no countdown.
        assertEquals("重新获取", codeBtn.getText().toString());
        assertTrue(codeBtn.isEnabled());

        activity.findViewById(R.id.anonymous_auch_code_btn).performClick();
        waitForToast("短信发送成功，请注意查收");
        String code = StandInServer.lastCode("13800000009");
        // The wrong code always differs from the real one: "111111" when the real code is
        // "000000", otherwise "000000".
        type(activity, R.id.anonymous_login_auth_code_et, code.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.anonymous_login_btn).performClick();
        waitForToast("验证码错误");
        type(activity, R.id.anonymous_login_auth_code_et, code);
        activity.findViewById(R.id.anonymous_login_btn).performClick();
        // The right code still fails for this phone's user because of its role, and no "isLogin"
        // flag is saved.
        waitForToast("无权限，请确认您的角色");
        assertFalse(activity.getSharedPreferences("userInfo", 0).contains("isLogin"));
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
