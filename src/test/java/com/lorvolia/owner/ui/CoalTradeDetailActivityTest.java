/*
 * Robolectric tests for the coal trade detail screen and the buy flow it starts. open signs in,
 * opens a listing and waits for its label rows, value finds the value beside a label, and popup
 * gets the latest popup's content. The first test, for an account that can buy, goes from detail
 * to buy form to pay popup and PIN. It then returns the buy result to the detail screen and checks
 * the trade, the balance and the listing count in the server state. The second test checks that an
 * account without a deposit gets a dialog and no buy screen.
 */
package com.lorvolia.owner.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoalTradeDetailActivityTest extends AppTestBase {

    private static CoalTradeDetailActivity open(String account, String coalId) {
        loginAs(account);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoalTradeDetailActivity.class).putExtra("id", coalId);
        CoalTradeDetailActivity a = Robolectric.buildActivity(CoalTradeDetailActivity.class, intent).setup().get();
        // The detail rows are built after the listing loads; this label is used as the sign that
        // the rows exist.
        waitFor("detail rows", () -> value(a, "粘结指数(G)：") != null);
        return a;
    }

    /** The value shown beside this label in either section, or null. */
    private static String value(Activity a, String label) {
        // Each child of the scroll list is a section with its own layout_info of label and value
        // pairs; all sections are searched, and the first match is returned.
        LinearLayout sections = a.findViewById(R.id.goods_detail_scroll_list);
        for (int i = 0; i < sections.getChildCount(); i++) {
            LinearLayout info = sections.getChildAt(i).findViewById(R.id.layout_info);
            for (int j = 0; j < info.getChildCount(); j++) {
                View item = info.getChildAt(j);
                if (((TextView) item.findViewById(R.id.text_name)).getText().toString().equals(label)) {
                    return ((TextView) item.findViewById(R.id.edit_value)).getText().toString();
                }
            }
        }
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View popup() {
        // Returns the newest popup of the whole application, so callers must first wait until the
        // one they want has appeared.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void depositPaidUserBuysAndPays() {
        // The coal10 account can buy; owner01 in the second test cannot, which decides whether the
        // buy button opens the form.
        CoalTradeDetailActivity detail = open("coal10", "C1002");
        assertEquals("600.00元/吨    坑口价", value(detail, "价格："));
        assertEquals("山西省晋城市泽州县", value(detail, "交割地："));
        assertEquals("500吨", value(detail, "库存："));
        assertEquals("400吨", value(detail, "剩余数量："));
        assertEquals("买家", value(detail, "运输方："));
        assertEquals("13900000002", value(detail, "联系电话："));
        assertEquals("6200 Kcal", value(detail, "发热量(Qnet)："));

        detail.findViewById(R.id.coal_trade_detail_buy_mow_btn).performClick();
        // The detail screen starts the buy form for a result; the captured intent is used both to
        // build the form and later to return its result.
        Intent buyIntent = waitForStart(detail, CoalBuyActivity.class);
        CoalBuyActivity buy = Robolectric.buildActivity(CoalBuyActivity.class, buyIntent).setup().get();
        assertEquals("晋城无烟块煤", text(buy, R.id.coal_buy_coal_name_et));
        assertEquals("600.00", text(buy, R.id.coal_buy_coal_price_et));
        // The form takes name, price and remaining stock from the listing, so remaining shows 400,
        // not the 500 in stock.
        assertEquals("400", text(buy, R.id.coal_buy_shengyu_kucun_et));
        ((EditText) buy.findViewById(R.id.coal_buy_amount_et)).setText("12.5");
        // 12.5 × 600.00 = 7500.00.
        assertEquals("共计¥ 7500.00", text(buy, R.id.coal_buy_total_price_et));
        buy.findViewById(R.id.coal_buy_submit_btn).performClick();

        waitFor("pay popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        assertEquals("7500.00元", ((TextView) popup().findViewById(R.id.coal_pay_pop_price_tv)).getText().toString());
        assertEquals("现金账户(账户余额:100000.00元）", ((TextView) popup().findViewById(R.id.coal_pay_pop_cash_tv)).getText().toString());
        popup().findViewById(R.id.coal_pay_pop_pay_btn).performClick();
        ((EditText) popup().findViewById(R.id.pwd_view)).setText("123456");
        waitForToast("付款成功");
        assertTrue(buy.isFinishing());
        // A successful payment closes the buy form with RESULT_OK, which is what the detail screen
        // acts on below.
        assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
        for (String path : new String[]{"trade.example/coltransport/businessCoalInfo/buyBusinessCoal",
                "wallet.example/restful/account/getCashConsumerAccountInfo.do", "trade.example/coltransport/businessCoalBid/payCoalTrade"}) {
            assertTrue(path, StandInServer.requests().contains("https://" + path));
        }
        // Robolectric does not pass results between activities by itself, so the detail screen is
        // given the result by hand; RESULT_OK makes it finish as well.
        shadowOf(detail).receiveResult(buyIntent, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());

        JsonObject trade = StandInServer.state().getAsJsonArray("coalTradeRecords").get(0).getAsJsonObject();
        assertEquals("02", trade.get("payStatus").getAsString());
        // The trade price is stored in hundredths: 7500.00 yuan is 750000, and the same amount is
        // taken from the buyer's 10000000.
        assertEquals("750000", trade.get("tradePrice").getAsString());
        assertEquals(10000000 - 750000, StandInServer.state().getAsJsonArray("accounts").get(2).getAsJsonObject()
                .getAsJsonObject("cashAccount").get("balance").getAsLong());
        // 112.5 is 12.5 tons more than the 100 given by 500 in stock less 400 remaining.
        assertEquals("112.5", StandInServer.state().getAsJsonArray("coalListings").get(1).getAsJsonObject()
                .getAsJsonObject("businessCoalInfo").get("coalCurrentNumber").getAsString());
    }

    @Test
    public void userWithoutDepositGetsDialog() {
        CoalTradeDetailActivity detail = open("owner01", "C1002");
        detail.findViewById(R.id.coal_trade_detail_buy_mow_btn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("很抱歉,您还未缴纳保证金"));
        // No activity was started, so the dialog stops the flow before the buy form opens.
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
