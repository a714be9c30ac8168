/*
 * Tests the vehicle release list reached from the order tab's queue header: releasing a count,
 * skipping a vehicle, starting a new waybill, and refusing a zero count or a user without roleId.
 * openRelease does the shared path, from owner01's order tab to a ReleaseActivity built from the
 * intent MainActivity started, and waits until its two queued vehicles have loaded. row, rows,
 * text and order come from the base classes.
 */
package com.lorvolia.owner.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvolia.owner.OrderTabTestBase;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

public class ReleaseActivityTest extends OrderTabTestBase {

    private static final int LIST = R.id.release_listView;

    @Test
    public void queueRowOpensReleaseListThatReleasesAndSkips() {
        ReleaseActivity release = openRelease();
        assertEquals("蒙A30008", text(row(release, LIST, 0), R.id.release_item_vehicle_number_tv));
        assertEquals("队列号:2", text(row(release, LIST, 1), R.id.release_item_queue_No_tv));
        ((EditText) release.findViewById(R.id.release_account_et)).setText("1");
        // Releasing a count of 1 takes one vehicle off, leaving one of the two rows.
        release.findViewById(R.id.release_btn).performClick();
        waitFor("one released", () -> rows(release, LIST) == 1);

        // Skipping the head row brings up 蒙A30009 with its queue number down to 1, and the skipped
        // order OB08 ends with applyStatus 12.
        row(release, LIST, 0).findViewById(R.id.release_item_skip_btn).performClick();
        waitFor("next in line", () -> text(row(release, LIST, 0), R.id.release_item_vehicle_number_tv).equals("蒙A30009"));
        assertEquals("队列号:1", text(row(release, LIST, 0), R.id.release_item_queue_No_tv));
        assertEquals("12", order("OB08").get("applyStatus").getAsString());
    }

    @Test
    public void newWaybillTakesTheVehicleOutOfLine() {
        ReleaseActivity release = openRelease();
        // Starting a waybill for the second vehicle takes it out of line and adds a waybill for
        // order OB09 that waits to be loaded.
        row(release, LIST, 1).findViewById(R.id.release_item_new_waybill_btn).performClick();
        waitFor("left the line", () -> rows(release, LIST) == 1);
        // The new waybill is read as the last entry of StandInServer's waybills array.
        JsonArray waybills = StandInServer.state().getAsJsonArray("waybills");
        JsonObject waybill = waybills.get(waybills.size() - 1).getAsJsonObject();
        assertEquals("OB09", waybill.getAsJsonObject("orderBill").get("orderId").getAsString());
        assertEquals("待装货", waybill.get("statusStr").getAsString());
    }

    @Test
    public void wrongCountAndMissingRoleAreRefused() {
        ReleaseActivity release = openRelease();
        ((EditText) release.findViewById(R.id.release_account_et)).setText("0");
        release.findViewById(R.id.release_btn).performClick();
        waitForToast("获取放行队列信息失败");

        // commit writes synchronously, so the next click already sees the saved user with an empty
        // roleId. The skip is then refused and OB08 keeps applyStatus 5.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("user", "{\"userId\":\"U0001\",\"roleId\":\"\"}").commit();
        View skip = row(release, LIST, 0).findViewById(R.id.release_item_skip_btn);
        skip.performClick();
        waitForToast("用户信息丢失，请重新登陆");
        assertEquals("5", order("OB08").get("applyStatus").getAsString());
    }

    /** The order tab's 队列 header, its first goods source, and the release list it opens. */
    private static ReleaseActivity openRelease() {
        MainActivity main = openOrderTab("owner01");
        main.findViewById(R.id.queue_tv).performClick();
        // Clicking the header loads two goods sources. The first has two vehicles waiting, and
        // clicking it starts the release list with publishId P001.
        waitFor("queues", () -> rows(main, R.id.queue_listView) == 2);
        View source = row(main, R.id.queue_listView, 0);
        assertEquals("排队数：2", text(source, R.id.queue_amout_tv));
        assertEquals("内蒙古-东胜区", text(source, R.id.queue_item_startAddress));
        source.performClick();
        Intent intent = waitForStart(main, ReleaseActivity.class);
        assertEquals("P001", intent.getStringExtra("publishId"));
        ReleaseActivity release = Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
        waitFor("vehicles in line", () -> rows(release, LIST) == 2);
        return release;
    }
}
