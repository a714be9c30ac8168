/*
 * Checks AuthenticationActivity in its two modes. A row opened from the order tab passes type "2"
 * and shows a read-only detail whose owner phone can be called once CALL_PHONE is granted. A code
 * verified from the tab passes type "1" and shows the bottom buttons that join the queue, create a
 * waybill or skip. Each action must change the matching record in StandInServer. The verified
 * helper opens that second mode, and the value helper finds a detail line's value box by its
 * title.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvolia.owner.OrderTabTestBase;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AuthenticationActivityTest extends OrderTabTestBase {

    @Test
    public void rowOpensDetailWithoutButtonsAndCallsTheVehicleOwner() {
        MainActivity main = openOrderTab("owner01");
        // Row 7 opens the detail with type "2", which hides the bottom action buttons.
        row(main, R.id.order_listView, 7).performClick();
        Intent intent = waitForStart(main, AuthenticationActivity.class);
        assertEquals("2", intent.getStringExtra("type"));
        AuthenticationActivity detail = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        waitFor("detail", () -> value(detail, "车主电话：") != null);
        assertEquals("预约单详情", text(detail.getWindow().getDecorView(), R.id.authentication_title));
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_layout).getVisibility());
        assertEquals("YY20261200008", value(detail, "预约单编号：").getText().toString());
        assertEquals("500.00元/吨", value(detail, "货物单价：").getText().toString());
        assertEquals("蒙A30008", value(detail, "车牌号码：").getText().toString());
        assertEquals("周师傅", value(detail, "司机姓名：").getText().toString());

        // Tapping the phone asks first in a dialog. The positive button leads to the CALL_PHONE
        // request, which the test grants by calling onRequestPermissionsResult directly.
        value(detail, "车主电话：").performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("permission asked", () -> shadowOf(detail).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(detail).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        detail.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000006", call.getDataString());
    }

    @Test
    public void verifiedOrderJoinsTheQueue() {
        // Code 246810 verified as owner01 opens order OB04.
        AuthenticationActivity screen = verified("owner01", "246810");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bottom_layout).getVisibility());
        confirm(screen, R.id.join_queue_btn);
        waitForToast("加入队列成功");
        assertTrue(screen.isFinishing());
        // The order is placed at the head of the third queue, and its status becomes "5".
        JsonObject p003 = StandInServer.state().getAsJsonArray("queues").get(2).getAsJsonObject();
        assertEquals("OB04", p003.getAsJsonArray("queue").get(0).getAsJsonObject().get("orderId").getAsString());
        assertEquals("5", order("OB04").get("applyStatus").getAsString());
    }

    @Test
    public void verifiedOrderGetsAWaybillWithoutTicket() {
        AuthenticationActivity screen = verified("owner01", "246810");
        confirm(screen, R.id.new_waybill_btn);
        waitForToast("生成运单成功");
        JsonArray waybills = StandInServer.state().getAsJsonArray("waybills");
        // The newest waybill is the one just created. Its id must match the one stored on OB04,
        // and it must carry the order's vehicle number.
        JsonObject waybill = waybills.get(waybills.size() - 1).getAsJsonObject();
        assertEquals(order("OB04").get("waybillId").getAsString(), waybill.get("waybillId").getAsString());
        assertEquals("1", waybill.get("waybillStatus").getAsString());
        assertEquals("蒙A30004", waybill.getAsJsonObject("orderBill").get("vehicleNumber").getAsString());

        // Verifying the same code again and skipping is refused, because OB04 already has a
        // waybill.
        confirm(verified("owner01", "246810"), R.id.skip_btn);
        waitForToast("该预约单已生成运单");
    }

    @Test
    public void subAccountSkipsAVerifiedOrder() {
        // Sub-account sub09 with code 135790 opens OB05. Skipping stores status "12" and the text
        // "已跳过".
        AuthenticationActivity screen = verified("sub09", "135790");
        confirm(screen, R.id.skip_btn);
        waitForToast("跳过成功");
        assertEquals("12", order("OB05").get("applyStatus").getAsString());
        assertEquals("已跳过", order("OB05").get("applyStatusValue").getAsString());
    }

    /** Verifies the code from the order tab and opens the screen the tab starts (type "1"). */
    private static AuthenticationActivity verified(String account, String code) {
        MainActivity main = openOrderTab(account);
        verify(main, code);
        Intent intent = waitForStart(main, AuthenticationActivity.class);
        // Type "1" is the mode with the bottom action buttons.
        assertEquals("1", intent.getStringExtra("type"));
        AuthenticationActivity screen = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
        // The detail lines are built only after the detail request answers, so the screen is
        // returned only once they exist.
        waitFor("detail", () -> value(screen, "车牌号码：") != null);
        return screen;
    }

    private static void confirm(AuthenticationActivity screen, int button) {
        screen.findViewById(button).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** The value box of a detail line, by its title, or null while it is not shown. */
    private static TextView value(AuthenticationActivity screen, String title) {
        // Walks every child of the info layout and compares its text_name title with the one asked
        // for.
        LinearLayout info = screen.findViewById(R.id.layout_info);
        for (int i = 0; i < info.getChildCount(); i++) {
            if (text(info.getChildAt(i), R.id.text_name).equals(title)) {
                return info.getChildAt(i).findViewById(R.id.edit_value);
            }
        }
        return null;
    }
}
