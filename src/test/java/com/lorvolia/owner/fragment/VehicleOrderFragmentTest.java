/*
 * Drives the owner's order tab in MainActivity under Robolectric and checks it against the orders
 * held by StandInServer. It covers pull-to-refresh and load-more paging, the search box and the
 * status filter from the more-button popup, each row's status text, colour and action button, and
 * the dialog-confirmed actions on a row. Each test opens the tab for an account and, where it
 * needs a different answer, edits a server order through order(...). It then acts on the list and
 * waits until the rows match. The private helpers click the list footer, a row's button followed
 * by a dialog button, and an option in the latest popup window.
 */
package com.lorvolia.owner.fragment;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorvolia.owner.OrderTabTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.ui.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VehicleOrderFragmentTest extends OrderTabTestBase {

    /**
     * Every row and rows lookup in this class reads this ListView.
     */
    private static final int LIST = R.id.order_listView;

    @Test
    public void refreshesAndLoadsMore() {
        MainActivity main = openOrderTab("owner01");
        assertEquals("蒙A30001", text(row(main, LIST, 0), R.id.vehicle_order_item_vehicleNum_tv));
        assertEquals("东胜一矿", text(row(main, LIST, 0), R.id.vehicle_order_item_start_unit));
        assertTrue(StandInServer.requests().contains("https://api.example/ownerOrderBill/list"));

        // The status text is changed only on the server, so the first row can read "已取消" only
        // after the pull has fetched the list again.
        order("OB01").addProperty("applyStatusValue", "已取消");
        ListView list = main.findViewById(LIST);
        // Down at y=1, move to y=300, up at y=300: a 299-pixel downward drag from the top of the
        // list, which is what starts the pull refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 1, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 300, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 300, 0));
        waitFor("refreshed", () -> text(row(main, LIST, 0), R.id.vehicle_order_item_state).equals("已取消"));

        loadMore(main);
        // The first page holds 10 rows, the count the cancel step below waits for. Reaching 19
        // therefore means the second page appended nine rows, and index 18 is the last of them.
        waitFor("second page", () -> rows(main, LIST) == 19);
        assertEquals("蒙A30019", text(row(main, LIST, 18), R.id.vehicle_order_item_vehicleNum_tv));
    }

    @Test
    public void searchesAsYouTypeFiltersByStatusAndCancels() {
        MainActivity main = openOrderTab("owner01");
        EditText box = main.findViewById(R.id.order_select_et);
        box.performClick();
        // Choosing the vehicle-number option switches the box to plate search, which the new hint
        // confirms.
        popup(main, R.id.order_pop_vehicle_num_tv);
        assertEquals("请输入车牌号码", box.getHint().toString());
        settle(); // the popup's choice clears the box, which reloads
        box.setText("蒙A30004");
        // No search button is pressed: setting the text alone must narrow the list to the single
        // matching order.
        waitFor("one order", () -> rows(main, LIST) == 1);
        assertEquals("蒙A30004", text(row(main, LIST, 0), R.id.vehicle_order_item_vehicleNum_tv));

        View cancel = main.findViewById(R.id.order_cancle_btn);
        assertEquals(View.VISIBLE, cancel.getVisibility());
        cancel.performClick();
        // Cancelling clears the search and brings back the full first page of 10.
        waitFor("all orders", () -> rows(main, LIST) == 10);
        settle(); // cancel sends two requests (its text change and its reload)
        assertEquals("请输入货源名称/收发货单位/车牌号", box.getHint().toString());

        popup(main, R.id.order_pop_waitting_auth_tv);
        // The waiting-for-verification filter leaves two rows, and the second of them must show
        // "待认证".
        waitFor("orders to verify", () -> rows(main, LIST) == 2);
        assertEquals("待认证", text(row(main, LIST, 1), R.id.vehicle_order_item_state));

        // 取消 drops the filter before it clears the box: no answer, whichever comes last, brings
        // back the orders to verify (three by now)
        order("OB01").addProperty("applyStatus", "2");
        cancel.performClick();
        // For two seconds of wall-clock time, run main-looper tasks one at a time. After each one,
        // the list must never hold the three filtered orders, whichever reply is applied last.
        long end = System.currentTimeMillis() + 2000;
        while (System.currentTimeMillis() < end) {
            if (!shadowOf(getMainLooper()).isIdle()) {
                shadowOf(getMainLooper()).runOneTask();
                assertNotEquals(3, rows(main, LIST));
            }
        }
        // Once every reply has been handled, the unfiltered first page of 10 is what remains.
        assertEquals(10, rows(main, LIST));
    }

    @Test
    public void rowShowsStatusColourAndButtonByStatusAndType() {
        MainActivity main = openOrderTab("owner01");
        loadMore(main);
        waitFor("second page", () -> rows(main, LIST) == 19);
        // Colours are read from resources so they compare equal to the ints that
        // getCurrentTextColor returns.
        int green = main.getResources().getColor(R.color.green);
        int grey = main.getResources().getColor(R.color.main_text2_color);
        int red = main.getResources().getColor(R.color.red);
        // row, status text, colour, button text (null: no button)
        Object[][] expected = {
                {0, "待确认", green, "操作"}, {1, "待确认", green, "取消"}, {2, "待确认", green, "扫码确认"},
                {4, "待认证", green, "取消"}, {5, "待货主同意", green, "取消"}, {6, "待车主确认", green, "放弃取消"},
                {9, "已认证", grey, null}, {16, "已跳过", grey, null}, {17, "预约处理中", red, null},
                {18, "预约确认失败", red, "重新确认"}};
        for (Object[] e : expected) {
            View row = row(main, LIST, (Integer) e[0]);
            TextView state = row.findViewById(R.id.vehicle_order_item_state);
            TextView button = row.findViewById(R.id.vehicle_order_item_cancleBtn);
            assertEquals(e[1], state.getText().toString());
            assertEquals("row " + e[0], e[2], state.getCurrentTextColor());
            // When there is no action, the button must be INVISIBLE rather than GONE.
            assertEquals("row " + e[0], e[3] == null ? View.INVISIBLE : View.VISIBLE, button.getVisibility());
            if (e[3] != null) {
                assertEquals(e[3], button.getText().toString());
            }
        }
    }

    @Test
    public void subAccountConfirmsCancelsAndGivesUpCancelling() {
        // sub09 is a sub-account. The first row's button runs confirm, then cancel, then
        // give-up-cancel, each accepted with the positive dialog button.
        MainActivity main = openOrderTab("sub09");
        tapButton(main, 0, DialogInterface.BUTTON_POSITIVE);
        waitForToast("操作成功");
        waitFor("confirmed", () -> text(row(main, LIST, 0), R.id.vehicle_order_item_state).equals("待认证"));
        // Confirming stores a six-character authKey on the server order.
        assertEquals(6, order("OB01").get("authKey").getAsString().length());

        tapButton(main, 0, DialogInterface.BUTTON_POSITIVE);
        waitFor("cancel asked", () -> text(row(main, LIST, 0), R.id.vehicle_order_item_state).equals("待车主确认"));
        assertEquals("放弃取消", text(row(main, LIST, 0), R.id.vehicle_order_item_cancleBtn));

        tapButton(main, 0, DialogInterface.BUTTON_POSITIVE);
        waitFor("cancel given up", () -> text(row(main, LIST, 0), R.id.vehicle_order_item_state).equals("待认证"));
        // Giving up the cancel puts applyStatus back to "2", the same state the row shows as
        // "待认证".
        assertEquals("2", order("OB01").get("applyStatus").getAsString());
        assertTrue(StandInServer.requests().contains("https://api.example/ownerOrderBill/doWaiverCancelByOwner"));
    }

    @Test
    public void scanRefusalAndStaleRowAreAnsweredByTheRules() {
        MainActivity main = openOrderTab("owner01");
        // Row 2 shows "扫码确认" in the table above. The neutral dialog button on it refuses the
        // order, which the server records as applyStatus "7".
        tapButton(main, 2, DialogInterface.BUTTON_NEUTRAL);
        waitFor("refused", () -> text(row(main, LIST, 2), R.id.vehicle_order_item_state).equals("已拒绝"));
        assertEquals("7", order("OB03").get("applyStatus").getAsString());

        // The server moves OB02 to status "6" while the row still shows its old cancel button. The
        // server must reject the cancel and leave the status unchanged.
        order("OB02").addProperty("applyStatus", "6");
        tapButton(main, 1, DialogInterface.BUTTON_POSITIVE);
        waitForToast("该预约单当前状态不能取消");
        assertEquals("6", order("OB02").get("applyStatus").getAsString());
    }

    /**
     * Builds the view at the adapter's last position and clicks the footer hint text found there,
     * which asks for the next page.
     */
    private static void loadMore(MainActivity main) {
        ListView list = main.findViewById(LIST);
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.xlistview_footer_hint_textview).performClick();
    }

    /**
     * Clicks the action button of the given row, then presses one button of the dialog that
     * appears through clickDialog.
     */
    private static void tapButton(MainActivity main, int row, int dialogButton) {
        row(main, LIST, row).findViewById(R.id.vehicle_order_item_cancleBtn).performClick();
        clickDialog(dialogButton);
    }

    private static void popup(MainActivity main, int option) {
        main.findViewById(R.id.order_more_btn).performClick();
        // The popup is not in the activity's view tree, so it is fetched from Robolectric's record
        // of the latest PopupWindow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(option).performClick();
    }
}
