/*
 * Logs in as owner02, whose account is under review, and checks that AuditPageActivity starts. The
 * screen must show the customer-service number, and tapping it must start a dial intent for that
 * number.
 */
package com.lorvolia.owner.ui;

import android.content.Intent;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AuditPageActivityTest extends AppTestBase {

    @Test
    public void loginUnderReviewOpensTheAuditPage() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_account_et)).setText("owner02");
        ((TextView) login.findViewById(R.id.login_pwd_et)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();

        Intent intent = waitForStart(login, AuditPageActivity.class);
        AuditPageActivity page = Robolectric.buildActivity(AuditPageActivity.class, intent).setup().get();
        TextView kefu = page.findViewById(R.id.mobile_kefu_tv);
        assertEquals("客服电话：400-000-0000", kefu.getText().toString());
        kefu.performClick();
        // ACTION_DIAL only opens the dialer, so no call permission is requested, unlike the
        // ACTION_CALL path in AuthenticationActivityTest.
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }
}
