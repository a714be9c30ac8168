/*
 * Robolectric tests for rating a settlement sheet. rate builds the screen, waits for the
 * counterpart's name, sets the stars and then waits for the label chips, and labels joins the chip
 * texts. The first test starts from the settlements list, picks labels, submits, and checks the
 * stored comment and the list reloading. The other tests check an already rated sheet and a report
 * with no owners.
 */
package com.lorvolia.owner.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lzt.flowviews.view.FlowView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.StandInServer;

import static com.lorvolia.owner.fragment.MainTab03Test.openSettlements;
import static com.lorvolia.owner.fragment.MainTab03Test.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EvaluateSettlementActivityTest extends AppTestBase {

    private static String labels(FlowView flow) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            // Each label is followed by '|', so the expected strings end in '|'.
            b.append(((TextView) flow.getChildAt(i)).getText()).append('|');
        }
        return b.toString();
    }

    private static EvaluateSettlementActivity rate(Intent intent, float stars) {
        EvaluateSettlementActivity a = Robolectric.buildActivity(EvaluateSettlementActivity.class, intent).setup().get();
        // Stars are set only after the counterpart name shows, which means the report has loaded.
        waitFor("counterpart", () -> "周八".equals(((TextView) a.findViewById(R.id.evaluate_settlement_owner_name)).getText().toString()));
        ((RatingBar) a.findViewById(R.id.evaluate_settlement_ratingBar)).setRating(stars);
        FlowView flow = a.findViewById(R.id.evaluate_settlement_flowView);
        // The labels depend on the rating, as the tests show: 5 stars give four labels and 3 stars
        // give two, each followed by 全选. So they are awaited after the stars are set.
        waitFor("labels", () -> flow.getChildCount() > 0);
        return a;
    }

    @Test
    public void rateFromListStoresCommentAndListReloads() {
        MainActivity main = openSettlements("owner01");
        row(main, "JS2026120606").findViewById(R.id.settment_list_item_pingjia_btn).performClick();
        Intent started = waitForStart(main, EvaluateSettlementActivity.class);
        // The list passes the sheet number as "settlementNo", which the rating screen needs to
        // load its report.
        assertEquals("JS2026120606", started.getStringExtra("settlementNo"));
        EvaluateSettlementActivity a = rate(started, 5);
        FlowView flow = a.findViewById(R.id.evaluate_settlement_flowView);
        assertEquals("准时到达|服务热情|车况良好|货物完好|全选|", labels(flow));
        flow.getChildAt(0).performClick();
        flow.getChildAt(2).performClick();
        // Child 4 is the 全选 chip; after these taps the stored comment holds only the first and
        // third labels.
        flow.getChildAt(4).performClick();
        a.findViewById(R.id.evaluate_settlement_sure).performClick();
        waitForToast("评论成功");
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        assertTrue(StandInServer.requests().containsAll(Arrays.asList("https://ownerapi.logistics.example/settlement/settlementReport",
                "https://ownerapi.logistics.example/settlement/vehicleSettlementComment")));
        JsonObject c = StandInServer.start().find("comments", "orderNo", "JS2026120606");
        assertEquals("准时到达,车况良好", StandInServer.str(c, "commentMessage"));
        // Joining the three fields checks the star count and both user ids in one assertion.
        assertEquals("5|U0006|U0001", StandInServer.str(c, "commentStar") + "|" + StandInServer.str(c, "beCommentUserId")
                + "|" + StandInServer.str(c, "commentUserId"));
        // The result is passed back by hand; RESULT_OK makes the list reload, and the rated sheet
        // then hides its rate button.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, null);
        waitFor("button gone", () -> row(main, "JS2026120606").findViewById(R.id.settment_list_item_pingjia_btn).getVisibility() == View.GONE);
    }

    @Test
    public void ratedSheetIsRefused() {
        loginAs("owner01");
        EvaluateSettlementActivity a = rate(new Intent(RuntimeEnvironment.getApplication(), EvaluateSettlementActivity.class)
                .putExtra("settlementNo", "JS2026110808"), 3);
        assertEquals("偶有延误|服务一般|全选|", labels((FlowView) a.findViewById(R.id.evaluate_settlement_flowView)));
        a.findViewById(R.id.evaluate_settlement_sure).performClick();
        // The sheet already has a comment on the server, so submitting is refused and the screen
        // stays open.
        waitForToast("该结算单已评价");
        assertFalse(a.isFinishing());
        // A count of 1 shows the refused submit added no second comment.
        assertEquals(1, StandInServer.start().findAll("comments", "orderNo", "JS2026110808").size());
    }

    @Test
    public void reportWithoutOwnersIsToldAndCloses() {
        loginAs("owner01");
        StandInServer.answerNext("/settlement/settlementReport", new StandInServer.Reply(200, "application/json;charset=UTF-8",
                "{\"status\":\"200\",\"obj\":{\"settlementReport\":\"{\\\"reportForOwners\\\":[]}\"}}".getBytes()));
        EvaluateSettlementActivity a = Robolectric.buildActivity(EvaluateSettlementActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                EvaluateSettlementActivity.class).putExtra("settlementNo", "JS2026120606")).setup().get();
        // The expected toast begins with a space, which is part of the message the screen shows.
        waitForToast(" JSON解析异常");
        assertTrue(a.isFinishing());
    }
}
