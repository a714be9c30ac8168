/*
 * Logs in as owner01 through the form and checks three things: MainActivity starts,
 * MyApplication's user object carries userId U0001, and the token endpoint was requested.
 */
package com.lorvolia.owner.ui;

import android.widget.EditText;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
public class LoginActivityTest extends AppTestBase {

    @Test
    public void loginOpensMainScreen() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.login_account_et)).setText("owner01");
        ((EditText) activity.findViewById(R.id.login_pwd_et)).setText("123456");
        activity.findViewById(R.id.login_btn).performClick();

        // The user is checked only after the start, because the login answer arrives
        // asynchronously.
        waitForStart(activity, MainActivity.class);
        assertEquals("U0001", MyApplication.getInstance().getUser_2().getString("userId"));
        assertTrue(StandInServer.requests().contains("https://oauth.owner-app.example/auth/token"));
    }
}
