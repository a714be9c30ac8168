/*
 * Robolectric tests for the bid-record screen, which is opened for a listing id passed as the
 * "coalId" extra. open signs in and builds the screen, rows counts the list's data rows and row
 * joins one row's four texts. The first test checks that an ended listing lists three bids by
 * amount with their statuses and that the top-bid request path was called; it also checks the top
 * bid of a running listing. The second test checks a listing with no bids.
 */
package com.lorvolia.owner.ui;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.xlistView.XListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CoalBidDetailActivityTest extends AppTestBase {

    private static XListView open(String coalId) {
        loginAs("owner01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoalBidDetailActivity.class).putExtra("coalId", coalId);
        // The activity is fully set up before the list is returned, so the bid request has started
        // but may not have answered yet; callers wait for the row count.
        return Robolectric.buildActivity(CoalBidDetailActivity.class, intent).setup().get().findViewById(R.id.bid_detail_listView);
    }

    private static int rows(XListView list) {
        // The adapter count includes header and footer views, so both are subtracted to leave only
        // bid rows; an empty listing gives 0.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row's name, amount, time and status texts. */
    private static String row(XListView list, int i) {
        // Positions start after the header views, so row 0 is the first bid and not a header.
        View v = list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
        StringBuilder b = new StringBuilder();
        for (int id : new int[]{R.id.coal_bid_dtail_list_item_name, R.id.coal_bid_dtail_list_item_cash,
                R.id.coal_bid_dtail_list_item_time, R.id.coal_bid_dtail_list_item_state}) {
            // Each text is followed by '|', so four fields give a string ending in '|', as the
            // expected values show.
            b.append(((TextView) v.findViewById(id)).getText()).append('|');
        }
        return b.toString();
    }

    @Test
    public void bidRecordsShowHighestFirstWithStatus() {
        XListView ended = open("C1005");
        // The wait gives the asynchronous request time to answer; reading rows earlier could find
        // an empty list.
        waitFor("bids", () -> rows(ended) == 3);
        // The expected rows run 520.00, 510.00, 505.00, so the highest bid comes first; each time
        // is formatted with the app's own Utils.getStrTime, so the check does not depend on the
        // time zone.
        assertEquals("报价人：孙三|报价金额：520.00|报价时间：" + Utils.getStrTime("1765100600000") + "|竞拍成功|", row(ended, 0));
        assertEquals("报价人：李四|报价金额：510.00|报价时间：" + Utils.getStrTime("1765100000000") + "|未中标|", row(ended, 1));
        assertEquals("报价人：周五|报价金额：505.00|报价时间：" + Utils.getStrTime("1765090000000") + "|作废|", row(ended, 2));
        assertTrue(StandInServer.requests().contains("https://coa.haulage.example/coltransport/businessCoalInfo/getTopBusinessCoalBidRecordBiCoalId"));

        XListView running = open("C1001");
        waitFor("bids", () -> rows(running) == 2);
        assertEquals("报价人：钱二|报价金额：550.00|报价时间：" + Utils.getStrTime("1765000600000") + "|投标成功|", row(running, 0));
    }

    @Test
    public void listingWithoutBidsSaysNoRecords() {
        XListView list = open("C1004");
        // With no bids, the toast is awaited first; only then is the row count of 0 meaningful and
        // not just a load still in progress.
        waitForToast("无报价记录");
        assertEquals(0, rows(list));
    }
}
