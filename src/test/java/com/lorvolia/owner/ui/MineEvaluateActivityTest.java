/*
 * Opens the ratings screen from MainActivity's mine tab and checks its summary, tag cloud, counts
 * and percentages per grade, two bound comment rows, and filtering by the bad tab. The helpers
 * read texts by id and join the FlowView's tag children with "|". They find the first RecyclerView
 * beneath a view, and bind a single row through the adapter so no layout pass is needed.
 */
package com.lorvolia.owner.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lzt.flowviews.view.FlowView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MineEvaluateActivityTest extends AppTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String tags(MineEvaluateActivity a) {
        FlowView flow = a.findViewById(R.id.evaluate_afl_cotent);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < flow.getChildCount(); i++) {
            b.append(((TextView) flow.getChildAt(i)).getText()).append('|');
        }
        return b.toString();
    }

    /**
     * Depth-first search: returns v if it is a RecyclerView, else the first match among its
     * children in order, or null when there is none or v has no children.
     */
    private static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = list(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    /** The texts of one comment row as the list's adapter binds it. */
    private static String comment(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creating and binding a holder by hand reads any position without laying out the list.
        // View type 0 is passed for every row.
        RecyclerView.ViewHolder h = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(h, position);
        return text(h.itemView, R.id.mine_evaluate_item_name_tv) + "|" + text(h.itemView, R.id.mine_evaluate_item_message_tv) + "|"
                + ((RatingBar) h.itemView.findViewById(R.id.mine_evaluate_item_star_rb)).getRating();
    }

    @Test
    public void mineTabShowsReceivedRatingsByTab() {
        loginAs("owner01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_mine).performClick();
        // The mine tab's views exist only after its fragment is added, so the layout is polled
        // before the click.
        waitFor("mine tab", () -> main.findViewById(R.id.mine_pingjia_layout) != null);
        main.findViewById(R.id.mine_pingjia_layout).performClick();
        // The intent MainActivity started is replayed into a new MineEvaluateActivity, because
        // Robolectric does not launch it.
        MineEvaluateActivity a = Robolectric.buildActivity(MineEvaluateActivity.class, waitForStart(main, MineEvaluateActivity.class)).setup().get();
        RecyclerView list = list(a.findViewById(R.id.evaluate_ycView));
        // The count, score, rows and tags load asynchronously and are polled together. The tag
        // check ensures the cloud is filled, not only the counts.
        waitFor("ratings", () -> "4条评论".equals(text(a.getWindow().getDecorView(), R.id.evaluate_count_tv))
                && "3.5".equals(text(a.getWindow().getDecorView(), R.id.evaluate_score_tv))
                && list.getAdapter().getItemCount() == 4 && !tags(a).isEmpty());
        View root = a.getWindow().getDecorView();
        assertEquals("结算及时(2)|装货快(1)|态度好(1)|态度一般(1)|结算慢(1)|", tags(a));
        assertEquals(3.5f, ((RatingBar) a.findViewById(R.id.ratingbar_pingjia)).getRating(), 0.01f);
        assertEquals("全部（4)|好评（2)|中评（1)|差评（1)", text(root, R.id.evaluate_all_tv) + "|" + text(root, R.id.evaluate_good_tv)
                + "|" + text(root, R.id.evaluate_middle_tv) + "|" + text(root, R.id.evaluate_bad_tv));
        // With 4 comments split 2 good, 1 middle and 1 bad, the percentages are 2/4 = 50% and 1/4
        // = 25% each.
        assertEquals("50%|25%|25%", text(root, R.id.haoping_baifenbi_tv1) + "|" + text(root, R.id.zhongping_baifenbi_tv1)
                + "|" + text(root, R.id.chaping_baifenbi_tv1));
        assertEquals("周八|结算慢|1.0", comment(list, 0));
        // Row 2 shows that a comment with several tags lists them joined by commas.
        assertEquals("匿名用户|结算及时,态度好|5.0", comment(list, 2));

        // The bad tab reloads the list to its single comment, narrows the tags to that comment's
        // one tag, and colours the tab with base_color.
        a.findViewById(R.id.evaluate_bad_tv).performClick();
        waitFor("bad ones", () -> list.getAdapter().getItemCount() == 1 && "结算慢(1)|".equals(tags(a)));
        assertEquals(a.getResources().getColor(R.color.base_color), ((TextView) a.findViewById(R.id.evaluate_bad_tv)).getCurrentTextColor());
    }
}
