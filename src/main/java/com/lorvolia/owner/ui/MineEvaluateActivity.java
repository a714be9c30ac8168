/*
 * Shows the signed-in user's received-comment summary: a score with a star rating, good, middle
 * and bad counts with percentage bars, up to five tag chips, and a scrollable list of comments.
 * initView wires the views and fires four independent POST requests, each carrying the userId read
 * from MyApplication's getUser_2 object; their callbacks fill the views in whatever order the
 * responses arrive. The four filter tabs share the commentStarTyp field: a tap recolors the tabs,
 * stores the filter value and reloads the tag statistics and the comment list, while the score and
 * the grade counts are loaded once. Each request shows mLoadView and each callback dismisses it.
 */
package com.lorvolia.owner.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lzt.flowviews.view.FlowView;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.adapter.MineEvaluateAdapter;
import com.lorvolia.owner.net.HttpUtils;
import com.lorvolia.owner.net.MCallBack;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.yczbj.ycrefreshviewlib.item.RecycleViewItemLine;
import org.yczbj.ycrefreshviewlib.view.YCRefreshView;

public class MineEvaluateActivity extends BaseActivity {

    TextView evaluate_all_tv, evaluate_good_tv, evaluate_middle_tv, evaluate_bad_tv, evaluate_score_tv, evaluate_count_tv;
    RatingBar ratingbar_pingjia;
    ImageView evaluate_back_iv, evaluate_head_iv;
    YCRefreshView evaluate_ycView;
    FlowView evaluate_afl_cotent;
    /**
     * Tag labels in the form message(count), rebuilt from each statistics response; setListData
     * shows only the first five entries.
     */
    List<String> listData = new ArrayList<>();
    /**
     * Passed to the FlowView as its selection list; this class never adds to it, so it stays
     * empty.
     */
    List<Integer> beSelectList = new ArrayList<>();
    MineEvaluateAdapter adapter;
    /**
     * Paired bar segments: each ...view1 gets a layout weight equal to its percentage and the
     * matching ...view2 gets 100 minus it, both with width 0, so within their LinearLayout parent
     * they split the width in that ratio.
     */
    View evaluate_goods_view1, evaluate_goods_view2, evaluate_middle_view1, evaluate_middle_view2, evaluate_bad_view1, evaluate_bad_view2;
    TextView haoping_baifenbi_tv1, zhongping_baifenbi_tv1, chaping_baifenbi_tv1;
    private Unbinder mBinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinder = ButterKnife.bind(this);
        setContentView(R.layout.evaluate_layout);
        // initView looks views up with findViewById, so it must run after setContentView has
        // inflated evaluate_layout.
        initView();
    }

    /**
     * Current filter sent as commentStarType by getCommentsList: empty for all, or "1", "2" or "3"
     * as set by the good, middle and bad tabs.
     */
    String commentStarTyp = "";

    public void initView() {
        evaluate_back_iv = (ImageView) findViewById(R.id.evaluate_back_iv);
        evaluate_all_tv = (TextView) findViewById(R.id.evaluate_all_tv);
        evaluate_good_tv = (TextView) findViewById(R.id.evaluate_good_tv);
        evaluate_middle_tv = (TextView) findViewById(R.id.evaluate_middle_tv);
        evaluate_bad_tv = (TextView) findViewById(R.id.evaluate_bad_tv);
        evaluate_score_tv = (TextView) findViewById(R.id.evaluate_score_tv);
        evaluate_ycView = (YCRefreshView) findViewById(R.id.evaluate_ycView);
        evaluate_count_tv = (TextView) findViewById(R.id.evaluate_count_tv);
        ratingbar_pingjia = (RatingBar) findViewById(R.id.ratingbar_pingjia);
        evaluate_afl_cotent = (FlowView) findViewById(R.id.evaluate_afl_cotent);

        evaluate_goods_view1 = findViewById(R.id.evaluate_goods_view1);
        evaluate_goods_view2 = findViewById(R.id.evaluate_goods_view2);
        evaluate_middle_view1 = findViewById(R.id.evaluate_middle_view1);
        evaluate_middle_view2 = findViewById(R.id.evaluate_middle_view2);
        evaluate_bad_view1 = findViewById(R.id.evaluate_bad_view1);
        evaluate_bad_view2 = findViewById(R.id.evaluate_bad_view2);

        haoping_baifenbi_tv1 = (TextView) findViewById(R.id.haoping_baifenbi_tv1);
        zhongping_baifenbi_tv1 = (TextView) findViewById(R.id.zhongping_baifenbi_tv1);
        chaping_baifenbi_tv1 = (TextView) findViewById(R.id.chaping_baifenbi_tv1);


        evaluate_head_iv = (ImageView) findViewById(R.id.evaluate_head_iv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Adds a RecycleViewItemLine divider between comment rows, colored with
        // register_background_color.
        RecycleViewItemLine recycleViewItemLine = new RecycleViewItemLine(this,
                0, 10, getResources().getColor(R.color.register_background_color));
        evaluate_ycView.addItemDecoration(recycleViewItemLine);
        evaluate_ycView.setLayoutManager(layoutManager);

        adapter = new MineEvaluateAdapter(this);
        evaluate_ycView.setRefreshing(false);
        evaluate_ycView.setAdapter(adapter);
        evaluate_ycView.setEmptyView(R.layout.empty_view_layout);

        // Initial load with no filter: the statistics call gets the empty type, matching the
        // default of commentStarTyp that getCommentsList reads; the four calls run concurrently
        // and none waits for another.
        getBeCommentStatistics("");
        getBeCommentsInfo();
        getCommentsList();
        getUserScore();

        evaluate_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Each tab handler highlights its own tab in base_color, greys the other three, then
        // reloads only the filtered data; getBeCommentStatistics gets the type as an argument
        // while getCommentsList reads commentStarTyp, so the field must be set before
        // getCommentsList is called.
        evaluate_all_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluate_all_tv.setTextColor(getResources().getColor(R.color.base_color));
                evaluate_good_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                evaluate_middle_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                evaluate_bad_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                commentStarTyp = "";
                getBeCommentStatistics("");
                getCommentsList();
            }
        });

        /**
         * 好评
         */
        evaluate_good_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluate_all_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                evaluate_good_tv.setTextColor(getResources().getColor(R.color.base_color));
                evaluate_middle_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                evaluate_bad_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                commentStarTyp = "1";
                getBeCommentStatistics("1");
                getCommentsList();
            }
        });

        /**
         * 中评
         */
        evaluate_middle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluate_all_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                evaluate_good_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                evaluate_middle_tv.setTextColor(getResources().getColor(R.color.base_color));
                evaluate_bad_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                commentStarTyp = "2";
                getBeCommentStatistics("2");
                getCommentsList();
            }
        });

        evaluate_bad_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the field is set before the recolor rather than after; the outcome matches
                // the other tabs because only getCommentsList reads it.
                commentStarTyp = "3";
                evaluate_all_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                evaluate_good_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                evaluate_middle_tv.setTextColor(getResources().getColor(R.color.main_text2_color));
                evaluate_bad_tv.setTextColor(getResources().getColor(R.color.base_color));
                getBeCommentStatistics("3");
                getCommentsList();
            }
        });
    }


    /**
     * Copies at most the first five labels into an array sized min(size, 5); e.g. eight labels
     * give an array of length 5 holding entries 0 to 4, and an empty listData gives an empty
     * array.
     */
    private void setListData() {
        String[] values = null;
        if (listData.size() > 5) {
            values = new String[5];
        } else {
            values = new String[listData.size()];
        }

        for (int i = 0; i < listData.size(); i++) {
            if (i < 5) {
                values[i] = listData.get(i);
            }
        }

        // Builds the chips from values with evaluate_item_layout, using separate text color and
        // background drawables for the normal and selected styles, and ends the chain with
        // setUseSelected(false).
        evaluate_afl_cotent.setAttr(R.color.main_text2_color, R.drawable.shape_text_coner) //普通样式设置
                .setSelectedAttr(R.color.orange, R.drawable.shape_etc_recharge_item_back) //选中样式设置
                .addViewMutile(values, R.layout.evaluate_item_layout, beSelectList, 4, false).setUseSelected(false);
    }

    /**
     * Posts userId and the given type; on code "000" each element of data becomes
     * "COMMENT_MESSAGE(COMMENT_NUM)", e.g. COMMENT_MESSAGE "On time" with COMMENT_NUM 3 gives "On
     * time(3)", and the list goes to setListData.
     */
    private void getBeCommentStatistics(String commentStarType) {
        mLoadView.show();
        JSONObject object = new JSONObject();
        try {
            // If getUser_2 or the userId lookup throws, the exception is only printed and the
            // request is still sent, carrying whatever fields were put before the failure.
            object.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            object.put("commentStarType", commentStarType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.postParams("http://user.example/restful/comments/getBeCommentStatistics.do",
                object.toString(),
                new MCallBack() {
                    @Override
                    public void onFailure(String s) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(MineEvaluateActivity.this, "系统繁忙");
                    }

                    @Override
                    public void onSucced(String s) {
                        mLoadView.dismiss();
                        try {
                            JSONObject object = new JSONObject(s);
                            // Any other code leaves listData and the chips untouched; if an
                            // element fails to parse, the exception is printed, setListData is
                            // skipped, and listData keeps only the entries added before the
                            // failure.
                            if (object.getString("code").equals("000")) {
                                JSONArray array = new JSONArray(object.getString("data"));
                                // Cleared before refilling so a tab change replaces, rather than
                                // extends, the previous type's labels.
                                listData.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    listData.add(new JSONObject(array.get(i).toString()).getString("COMMENT_MESSAGE")
                                            + "(" + new JSONObject(array.get(i).toString()).getString("COMMENT_NUM") + ")");
                                }
                                setListData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("getBeCommentStatistics-", s);
                    }
                });
    }

    /**
     * Loads the comment score: userScore in the response is itself a JSON string, parsed again to
     * read commentScore, which is shown as text and as the RatingBar value, e.g. "4.5" gives
     * setRating(4.5f).
     */
    private void getUserScore() {
        mLoadView.show();
        JSONObject object = new JSONObject();
        try {
            object.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.postParams("http://user.example/restful/gradeApi/gradeTask/getUserScore.do",
                object.toString(),
                new MCallBack() {
                    @Override
                    public void onFailure(String s) {
                        mLoadView.dismiss();
                        // The raw failure string from MCallBack is shown as the toast text.
                        DialogUtils.showToast(MineEvaluateActivity.this.getApplicationContext(), s);
                    }

                    @Override
                    public void onSucced(String s) {
                        mLoadView.dismiss();
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getString("code").equals("000")) {
                                // The text is set before parsing, so a commentScore that is not a
                                // number still appears in evaluate_score_tv while the RatingBar
                                // keeps its previous value.
                                evaluate_score_tv.setText(new JSONObject(object.getString("userScore")).getString("commentScore"));
                                ratingbar_pingjia.setRating(Float.parseFloat(new JSONObject(object.getString("userScore")).getString("commentScore")));
                            } else {

                                // A non-"000" code shows the server's message field instead of
                                // updating the score.
                                DialogUtils.showToast(MineEvaluateActivity.this.getApplicationContext(), object.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Loads the grade counts and rates once; data is a JSON string holding highCommtNum,
     * middleCommtNum, lowerCommtNum, hightRate, middleRate and lowerRate, each read as a string
     * and parsed as an integer where it is used numerically.
     */
    private void getBeCommentsInfo() {
        mLoadView.show();
        JSONObject object = new JSONObject();
        try {
            object.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
        } catch (Exception e) {
        }
        HttpUtils.postParams("http://user.example/restful/comments/getBeCommentsInfo.do",
                object.toString(),
                new MCallBack() {
                    @Override
                    public void onFailure(String s) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(MineEvaluateActivity.this.getApplicationContext(), s);
                    }

                    @Override
                    public void onSucced(String s) {
                        mLoadView.dismiss();
                        Log.d("getBeCommentsInfo==", s);
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getString("code").equals("000")) {
                                JSONObject data = new JSONObject(object.getString("data"));
                                evaluate_good_tv.setText("好评（" + data.getString("highCommtNum") + ")");
                                evaluate_middle_tv.setText("中评（" + data.getString("middleCommtNum") + ")");
                                evaluate_bad_tv.setText("差评（" + data.getString("lowerCommtNum") + ")");
                                // The total is computed on the client as the sum of the three
                                // counts, e.g. 6, 3 and 1 give a total of 10; a count that is not
                                // an integer throws here, after the three grade tabs already got
                                // their labels, and no bar is sized.
                                evaluate_all_tv.setText("全部（"
                                        + (Integer.parseInt(data.getString("highCommtNum"))
                                        + Integer.parseInt(data.getString("middleCommtNum"))
                                        + Integer.parseInt(data.getString("lowerCommtNum"))) + ")");
                                // Java evaluates left to right, so the three ints are added before
                                // the string is appended: 6 + 3 + 1 + "条评论" gives "10条评论", not
                                // "631条评论".
                                evaluate_count_tv.setText(Integer.parseInt(data.getString("highCommtNum"))
                                        + Integer.parseInt(data.getString("middleCommtNum"))
                                        + Integer.parseInt(data.getString("lowerCommtNum")) + "条评论");
                                // Rates are treated as whole percentages out of 100; each bar pair
                                // gets rate and 100 minus rate as weights, e.g. hightRate 70 gives
                                // weights 70 and 30, a 70/30 split.
                                int haoping = Integer.parseInt(data.getString("hightRate"));
                                int zhongping = Integer.parseInt(data.getString("middleRate"));
                                int chaping = Integer.parseInt(data.getString("lowerRate"));

                                // The int rate becomes the float weight through its decimal string
                                // form, so 70 becomes 70.0f.
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, Float.parseFloat(haoping + ""));

                                evaluate_goods_view1.setLayoutParams(layoutParams);
                                evaluate_goods_view1.setLayoutParams(layoutParams);
                                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, Float.parseFloat((100 - haoping) + ""));

                                evaluate_goods_view2.setLayoutParams(layoutParams1);
                                evaluate_goods_view2.setLayoutParams(layoutParams1);

                                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, Float.parseFloat(zhongping + ""));

                                evaluate_middle_view1.setLayoutParams(layoutParams2);
                                evaluate_middle_view1.setLayoutParams(layoutParams2);
                                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, Float.parseFloat((100 - zhongping) + ""));

                                evaluate_middle_view2.setLayoutParams(layoutParams3);
                                evaluate_middle_view2.setLayoutParams(layoutParams3);

                                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, Float.parseFloat(chaping + ""));
                                evaluate_bad_view1.setLayoutParams(layoutParams4);
                                evaluate_bad_view1.setLayoutParams(layoutParams4);
                                LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, Float.parseFloat((100 - chaping) + ""));
                                evaluate_bad_view2.setLayoutParams(layoutParams5);
                                evaluate_bad_view2.setLayoutParams(layoutParams5);
                                NumberFormat numberFormat = NumberFormat.getInstance();
                                // 不保留小数位
                                numberFormat.setMaximumFractionDigits(0);


                                // The percentage labels show the raw rate strings from the
                                // response, not the parsed ints.
                                haoping_baifenbi_tv1.setText(data.getString("hightRate") + "%");
                                zhongping_baifenbi_tv1.setText(data.getString("middleRate") + "%");
                                chaping_baifenbi_tv1.setText(data.getString("lowerRate") + "%");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts the current commentStarTyp; on code "000" the adapter rows are replaced with each
     * element of list, handed over as its JSON text for MineEvaluateAdapter to display.
     */
    private void getCommentsList() {
        mLoadView.show();
        JSONObject object = new JSONObject();
        try {
            object.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            object.put("commentStarType", commentStarTyp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpUtils.postParams("http://user.example/restful/comments/getCommentsList.do",
                object.toString(),
                new MCallBack() {
                    @Override
                    public void onFailure(String s) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(MineEvaluateActivity.this.getApplicationContext(), s);
                    }

                    @Override
                    public void onSucced(String s) {
                        mLoadView.dismiss();
                        try {
                            JSONObject object = new JSONObject(s);
                            if (object.getString("code").equals("000")) {
                                // Cleared only on a "000" response, so a failed request or any
                                // other code keeps the previous filter's rows on screen.
                                adapter.clear();
                                JSONArray array = new JSONArray(object.getString("list"));
                                for (int i = 0; i < array.length(); i++) {
                                    adapter.add(array.get(i).toString());
                                }
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d("getCommentsList==", s);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The null check and reset keep unbind from running twice for the binder created in
        // onCreate.
        if (mBinder != null) {
            mBinder.unbind();
            mBinder = null;
        }
        super.onDestroy();
    }
}
