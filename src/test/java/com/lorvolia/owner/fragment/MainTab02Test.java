/*
 * Checks the waybill tab against the server's waybill records, using the helpers inherited from
 * WaybillTestBase to open the tab, find rows, read row text and answer dialogs. The tests page ten
 * rows at a time, refresh with a dragged pull, filter by keyword, by status tab and through the
 * "more" popup, and press row buttons. For each button, the confirmation dialog is answered YES,
 * and then the server record, the row status or the opened settlement sheet is checked. Edits made
 * through waybill(...) change the server's copy, so they appear in the list only after a reload.
 */
package com.lorvolia.owner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorvolia.owner.R;
import com.lorvolia.owner.WaybillTestBase;
import com.lorvolia.owner.ui.SettmentSureActivity;

import org.junit.Test;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainTab02Test extends WaybillTestBase {

    @Test
    public void pagesTenAndLoadsMore() {
        openWaybills("owner01");
        // The first page holds ten rows, and W1004's row shows its start city, plate and loaded
        // weight in the adapter's format.
        assertEquals(10, rows());
        assertEquals("鄂尔多斯市-东胜区", text(row("W1004"), R.id.waybill_item_startCity));
        assertEquals("蒙A10004", text(row("W1004"), R.id.waybill_item_vehicle_number_tv));
        assertEquals("实装：30.5吨", text(row("W1004"), R.id.waybill_item_realLoad));

        // Once every page is loaded the count stays at 15 and no row for W1016 exists.
        loadAll();
        assertEquals(15, rows());
        assertNull(row("W1016"));
    }

    @Test
    public void pullToRefreshShowsTheServersChanges() {
        openWaybills("owner01");
        // These properties change the server's record, not the row, so the new status can reach
        // the list only through the pull below.
        waybill("W1002").addProperty("statusStr", "在途");
        waybill("W1002").addProperty("waybillStatus", "2");

        long t = SystemClock.uptimeMillis();
        // The pull is a down at y=10, ten moves from y=60 to y=600 in steps of 60 spaced 60 ms
        // apart, then an up at y=600 at 700 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 600; y += 60) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
        waitForRowStatus("W1002", "在途");
    }

    @Test
    public void keywordAndStatusFilters() {
        openWaybills("owner01");
        ((EditText) main.findViewById(R.id.waybill_layout_search_et)).setText("石灰石");
        main.findViewById(R.id.waybill_layout_search_btn).performClick();
        // The filtered result arrives asynchronously, so the check waits until W1015 is the only
        // row left.
        waitFor("the keyword's waybill", () -> rows() == 1 && row("W1015") != null);

        ((EditText) main.findViewById(R.id.waybill_layout_search_et)).setText("");
        main.findViewById(R.id.one_waybill_layout_tv3).performClick();
        waitFor("在途", () -> rows() == 2 && row("W1004") != null && row("W1005") != null);
        main.findViewById(R.id.one_waybill_layout_tv4).performClick(); // 待确认 sends "00": the receipts to confirm
        waitFor("待确认", () -> rows() == 1 && row("W1006") != null);
    }

    @Test
    public void morePopupFiltersAndCancelShowsAll() {
        openWaybills("owner01");
        main.findViewById(R.id.waybill_length_more_btn).performClick();
        MainTab02 tab = (MainTab02) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MainTab02).findFirst().get();
        // The popup's options are reached through the fragment's mPopupWindow field, because they
        // are not in the activity's view tree.
        tab.mPopupWindow.getContentView().findViewById(R.id.select_waybill_length_pop_Voided_tv).performClick();
        waitFor("已作废", () -> rows() == 1 && row("W1013") != null);
        assertEquals("已作废", text(main.findViewById(android.R.id.content), R.id.waybill_select_et));

        // Cancel drops the chosen filter and brings the first ten rows back.
        main.findViewById(R.id.waybill_length_cancle_btn).performClick();
        waitFor("all again", () -> rows() == 10);

        main.findViewById(R.id.waybill_length_more_btn).performClick();
        tab.mPopupWindow.getContentView().findViewById(R.id.select_waybill_length_pop_vehicle_num_tv).performClick();
        EditText select = main.findViewById(R.id.waybill_select_et);
        select.setText("蒙A10004");
        // onEditorAction fires the box's editor listener as the keyboard would, and that listener
        // runs the plate search.
        select.onEditorAction(3);
        waitFor("the plate's waybill", () -> rows() == 1 && row("W1004") != null);
    }

    @Test
    public void reAuthorize() {
        openWaybills("owner01");
        // After the reauthorisation is confirmed, the row returns to 待装货 and the server's
        // authLapsed for W1001 reads "0".
        assertEquals("重新预授权", text(row("W1001"), R.id.btn5));
        row("W1001").findViewById(R.id.btn5).performClick();
        answer("是否确认重新预授权？", YES);
        waitForToast("重新预授权成功");
        waitForRowStatus("W1001", "待装货");
        assertEquals("0", field("W1001", "authLapsed"));
    }

    @Test
    public void receiptConfirm() {
        openWaybills("owner01");
        row("W1006").findViewById(R.id.btn3).performClick();
        answer("是否确认回单确认", YES);
        // Confirming the receipt moves W1006 to the owner-confirmation step, and btn3 becomes the
        // 运单确认 button for that step.
        waitForRowStatus("W1006", "待货主确认");
        assertEquals("运单确认", text(row("W1006"), R.id.btn3));
    }

    @Test
    public void waybillConfirmOpensTheSettlementSheet() {
        openWaybills("owner01");
        row("W1007").findViewById(R.id.btn3).performClick();
        answer("请仔细检查装收货以及扣费信息后确认，是否确认该运单", YES);
        // The sheet must carry the settlementNo now stored on the waybill, and the server must
        // hold status "6" and a matching settlement record; only the sheet's OK result brings the
        // row to 已完成.
        Intent sheet = waitForStart(main, SettmentSureActivity.class);
        assertEquals(field("W1007", "settlementNo"), sheet.getStringExtra("settlementNo"));
        assertEquals("6", field("W1007", "waybillStatus"));
        assertNotNull(StandInServer.start().find("settlements", "settlementNo", sheet.getStringExtra("settlementNo")));

        shadowOf(main).receiveResult(sheet, Activity.RESULT_OK, null);
        waitForRowStatus("W1007", "已完成");
    }

    @Test
    public void requestSettlementOpensTheSheetAndReloads() {
        openWaybills("owner01");
        assertEquals("请求结算", text(row("W1009"), R.id.btn5));
        // W1010's handle_layout is GONE, so that row offers no buttons at all.
        assertEquals(View.GONE, row("W1010").findViewById(R.id.handle_layout).getVisibility()); // no contract
        row("W1009").findViewById(R.id.btn5).performClick();
        answer("是否确认请求结算？", YES);
        Intent sheet = waitForStart(main, SettmentSureActivity.class);
        String no = sheet.getStringExtra("settlementNo");
        assertEquals(no, field("W1009", "settlementNo"));
        // The new settlement record must belong to owner01's user id, U0001.
        assertEquals("U0001", StandInServer.start().find("settlements", "settlementNo", no).get("userId").getAsString());

        shadowOf(main).receiveResult(sheet, Activity.RESULT_OK, null);
        waitFor("确认结算", () -> "确认结算".equals(text(row("W1009"), R.id.btn5)));
    }

    @Test
    public void voidBeforeLoadingOnly() {
        openWaybills("owner01");
        // W1004 has status "2" on the server, so the void is refused with a toast and the status
        // is unchanged; W1002 below can still be voided.
        row("W1004").findViewById(R.id.btn1).performClick();
        answer("确定作废该运单么？", YES);
        waitForToast("运单已装货，不能作废");
        assertEquals("2", field("W1004", "waybillStatus"));

        row("W1002").findViewById(R.id.btn1).performClick();
        answer("确定作废该运单么？", YES);
        waitForToast("作废成功");
        waitForRowStatus("W1002", "已作废");
    }

    @Test
    public void invoiceUserOnlyLoadsAndReceivesAsTheLinesAdmin() {
        // For bill08, btn4 and btn5 are shown on some rows and INVISIBLE on others, so those rows
        // keep the buttons' space, and W1006 has no handle layout at all.
        openWaybills("bill08");
        assertEquals(View.VISIBLE, row("W1002").findViewById(R.id.btn4).getVisibility());
        assertEquals(View.INVISIBLE, row("W1003").findViewById(R.id.btn4).getVisibility());
        assertEquals(View.VISIBLE, row("W1004").findViewById(R.id.btn5).getVisibility());
        assertEquals(View.INVISIBLE, row("W1005").findViewById(R.id.btn5).getVisibility());
        assertEquals(View.GONE, row("W1006").findViewById(R.id.handle_layout).getVisibility());
    }
}
