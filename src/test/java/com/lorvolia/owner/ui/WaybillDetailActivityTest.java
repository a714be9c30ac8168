/*
 * Checks WaybillDetailActivity, started with the key_object extra that the list put into its
 * intent for WaybillDetailActivity2. The tests read the screen's label and value rows and drive
 * its single operate button. The main list is opened once per test and reused across open calls.
 * After each action a test checks the waybill fields read with field, or the screen that starts
 * next, for waybills in several states.
 */
package com.lorvolia.owner.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolia.owner.R;
import com.lorvolia.owner.WaybillTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WaybillDetailActivityTest extends WaybillTestBase {

    /** Started by intent with the list's waybill as key_object, once the detail has come. */
    private WaybillDetailActivity open(String waybillId) {
        // main is null only on the first call in a test, so later calls reuse the open list and
        // just click another row.
        if (main == null) {
            openWaybills("owner01");
            loadAll();
        }
        row(waybillId).performClick();
        // The row click starts WaybillDetailActivity2; its key_object extra is copied into a new
        // intent, so this screen gets the same object the list passes.
        Intent i = new Intent(main, WaybillDetailActivity.class)
                .putExtra("key_object", waitForStart(main, WaybillDetailActivity2.class).getSerializableExtra("key_object"));
        WaybillDetailActivity a = Robolectric.buildActivity(WaybillDetailActivity.class, i).setup().get();
        // The waybill number row having a value marks that the detail has loaded.
        waitFor("the detail", () -> !value(a, "运单编号：").isEmpty());
        return a;
    }

    /** The value shown beside a label. */
    private static String value(View v, String label) {
        // A match is a text_name TextView whose text equals the label exactly, colon included; the
        // value is the edit_value view under the same parent.
        if (v instanceof TextView && v.getId() == R.id.text_name && label.equals(((TextView) v).getText().toString())) {
            return text((View) v.getParent(), R.id.edit_value);
        }
        // The search is depth-first over children, and for a view that is not a ViewGroup the loop
        // ends at once; the first non-empty value wins, so a matched row with an empty value
        // counts as no match.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String s = value(((ViewGroup) v).getChildAt(i), label);
            if (!s.isEmpty()) {
                return s;
            }
        }
        // An empty string means either no match or an empty value, and callers cannot tell the two
        // apart.
        return "";
    }

    private static String value(WaybillDetailActivity a, String label) {
        // The search starts at the scrolling list, so only rows inside it are seen.
        return value(a.findViewById(R.id.goods_detail_scroll_list), label);
    }

    private static Button operate(WaybillDetailActivity a) {
        return a.findViewById(R.id.goods_detail_sure_btn);
    }

    @Test
    public void showsTheDetailFromTheUpperCaseKeys() {
        WaybillDetailActivity a = open("W1006");
        assertEquals("YD20261201006", value(a, "运单编号："));
        assertEquals("YY20261201006", value(a, "预约单编号："));
        assertEquals("500.00元/吨", value(a, "货物单价："));
        assertEquals("30.8吨", value(a, "实收："));
        assertEquals("13800000006", value(a, "车主联系电话："));
        assertEquals("钱师傅", value(a, "司机姓名："));
        ViewGroup list = a.findViewById(R.id.goods_detail_scroll_list);
        // The last child of the list must be an image, the receipt picture after the text rows.
        assertTrue(list.getChildAt(list.getChildCount() - 1) instanceof ImageView); // 收货凭证
        assertEquals("操作", operate(a).getText().toString());
    }

    @Test
    public void buttonFollowsTheStatus() {
        // Each waybill id is paired with the button text its status should give, and the id serves
        // as the assert message so that a failure names its case.
        String[][] cases = {{"W1001", "重新预授权"}, {"W1004", "收货"}, {"W1009", "提交结算"}, {"W1011", "查看结算单"}};
        for (String[] c : cases) {
            WaybillDetailActivity a = open(c[0]);
            assertEquals(c[0], c[1], operate(a).getText().toString());
            assertEquals(View.VISIBLE, operate(a).getVisibility());
        }
        // For W1013 the whole bottom layout is hidden, not just the button.
        assertEquals(View.GONE, open("W1013").findViewById(R.id.bottom_layout).getVisibility());
    }

    @Test
    public void reAuthorizeAndVoid() {
        WaybillDetailActivity a = open("W1001");
        operate(a).performClick();
        answer("是否确认重新预授权？", YES);
        waitForToast("重新预授权成功");
        waitForDone(a);
        assertEquals("1", field("W1001", "waybillStatus"));

        // W1002 shows a choice dialog instead of a single confirm, and its neutral button voids
        // the waybill.
        a = open("W1002");
        operate(a).performClick();
        answer("请选择您要的操作", DialogInterface.BUTTON_NEUTRAL); // 作废
        waitForToast("作废成功");
        waitForDone(a);
        assertEquals("7", field("W1002", "waybillStatus"));
    }

    @Test
    public void loadAndReceiveOpenTheirScreens() {
        // The same choice dialog maps to different actions by status: for W1002 YES opens loading,
        // while for W1004 and W1006 the neutral button opens receiving or receive changing.
        WaybillDetailActivity a = open("W1002");
        operate(a).performClick();
        answer("请选择您要的操作", YES); // 装货
        waitForStart(a, LoadGoodsActivity.class);
        a = open("W1004");
        operate(a).performClick();
        answer("请选择您要的操作", DialogInterface.BUTTON_NEUTRAL); // 收货
        waitForStart(a, ReceiveGoodsActivity.class);
        a = open("W1006");
        operate(a).performClick();
        answer("请选择您要的操作", DialogInterface.BUTTON_NEUTRAL); // 修改收货
        waitForStart(a, ChangeReceiveAmoutActivity.class);
    }

    @Test
    public void receiptConfirm() {
        WaybillDetailActivity a = open("W1006");
        operate(a).performClick();
        answer("请选择您要的操作", DialogInterface.BUTTON_NEGATIVE); // 回单确认
        waitForDone(a);
        assertEquals("4", field("W1006", "waybillStatus"));
    }

    @Test
    public void waybillConfirmRequestsTheSettlementAndOpensTheSheet() {
        WaybillDetailActivity a = open("W1007");
        operate(a).performClick();
        // W1007 has its own dialog title, and YES must both open the settlement sheet and store
        // that number on the waybill.
        answer("请选择您需要的操作，并谨慎选择？", YES); // 运单确认
        String no = waitForStart(a, SettmentSureActivity.class).getStringExtra("settlementNo");
        assertEquals(no, field("W1007", "settlementNo"));
        assertEquals("6", field("W1007", "waybillStatus"));
        // Exactly one settlements record may carry the new number, so a confirm creates a single
        // settlement.
        assertEquals(1, StandInServer.start().findAll("settlements", "settlementNo", no).size());
    }

    @Test
    public void submitSettlementAndViewTheSheet() {
        WaybillDetailActivity a = open("W1009");
        operate(a).performClick();
        answer("确定请求结算？", YES);
        // The number on the started sheet must match the one stored for W1009; W1011 already has a
        // settlement, so its button opens the sheet without any dialog.
        String no = waitForStart(a, SettmentSureActivity.class).getStringExtra("settlementNo");
        assertEquals(field("W1009", "settlementNo"), no);
        operate(a = open("W1011")).performClick();
        assertEquals("JS20261201001", waitForStart(a, SettmentSureActivity.class).getStringExtra("settlementNo"));
    }
}
