/*
 * Robolectric tests of the main screen's coal trading tab, driven through its views against a
 * scripted server whose state each test reads and edits. Each test logs in, opens the tab and
 * waits for ten rows. It then works with rows drawn by the list's adapter and with the latest
 * popup window. StandInServer.answerNext makes the next request to a path fail, so error toasts
 * can be checked. Assertions compare screen text, toasts, the server's records and the main
 * looper's queue.
 */
package com.lorvolia.owner.fragment;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.ui.CoalDetailActivity;
import com.lorvolia.owner.ui.MainActivity;
import com.lorvolia.owner.xlistView.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CoalBiddersFragmentTest extends AppTestBase {

    /**
     * Kept so the test can drive the activity through pause, stop and destroy.
     */
    private ActivityController<MainActivity> screen;
    private MainActivity main;
    private XListView list;

    /** Logs in, opens the hidden coal tab from the main screen and waits for the first page. */
    private void openCoalTab(String account) {
        loginAs(account);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        main.findViewById(R.id.id_tab_coal).performClick();
        // The first page holds ten listings.
        waitFor("coal list", () -> main.findViewById(R.id.coal_trade_listView) != null && rows() == 10);
    }

    private int rows() {
        // Refreshes the list field as a side effect, so row and loadPage2 use the view on screen;
        // counts exclude the pull header and load footer.
        list = main.findViewById(R.id.coal_trade_listView);
        ListAdapter a = list.getAdapter();
        return a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row the list's adapter draws at this position. */
    private View row(int i) {
        // Positions are shifted past the header views, so row 0 is the first listing; each call
        // inflates a fresh view from the current data.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Content of the newest popup the application showed, whether the bid, pay or filter popup.
     */
    private static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /**
     * Returns the live object inside the server's state, so changing it alters what the server
     * answers next.
     */
    private static JsonObject listing(String coalId) {
        for (com.google.gson.JsonElement e : StandInServer.state().getAsJsonArray("coalListings")) {
            JsonObject b = e.getAsJsonObject().getAsJsonObject("businessCoalInfo");
            if (b.get("coalId").getAsString().equals(coalId)) {
                return b;
            }
        }
        return null;
    }

    /** Opens the bid/buy popup of a row, types the value and presses the sure button. */
    private View submitInPopup(int row, String value) {
        row(row).findViewById(R.id.coal_bidders_item_bid_btn).performClick();
        View pop = popup();
        ((EditText) pop.findViewById(R.id.coal_bid_pop_buy_amount_et)).setText(value);
        pop.findViewById(R.id.coal_bid_pop_sureBtn_tv).performClick();
        return pop;
    }

    /** Taps 加载更多 and waits for page 2. */
    private void loadPage2() {
        // The adapter's last position is the load-more footer.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)
                .findViewById(R.id.xlistview_footer_hint_textview).performClick();
        // Page two adds two listings to the first ten.
        waitFor("page 2", () -> rows() == 12);
    }

    private static MotionEvent touch(int action, float y) {
        // Single-touch event at x 50; only the y value matters to the pull handling.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0);
    }

    @Test
    public void coalTabPagesRefreshesAndFilters() {
        openCoalTab("owner01");
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView more = footer.findViewById(R.id.xlistview_footer_hint_textview);
        assertEquals("加载更多", more.getText().toString());
        // The first load-more request answers 500 with an empty body, which must show 系统繁忙. The
        // footer must stay usable for a second tap that succeeds.
        StandInServer.answerNext("/coltransport/businessCoalInfo/getBusinessCoalList", new StandInServer.Reply(500, "text/plain", new byte[0]));
        more.performClick();
        waitForToast("系统繁忙");
        more.performClick();
        waitFor("page 2", () -> rows() == 12);
        // Row 11, the last of twelve, comes from page two.
        assertEquals("标号：C1012", text(row(11), R.id.coal_bidders_item_biaohao));

        // pull the list down past the header's height: page 1 again
        list.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
        // Moving from y 10 to 400 is 390 pixels, which the 1.8 damping turns into a header about
        // 216 pixels tall. The release must start a refresh that reloads page one, so twelve rows
        // fall back to ten.
        list.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 400));
        list.onTouchEvent(touch(MotionEvent.ACTION_UP, 400));
        waitFor("refreshed", () -> rows() == 10);

        // one choice in each group; each other listing misses exactly one of them, at a range's edge
        main.findViewById(R.id.coal_trade_shaixuan_btn).performClick();
        View pop = popup();
        // Taps one choice per filter group: kind, heat value and three percentage limits, matching
        // the summary text checked below.
        for (int id : new int[]{R.id.goods_info_tv3, R.id.fareliang_tv7, R.id.quanliufen_tv2, R.id.huifafen_tv2, R.id.quanshuifen_tv2}) {
            pop.findViewById(id).performClick();
        }
        pop.findViewById(R.id.coal_trade_select_pop_layout_btn).performClick();
        // Only C1002 meets all five choices.
        waitFor("filtered", () -> rows() == 1);
        assertEquals("标号：C1002", text(row(0), R.id.coal_bidders_item_biaohao));
        // The summary joins the chosen labels with | in group order.
        assertEquals("无烟煤|6000-6500|0.5%以下|10%以下|5%以下", text(main.getWindow().getDecorView(), R.id.coal_trade_select_info_tv));
    }

    @Test
    public void rowsShowCategoryStatusAndCountdown() {
        openCoalTab("owner01");
        // Row 0 is an auction that is currently running.
        View auction = row(0);
        assertEquals("标号：C1001", text(auction, R.id.coal_bidders_item_biaohao));
        assertEquals("动力煤", text(auction, R.id.coal_bidders_item_coal_type));
        assertEquals("大同动力煤", text(auction, R.id.coal_bidders_item_current_address));
        assertEquals("500.00元/吨", text(auction, R.id.coal_bidders_item_orignal_price));
        assertEquals("5500卡", text(auction, R.id.coal_bidders_item_total_rezhi));
        assertEquals("800.0", text(auction, R.id.coal_bidders_item_total_amount));
        assertEquals("550元/吨", text(auction, R.id.coal_bidders_item_current_price_tv));
        assertEquals("800.0吨", text(auction, R.id.coal_bidders_item_current_hand_amount));
        assertEquals("单车竞拍", text(auction, R.id.coal_bidders_item_bid_type));
        assertEquals("报价", text(auction, R.id.coal_bidders_item_bid_btn));
        assertEquals("竞拍中", text(auction, R.id.coal_bidders_item_trade_status));
        String countdown = text(auction, R.id.coal_bidders_item_trade_time);
        // The auction ends just under two hours ahead; two seconds of looper time must change the
        // text, showing that the countdown ticks.
        assertTrue(countdown, countdown.startsWith("结束倒计时：01时:59分:"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotEquals(countdown, text(row(0), R.id.coal_bidders_item_trade_time));

        View fixed = row(1);
        assertEquals("一口价", text(fixed, R.id.coal_bidders_item_bid_type));
        assertEquals("购买", text(fixed, R.id.coal_bidders_item_bid_btn));
        // A fixed-price listing has no current bid, so its current price area is hidden but keeps
        // its space.
        assertEquals(View.INVISIBLE, fixed.findViewById(R.id.coal_bidders_item_current_price_layout).getVisibility());
        View negotiable = row(2);
        assertEquals("面议", text(negotiable, R.id.coal_bidders_item_bid_type));
        assertEquals("面议", text(negotiable, R.id.coal_bidders_item_bid_btn));
        // A negotiable listing's button opens the detail screen with the listing id and its
        // auction end time, instead of a popup.
        negotiable.findViewById(R.id.coal_bidders_item_bid_btn).performClick();
        Intent detail = waitForStart(main, CoalDetailActivity.class);
        assertEquals("C1003", detail.getStringExtra("id"));
        assertEquals(listing("C1003").get("auctionEndTime").getAsString(), detail.getStringExtra("time"));

        View notStarted = row(3);
        assertEquals("整包竞拍", text(notStarted, R.id.coal_bidders_item_bid_type));
        assertEquals("未开始", text(notStarted, R.id.coal_bidders_item_trade_status));
        // A listing that has not started shows its formatted start time and a disabled button; an
        // ended one shows 已结束 twice and also disables the button.
        assertEquals("开始时间：" + Utils.getStrTime(listing("C1004").get("auctionStartTime").getAsString()),
                text(notStarted, R.id.coal_bidders_item_trade_time));
        assertFalse(notStarted.findViewById(R.id.coal_bidders_item_bid_btn).isEnabled());
        View ended = row(4);
        assertEquals("已结束", text(ended, R.id.coal_bidders_item_trade_status));
        assertEquals("已结束", text(ended, R.id.coal_bidders_item_trade_time));
        assertFalse(ended.findViewById(R.id.coal_bidders_item_bid_btn).isEnabled());

        // leaving the screen stops the countdown's ticks
        screen.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Duration.ZERO as the next scheduled time means nothing is left queued on the main looper
        // after five idle seconds.
        assertEquals(Duration.ZERO, shadowOf(getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void bidMustBeAboveCurrentPrice() {
        openCoalTab("owner01");
        // An empty entry and one equal to the current price of 550 are both rejected on the
        // device.
        submitInPopup(0, "");
        waitForToast("请输入整数");
        submitInPopup(0, "550");
        waitForToast("最低价格不能低于550元");
        // Bid records stay at five, so neither rejected bid reached the server.
        assertEquals(5, StandInServer.state().getAsJsonArray("coalBidRecords").size());

        submitInPopup(0, "560");
        waitForToast("报价成功");
        // After success the list shows the new price, which the server has stored as well.
        waitFor("new price", () -> text(row(0), R.id.coal_bidders_item_current_price_tv).equals("560元/吨"));
        assertEquals("560", listing("C1001").get("bidPrice").getAsString());
    }

    @Test
    public void bidUnderAPriceRaisedMeanwhileIsRefusedByServer() {
        openCoalTab("owner01");
        // Page two is loaded first, so the later reload is seen returning to ten rows.
        loadPage2();
        // Raising the price only on the server leaves the row showing 550, so the app's own check
        // passes and the server must refuse.
        listing("C1001").addProperty("bidPrice", "600");
        submitInPopup(0, "560");
        waitForToast("报价须为高于当前价格600元的整数");
        // After the refusal, the list reloads page one and shows the server's 600.
        waitFor("page one again", () -> rows() == 10 && text(row(0), R.id.coal_bidders_item_current_price_tv).equals("600元/吨"));
        assertEquals(5, StandInServer.state().getAsJsonArray("coalBidRecords").size());
    }

    @Test
    public void buyAtFixedPricePaysAndLowersStock() {
        openCoalTab("owner01");
        View pop = submitInPopup(1, "10");
        // The amount hint names the listing's minimum purchase.
        assertEquals("最低购买数量10吨", ((EditText) pop.findViewById(R.id.coal_bid_pop_buy_amount_et)).getHint().toString());
        waitFor("pay popup", () -> popup() != pop);
        View pay = popup();
        // Ten tons cost 6000.00元, that is 600元 a ton; the cash line shows the account's 50000.00元
        // balance.
        assertEquals("6000.00元", text(pay, R.id.coal_pay_pop_price_tv));
        assertEquals("现金账户(账户余额:50000.00元）", text(pay, R.id.coal_pay_pop_cash_tv));
        pay.findViewById(R.id.coal_pay_pop_pay_btn).performClick();
        // Paying reveals the six-digit password field; filling it triggers the payment without
        // another tap.
        assertEquals(View.VISIBLE, pay.findViewById(R.id.pwd_view).getVisibility());
        ((EditText) pay.findViewById(R.id.pwd_view)).setText("123456");
        waitForToast("付款成功");
        assertTrue(StandInServer.requests().contains("https://api.example/coltransport/businessCoalBid/payCoalTrade"));
        // Stock falls by the ten tons bought, from 400 to 390.
        waitFor("stock", () -> text(row(1), R.id.coal_bidders_item_total_amount).equals("390.0"));

        JsonObject order = newestOrder();
        assertEquals("02", order.get("payStatus").getAsString());
        // The server keeps amounts in hundredths: 6000.00元 is 600000, and the balance of 5000000
        // (50000.00元) drops by that much; payStatus 02 marks the order paid.
        assertEquals("600000", order.get("preAuthAmount").getAsString());
        assertEquals(5000000 - 600000, StandInServer.state().getAsJsonArray("accounts").get(0).getAsJsonObject()
                .getAsJsonObject("cashAccount").get("balance").getAsLong());
    }

    @Test
    public void buyQuantityMustReachMinimumAndStayInStock() {
        openCoalTab("owner01");
        // Counted first to prove that neither rejected purchase creates an order.
        int orders = StandInServer.state().getAsJsonArray("coalBidedRecords").size();
        // Nine tons is below the ten-ton minimum; after page two loads, 401 tons exceeds the 400
        // in stock and is refused, and the list returns to page one.
        submitInPopup(1, "9");
        waitForToast("最低购买数量不能低于10吨");
        loadPage2();
        submitInPopup(1, "401");
        waitForToast("库存不足，剩余400吨");
        waitFor("page one again", () -> rows() == 10);
        assertEquals(orders, StandInServer.state().getAsJsonArray("coalBidedRecords").size());
    }

    @Test
    public void wrongPayPasswordKeepsOrderUnpaid() {
        openCoalTab("owner01");
        View pop = submitInPopup(1, "20");
        waitFor("pay popup", () -> popup() != pop);
        popup().findViewById(R.id.coal_pay_pop_pay_btn).performClick();
        ((EditText) popup().findViewById(R.id.pwd_view)).setText("654321");
        waitForToast("支付密码错误");
        // A wrong password leaves the new order at payStatus 01 and the listing's current number
        // unchanged.
        assertEquals("01", newestOrder().get("payStatus").getAsString());
        assertEquals("100", listing("C1002").get("coalCurrentNumber").getAsString());

        // a payment that fails on the way, or whose answer holds no result, is said so
        String[] bodies = {null, "{\"status\":\"200\"}"};
        String[] toasts = {"系统繁忙", "付款失败,json解析错误"};
        for (int i = 0; i < 2; i++) {
            View again = submitInPopup(1, "20");
            waitFor("pay popup", () -> popup() != again);
            // answerNext affects only the upcoming payCoalTrade request, so the order created just
            // before it goes through as usual.
            StandInServer.answerNext("/coltransport/businessCoalBid/payCoalTrade", bodies[i] == null
                    ? new StandInServer.Reply(500, "text/plain", new byte[0])
                    : new StandInServer.Reply(200, "application/json", bodies[i].getBytes()));
            popup().findViewById(R.id.coal_pay_pop_pay_btn).performClick();
            ((EditText) popup().findViewById(R.id.pwd_view)).setText("123456");
            waitForToast(toasts[i]);
        }
    }

    /**
     * The last entry of coalBidedRecords is the order just created; its fields sit under
     * businessCoalBidedRecord.
     */
    private static JsonObject newestOrder() {
        JsonArray orders = StandInServer.state().getAsJsonArray("coalBidedRecords");
        return orders.get(orders.size() - 1).getAsJsonObject().getAsJsonObject("businessCoalBidedRecord");
    }
}
