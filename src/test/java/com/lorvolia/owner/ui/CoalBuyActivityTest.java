package com.lorvolia.owner.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.bean.CoalInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;

public class CoalBuyActivityTest extends AppTestBase {

    /** The buy screen for the second seed listing (C1002: 600.00 yuan a ton, at least 10 tons), as the detail screen passes it. */
    private static CoalBuyActivity open() {
        loginAs("coal10");
        // Index 1 is the second seed listing named in the comment above; changing the seed order
        // would change the price and minimum this test relies on.
        CoalInfo info = new Gson().fromJson(StandInServer.state().getAsJsonArray("coalListings").get(1), CoalInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoalBuyActivity.class).putExtra("obj", info);
        return Robolectric.buildActivity(CoalBuyActivity.class, intent).setup().get();
    }

    private static String text(CoalBuyActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void amountFieldKeepsOneDecimalPointAndTotals() {
        CoalBuyActivity buy = open();
        EditText amount = buy.findViewById(R.id.coal_buy_amount_et);
        amount.setText("1.5");
        // A second decimal point is dropped, so the text stays "1.5"; the total is 1.5 × 600.00 =
        // 900.00.
        amount.append(".");
        assertEquals("1.5", amount.getText().toString());
        assertEquals("共计¥ 900.00", text(buy, R.id.coal_buy_total_price_et));
        amount.setText(".5");
        // A leading point is removed, so ".5" becomes "5" and the total is 5 × 600.00 = 3000.00.
        assertEquals("5", amount.getText().toString());
        assertEquals("共计¥ 3000.00", text(buy, R.id.coal_buy_total_price_et));
        amount.setText("");
        assertEquals("共计¥ 0.00", text(buy, R.id.coal_buy_total_price_et));
        EditText price = buy.findViewById(R.id.coal_buy_coal_price_et);
        price.setText("");
        amount.setText("20");
        // An empty price makes the total 0.00 even with 20 tons entered.
        assertEquals("共计¥ 0.00", text(buy, R.id.coal_buy_total_price_et));
        // A lone "." as the price is refused on submit with the same message as a low price.
        price.setText(".");
        buy.findViewById(R.id.coal_buy_submit_btn).performClick();
        waitForToast("购买价格不能小于原始煤炭价格");
        price.setText("600.00");
        amount.setText("");
        buy.findViewById(R.id.coal_buy_submit_btn).performClick();
        waitForToast("请输入购买数量");

        amount.setText("5");
        buy.findViewById(R.id.coal_buy_submit_btn).performClick();
        // 5 tons is below the listing's 10-ton minimum, so the form refuses before sending.
        waitForToast("最低购买数量10吨");
        assertEquals(0, StandInServer.state().getAsJsonArray("coalTradeRecords").size());
    }

    @Test
    public void priceBelowListedPriceIsRefused() {
        CoalBuyActivity buy = open();
        ((EditText) buy.findViewById(R.id.coal_buy_amount_et)).setText("20");
        ((EditText) buy.findViewById(R.id.coal_buy_coal_price_et)).setText("599.99");
        buy.findViewById(R.id.coal_buy_submit_btn).performClick();
        waitForToast("购买价格不能小于原始煤炭价格");
        assertEquals(0, StandInServer.state().getAsJsonArray("coalTradeRecords").size());
    }
}
