/*
 * Shows the bid records for one coal listing, found by the coalId in the intent, in a
 * pull-to-refresh XListView. initView sets up the list, the back button and an empty-view text,
 * then makes the first request. Pulling to refresh and tapping the empty view also call
 * getBidInfo. getBidInfo posts the coalId as JSON, and on status 200 replaces mList with the
 * returned rows and notifies MyAdapter, which draws each BidRecord's bidder, price, time and
 * status.
 */
package com.lorvolia.owner.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.BidRecord;
import com.lorvolia.owner.bean.BidRecordList;
import com.lorvolia.owner.xlistView.XListView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoalBidDetailActivity extends BaseActivity implements XListView.IXListViewListener {
    XListView mListView;
    TextView mTv;
    ImageView backIv;

    MyAdapter mAdapter;
    /**
     * Shared by the adapter and the response handler; each successful response replaces its whole
     * contents.
     */
    List<BidRecord> mList = new ArrayList<BidRecord>();
    Boolean mNeedRefresh = true;

    /**
     * Reset to 1 on refresh or an empty-view tap, and incremented on load-more.
     */
    int mPageNum = 1;
    String coalId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.coal_bid_detail_layout);
        coalId = getIntent().getStringExtra("coalId");
        initView();
    }

    private void initView() {
        mListView = (XListView) findViewById(R.id.bid_detail_listView);
        mTv = (TextView) findViewById(R.id.myText);
        backIv = (ImageView) findViewById(R.id.bid_detail_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The text view shows while the adapter has no rows, and tapping it retries the query from
        // page 1.
        mListView.setEmptyView(mTv);
        // With load-more off, reloads come only from pull-to-refresh and from the empty-view tap.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPageNum = 1;
                mNeedRefresh = true;
                getBidInfo(coalId);
            }
        });
        mAdapter = new MyAdapter(this);
        mListView.setAdapter(mAdapter);
        getBidInfo(coalId);
    }

    @Override
    public void onLoadMore() {
        mPageNum++;
        mNeedRefresh = false;
        getBidInfo(coalId);
        // Stops the list's refresh and load-more indicators right after the request is sent,
        // without waiting for the response.
        onLoad();
    }

    @Override
    public void onRefresh() {
        mPageNum = 1;
        mNeedRefresh = true;
        getBidInfo(coalId);
        // Stops the pull indicator straight away as well; the list changes later, when the
        // response arrives.
        onLoad();
    }
    class MyAdapter extends BaseAdapter {
        Context mContext;

        class ViewHolder {
            TextView coal_bid_dtail_list_item_time;
            TextView coal_bid_dtail_list_item_cash;
            TextView coal_bid_dtail_list_item_name;
            TextView coal_bid_dtail_list_item_state;
        }
        MyAdapter(Context context){
            mContext = context;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int i) {
            return mList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Only a newly inflated row gets a ViewHolder; a recycled row reuses the holder kept
            // in its tag, so findViewById runs once per row view.
            if(view==null){
                LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.coal_bid_detail_list_item,null);
                holder = new ViewHolder();
                holder.coal_bid_dtail_list_item_time = (TextView)view.findViewById(R.id.coal_bid_dtail_list_item_time);
                holder.coal_bid_dtail_list_item_cash = (TextView)view.findViewById(R.id.coal_bid_dtail_list_item_cash);
                holder.coal_bid_dtail_list_item_name = (TextView)view.findViewById(R.id.coal_bid_dtail_list_item_name);
                holder.coal_bid_dtail_list_item_state = (TextView)view.findViewById(R.id.coal_bid_dtail_list_item_state);

                view.setTag(holder);
            }else{
                holder = (ViewHolder)view.getTag();
            }
            BidRecord bidRecord = mList.get(i);
            holder.coal_bid_dtail_list_item_name.setText("报价人："+bidRecord.getBidUserName());
            // The price is shown through Utils.getTradeAmountYuan and the create time through
            // Utils.getStrTime.
            holder.coal_bid_dtail_list_item_cash.setText("报价金额："+ Utils.getTradeAmountYuan(bidRecord.getBidPrice()));
            holder.coal_bid_dtail_list_item_time.setText("报价时间："+Utils.getStrTime(bidRecord.getCreateTime()));

            // 投标状态，拍卖状态 ，未中标状态，作废状态，	0‘1’投标成功  0‘2’拍卖成功  0‘3’未中标  0‘4’作废
            if(bidRecord.getBidStatus().equals("01"))
                holder.coal_bid_dtail_list_item_state.setText("投标成功");
            if(bidRecord.getBidStatus().equals("02"))
                holder.coal_bid_dtail_list_item_state.setText("竞拍成功");
            if(bidRecord.getBidStatus().equals("03"))
                holder.coal_bid_dtail_list_item_state.setText("未中标");
            if(bidRecord.getBidStatus().equals("04"))
                holder.coal_bid_dtail_list_item_state.setText("作废");
            return view;
        }
    }

    /**
     * Ends the pull-down and load-more animations and sets the shown refresh time to the label
     * "刚刚".
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    private void getBidInfo(String coalId) {
        mLoadView.show();
        JSONObject json = new JSONObject();
        try{

            json.put("coalId",coalId);
        }catch (Exception e){
            e.printStackTrace();
        }
        OkHttpUtils.postString()
                .url("https://coa.haulage.example/coltransport/businessCoalInfo/getTopBusinessCoalBidRecordBiCoalId")
                .content(json.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        // The toast uses the application context rather than this activity.
                        DialogUtils.showToast(MyApplication.getInstance(), "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try{
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("查询报价信息返回",response);
                            if(jsonObject.getString("status").equals("200")){
                                Gson gson = new Gson();
                                BidRecordList bidRecordList = gson.fromJson(response,BidRecordList.class);
                                // An empty result clears the old rows, so the list empties and the
                                // empty view appears.
                                if(bidRecordList.getRows().size()==0){
                                    DialogUtils.showToast(MyApplication.getInstance(),"无报价记录");
                                    mList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }else{
                                    if(bidRecordList.getRows().size()==0){
                                        DialogUtils.showToast(MyApplication.getInstance(),"无报价记录");
                                    }else{
                                        // Returned rows replace the list instead of being added to
                                        // it, so each call shows only the latest response.
                                        mList.clear();
                                        for(int i=0;i<bidRecordList.getRows().size();i++){
                                            mList.add(bidRecordList.getRows().get(i));
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else{
                                // Any status other than "200" shows the server's message and
                                // leaves the current rows unchanged.
                                DialogUtils.showToast(MyApplication.getInstance(),jsonObject.getString("message"));
                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            // A body that is not valid JSON, or one missing status or message,
                            // lands here and leaves the list unchanged.
                            DialogUtils.showToast(MyApplication.getInstance(),"json解析错误");
                        }

                    }
                });
    }



}
