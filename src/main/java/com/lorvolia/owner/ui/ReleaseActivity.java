/*
 * Shows a server-side order queue for the publishId passed in the Intent, narrowed by the pass
 * number typed into the account field. getQueueInfo posts a JSON body, replaces the shared array
 * field with the response's "bean" array, and notifies MyAdapter. MyAdapter reads that field on
 * every getCount and getView call. Each row's skip and new-waybill buttons call skipQueue or
 * noticketQueue with that row's orderId and lineId, and a "200" status from either makes
 * getQueueInfo run again so the list matches the server. Every request shows mLoadView before
 * sending, and both callbacks dismiss it.
 */
package com.lorvolia.owner.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.xlistView.XListView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReleaseActivity extends BaseActivity implements XListView.IXListViewListener {
    Button releaseBtn;
    ImageView backIv;
    EditText releaseAccount;
    XListView mListView;
    ReleaseActivity.MyAdapter mAdapter;
    /**
     * Current queue entries, each a JSON object. It starts empty, so getCount returns 0 and the
     * empty view shows until a fetch succeeds. A successful fetch replaces it whole rather than
     * editing it.
     */
    JSONArray array = new JSONArray();
    /**
     * Read once from the Intent in initView and sent with every queue fetch. It is null if the
     * extra is absent.
     */
    String publishId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.release_layout);
        // initView must run after setContentView, because every findViewById in it looks up views
        // in that layout.
        initView();
    }

    private void initView() {
        publishId = getIntent().getStringExtra("publishId");
        releaseBtn = (Button) findViewById(R.id.release_btn);
        backIv = (ImageView) findViewById(R.id.release_backIv);
        releaseAccount = (EditText) findViewById(R.id.release_account_et);
        final TextView textView = (TextView) findViewById(R.id.myText);
        mListView = (XListView) findViewById(R.id.release_listView);

        // The listener is registered, but lines below turn off both pull-to-refresh and load-more,
        // so onRefresh and onLoadMore are never reached through those gestures.
        mListView.setXListViewListener(this);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);

        // The TextView replaces the list whenever the adapter reports zero entries.
        mListView.setEmptyView(textView);
        // The adapter holds no copy of the data. Reassigning array and then calling
        // notifyDataSetChanged is enough to redraw the list.
        mAdapter = new ReleaseActivity.MyAdapter(this);
        mListView.setAdapter(mAdapter);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        releaseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pass number is read when the request is built, so pressing the button reruns
                // the fetch with the field's current text as the filter.
                getQueueInfo();
            }
        });
        // First load on opening, using whatever text the account field holds at this point.
        getQueueInfo();
    }

    /**
     * Posts the pass number and publishId as JSON and, on success, swaps in the returned queue.
     * skipQueue and noticketQueue also call it after their own successful requests.
     */
    private void getQueueInfo() {
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("passnum", releaseAccount.getText().toString());
            jsonObject.put("publishId", publishId);
        } catch (JSONException e) {

        }
        // The call is asynchronous and returns at once. The loading view stays up until one of the
        // two callbacks dismisses it.
        OkHttpUtils.postString()
                .url("http://api.example/orderQueue/list")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(ReleaseActivity.this, "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The status is compared as a string. If the "status" key is absent,
                            // getString throws, and the catch below shows the parse-error toast.
                            if (jsonObject.getString("status").equals("200")) {
                                // The string form of "obj" is parsed again, and so is "bean"
                                // below. This accepts either a nested JSON value or a string that
                                // holds JSON.
                                JSONObject obj = new JSONObject(jsonObject.getString("obj"));
                                array = new JSONArray(obj.getString("bean"));
                                // Must follow the reassignment, so the adapter counts and draws
                                // the new array.
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // On any non-200 status the previous array stays, so the list is
                                // left as it was.
                                DialogUtils.showToast(ReleaseActivity.this, "获取放行队列信息失败");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            DialogUtils.showToast(ReleaseActivity.this, "获取放行队列,json解析错误");
                        }
                    }
                });
    }

    /**
     * Sends the row's order and queue ids plus the logged-in user's identity to the skip endpoint.
     * On success it reloads the queue.
     */
    private void skipQueue(String orderBillId, String queueId) {
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderBillId", orderBillId);
            jsonObject.put("queueId", queueId);
            // The roleId "R09" sends ownerId and userShowName with userType "06". Every other role
            // sends userId and userName with "01". If a key is missing from getUser_2, getString
            // throws, and the request still goes out with only the keys put before the throw.
            if (MyApplication.getInstance().getUser_2().getString("roleId").equals("R09")) {
                jsonObject.put("ownerId", MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userName", MyApplication.getInstance().getUser_2().getString("userShowName"));
                jsonObject.put("userType", "06");
            } else {
                jsonObject.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userName", MyApplication.getInstance().getUser_2().getString("userName"));
                jsonObject.put("userType", "01");
            }
        } catch (JSONException e) {

        }
        OkHttpUtils.postString()
                .url("http://api.example/orderQueue/skipQueue")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(ReleaseActivity.this, "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("200")) {
                                // Reload uses the account field's current text, so the list shows
                                // the queue as the server now orders it.
                                getQueueInfo();
                            } else {
                                DialogUtils.showToast(ReleaseActivity.this, "跳过失败");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            DialogUtils.showToast(ReleaseActivity.this, "跳过,json解析错误");
                        }
                    }
                });
    }

    /**
     * Builds the same payload as skipQueue, with the same role branch, but posts it to the
     * noticketQueue endpoint. A 200 status likewise triggers a reload.
     */
    private void noticketQueue(String orderBillId, String queueId) {
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderBillId", orderBillId);
            jsonObject.put("queueId", queueId);
            if (MyApplication.getInstance().getUser_2().getString("roleId").equals("R09")) {
                jsonObject.put("ownerId", MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userName", MyApplication.getInstance().getUser_2().getString("userShowName"));
                jsonObject.put("userType", "06");
            } else {
                jsonObject.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userName", MyApplication.getInstance().getUser_2().getString("userName"));
                jsonObject.put("userType", "01");
            }
        } catch (JSONException e) {

        }
        OkHttpUtils.postString()
                .url("http://api.example/orderQueue/noticketQueue")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(ReleaseActivity.this, "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("status").equals("200")) {
                                // On success the list is refreshed from the server and is not
                                // edited locally.
                                getQueueInfo();
                            } else {
                                DialogUtils.showToast(ReleaseActivity.this, "生成运单失败");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            DialogUtils.showToast(ReleaseActivity.this, "跳过,json解析错误");
                        }
                    }
                });
    }

    /**
     * Left empty because initView disables pull-to-refresh and load-more.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Adapter over the outer array field. Each row parses its entry from the array at draw time
     * and wires its buttons to that entry.
     */
    class MyAdapter extends BaseAdapter {

        private Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            // Follows the array's length. At 0 the list shows the empty view.
            return array.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A row is inflated and its views looked up only when no recycled view is offered. The
            // ViewHolder stored as the tag lets a reused row skip findViewById.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.release_item, null);
                holder = new ViewHolder();
                holder.goodsNameTv = (TextView) view.findViewById(R.id.release_item_good_name_tv);
                holder.vehicleNumTv = (TextView) view.findViewById(R.id.release_item_vehicle_number_tv);
                holder.timeTv = (TextView) view.findViewById(R.id.release_item_confirm_time_tv);
                holder.queueNoTv = (TextView) view.findViewById(R.id.release_item_queue_No_tv);
                holder.newWaybillBtn = (Button) view.findViewById(R.id.release_item_new_waybill_btn);
                holder.skipBtn = (Button) view.findViewById(R.id.release_item_skip_btn);
                holder.againQueueBtn = (Button) view.findViewById(R.id.release_item_agin_queue_btn);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // Each setText parses the entry again from its string form. The first missing key
            // throws, and the remaining fields are not set on this call.
            try {
                holder.goodsNameTv.setText(new JSONObject(array.get(position).toString()).getString("goodsSrcName"));
                holder.timeTv.setText(new JSONObject(array.get(position).toString()).getString("queueTime"));
                holder.queueNoTv.setText("队列号:" + new JSONObject(array.get(position).toString()).getString("queueNumber"));
                // The vehicle number sits one level deeper, inside the entry's
                // "settlementVehicleInfo" object, which is parsed from its string form.
                holder.vehicleNumTv.setText(new JSONObject(new JSONObject(array.get(position).toString()).getString("settlementVehicleInfo")).getString("vehicleNumber"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Listeners are set on every bind, and position is final. A recycled row's buttons
            // therefore act on the entry it currently shows, not the one it was first inflated
            // for.
            holder.skipBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // A blank roleId shows a toast and sends nothing. A missing roleId key
                        // throws instead, and the catch below prints the exception, so nothing is
                        // sent either.
                        if (Utils.isBlank(MyApplication.getInstance().getUser_2().getString("roleId"))) {
                            DialogUtils.showToast(ReleaseActivity.this, "用户信息丢失，请重新登陆");
                            return;
                        }
                        // The row's lineId is sent as the queueId argument.
                        skipQueue(new JSONObject(array.get(position).toString()).getString("orderId"), new JSONObject(array.get(position).toString()).getString("lineId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.newWaybillBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Utils.isBlank(MyApplication.getInstance().getUser_2().getString("roleId"))) {
                            DialogUtils.showToast(ReleaseActivity.this, "用户信息丢失，请重新登陆");
                            return;
                        }
                        // Uses the same two ids as the skip button but calls noticketQueue.
                        noticketQueue(new JSONObject(array.get(position).toString()).getString("orderId"), new JSONObject(array.get(position).toString()).getString("lineId"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The third button is hidden on every bind. INVISIBLE keeps its space in the row
            // layout, and its listener does nothing.
            holder.againQueueBtn.setVisibility(View.INVISIBLE);
            holder.againQueueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            return view;
        }

        /**
         * Caches one row's views so a recycled view can be filled without looking them up again.
         */
        class ViewHolder {
            TextView goodsNameTv, vehicleNumTv, timeTv, queueNoTv;
            Button newWaybillBtn, skipBtn, againQueueBtn;
        }
    }
}
