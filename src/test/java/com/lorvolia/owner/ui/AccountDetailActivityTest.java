/*
 * Checks AccountDetailActivity's cash-account statement. The list is reached from the mine tab,
 * pages in 25s with the newest line first, retries the same page after a failed load-more, and
 * starts again at page one on refresh. It also checks the label and signed amount for each operate
 * type. The static helpers read rows through the wrapped adapter, so the XListView's header and
 * footer are never counted or built as rows.
 */
package com.lorvolia.owner.ui;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.fragment.MainTab05Test;
import com.lorvolia.owner.xlistView.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

public class AccountDetailActivityTest extends AppTestBase {

    /** The rows the screen's own adapter holds (the list also has the pull header and footer). */
    static int rows(XListView list) {
        // Yields 0 while the list has no adapter yet, so waitFor conditions can poll from the
        // moment the screen is created.
        return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** Row i as the screen's adapter makes it. */
    static View row(XListView list, int i) {
        // Passes a null convertView, so each call builds a fresh row from the adapter's data
        // rather than reading an on-screen view.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
    }

    static String cell(XListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    @Test
    public void statementFromMineTabPagesNewestFirstAndRefreshes() {
        MainActivity main = MainTab05Test.openMineTab("owner01");
        main.findViewById(R.id.tab05_account_layout).performClick();
        Intent open = waitForStart(main, AccountDetailActivity.class);
        AccountDetailActivity a = Robolectric.buildActivity(AccountDetailActivity.class, open).setup().get();
        XListView list = a.findViewById(R.id.account_detail_listView);
        View more = a.findViewById(R.id.xlistview_footer_hint_textview);

        // The first page holds 25 lines, and the more footer stays visible because more lines
        // exist.
        waitFor("first page", () -> rows(list) == 25);
        assertEquals("煤炭竞拍保证金预授权", cell(list, 0, R.id.trade_list_item_desc_tv));
        assertEquals(View.VISIBLE, more.getVisibility());
        // a failed load-more asks for the same page again next time
        StandInServer.answerNext("/restful/account/getCashAccountStatement.do", new StandInServer.Reply(500, "text/html", "busy".getBytes()));
        more.performClick();
        // The server answers 500 once, and the failure is reported as "系统繁忙".
        waitForToast("系统繁忙");
        more.performClick();
        // The retry fetches the page the failure missed: two more lines, 27 in all. The footer is
        // then GONE because nothing is left.
        waitFor("second page", () -> rows(list) == 27);
        assertEquals("账户充值", cell(list, 26, R.id.trade_list_item_desc_tv));
        assertEquals(View.GONE, more.getVisibility());

        // A newer statement added on the server must come first after refresh. Its amount of 50000
        // is shown as "+500.00元", so 50000 / 100 = 500.00 with a plus sign for type 06.
        StandInServer.state().getAsJsonArray("statements").add(StandInServer.json("accountId", "A0001",
                "operateType", "06", "amount", 50000, "freezeAmount", 0, "remarks", "结算收入 结算单S20261220",
                "operateTime", System.currentTimeMillis()));
        a.onRefresh();
        // Refresh replaces the 27 loaded rows with page one again, hence 25 rather than 28.
        waitFor("refreshed", () -> rows(list) == 25 && cell(list, 0, R.id.trade_list_item_desc_tv).startsWith("结算收入"));
        assertEquals("+500.00元", cell(list, 0, R.id.trade_list_item_cash_tv));
        assertEquals(View.VISIBLE, more.getVisibility());
    }

    @Test
    public void eachOperateTypeHasItsLabelAndSign() {
        // Opens the screen directly with an accountId extra, skipping the mine tab.
        AccountDetailActivity a = Robolectric.buildActivity(AccountDetailActivity.class,
                new Intent().putExtra("accountId", "A0001")).setup().get();
        XListView list = a.findViewById(R.id.account_detail_listView);
        waitFor("first page", () -> rows(list) == 25);

        // the newest eight lines are of types 03, 02, 01, 08, 07, 06, 05, 04
        String[][] shown = {{"预授权", "-200.00元"}, {"支出", "-3500.00元"}, {"收入", "+10000.00元"},
                {"重新预授权", "-300.00元"}, {"预授权完成", "-200.00元"}, {"收入", "+800.00元"},
                {"收入", "+1200.00元"}, {"预授权撤销", "-200.00元"}};
        for (int i = 0; i < shown.length; i++) {
            // The content column carries the type's label, and the cash column carries the amount
            // with its sign; for example, type 03 is "预授权" at "-200.00元".
            assertEquals(shown[i][0], cell(list, i, R.id.trade_list_item_content_tv));
            assertEquals(shown[i][1], cell(list, i, R.id.trade_list_item_cash_tv));
            assertEquals(View.VISIBLE, row(list, i).findViewById(R.id.trade_list_item_cash_tv).getVisibility());
        }
    }
}
