/*
 * Checks WaybillDetailActivity2, the screen that a row of owner01's waybill list opens: the text
 * it shows, its picture and phone actions, and when its settle button appears. Each test goes
 * through open, which lists and loads all waybills with the WaybillTestBase helpers, clicks the
 * row, builds the started screen and waits until the waybill number is filled in.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lorvolia.owner.R;
import com.lorvolia.owner.WaybillTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class WaybillDetailActivity2Test extends WaybillTestBase {

    private WaybillDetailActivity2 open(String waybillId) {
        openWaybills("owner01");
        loadAll();
        row(waybillId).performClick();
        WaybillDetailActivity2 a = Robolectric.buildActivity(WaybillDetailActivity2.class,
                waitForStart(main, WaybillDetailActivity2.class)).setup().get();
        // The detail fills in after setup, so the screen is returned only once the number text is
        // not empty; asserting any earlier would read blank fields.
        waitFor("the detail", () -> !text(a, R.id.waybill_detail_layout_waybillNo).isEmpty());
        return a;
    }

    @Test
    public void showsTheDetailAndOpensItsPictures() {
        WaybillDetailActivity2 a = open("W1006");
        assertEquals("运单编号：YD20261201006", text(a, R.id.waybill_detail_layout_waybillNo));
        assertEquals("待回单确认", text(a, R.id.waybill_detail_layout_waybillState));
        assertEquals("蒙A10006", text(a, R.id.waybill_detail_layout_vehicleNum));
        assertEquals("实收：30.8", text(a, R.id.waybill_detail_layout_receiveAmount));
        assertEquals("80.00元/吨", text(a, R.id.waybill_detail_layout_trans_price));
        assertEquals("收货时间：2026-12-03 11:00:00", text(a, R.id.waybill_detail_layout_receive_time));

        // The load and receive images each start BigPicActivity with their own imgUrl.
        a.findViewById(R.id.waybill_detail_load_iv).performClick();
        assertEquals("http://files.example/upload/seed/load-W1006.jpg",
                waitForStart(a, BigPicActivity.class).getStringExtra("imgUrl"));
        a.findViewById(R.id.waybill_detail_receive_iv).performClick();
        Intent big = waitForStart(a, BigPicActivity.class);
        assertEquals("http://files.example/upload/seed/receive-W1006.jpg", big.getStringExtra("imgUrl"));
        BigPicActivity pic = Robolectric.buildActivity(BigPicActivity.class, big).setup().get();
        // The test builds BigPicActivity and waits for a drawable, which checks that the picture
        // really loads from imgUrl.
        waitFor("the picture", () -> ((ImageView) pic.findViewById(R.id.big_pic_iv)).getDrawable() != null);
    }

    @Test
    public void ownersMobileStartsTheCall() {
        WaybillDetailActivity2 a = open("W1006");
        assertEquals("车主电话：13800000006", text(a, R.id.waybill_detail_layout_user_mobile));
        // CALL_PHONE is granted beforehand, so after the confirm dialog the next started activity
        // is the call itself and not a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        a.findViewById(R.id.waybill_detail_layout_user_mobile).performClick();
        answer("确定拨打电话：13800000006吗？", YES);
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000006", call.getDataString());
    }

    @Test
    public void settleButtonOnlyForAFinishedWaybillWithASettlement() {
        // W1009 gets no handle button, while W1011 shows one that opens SettmentSureActivity with
        // its settlement number.
        assertEquals(View.GONE, open("W1009").findViewById(R.id.waybill_detail_layout_handleBtn).getVisibility());
        WaybillDetailActivity2 a = open("W1011");
        a.findViewById(R.id.waybill_detail_layout_handleBtn).performClick();
        assertEquals("JS20261201001", waitForStart(a, SettmentSureActivity.class).getStringExtra("settlementNo"));
    }
}
