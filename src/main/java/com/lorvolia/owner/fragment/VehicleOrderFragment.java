/*
 * Shows the owner's vehicle reservation orders as a paged, pull-to-refresh list loaded as JSON
 * from a server, with a keyword search box and a popup that picks either a keyword field or a
 * status filter. getOrderList builds each query from shared fields (waybillSearchType, searchStr,
 * pageNum) and, on success, either replaces or extends mList depending on mNeedRefresh. MyAdapter
 * renders each stored JSON row and, from its applyStatus and applyType, picks the action button
 * and its dialog. Those dialogs call sureOrder, cancleOrder or doWaiverCancelByOwner, and each
 * reloads page 1 when the server answers status "200".
 */
package com.lorvolia.owner.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.config.ConstantsUtils;
import com.lorvolia.owner.ui.AuthenticationActivity;
import com.lorvolia.owner.xlistView.XListView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives pull-down and load-more callbacks from XListView through IXListViewListener, which lead
 * to onRefresh and onLoadMore.
 */
public class VehicleOrderFragment extends BaseFragment implements XListView.IXListViewListener {
    Button cancleBtn, moreBtn;
    EditText searchEt;
    XListView mListView;
    MyAdapter mAdapter;
    /**
     * Each entry is one row's raw JSON object kept as a string; the adapter and every click
     * handler parse it again when they need a field.
     */
    private List<String> mList = new ArrayList<String>();
    /**
     * True makes the next successful response clear mList before adding rows (a page-1 reload);
     * false makes it append, and on error it tells onError to undo the page increment.
     */
    Boolean mNeedRefresh = true;
    /**
     * One-based page number sent as currentPage; onLoadMore increments it and every refresh path
     * sets it back to 1.
     */
    int pageNum = 1;
    // 1货源2发货单位3收货单位4车号5待确认6待认证7已认证
    int waybillSearchType = 1;
    /**
     * Null until the text watcher or the cancel button assigns it; getOrderList passes it
     * unchanged as commonValue.
     */
    String searchStr;
    /**
     * A new popup is built on every tap of the more button, and its item handlers close it through
     * this field.
     */
    PopupWindow mPopupWindow;
    /**
     * When false, the next getOrderList skips the loading view; only the text watcher clears it,
     * and both request callbacks set it back to true, so only requests fired by typing run without
     * the overlay.
     */
    Boolean showFlag = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated layout is cached in the inherited view field and reused when the fragment's
        // view is created again.
        if (view == null) {
            view = inflater.inflate(R.layout.order_layout, container, false);
        } else {
            // A view can have only one parent, so the cached layout is detached from its old
            // container before it is returned; the cast assumes that container is a FrameLayout.
            if (view.getParent() != null) {
                ((FrameLayout) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tag, keyed by the view's id, marks this inflated layout as set up, so listeners and
        // the first request are set up only once even when onActivityCreated runs again with the
        // cached view.
        if (view.getTag(view.getId()) == null) {
            view.setTag(view.getId(), 0);
            initView();
        }
    }

    /**
     * Binds the widgets, attaches all listeners, then ends by sending the first request for page
     * 1.
     */
    private void initView() {
        cancleBtn = (Button) view.findViewById(R.id.order_cancle_btn);
        moreBtn = (Button) view.findViewById(R.id.order_more_btn);
        searchEt = (EditText) view.findViewById(R.id.order_select_et);
        // The search field starts non-focusable, so the first tap reaches the click listener below
        // instead of opening the keyboard; that listener enables editing and shows the cancel
        // button.
        searchEt.setFocusable(false);
        searchEt.setFocusableInTouchMode(false);
        mListView = (XListView) view.findViewById(R.id.order_listView);
        mListView.setXListViewListener(this);

        TextView emptyView = (TextView) view.findViewById(R.id.myText);
        emptyView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the empty-list text retries page 1 with the current filters.
                mNeedRefresh = true;
                pageNum = 1;
                getOrderList();
            }
        });
        mListView.setEmptyView(emptyView);

        // Load-more stays off until a response brings back a full page.
        mListView.setPullLoadEnable(false);
        mAdapter = new MyAdapter(getActivity());
        mListView.setAdapter(mAdapter);

        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence text, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start,
                                          int count, int after) {
            }

            // Runs on every change, including the setText calls this class makes, and sends a
            // quiet page-1 request with the trimmed text as the keyword.
            @Override
            public void afterTextChanged(Editable editable) {
                showFlag = false;
                mNeedRefresh = true;
                pageNum = 1;
                searchStr = searchEt.getText().toString().trim();
                getOrderList();
            }
        });
        searchEt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Turns editing on only when the user taps the field, then shows the cancel button
                // as the way back to the default list.
                searchEt.setFocusableInTouchMode(true);
                searchEt.setFocusable(true);
                searchEt.requestFocus();
                cancleBtn.setVisibility(View.VISIBLE);
            }
        });

        cancleBtn.setVisibility(View.GONE);
        cancleBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel returns to the default state: keyword cleared, type 1, the combined hint
                // (goods name, shipping or receiving unit, plate number), field locked and cancel
                // hidden, then page 1 reloads.
                searchStr = "";
                waybillSearchType = 1;
                searchEt.setText("");
                searchEt.setHint("请输入货源名称/收发货单位/车牌号");
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                cancleBtn.setVisibility(View.GONE);
                mNeedRefresh = true;
                pageNum = 1;
                getOrderList();
            }
        });
        moreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSelectOrderPop(v);
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only resends page 1, because searchStr already holds the text the
                // watcher copied; returning false lets the default editor-action handling go on.
                switch (actionId) {
                case EditorInfo.IME_ACTION_SEARCH:
                    mNeedRefresh = true;
                    pageNum = 1;
                    getOrderList();
                    break;
                }
                return false;
            }
        });
        // First load uses type 1 and the initial null keyword.
        getOrderList();
    }

    /**
     * The parameter is the tapped more button and hides the fragment's view field. Items 1 to 4
     * only choose a keyword field: they clear the text, set a matching hint and focus the field,
     * and the watcher sends the request. Items 5 to 7 are status filters that lock the field, show
     * the status in the hint, reveal cancel and request page 1 right away.
     */
    private void showSelectOrderPop(View view) {
        View popView = getActivity().getLayoutInflater().inflate(R.layout.order_select_pop_layout,
                null);
        // The last constructor argument makes the popup focusable, so it takes input while open.
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        // ColorDrawable takes an ARGB int, so 0xFFFFFF has alpha 0 and draws nothing while still
        // giving the popup a background.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
        TextView goodsNameTv = (TextView) popView.findViewById(R.id.order_pop_goods_name_tv);
        TextView sendNameTv = (TextView) popView.findViewById(R.id.order_pop_send_name_tv);
        TextView receiveNameTv = (TextView) popView.findViewById(R.id.order_pop_receive_name_tv);
        TextView vehicleNumTv = (TextView) popView.findViewById(R.id.order_pop_vehicle_num_tv);
        TextView waitSureTv = (TextView) popView.findViewById(R.id.order_pop_waitting_sure_tv);
        TextView waitAuthTv = (TextView) popView.findViewById(R.id.order_pop_waitting_auth_tv);
        TextView alreadyAuthTv = (TextView) popView.findViewById(R.id.order_pop_aleady_auth_tv);
        goodsNameTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setText("") also runs the text watcher, so choosing a keyword field clears the
                // old keyword and sends a new request.
                waybillSearchType = 1;
                searchEt.setText("");
                searchEt.setHint("请输入货源名称");
                searchEt.setFocusableInTouchMode(true);
                searchEt.setFocusable(true);
                searchEt.requestFocus();
                mPopupWindow.dismiss();
            }
        });
        sendNameTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                waybillSearchType = 2;
                searchEt.setText("");
                searchEt.setHint("请输入发货单位");
                searchEt.setFocusableInTouchMode(true);
                searchEt.setFocusable(true);
                searchEt.requestFocus();
                mPopupWindow.dismiss();
            }
        });
        receiveNameTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                waybillSearchType = 3;
                searchEt.setText("");
                searchEt.setHint("请输入收货单位");
                searchEt.setFocusableInTouchMode(true);
                searchEt.setFocusable(true);
                searchEt.requestFocus();
                mPopupWindow.dismiss();
            }
        });
        vehicleNumTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                waybillSearchType = 4;
                searchEt.setText("");
                searchEt.setHint("请输入车牌号码");
                searchEt.setFocusableInTouchMode(true);
                searchEt.setFocusable(true);
                searchEt.requestFocus();
                mPopupWindow.dismiss();
            }
        });
        waitSureTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Status filters do not clear the text, so any keyword already in searchStr still
                // narrows the filtered list.
                waybillSearchType = 5;
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                searchEt.setHint("待确认");
                cancleBtn.setVisibility(View.VISIBLE);
                mPopupWindow.dismiss();
                mNeedRefresh = true;
                pageNum = 1;
                getOrderList();
            }
        });
        waitAuthTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                waybillSearchType = 6;
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                searchEt.setHint("待认证");
                cancleBtn.setVisibility(View.VISIBLE);
                mPopupWindow.dismiss();
                mNeedRefresh = true;
                pageNum = 1;
                getOrderList();
            }
        });
        alreadyAuthTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                waybillSearchType = 7;
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                searchEt.setHint("已认证");
                cancleBtn.setVisibility(View.VISIBLE);
                mPopupWindow.dismiss();
                mNeedRefresh = true;
                pageNum = 1;
                getOrderList();
            }
        });
        // Anchors the popup just below the tapped button, not below the fragment's root view.
        mPopupWindow.showAsDropDown(view);
    }

    /**
     * Builds the JSON body from the shared search fields and posts it, and the callbacks merge the
     * result into mList. With a page size of 10, for example, 10 returned rows enable load-more
     * and 7 rows disable it, which marks the last page.
     */
    private void getOrderList() {
        if (showFlag) {
            mLoadView.show();
        }
        JSONObject user = MyApplication.getInstance().getUser_2();
        JSONObject param = new JSONObject();
        try {
            // Maps popup choices 5, 6 and 7 to applyStatus "1", "2" and "5"; other types send no
            // applyStatus.
            if (waybillSearchType == 5) {
                param.put("applyStatus", "1");
            } else if (waybillSearchType == 6) {
                param.put("applyStatus", "2");
            } else if (waybillSearchType == 7) {
                param.put("applyStatus", "5");
            }
            // Role R09 queries as the child user (userType "06", childUserId), and any other role
            // as itself (userType "01", userId). A missing key throws, so the keys after it are
            // never added, yet the partial body is still sent.
            if (MyApplication.getInstance().getUser_2().getString("roleId")
                    .equals("R09")) {
                param.put("userType", "06");
                param.put("userId", user.getString("childUserId"));
            } else {
                param.put("userType", "01");
                param.put("userId", user.getString("userId"));
            }
            param.put("version", "3.0");
            param.put("commonValue", searchStr);
            // pageNum goes into the body as a number, not a string.
            param.put("currentPage", pageNum);
            param.put("showCount", ConstantsUtils.PAGESIZE);
        } catch (JSONException e) {
        }
        OkHttpUtils.postString().url("https://api.example/ownerOrderBill/list").content(param.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Restores showFlag and, for a failed load-more, rolls pageNum back: a
                        // failure while on page 3 would have advanced it to 4, so it returns to 3
                        // and the next load-more asks for page 4 again.
                        showFlag = true;
                        if (!mNeedRefresh) {
                            pageNum--;
                        }
                        mLoadView.dismiss();
                        DialogUtils.showToast(getActivity(), "系统繁忙");
                        e.printStackTrace();
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onResponse(String response) {
                        showFlag = true;
                        mLoadView.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            // Status is compared as the string "200"; any other status shows the
                            // server's "other" field and leaves mList as it was.
                            if (json.getString("status").equals("200")) {
                                // Only a refresh clears the list, so load-more responses are
                                // appended after the rows already shown.
                                if (mNeedRefresh) {
                                    mList.clear();
                                }
                                // getString returns the JSON text of whatever "rows" holds, so
                                // this parse works whether the server sends an array or a string
                                // that encodes one.
                                JSONArray rows = new JSONArray(json.getString("rows"));
                                // A page shorter than the requested size is treated as the last
                                // one, which turns off pull-to-load-more.
                                if (rows.length() < ConstantsUtils.PAGESIZE) {
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    mListView.setPullLoadEnable(true);
                                }
                                for (int i = 0; i < rows.length(); i++) {
                                    // Rows are stored as strings and parsed again each time the
                                    // adapter draws them.
                                    mList.add(rows.get(i).toString());
                                }
                            } else {
                                DialogUtils.showToast(getActivity(), json.getString("other"));
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mAdapter.notifyDataSetChanged();
                            DialogUtils.showToast(getActivity(), "获取预约单,json解析错误");
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull-down reloads page 1 with the current filters and replaces the list.
        mNeedRefresh = true;
        pageNum = 1;
        getOrderList();
        // Called right after the request starts, so the list's header and footer indicators stop
        // at once while the loading view covers the wait.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        // Load-more appends the next page; pageNum is advanced before the request, and onError
        // moves it back if the request fails.
        mNeedRefresh = false;
        pageNum++;
        getOrderList();
        onLoad();
    }

    /**
     * Stops both the pull-down and the load-more indicators and sets the refresh-time label to
     * "刚刚" (just now).
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Posts the owner's withdrawal of a pending cancellation for orderBillId. The body has the
     * same shape as in sureOrder and cancleOrder: orderBillId, userId, userAccount from the
     * "userInfo" preferences (empty if absent), userType, ownerUserId for role R09 only, and id
     * from Utils.getMobileImei. A success status reloads page 1.
     */
    private void doWaiverCancelByOwner(final String orderBillId) {
        mLoadView.show();
        JSONObject param = new JSONObject();
        try {
            param.put("orderBillId", orderBillId);
            SharedPreferences preferences = MyApplication.getInstance()
                    .getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            if (MyApplication.getInstance().getUser_2().getString("roleId")
                    .equals("R09")) {
                param.put("userId", MyApplication.getInstance().getUser_2()
                        .getString("childUserId"));
                param.put("userAccount", preferences.getString("userAccount", ""));
                param.put("userType", "06");
                // For R09 the child acts as userId while the parent account's userId goes out as
                // ownerUserId.
                param.put("ownerUserId", MyApplication.getInstance()
                        .getUser_2().getString("userId"));
            } else {
                param.put("userId", MyApplication.getInstance().getUser_2()
                        .getString("userId"));
                param.put("userAccount", preferences.getString("userAccount", ""));
                param.put("userType", "01");
            }
            param.put("id", Utils.getMobileImei(getActivity()));
        } catch (Exception e1) {

        }
        OkHttpUtils.postString().url("https://api.example/ownerOrderBill/doWaiverCancelByOwner").content(param.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(getActivity(), "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            // The server's message is shown before the status check, so both
                            // success and failure reach the user.
                            DialogUtils.showToast(getActivity(), json.getString("message"));
                            if (json.getString("status").equals("200")) {
                                mNeedRefresh = true;
                                pageNum = 1;
                                getOrderList();
                            }
                        } catch (Exception e) {
                            DialogUtils.showToast(getActivity(), "json解析异常");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same body as doWaiverCancelByOwner, posted to the confirm endpoint; the "确认预约单" and "同意"
     * dialog buttons call it, and success reloads page 1.
     */
    private void sureOrder(String orderBillId) {
        mLoadView.show();
        JSONObject param = new JSONObject();
        try {
            param.put("orderBillId", orderBillId);
            SharedPreferences preferences = MyApplication.getInstance()
                    .getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            if (MyApplication.getInstance().getUser_2().getString("roleId")
                    .equals("R09")) {
                param.put("userId", MyApplication.getInstance().getUser_2()
                        .getString("childUserId"));
                param.put("userAccount", preferences.getString("userAccount", ""));
                param.put("userType", "06");
                param.put("ownerUserId", MyApplication.getInstance()
                        .getUser_2().getString("userId"));
            } else {
                param.put("userId", MyApplication.getInstance().getUser_2()
                        .getString("userId"));
                param.put("userAccount", preferences.getString("userAccount", ""));
                param.put("userType", "01");
            }
            param.put("id", Utils.getMobileImei(getActivity()));
        } catch (Exception e1) {

        }
        OkHttpUtils.postString().url("https://api.example/ownerOrderBill/orderBillConfirm").content(param.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(getActivity(), "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            DialogUtils.showToast(getActivity(), json.getString("message"));
                            if (json.getString("status").equals("200")) {
                                mNeedRefresh = true;
                                pageNum = 1;
                                getOrderList();
                            }
                        } catch (Exception e) {
                            DialogUtils.showToast(getActivity(), "json解析异常");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Same body again, posted to the owner-cancel endpoint; the cancel, "取消预约单" and "拒绝" buttons
     * call it, and success reloads page 1.
     */
    private void cancleOrder(String orderBillId) {
        mLoadView.show();
        JSONObject param = new JSONObject();
        try {
            param.put("orderBillId", orderBillId);
            SharedPreferences preferences = MyApplication.getInstance()
                    .getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            if (MyApplication.getInstance().getUser_2().getString("roleId")
                    .equals("R09")) {
                param.put("userId", MyApplication.getInstance().getUser_2()
                        .getString("childUserId"));
                param.put("userAccount", preferences.getString("userAccount", ""));
                param.put("userType", "06");
                param.put("ownerUserId", MyApplication.getInstance()
                        .getUser_2().getString("userId"));
            } else {
                param.put("userId", MyApplication.getInstance().getUser_2()
                        .getString("userId"));
                param.put("userAccount", preferences.getString("userAccount", ""));
                param.put("userType", "01");
            }
            param.put("id", Utils.getMobileImei(getActivity()));
        } catch (Exception e1) {

        }
        OkHttpUtils.postString().url("https://api.example/ownerOrderBill/orderBillCancleByOwner").content(param.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8")).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(getActivity(), "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);
                            DialogUtils.showToast(getActivity(), json.getString("message"));
                            if (json.getString("status").equals("200")) {
                                mNeedRefresh = true;
                                pageNum = 1;
                                getOrderList();
                            }
                        } catch (Exception e) {
                            DialogUtils.showToast(getActivity(), "json解析异常");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the fragment's mList directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        Context mContext;

        public MyAdapter(Context mContext) {
            this.mContext = mContext;
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across reloads or filter
            // changes.
            return position;
        }

        /**
         * Reuses recycled rows through ViewHolder, parses the row's JSON, and chooses the status
         * color, button label and button visibility from the applyStatus code with applyType
         * inside it. It then sets fresh click listeners that capture this position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                LinearLayout layout = (LinearLayout) ((LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                        R.layout.vehicle_order_list_item_new, null);
                holder = new ViewHolder();
                holder.vehicleNumTv = (TextView) layout
                        .findViewById(R.id.vehicle_order_item_vehicleNum_tv);
                holder.orderStatusTv = (TextView) layout.findViewById(R.id.vehicle_order_item_state);
                holder.sendPrivinceCityTv = (TextView) layout
                        .findViewById(R.id.vehicle_order_item_start_city_tv);
                holder.sendUnitTv = (TextView) layout.findViewById(R.id.vehicle_order_item_start_unit);
                holder.endPrivinceCityTv = (TextView) layout
                        .findViewById(R.id.vehicle_order_item_end_city_tv);
                holder.endUnitTv = (TextView) layout.findViewById(R.id.vehicle_order_item_end_unit);
                holder.authCodeTv = (TextView) layout.findViewById(R.id.vehicle_order_item_authCode);
                holder.handleBtn = (Button) layout.findViewById(R.id.vehicle_order_item_cancleBtn);
                holder.vehicle_order_list_item_handle_layout = (RelativeLayout) layout
                        .findViewById(R.id.vehicle_order_list_item_handle_layout);
                layout.setTag(holder);
                view = layout;
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            // Recycled rows may still carry INVISIBLE or GONE from an earlier row, so both are
            // reset before the status branches run.
            holder.handleBtn.setVisibility(View.VISIBLE);
            holder.vehicle_order_list_item_handle_layout.setVisibility(View.VISIBLE);
            try {
                JSONObject json = new JSONObject(getItem(position).toString());
                String orderStatus = json.getString("applyStatusValue");
                String orderStatusType = json.getString("applyType");
                String orderStatusCode = json.getString("applyStatus");
                // Nested objects are read as text and parsed again, which accepts either an
                // embedded object or a JSON-encoded string.
                JSONObject settlementVehicleInfo = new JSONObject(json
                        .getString("settlementVehicleInfo"));// 车辆信息
                JSONObject goodsLineInfo = new JSONObject(json.getString("goodsLineInfo"));
                holder.vehicleNumTv.setText(settlementVehicleInfo.getString("vehicleNumber"));
                // Status "1" is actionable: type "01" shows "操作" (a confirm-or-cancel dialog),
                // "02" shows a plain cancel, and "04" shows "扫码确认", which opens an agree-or-reject
                // dialog.
                if (orderStatusCode.equals("1")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.green));
                    if (orderStatusType.equals("01")) {
                        holder.handleBtn.setText("操作");
                    }
                    if (orderStatusType.equals("02")) {
                        holder.handleBtn.setText("取消");
                    }
                    if (orderStatusType.equals("04")) {
                        holder.handleBtn.setText("扫码确认");
                    }
                } else if (orderStatusCode.equals("2")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.green));
                    if (orderStatusType.equals("01")) {
                        holder.handleBtn.setText("取消");
                    }
                    if (orderStatusType.equals("02")) {
                        holder.handleBtn.setText("取消");
                    }
                } else if (orderStatusCode.equals("3")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.green));
                    holder.handleBtn.setText("取消");
                } else if (orderStatusCode.equals("4")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.green));
                    holder.handleBtn.setText("放弃取消");
                } else if (orderStatusCode.equals("5")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.main_text2_color));
                    if (orderStatusType.equals("01")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                    if (orderStatusType.equals("02")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                    if (orderStatusType.equals("04")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                } else if (orderStatusCode.equals("6")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.main_text2_color));
                    if (orderStatusType.equals("01")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                    if (orderStatusType.equals("02")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                } else if (orderStatusCode.equals("7")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.main_text2_color));
                    if (orderStatusType.equals("01")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                    if (orderStatusType.equals("02")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                } else if (orderStatusCode.equals("8")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.main_text2_color));
                    if (orderStatusType.equals("01")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                    if (orderStatusType.equals("02")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                } else if (orderStatusCode.equals("9")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.main_text2_color));
                    if (orderStatusType.equals("01")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                    if (orderStatusType.equals("02")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                } else if (orderStatusCode.equals("10")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.main_text2_color));
                    if (orderStatusType.equals("01")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                    if (orderStatusType.equals("02")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                } else if (orderStatusCode.equals("11")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.main_text2_color));
                    if (orderStatusType.equals("01")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                    if (orderStatusType.equals("02")) {
                        holder.handleBtn.setVisibility(View.INVISIBLE);
                        holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                    }
                } else if (orderStatusCode.equals("12")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.main_text2_color));
                    holder.handleBtn.setVisibility(View.INVISIBLE);
                    holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                } else if (orderStatusCode.equals("01")) {
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.red));
                    holder.handleBtn.setVisibility(View.INVISIBLE);
                    holder.vehicle_order_list_item_handle_layout.setVisibility(View.GONE);
                } else if (orderStatusCode.equals("02")) {
                    holder.handleBtn.setVisibility(View.VISIBLE);
                    holder.orderStatusTv.setTextColor(getResources().getColor(R.color.red));
                    holder.vehicle_order_list_item_handle_layout.setVisibility(View.VISIBLE);
                    holder.handleBtn.setText("重新确认");
                } else {
                    holder.handleBtn.setVisibility(View.INVISIBLE);
                }
                holder.orderStatusTv.setText(orderStatus);
                holder.sendPrivinceCityTv.setText(goodsLineInfo.getString("sendCity") + "-"
                        + goodsLineInfo.getString("sendArea"));
                holder.sendUnitTv.setText(goodsLineInfo.getString("sendForshort"));
                holder.endPrivinceCityTv.setText(goodsLineInfo.getString("receiverCity") + "-"
                        + goodsLineInfo.getString("receiverArea"));
                holder.endUnitTv.setText(goodsLineInfo.getString("receiverForshort"));
                holder.authCodeTv.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The listener is replaced on every bind so that it reads the row at this position,
            // not the row the recycled view showed before.
            holder.handleBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Empty defaults mean a parse failure matches no status branch below, so the
                    // tap does nothing; only a blank role gets a message.
                    String role = "";
                    String orderStatus = "";
                    String orderType = "";
                    String orderId = "";
                    try {
                        role = MyApplication.getInstance().getUser_2()
                                .getString("roleId");
                        orderStatus = new JSONObject(getItem(position).toString())
                                .getString("applyStatus");
                        orderType = new JSONObject(getItem(position).toString())
                                .getString("applyType");
                        orderId = new JSONObject(getItem(position).toString()).getString("orderId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Utils.isBlank(role)) {
                        DialogUtils.showToast(getActivity(), "用户信息丢失，请重新登陆");
                        return;
                    }
                    // Status "02" offers the same three-way dialog as status "1" with type "01":
                    // confirm, cancel the order, or close.
                    if (orderStatus.equals("02")) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("请谨慎选择操作！！！")
                                .setPositiveButton("确认预约单", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            sureOrder(new JSONObject(getItem(position).toString())
                                                    .getString("orderId"));
                                        } catch (Exception e) {
                                        }

                                    }
                                }).setNeutralButton("取消预约单", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            cancleOrder(new JSONObject(getItem(position).toString())
                                                    .getString("orderId"));
                                        } catch (Exception e) {
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                    // Status "1" dialogs depend on applyType, matching the labels set in getView.
                    if (orderStatus.equals("1")) {
                        if (orderType.equals("01")) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("请谨慎选择操作！！！")
                                    .setPositiveButton("确认预约单", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                sureOrder(new JSONObject(getItem(position)
                                                        .toString()).getString("orderId"));
                                            } catch (Exception e) {
                                            }

                                        }
                                    })
                                    .setNeutralButton("取消预约单", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                cancleOrder(new JSONObject(getItem(position)
                                                        .toString()).getString("orderId"));
                                            } catch (Exception e) {
                                            }
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                        if (orderType.equals("02")) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("确定取消该预约单？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                cancleOrder(new JSONObject(getItem(position)
                                                        .toString()).getString("orderId"));
                                            } catch (Exception e) {
                                            }
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                        // Type "04": agree confirms through sureOrder and reject cancels through
                        // cancleOrder.
                        if (orderType.equals("04")) {
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("请确认同意或者拒绝该预约单？")
                                    .setPositiveButton("同意", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                sureOrder(new JSONObject(getItem(position)
                                                        .toString()).getString("orderId"));
                                            } catch (Exception e) {
                                            }

                                        }
                                    })
                                    .setNeutralButton("拒绝", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                cancleOrder(new JSONObject(getItem(position)
                                                        .toString()).getString("orderId"));
                                            } catch (Exception e) {
                                            }
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        }
                    }
                    // Statuses "2" and "3" share a single cancel confirmation.
                    if (orderStatus.equals("2") || orderStatus.equals("3")) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("确定取消该预约单？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            cancleOrder(new JSONObject(getItem(position).toString())
                                                    .getString("orderId"));
                                        } catch (Exception e) {
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                    // Status "4" asks before withdrawing the pending cancellation through
                    // doWaiverCancelByOwner.
                    if (orderStatus.equals("4")) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("确定放弃取消该预约单？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        try {
                                            doWaiverCancelByOwner(new JSONObject(getItem(position)
                                                    .toString()).getString("orderId"));
                                        } catch (Exception e) {
                                        }
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                    }
                }
            });
            // Tapping the row outside the button opens AuthenticationActivity with the row's
            // orderId as "orderBillId" and type "2".
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                        intent.putExtra("orderBillId", new JSONObject(getItem(position).toString())
                                .getString("orderId"));
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return view;
        }

        /**
         * Stored as the row layout's tag so recycled rows skip the findViewById lookups.
         */
        class ViewHolder {
            TextView vehicleNumTv, orderStatusTv, sendPrivinceCityTv, sendUnitTv,
                    endPrivinceCityTv, endUnitTv, authCodeTv;
            Button handleBtn;
            RelativeLayout vehicle_order_list_item_handle_layout;
        }

    }

}
