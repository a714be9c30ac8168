package com.lorvolia.owner.ui;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.fragment.MainTab05Test;
import com.lorvolia.owner.xlistView.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static com.lorvolia.owner.ui.AccountDetailActivityTest.cell;
import static com.lorvolia.owner.ui.AccountDetailActivityTest.row;
import static com.lorvolia.owner.ui.AccountDetailActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoalOrderListActivityTest extends AppTestBase {

    /**
     * Looks inside each entry's nested businessCoalBidedRecord object; returns null when no order
     * has this id.
     */
    private static JsonObject order(String bidedId) {
        for (JsonElement e : StandInServer.state().getAsJsonArray("coalBidedRecords")) {
            JsonObject b = e.getAsJsonObject().getAsJsonObject("businessCoalBidedRecord");
            if (b.get("bidedId").getAsString().equals(bidedId)) {
                return b;
            }
        }
        return null;
    }

    /**
     * Balances are kept in hundredths: 5000000 here matches the 15000.00 payment being deducted as
     * 1500000.
     */
    private static long balance() {
        return StandInServer.state().getAsJsonArray("accounts").get(0).getAsJsonObject()
                .getAsJsonObject("cashAccount").get("balance").getAsLong();
    }

    private static void showTab(CoalOrderListActivity a, int tab, XListView list, String... bidedIds) {
        a.findViewById(tab).performClick();
        // Waiting on the count alone could pass on the previous tab's list when both lists have
        // the same size, so the first order number must match too.
        waitFor("orders " + String.join(",", bidedIds), () -> rows(list) == bidedIds.length
                && cell(list, 0, R.id.coal_order_list_item_no_tv).equals(bidedIds[0]));
    }

    /** Taps 立即支付 on row i, waits for the pay popup, taps pay and enters the PIN. */
    private static PopupWindow payWithPin(XListView list, int i, String pin) {
        // The last popup stays the latest one even after it is closed, so the old one is saved and
        // the wait below looks for a different object.
        PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        row(list, i).findViewById(R.id.coal_order_list_item_pay_btn).performClick();
        waitFor("pay popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != before);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        // The pay button reveals the PIN field; typing the full PIN is what sends the payment, as
        // the toast waits in the tests show.
        pop.getContentView().findViewById(R.id.coal_pay_pop_pay_btn).performClick();
        TextView pwd = pop.getContentView().findViewById(R.id.pwd_view);
        assertEquals(View.VISIBLE, pwd.getVisibility());
        pwd.setText(pin);
        return pop;
    }

    @Test
    public void coalOrdersFromMineTabByStateAndPayingOneMovesItToPaid() {
        MainActivity main = MainTab05Test.openMineTab("owner01");
        main.findViewById(R.id.order_layout).performClick();
        // The list screen is rebuilt from the intent the mine tab started, so it gets the same
        // extras a real tap would give.
        CoalOrderListActivity a = Robolectric.buildActivity(CoalOrderListActivity.class,
                waitForStart(main, CoalOrderListActivity.class)).setup().get();
        XListView list = a.findViewById(R.id.coal_trade_order_listView);
        // The unpaid tab is the first one shown, with 2 orders, newest id first.
        waitFor("unpaid orders", () -> rows(list) == 2);
        assertEquals("BD0002", cell(list, 0, R.id.coal_order_list_item_no_tv));
        assertEquals("立即支付", cell(list, 1, R.id.coal_order_list_item_pay_btn));
        assertEquals("15000.00", cell(list, 1, R.id.coal_order_list_item_cash_tv));
        showTab(a, R.id.coal_trade_order_Pay_tv, list, "BD0003");
        assertEquals("已支付", cell(list, 0, R.id.coal_order_list_item_pay_btn));
        showTab(a, R.id.coal_trade_order_finish_tv, list, "BD0006", "BD0005", "BD0004");
        assertEquals("已取消", cell(list, 2, R.id.coal_order_list_item_pay_btn));
        // Going back to unpaid before paying puts BD0001 at row 1, so payWithPin's index 1 pays
        // that order.
        showTab(a, R.id.coal_trade_order_unPay_tv, list, "BD0002", "BD0001");

        PopupWindow pop = payWithPin(list, 1, "123456");
        assertEquals("15000.00元", ((TextView) pop.getContentView().findViewById(R.id.coal_pay_pop_price_tv)).getText().toString());
        assertEquals("现金账户(账户余额:49800.00元）",
                ((TextView) pop.getContentView().findViewById(R.id.coal_pay_pop_cash_tv)).getText().toString());
        // The popup's texts are read before this wait, because a successful payment closes it.
        waitForToast("付款成功");
        assertFalse(pop.isShowing());
        waitFor("unpaid left", () -> rows(list) == 1);
        assertEquals("02", order("BD0001").get("payStatus").getAsString());
        // Paying 15000.00 moves the order to payStatus "02" and takes 1500000 hundredths from
        // 5000000.
        assertEquals(5000000 - 1500000, balance());
        for (String path : new String[]{"coal-service.example/coltransport/businessCoalBid/getBusinessCoalBidedRecordByPage",
                "payment-service.example/restful/account/getCashConsumerAccountInfo.do", "coal-service.example/coltransport/businessCoalBid/payCoalTrade"}) {
            assertTrue(path, StandInServer.requests().contains("https://" + path));
        }
        // The paid tab now lists BD0001 after BD0003.
        showTab(a, R.id.coal_trade_order_Pay_tv, list, "BD0003", "BD0001");
        assertEquals("已支付", cell(list, 1, R.id.coal_order_list_item_pay_btn));
    }

    @Test
    public void wrongPinGivesServerMessageAndLeavesOrderUnpaid() {
        loginAs("owner01");
        CoalOrderListActivity a = Robolectric.buildActivity(CoalOrderListActivity.class).setup().get();
        XListView list = a.findViewById(R.id.coal_trade_order_listView);
        waitFor("unpaid orders", () -> rows(list) == 2);

        payWithPin(list, 1, "654321");
        // After a wrong PIN, the status stays "01" and the balance is unchanged, so a refused
        // payment changes nothing on the server.
        waitForToast("支付密码错误");
        assertEquals("01", order("BD0001").get("payStatus").getAsString());
        assertEquals(5000000, balance());

        // a payment that fails on the way, or whose answer holds no result, is said so
        StandInServer.answerNext("/coltransport/businessCoalBid/payCoalTrade", new StandInServer.Reply(500, "text/plain", new byte[0]));
        payWithPin(list, 1, "123456");
        waitForToast("系统繁忙");
        StandInServer.answerNext("/coltransport/businessCoalBid/payCoalTrade",
                new StandInServer.Reply(200, "application/json", "{\"status\":\"200\"}".getBytes()));
        payWithPin(list, 1, "123456");
        waitForToast("付款失败,json解析错误");
    }

    @Test
    public void loadsMoreOnlyWhilePagesAreFull() {
        loginAs("owner01");
        for (int i = 0; i < 10; i++) {
            // deepCopy keeps the copies separate from the seed record; each gets a new id from
            // BD10 to BD19, so they are separate orders.
            JsonObject copy = StandInServer.state().getAsJsonArray("coalBidedRecords").get(0).getAsJsonObject().deepCopy();
            copy.getAsJsonObject("businessCoalBidedRecord").addProperty("bidedId", "BD1" + i);
            StandInServer.state().getAsJsonArray("coalBidedRecords").add(copy);
        }
        CoalOrderListActivity a = Robolectric.buildActivity(CoalOrderListActivity.class).setup().get();
        XListView list = a.findViewById(R.id.coal_trade_order_listView);
        View more = a.findViewById(R.id.xlistview_footer_hint_textview);
        // The copies keep the copied record's state, so 2 unpaid orders plus 10 copies give 12: a
        // full first page of 10 and a second page of 2.
        waitFor("first page", () -> rows(list) == 10);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitFor("second page", () -> rows(list) == 12);
        assertEquals("BD0001", cell(list, 11, R.id.coal_order_list_item_no_tv));
        // The second page has fewer than 10 rows, which hides the load-more footer.
        assertEquals(View.GONE, more.getVisibility());
    }
}
