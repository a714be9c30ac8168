/*
 * Tests the settlement sheet screen: its report text, the more link that expands waybills, and the
 * operation button, whose dialog confirms or voids a sheet or meets a changed status. shown
 * flattens visible texts depth-first, so assertions can match runs of labels and values. open
 * builds the sheet directly from a settlementNo extra and waits for the report; the other tests
 * reach the sheet from the settlement list helpers of MainTab03Test. choose presses a button of
 * the latest dialog, and status reads settlementStatus back from StandInServer.
 */
package com.lorvolia.owner.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import com.google.gson.JsonObject;
import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static com.lorvolia.owner.fragment.MainTab03Test.openSettlements;
import static com.lorvolia.owner.fragment.MainTab03Test.row;
import static com.lorvolia.owner.fragment.MainTab03Test.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettmentSureActivityTest extends AppTestBase {

    /** Every text on the screen, in order, each followed by "|". */
    static String shown(View v) {
        StringBuilder b = new StringBuilder();
        // Only VISIBLE text views are added, but the children of a hidden ViewGroup are still
        // walked.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            b.append(((TextView) v).getText()).append('|');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(shown(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    private static SettmentSureActivity open(String settlementNo) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SettmentSureActivity.class).putExtra("settlementNo", settlementNo);
        SettmentSureActivity sheet = Robolectric.buildActivity(SettmentSureActivity.class, i).setup().get();
        // Waits until the number label and its value appear as adjacent texts in the report.
        waitFor("report", () -> shown(sheet.findViewById(R.id.settment_sure_scroll_list)).contains("结算单号：|" + settlementNo));
        return sheet;
    }

    private static View operation(Activity sheet) {
        return sheet.findViewById(R.id.settment_sure_operation_btn);
    }

    private static void choose(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
    }

    private static String status(String settlementNo) {
        return StandInServer.str(StandInServer.start().find("settlements", "settlementNo", settlementNo), "settlementStatus");
    }

    @Test
    public void rowOpensSheetWhoseConfirmReloadsTheList() {
        MainActivity main = openSettlements("owner01");
        row(main, "JS2026120303").performClick();
        Intent started = waitForStart(main, SettmentSureActivity.class);
        assertEquals("JS2026120303", started.getStringExtra("settlementNo"));
        SettmentSureActivity sheet = Robolectric.buildActivity(SettmentSureActivity.class, started).setup().get();
        // The button's visibility is set only after loading, so it is polled.
        waitFor("operation", () -> operation(sheet).getVisibility() == View.VISIBLE);

        String s = shown(sheet.findViewById(R.id.settment_sure_scroll_list));
        // At first only five waybills are listed, so the sixth is absent. Clicking the more link
        // shows the seventh, the last one, and removes the link.
        assertTrue(s, s.contains("结算单信息|结算单号：|JS2026120303|税点金额：|36.60|应收合计：|17080.00元|损耗收费合计：|420.00元|"));
        assertTrue(s, s.contains("总扣款合计：|506.00元|应付运费合计：|17080.00元|实付运费合计：|16604.00元|结算金额：|16574.00元|运单信息|"));
        assertTrue(s, s.contains("第5个运单||发货单位：|郑州煤矿|收货单位：|洛阳电厂|货物单价：|600.00元/吨|运输单价：|80.00 + 10.00元/吨|"));
        assertFalse(s, s.contains("第6个运单"));
        ArrayList<View> more = new ArrayList<>();
        sheet.findViewById(R.id.settment_sure_scroll_list).findViewsWithText(more, "更多", View.FIND_VIEWS_WITH_TEXT);
        more.get(0).performClick();
        s = shown(sheet.findViewById(R.id.settment_sure_scroll_list));
        assertTrue(s, s.contains("第7个运单|") && !s.contains("第8个运单") && !s.contains("更多"));

        // The positive button confirms: the sheet finishes with RESULT_OK and the status becomes
        // 3.
        operation(sheet).performClick();
        choose(DialogInterface.BUTTON_POSITIVE);
        waitForToast("操作成功");
        assertTrue(sheet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sheet).getResultCode());
        assertEquals("3", status("JS2026120303"));
        assertTrue(StandInServer.requests().containsAll(Arrays.asList("https://ownerapi.example/settlement/settlementReport",
                "https://ownerapi.example/settlement/settlementConfirm")));

        // Handing RESULT_OK back to MainActivity reloads the list, so the row shows its new state.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        waitFor("list reloaded", () -> "等待结算".equals(text(row(main, "JS2026120303"), R.id.settment_list_item_new_state)));
    }

    @Test
    public void subAccountVoidsTheSheetItSubmitted() {
        MainActivity main = openSettlements("sub09");
        row(main, "JS2026120101").performClick();
        SettmentSureActivity sheet = Robolectric.buildActivity(SettmentSureActivity.class, waitForStart(main, SettmentSureActivity.class)).setup().get();
        waitFor("operation", () -> operation(sheet).getVisibility() == View.VISIBLE);
        operation(sheet).performClick();
        // For sub09, the neutral button voids the sheet it submitted, which sets status 99 through
        // the cancel-by-committer request.
        choose(DialogInterface.BUTTON_NEUTRAL);
        waitForToast("操作成功");
        assertTrue(sheet.isFinishing());
        assertEquals("99", status("JS2026120101"));
        assertTrue(StandInServer.requests().contains("https://ownerapi.example/settlement/settlementCancelByCommitter"));
    }

    @Test
    public void operationOnlyOnOwnTurnAndStaleSheetRefused() {
        loginAs("owner01");
        // For owner01 the button is hidden on JS2026120202 and JS2026120404 and shown on
        // JS2026120101.
        assertEquals(View.GONE, operation(open("JS2026120202")).getVisibility());
        assertEquals(View.GONE, operation(open("JS2026120404")).getVisibility());
        SettmentSureActivity sheet = open("JS2026120101");
        assertEquals(View.VISIBLE, operation(sheet).getVisibility());

        // The status is changed on the server after the sheet has loaded. Confirming still sends
        // confirm-by-committer, is refused with a status-changed toast, and the sheet stays open.
        StandInServer.start().find("settlements", "settlementNo", "JS2026120101").addProperty("settlementStatus", "99");
        operation(sheet).performClick();
        choose(DialogInterface.BUTTON_POSITIVE);
        waitForToast("结算单状态已变更，不能操作");
        assertFalse(sheet.isFinishing());
        assertTrue(StandInServer.requests().contains("https://ownerapi.example/settlement/settlementConfirmByCommitter"));
    }

    @Test
    public void twoReportsEachShowAllTheirWaybills() {
        loginAs("owner01");
        // deepCopy keeps the new JS2026120304 from sharing JsonObjects with JS2026120303, so
        // renumbering it leaves the original intact.
        JsonObject copy = StandInServer.start().find("settlements", "settlementNo", "JS2026120303").deepCopy();
        copy.addProperty("settlementNo", "JS2026120304");
        StandInServer.state().getAsJsonArray("settlements").add(copy);
        SettmentSureActivity sheet = open("JS2026120303,JS2026120304");
        ArrayList<View> more = new ArrayList<>();
        sheet.findViewById(R.id.settment_sure_scroll_list).findViewsWithText(more, "更多", View.FIND_VIEWS_WITH_TEXT);
        // Each report has its own more link, and both are clicked so that both reports list their
        // seventh waybill.
        more.get(0).performClick();
        more.get(1).performClick();
        String s = shown(sheet.findViewById(R.id.settment_sure_scroll_list));
        // split drops trailing empty strings, but shown always ends with "|", so length - 1 counts
        // the phrase exactly, here 2.
        assertEquals(s, 2, s.split("第7个运单").length - 1);
    }

    @Test
    public void missingRoleAsksToLogInAgain() {
        JsonObject user = loginAs("owner01");
        // The user without roleId is committed before the sheet opens. The operation click is then
        // refused locally: no dialog opens and the status stays 1.
        user.remove("roleId");
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("user", user.toString()).commit();
        SettmentSureActivity sheet = open("JS2026120303");
        waitFor("operation", () -> operation(sheet).getVisibility() == View.VISIBLE);
        operation(sheet).performClick();
        waitForToast("用户信息丢失，请重新登陆");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1", status("JS2026120303"));
    }
}
