/*
 * Checks the settlement tab of MainActivity. Covered are the first page with its status labels and
 * colours, paging through the XListView footer after a failed request, refresh, the filter popup
 * and its search box, and the date-range rules. openSettlements, rowCount, row and text are public
 * static, take the activity or view as an argument and keep no state. row builds each row afresh
 * from the adapter, so it does not depend on which rows are on screen. Dates are set on the latest
 * DatePickerDialog, and the main looper is idled so the popup holds the date before the next
 * click.
 */
package com.lorvolia.owner.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.ui.MainActivity;
import com.lorvolia.owner.xlistView.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MainTab03Test extends AppTestBase {

    /** MainActivity after loginAs, on the settlement tab, its first page shown. */
    public static MainActivity openSettlements(String account) {
        loginAs(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_settlement).performClick();
        // The first page loads only after the tab click, so the wait ends once at least one row
        // has arrived.
        waitFor("settlement rows", () -> rowCount(main) > 0);
        return main;
    }

    public static int rowCount(Activity main) {
        XListView list = main.findViewById(R.id.settment_list_listview);
        // The adapter's count includes the XListView's header and footer views, so both are
        // subtracted; a missing list or adapter counts as zero rows. For example, 10 rows with one
        // header and one footer give a count of 12, and 10 is returned.
        return list == null || list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of this settlement as the list's adapter makes it, or null. */
    public static View row(Activity main, String settlementNo) {
        XListView list = main.findViewById(R.id.settment_list_listview);
        for (int i = 0; i < rowCount(main); i++) {
            // Adapter positions start after the header views, so row i is built at i plus the
            // header count; a null convertView makes a fresh view every time.
            View row = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
            // The match is by suffix because the number text also carries the plate, as in
            // "豫A10001  JS2026120101".
            if (text(row, R.id.settment_list_item_new_settmentNo).endsWith(settlementNo)) {
                return row;
            }
        }
        return null;
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static View popup(MainActivity main) {
        main.findViewById(R.id.settment_list_more_btn).performClick();
        // The content comes from the application's latest popup window, so it must be read right
        // after the click that shows the popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void pickDate(View popup, int id, int day) {
        popup.findViewById(id).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
        // updateDate counts months from zero, so 11 selects the year's last month, with the given
        // day.
        d.updateDate(2026, 11, day);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the dialog's date callback before the caller presses the
        // confirm button.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listPagesByTenWithStatusLabels() {
        MainActivity main = openSettlements("owner01");
        assertEquals(10, rowCount(main));
        View own = row(main, "JS2026120101");
        assertEquals("豫A10001  JS2026120101", text(own, R.id.settment_list_item_new_settmentNo));
        assertEquals("4760.00元", text(own, R.id.settment_list_item_new_settle_cash));
        // colors, nos and labels are parallel: index i holds the expected label and text colour
        // for settlement nos[i].
        int[] colors = {R.color.base_color, R.color.base_color, R.color.green, R.color.main_text2_color};
        String[] nos = {"JS2026120101", "JS2026120202", "JS2026120303", "JS2026111313"};
        String[] labels = {"对方未确认", "自己未确认", "自己未确认", "作废"};
        for (int i = 0; i < nos.length; i++) {
            TextView state = row(main, nos[i]).findViewById(R.id.settment_list_item_new_state);
            assertEquals(nos[i], labels[i], state.getText().toString());
            assertEquals(nos[i], main.getResources().getColor(colors[i]), state.getCurrentTextColor());
        }

        XListView list = main.findViewById(R.id.settment_list_listview);
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // Only the next page request fails, with a 500 and an empty body: the first footer click
        // shows the busy toast, and the second must fetch the page again, taking the list from 10
        // rows to 13.
        StandInServer.answerNext("/settlementStatistics/pageSettlementList", new StandInServer.Reply(500, "text/plain", new byte[0]));
        footer.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        waitForToast("系统繁忙");
        footer.findViewById(R.id.xlistview_footer_hint_textview).performClick();
        waitFor("second page", () -> rowCount(main) == 13);

        // a pull on the list ends in the fragment's onRefresh (XListView's gesture is not this area's)
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainTab03) {
                ((MainTab03) f).onRefresh();
            }
        }
        // A refresh reloads only the first page, so the count falls from 13 back to 10.
        waitFor("first page again", () -> rowCount(main) == 10);
    }

    @Test
    public void firstLoadWithoutStoredUserAsksToLogInAgain() {
        loginAs("owner01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The stored user is removed after the activity is built but before the tab opens, so the
        // tab's first load finds no user; the toast must appear and the loading view must not stay
        // showing.
        RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).edit().remove("user").commit();
        main.findViewById(R.id.id_tab_settlement).performClick();
        waitForToast("用户信息有误，请重新登陆");
        Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.id_content);
        assertFalse(((MainTab03) tab).mLoadView.isShowing());
    }

    @Test
    public void filterPopupSearchBoxAndCancel() {
        MainActivity main = openSettlements("owner01");
        // status_tv5 narrows the list to two settled sheets, and the evaluate button is visible
        // only on JS2026120606 of the two checked.
        popup(main).findViewById(R.id.status_tv5).performClick();
        waitFor("settled sheets", () -> rowCount(main) == 2);
        assertEquals(View.VISIBLE, row(main, "JS2026120606").findViewById(R.id.settment_list_item_pingjia_btn).getVisibility());
        assertEquals(View.GONE, row(main, "JS2026110808").findViewById(R.id.settment_list_item_pingjia_btn).getVisibility());

        popup(main).findViewById(R.id.select_settment_list_pop_vehicleNumber_tv).performClick();
        // Choosing the plate search only changes what the box searches by; with nothing typed, all
        // ten rows stay.
        waitFor("no filter yet", () -> rowCount(main) == 10);
        EditText box = main.findViewById(R.id.settment_list_select_et);
        // Typing alone starts the search, without any button press.
        box.setText("京b88888");
        waitFor("one vehicle", () -> rowCount(main) == 1 && row(main, "JS2026120606") != null);

        main.findViewById(R.id.settment_list_cancle_btn).performClick();
        waitFor("all again", () -> rowCount(main) == 10);
        settle(); // cancel sends two requests (its text change and its reload)
        box.performClick();
        // After cancel, the same box is used again, and the text 石家庄 narrows the list to the one
        // sheet JS2026120606.
        box.setText("石家庄");
        waitFor("one unit", () -> rowCount(main) == 1 && row(main, "JS2026120606") != null);
    }

    @Test
    public void dateRangeNeedsBothDatesInOrder() {
        MainActivity main = openSettlements("owner01");
        View pop = popup(main);
        // The sure button checks the start date, then the end date, then their order, each failure
        // giving its own toast; the start day 4 and end day 2 below fail the order check and leave
        // ten rows.
        pop.findViewById(R.id.settment_time_sure_btn).performClick();
        waitForToast("开始时间未空");
        pickDate(pop, R.id.begin_time_tv, 4);
        pop.findViewById(R.id.settment_time_sure_btn).performClick();
        waitForToast("结束时间未空");
        pickDate(pop, R.id.end_time_tv, 2);
        pop.findViewById(R.id.settment_time_sure_btn).performClick();
        waitForToast("开始时间不能晚于结束时间");
        assertEquals(10, rowCount(main));

        View again = popup(main);
        // Days 2 to 4 give three rows, and both end days' sheets, JS2026120202 and JS2026120404,
        // must be among them.
        pickDate(again, R.id.begin_time_tv, 2);
        pickDate(again, R.id.end_time_tv, 4);
        again.findViewById(R.id.settment_time_sure_btn).performClick();
        waitFor("three days", () -> rowCount(main) == 3 && row(main, "JS2026120404") != null && row(main, "JS2026120202") != null);
    }
}
