/*
 * Shows the signed-in user's long-haul waybills in a pull-to-refresh list, and lets the user
 * filter them, page through them and act on each one. Every search, tab and popup handler first
 * changes the shared fields waybillSearchType, searchStr, mPageNum and mNeedRefresh, then calls
 * getWaybillInfo. That method posts those fields as JSON and, on a "200" status, clears or extends
 * listItem and then notifies MyAdapter. MyAdapter draws each Waybill and chooses which action
 * buttons to show from its status, its settlement fields and whether the role id contains R08.
 * Actions either open another screen with startActivityForResult, whose RESULT_OK reloads page 1,
 * or post to an endpoint whose success reloads page 1 or opens the settlement confirmation screen.
 */
package com.lorvolia.owner.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.Waybill;
import com.lorvolia.owner.bean.WaybillList;
import com.lorvolia.owner.config.ConstantsUtils;
import com.lorvolia.owner.ui.ChangeLoadAmoutActivity;
import com.lorvolia.owner.ui.ChangeReceiveAmoutActivity;
import com.lorvolia.owner.ui.LoadGoodsActivity;
import com.lorvolia.owner.ui.ReceiveGoodsActivity;
import com.lorvolia.owner.ui.SettmentSureActivity;
import com.lorvolia.owner.ui.WaybillDetailActivity2;
import com.lorvolia.owner.wedgit.ClearEditText;
import com.lorvolia.owner.xlistView.XListView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 长途运单
 */
public class MainTab02 extends BaseFragment implements XListView.IXListViewListener {

    /**
     * Its pull-down and pull-up gestures arrive in onRefresh and onLoadMore, because initView
     * registers this fragment as the XListView listener.
     */
    private XListView mListView;
    MyAdapter mAdapter;
    /**
     * One-based page number, sent as currentPage. Every filter change and every post-action reload
     * resets it to 1, onLoadMore raises it by one, and a failed load-more lowers it back.
     */
    int mPageNum = 1;
    /**
     * True means the next successful list response replaces listItem, and false means it appends
     * to it. Only onLoadMore sets it to false, so every other path reloads from scratch.
     */
    Boolean mNeedRefresh = true;
    /**
     * Backing data that MyAdapter reads directly by position. Only the response handler in
     * getWaybillInfo adds to it or clears it.
     */
    List<Waybill> listItem = new ArrayList<Waybill>();
    /**
     * Values 1–5 only change the hint and the popup state of searchEt. Values 6–12 become a
     * waybillStatus filter in getWaybillInfo, and 0 (the first tab) sends no status. It starts at
     * 1.
     */
    int waybillSearchType = 1;//貨源名称
    /**
     * Holds other.imagesUrl from the last successful list response. getView copies it into each
     * Waybill, so screens opened with that object receive it.
     */
    String webImgUrl = "";
    TextView mText;
    EditText searchEt;
    Button cancleBtn;  //取消按钮
    Button moreBtn;//更多按钮
    /**
     * Rebuilt on every press of moreBtn. Each item handler dismisses the current instance through
     * this field.
     */
    PopupWindow mPopupWindow;

    Button waybill_layout_search_btn;
    TextView textView1, textView2, textView3, textView4, textView5, textView6, textView7, textView8;
    ClearEditText searchEtNew;
    /**
     * Free text sent as commonValue. The text watcher on searchEtNew writes it, the search key on
     * searchEt writes it, and the cancel button sets it to an empty string. It stays null until
     * one of them runs.
     */
    String searchStr;
    /**
     * When true, getWaybillInfo skips showing the loader. Both request callbacks reset it to
     * false, so it only affects a single request.
     */
    Boolean hideLoadView = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in the view field and reused when the fragment's view is
        // created again, so scroll state and list data survive.
        if (view == null) {
            view = inflater.inflate(R.layout.tab02, container, false);
        } else {
            // A view can have only one parent, so a reused root has to be detached from its old
            // container before it is returned. The cast assumes that container is a FrameLayout.
            FrameLayout parent = (FrameLayout) view.getParent();
            if (parent != null) {
                parent.removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A tag stored under the view's own id marks the reused root as already set up. Without
        // it, initView would register the listeners again and fire another first fetch every time
        // the activity is recreated around the same view.
        if (view.getTag(view.getId()) == null) {
            view.setTag(view.getId(), 0);
            initView();
        }
    }

    /**
     * Looks up the widgets and wires their handlers. The adapter is attached before the closing
     * getWaybillInfo call because the response handler calls mAdapter.notifyDataSetChanged.
     */
    private void initView() {
        //      界面操作
        waybill_layout_search_btn = (Button) view.findViewById(R.id.waybill_layout_search_btn);

        mText = (TextView) view.findViewById(R.id.myText);
        mListView = (XListView) view.findViewById(R.id.waybill_listView);
        mListView.setXListViewListener(this);

        // mText is shown while listItem is empty. Tapping it retries page 1 with the current
        // filter.
        mListView.setEmptyView(mText);

        mText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
            }
        });

        searchEtNew = (ClearEditText) view.findViewById(R.id.waybill_layout_search_et);


        searchEt = (EditText) view.findViewById(R.id.waybill_select_et);


        searchEtNew.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps searchStr equal to the trimmed text after every edit, so the search button
                // below always sends what is currently typed.
                searchStr = searchEtNew.getText().toString().trim();
            }
        });

        // Starts a fresh page-1 query and clears hideLoadView, so the loader is always shown for a
        // button search.
        waybill_layout_search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mNeedRefresh = true;
                mPageNum = 1;
                hideLoadView = false;
                getWaybillInfo();


            }
        });

        textView1 = (TextView) view.findViewById(R.id.one_waybill_layout_tv1);
        textView2 = (TextView) view.findViewById(R.id.one_waybill_layout_tv2);
        textView3 = (TextView) view.findViewById(R.id.one_waybill_layout_tv3);
        textView4 = (TextView) view.findViewById(R.id.one_waybill_layout_tv4);
        textView5 = (TextView) view.findViewById(R.id.one_waybill_layout_tv5);
        textView6 = (TextView) view.findViewById(R.id.one_waybill_layout_tv6);
        textView7 = (TextView) view.findViewById(R.id.one_waybill_layout_tv7);
        textView8 = (TextView) view.findViewById(R.id.one_waybill_layout_tv8);


        // The eight status tabs share the fragment's onClick override below, which tells them
        // apart by view id.
        textView1.setOnClickListener(this);
        textView2.setOnClickListener(this);
        textView3.setOnClickListener(this);
        textView4.setOnClickListener(this);
        textView5.setOnClickListener(this);
        textView6.setOnClickListener(this);
        textView7.setOnClickListener(this);
        textView8.setOnClickListener(this);

        cancleBtn = (Button) view.findViewById(R.id.waybill_length_cancle_btn);
        moreBtn = (Button) view.findViewById(R.id.waybill_length_more_btn);


        // searchEt starts out non-focusable, so the first tap acts like a button. The listener
        // below picks a hint for the current type and only then makes the field editable.
        searchEt.setFocusable(false);
        searchEt.setFocusableInTouchMode(false);

        searchEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hints exist only for types 1–5. For 0 or 6–12 the previous hint stays, though
                // the field still becomes editable and the cancel button appears.
                if (waybillSearchType == 1) {
                    searchEt.setHint("请输入货源名称");
                }
                if (waybillSearchType == 2) {
                    searchEt.setHint("请输入发货人姓名");
                }
                if (waybillSearchType == 3) {
                    searchEt.setHint("请输入收货人姓名");
                }

                if (waybillSearchType == 4) {
                    searchEt.setHint("请输入车牌号码");
                }
                if (waybillSearchType == 5) {
                    searchEt.setHint("请输入运单编号");
                }

                searchEt.setFocusableInTouchMode(true);
                searchEt.setFocusable(true);
                searchEt.requestFocus();
                cancleBtn.setVisibility(View.VISIBLE);
            }
        });

        cancleBtn.setVisibility(View.GONE);
        // Puts the search back to its first state (type 1, empty text, read-only field, cancel
        // hidden) and reloads page 1. Because searchStr becomes "" rather than null, commonValue
        // is sent from then on.
        cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEt.setText("");
                searchStr = "";
                searchEt.setHint("货源名称/收发货人信息/车牌号");
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                cancleBtn.setVisibility(View.GONE);
                waybillSearchType = 1;
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
            }
        });

        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectWaybillPop(v);
            }
        });

        // Only the IME search action runs a query. Returning false leaves the keyboard's default
        // handling in place, for example hiding or keeping the keyboard.
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchStr = searchEt.getText().toString().trim();
                    mNeedRefresh = true;
                    mPageNum = 1;
                    getWaybillInfo();
                }

                return false;
            }
        });

        // The adapter holds no copy of the data. It reads the fragment's listItem on every call.
        mAdapter = new MyAdapter(MainTab02.this.getActivity());
        mListView.setAdapter(mAdapter);

        // The first load runs with type 1 and a null searchStr, so neither a status filter nor
        // commonValue is sent.
        getWaybillInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.one_waybill_layout_tv1:
                waybillSearchType = 0;
                textView1.setTextColor(getResources().getColor(R.color.base_color));
                textView2.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView3.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView4.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView5.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView6.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView7.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView8.setTextColor(getResources().getColor(R.color.main_text2_color));
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
                break;
            case R.id.one_waybill_layout_tv2:
                waybillSearchType = 6;
                textView1.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView2.setTextColor(getResources().getColor(R.color.base_color));
                textView3.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView4.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView5.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView6.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView7.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView8.setTextColor(getResources().getColor(R.color.main_text2_color));
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
                break;
            case R.id.one_waybill_layout_tv3:
                waybillSearchType = 7;
                textView1.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView2.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView3.setTextColor(getResources().getColor(R.color.base_color));
                textView4.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView5.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView6.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView7.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView8.setTextColor(getResources().getColor(R.color.main_text2_color));
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
                break;
            case R.id.one_waybill_layout_tv4:
                textView1.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView2.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView3.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView4.setTextColor(getResources().getColor(R.color.base_color));
                textView5.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView6.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView7.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView8.setTextColor(getResources().getColor(R.color.main_text2_color));
                waybillSearchType = 8;
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
                break;
            case R.id.one_waybill_layout_tv5:
                textView1.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView2.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView3.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView4.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView5.setTextColor(getResources().getColor(R.color.base_color));
                textView6.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView7.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView8.setTextColor(getResources().getColor(R.color.main_text2_color));
                waybillSearchType = 9;
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
                break;
            case R.id.one_waybill_layout_tv6:
                waybillSearchType = 10;
                textView1.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView2.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView3.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView4.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView5.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView6.setTextColor(getResources().getColor(R.color.base_color));
                textView7.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView8.setTextColor(getResources().getColor(R.color.main_text2_color));
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
                break;
            case R.id.one_waybill_layout_tv7:
                waybillSearchType = 11;
                textView1.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView2.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView3.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView4.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView5.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView6.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView7.setTextColor(getResources().getColor(R.color.base_color));
                textView8.setTextColor(getResources().getColor(R.color.main_text2_color));
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
                break;
            case R.id.one_waybill_layout_tv8:
                waybillSearchType = 12;
                textView1.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView2.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView3.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView4.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView5.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView6.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView7.setTextColor(getResources().getColor(R.color.main_text2_color));
                textView8.setTextColor(getResources().getColor(R.color.base_color));
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
                break;
        }
    }

    /**
     * A new popup is inflated on every call. Its first five entries choose which field the typed
     * text targets, and its last seven choose a waybill status and fetch at once.
     */
    private void showSelectWaybillPop(View anchorView) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.select_waybill_length_pop, null);
        // The final true makes the popup focusable from the start, so it takes key events such as
        // back while it is open.
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        TextView goodsNameTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_goods_name_tv);
        TextView sendNameTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_send_name_tv);
        TextView receiveNameTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_receive_name_tv);
        TextView vehicleNumTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_vehicle_num_tv);
        TextView waybillNoTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_waybillNo_num_tv);
        TextView waitingToLoadTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_waitting_to_load_tv);
        TextView onLineTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_onLine_tv);
        TextView waitingToSureTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_waitting_to_sure_tv);
        TextView goodsOwnerToSureTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_waybill_goods_owner_to_sure_tv);
        TextView vehicleOwnerToSureTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_waybill_vehicle_owner_to_sure_tv);
        TextView finishTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_finish_tv);
        TextView voidedTv = (TextView) view.findViewById(R.id.select_waybill_length_pop_Voided_tv);


        // Entries for types 1–5 clear the box and make it editable but do not fetch. The query
        // runs when the user presses the keyboard's search action.
        goodsNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                searchEt.setHint("请输入发货人姓名");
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
                searchEt.setHint("请输入收货人姓名");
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
        waybillNoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waybillSearchType = 5;
                searchEt.setText("");

                searchEt.setHint("请输入运单编号");
                searchEt.setFocusableInTouchMode(true);
                searchEt.setFocusable(true);
                searchEt.requestFocus();
                mPopupWindow.dismiss();
            }
        });

        // Entries for types 6–12 write the status label as read-only text, show the cancel button
        // and reload page 1. searchStr is not touched, so an earlier keyword is still sent as
        // commonValue alongside the status.
        waitingToLoadTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waybillSearchType = 6;
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                searchEt.setText("待装货");
                cancleBtn.setVisibility(View.VISIBLE);
                mPopupWindow.dismiss();
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();

            }
        });

        onLineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waybillSearchType = 7;
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                searchEt.setText("在途");
                cancleBtn.setVisibility(View.VISIBLE);
                mPopupWindow.dismiss();
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();

            }
        });

        waitingToSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waybillSearchType = 8;
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                searchEt.setText("待确认");
                cancleBtn.setVisibility(View.VISIBLE);
                mPopupWindow.dismiss();
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();

            }
        });

        goodsOwnerToSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waybillSearchType = 9;
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                searchEt.setText("待货主确认");
                cancleBtn.setVisibility(View.VISIBLE);
                mPopupWindow.dismiss();
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();

            }
        });

        vehicleOwnerToSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waybillSearchType = 10;
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);

                searchEt.setText("待车主确认");
                cancleBtn.setVisibility(View.VISIBLE);
                mPopupWindow.dismiss();
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();

            }
        });

        finishTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waybillSearchType = 11;
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                searchEt.setText("已完成");
                cancleBtn.setVisibility(View.VISIBLE);
                mPopupWindow.dismiss();
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
            }
        });

        voidedTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                waybillSearchType = 12;
                searchEt.setFocusable(false);
                searchEt.setFocusableInTouchMode(false);
                searchEt.setText("已作废");
                cancleBtn.setVisibility(View.VISIBLE);
                mPopupWindow.dismiss();
                mNeedRefresh = true;
                mPageNum = 1;
                getWaybillInfo();
            }
        });
        // The popup opens just below the button that was pressed.
        mPopupWindow.showAsDropDown(anchorView);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //    获取运单列表
    private void getWaybillInfo() {
        // The loader covers the whole request. Every response and error path dismisses it.
        if (!hideLoadView) {
            mLoadView.show();
        }


        // An exception while reading the stored user data skips the remaining puts without any
        // message, and whatever was already added is still posted.
        JSONObject params = new JSONObject();
        try {
            params.put("userMobile", MyApplication.getInstance().getUser_2().getString("userMobile"));
            // The three role checks are separate ifs, so a roleId holding several codes lets the
            // later blocks overwrite userType. For example, a roleId containing both R01 and R09
            // ends with userType "06" and carries both uerId and roleUserId.
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                params.put("userType", "01");
                params.put("uerId", MyApplication.getInstance().getUser_2().getString("userId"));
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                params.put("userType", "05");
                params.put("uerId", MyApplication.getInstance().getUser_2().getString("userId"));
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                params.put("userType", "06");
                params.put("roleUserId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }


            // Page size and page number are both sent as strings.
            params.put("showCount", ConstantsUtils.PAGESIZE + "");
            params.put("currentPage", mPageNum + "");


            params.put("version", "3.0");
            // With Android's JSONObject, putting a null value removes the key. Until searchStr is
            // first set, commonValue is therefore left out rather than sent empty.
            params.put("commonValue", searchStr);

            // Types 6–12 map to the status codes noted on each line. Types 0–5 add no
            // waybillStatus, so the server receives only the keyword, if any.
            if (waybillSearchType == 6) {
                params.put("waybillStatus", "1");//待装货
            }
            if (waybillSearchType == 7) {
                params.put("waybillStatus", "2");//在途
            }
            if (waybillSearchType == 8) {
                params.put("waybillStatus", "00");//待确认
            }
            if (waybillSearchType == 9) {
                params.put("waybillStatus", "4");//待货主确认
            }
            if (waybillSearchType == 10) {
                params.put("waybillStatus", "5");//待车主确认
            }
            if (waybillSearchType == 11) {
                params.put("waybillStatus", "6");//已完成
            }
            if (waybillSearchType == 12) {
                params.put("waybillStatus", "7");//已作废
            }

        } catch (Exception e) {

        }
        // All endpoints in this class receive the parameters as a JSON body with a UTF-8 JSON
        // media type.
        String url = "http://api.example/ownerWaybillInfo/findOwnerWaybillInfo";
        OkHttpUtils
                .postString()
                .url(url)
                .content(params.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed load-more rolls the page back so the next pull asks for the
                        // same page again. For example, a failed request for page 3 returns
                        // mPageNum to 2. A failed refresh leaves the page at 1.
                        hideLoadView = false;
                        if (!mNeedRefresh) {
                            mPageNum -= 1;
                        }
                        mLoadView.dismiss();
                        DialogUtils.showToast(getActivity(), "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        hideLoadView = false;
                        mLoadView.dismiss();
                        try {
                            JSONObject ob = new JSONObject(response);
                            Log.d("长途运单", response);
                            // The status is compared as the string "200". Any other value shows
                            // the server's other field as a toast.
                            if (ob.getString("status").equals("200")) {
                                // Gson maps the whole response onto WaybillList. The other field
                                // is itself parsed as a JSON string, and a missing imagesUrl
                                // throws JSONException before listItem is changed.
                                WaybillList waybillList = new Gson().fromJson(response, WaybillList.class);
                                JSONObject other = new JSONObject(ob.getString("other"));
                                webImgUrl = other.getString("imagesUrl");


                                // A refresh clears the list only after a successful response. A
                                // failed reload therefore keeps the old rows on screen.
                                if (mNeedRefresh) {
                                    listItem.clear();
                                }

                                // A page shorter than PAGESIZE turns pull-to-load off. If PAGESIZE
                                // were 10, seven rows would disable it and ten would keep it on; a
                                // following empty page would then disable it.
                                if (waybillList.getRows().size() < ConstantsUtils.PAGESIZE) {
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    mListView.setPullLoadEnable(true);
                                }

                                for (int i = 0; i < waybillList.getRows().size(); i++) {
                                    listItem.add(waybillList.getRows().get(i));
                                }
                                mAdapter.notifyDataSetChanged();


                            } else {
                                DialogUtils.showToast(getActivity(), ob.getString("other"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only JSONException is caught here. The toast reports a parse failure
                            // of the waybill list.
                            DialogUtils.showToast(getActivity(), "获取运单,json解析错误");
                        }


                    }
                });
    }

    /**
     * Renders listItem rows from the waybill_item_new layout and uses the row position as the item
     * id.
     */
    class MyAdapter extends BaseAdapter {
        Context mContext;

        public MyAdapter(Context context) {
            this.mContext = context;
        }


        @Override
        public int getCount() {
            return listItem.size();
        }

        @Override
        public Object getItem(int position) {
            return listItem.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Standard holder pattern: child views are looked up once per inflated row and cached
            // in the tag, then fetched from the tag when a row is reused.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.waybill_item_new, null);
                holder = new ViewHolder();

                holder.button1 = (Button) convertView.findViewById(R.id.btn1);
                holder.button2 = (Button) convertView.findViewById(R.id.btn2);
                holder.button3 = (Button) convertView.findViewById(R.id.btn3);
                holder.button4 = (Button) convertView.findViewById(R.id.btn4);
                holder.button5 = (Button) convertView.findViewById(R.id.btn5);

                holder.sendAddress = (TextView) convertView.findViewById(R.id.waybill_item_startAddress);
                holder.endAddress = (TextView) convertView.findViewById(R.id.waybill_item_endAddress);

                holder.startCity = (TextView) convertView.findViewById(R.id.waybill_item_startCity);
                holder.endCity = (TextView) convertView.findViewById(R.id.waybill_item_endCity);

                holder.realLoad = (TextView) convertView.findViewById(R.id.waybill_item_realLoad);
                holder.realReceive = (TextView) convertView.findViewById(R.id.waybill_item_realReceive);

                holder.vehicleNum = (TextView) convertView.findViewById(R.id.waybill_item_vehicle_number_tv);

                holder.waybillstatus = (TextView) convertView.findViewById(R.id.waybill_item_waybill_status_tv);

                holder.handle_layout = (LinearLayout) convertView.findViewById(R.id.handle_layout);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            final Waybill mWaybill = listItem.get(position);
            // The image base URL is written into the Waybill itself so the detail and action
            // screens get it through the key_object extra.
            mWaybill.setWebImgUrl(webImgUrl);

            // Route ends are shown as city and area joined by a hyphen, for example "CityA-AreaB".
            holder.startCity.setText(mWaybill.getGoodsSrcLine().getSendCity() + "-" + mWaybill.getGoodsSrcLine().getSendArea());
            holder.endCity.setText(mWaybill.getGoodsSrcLine().getReceiverCity() + "-" + mWaybill.getGoodsSrcLine().getReceiverArea());

            holder.sendAddress.setText(mWaybill.getGoodsSrcLine().getSendForshort());
            holder.endAddress.setText(mWaybill.getGoodsSrcLine().getReceiverForshort());


            holder.vehicleNum.setText(mWaybill.getOrderBill().getVehicleNumber());


            // Buttons 2–5 and the action bar are reset on every bind because convertView is
            // reused. Without this, a row would keep buttons left over from the waybill it showed
            // before. button1 is never changed here.
            holder.button2.setVisibility(View.INVISIBLE);
            holder.button3.setVisibility(View.INVISIBLE);
            holder.button4.setVisibility(View.INVISIBLE);
            holder.button5.setVisibility(View.INVISIBLE);

            holder.handle_layout.setVisibility(View.GONE);

            holder.waybillstatus.setText(mWaybill.getStatusStr());

            // Status codes are compared as strings and each branch is a separate if, so "01" and
            // "1" are different cases. Status "01" shows only button5, as re-authorise.
            if (mWaybill.getWaybillStatus().equals("01")) {
                holder.waybillstatus.setText(mWaybill.getStatusStr());
                holder.realLoad.setText("");
                holder.realReceive.setText("");
                holder.button5.setVisibility(View.VISIBLE);
                holder.button5.setText("重新预授权");

                holder.handle_layout.setVisibility(View.VISIBLE);
            }

            // Status "1": button4 loads goods and button5 stays hidden. For a role containing R08,
            // button4 appears only when the sender admin phone equals the user's own mobile. Any
            // exception in that check is swallowed, leaving the visibility set just above.
            if (mWaybill.getWaybillStatus().equals("1")) { //待装货
                holder.waybillstatus.setText(mWaybill.getStatusStr());
                holder.realLoad.setText("");
                holder.realReceive.setText("");
                holder.button4.setVisibility(View.VISIBLE);
                holder.button5.setVisibility(View.INVISIBLE);

                holder.handle_layout.setVisibility(View.VISIBLE);

                //开票负责人只能看，不能操作
                try {
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {

                        holder.button5.setVisibility(View.INVISIBLE);

                        if (mWaybill.getGoodsSrcLine().getSendAdminTel().equals(MyApplication.getInstance().getUser_2().getString("userMobile"))) {
                            holder.button4.setVisibility(View.VISIBLE);
                            holder.handle_layout.setVisibility(View.VISIBLE);
                        } else {
                            holder.button4.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {

                }


                holder.button4.setText("装货");
                holder.button5.setText("作废");
            }
            // Status "2": button4 edits the loaded amount and button5 receives goods. For R08,
            // button4 is hidden and button5 shows only when the receiver admin phone matches the
            // user's mobile.
            if (mWaybill.getWaybillStatus().equals("2")) { //在途
                holder.waybillstatus.setText(mWaybill.getStatusStr());
                holder.realLoad.setText("实装：" + mWaybill.getActualLoadingAmount() + "吨");
                holder.realReceive.setText("");
                holder.handle_layout.setVisibility(View.VISIBLE);
                holder.button4.setVisibility(View.VISIBLE);
                holder.button5.setVisibility(View.VISIBLE);
                holder.button4.setText("修改装货");
                holder.button5.setText("收货");

                //开票负责人只能看，不能操作
                try {
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                        holder.button4.setVisibility(View.INVISIBLE);

                        if (mWaybill.getGoodsSrcLine().getReceiverAdminTel().equals(MyApplication.getInstance().getUser_2().getString("userMobile"))) {
                            holder.button5.setVisibility(View.VISIBLE);
                            holder.handle_layout.setVisibility(View.VISIBLE);
                        } else {
                            holder.button5.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {

                }

            }
            // Status "3": button3 confirms the receipt, and buttons 4 and 5 edit the loaded and
            // received amounts. R08 hides all three along with the action bar.
            if (mWaybill.getWaybillStatus().equals("3")) {
                holder.waybillstatus.setText(mWaybill.getStatusStr());
                holder.button3.setVisibility(View.VISIBLE);
                holder.button4.setVisibility(View.VISIBLE);
                holder.button5.setVisibility(View.VISIBLE);
                holder.handle_layout.setVisibility(View.VISIBLE);
                holder.button3.setText("回单确认");
                holder.button4.setText("修改装货");
                holder.button5.setText("修改收货");

                //开票负责人只能看，不能操作
                try {
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                        holder.button3.setVisibility(View.INVISIBLE);
                        holder.button4.setVisibility(View.INVISIBLE);
                        holder.button5.setVisibility(View.INVISIBLE);
                        holder.handle_layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

                holder.realLoad.setText("实装：" + mWaybill.getActualLoadingAmount() + "吨");
                holder.realReceive.setText("实收：" + mWaybill.getActualReceiveAmount() + "吨");
            }
            // Status "4" shows the same three buttons, but button3 confirms the waybill instead of
            // the receipt. R08 again sees none of them.
            if (mWaybill.getWaybillStatus().equals("4")) { //待货主确认
                holder.waybillstatus.setText(mWaybill.getStatusStr());
                holder.handle_layout.setVisibility(View.VISIBLE);
                holder.button3.setVisibility(View.VISIBLE);
                holder.button4.setVisibility(View.VISIBLE);
                holder.button5.setVisibility(View.VISIBLE);
                holder.button3.setText("运单确认");
                holder.button4.setText("修改装货");
                holder.button5.setText("修改收货");

                //开票负责人只能看，不能操作
                try {
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                        holder.handle_layout.setVisibility(View.GONE);
                        holder.button3.setVisibility(View.INVISIBLE);
                        holder.button4.setVisibility(View.INVISIBLE);
                        holder.button5.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {

                }

                holder.realLoad.setText("实装：" + mWaybill.getActualLoadingAmount() + "吨");
                holder.realReceive.setText("实收：" + mWaybill.getActualReceiveAmount() + "吨");
            }
            // Status "5" offers only the two amount edits. For R08 the whole action bar is hidden.
            if (mWaybill.getWaybillStatus().equals("5")) { //待车主确认
                holder.waybillstatus.setText(mWaybill.getStatusStr());
                holder.handle_layout.setVisibility(View.VISIBLE);
                holder.button4.setVisibility(View.VISIBLE);
                holder.button5.setVisibility(View.VISIBLE);
                holder.button4.setText("修改装货");
                holder.button5.setText("修改收货");

                //开票负责人只能看，不能操作
                try {
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                        holder.button3.setVisibility(View.INVISIBLE);
                        holder.button4.setVisibility(View.INVISIBLE);
                        holder.button5.setVisibility(View.INVISIBLE);
                        holder.handle_layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }

                holder.realLoad.setText("实装：" + mWaybill.getActualLoadingAmount() + "吨");
                holder.realReceive.setText("实收：" + mWaybill.getActualReceiveAmount() + "吨");

            }

            // Status "6": buttons appear only when a contract id is present. Without one, the row
            // shows amounts and no action bar.
            if (mWaybill.getWaybillStatus().equals("6")) { //已完成
                holder.waybillstatus.setText(mWaybill.getStatusStr());
                holder.realLoad.setText("实装：" + mWaybill.getActualLoadingAmount() + "吨");
                holder.realReceive.setText("实收：" + mWaybill.getActualReceiveAmount() + "吨");

                if (!Utils.isBlank(mWaybill.getContractId())) {//关联合同

                    // No settlement status yet means a settlement can be requested through
                    // button5.
                    if (Utils.isBlank(mWaybill.getSettlementStatus())) {//未请求结算,请求结算按钮
                        holder.button5.setVisibility(View.VISIBLE);
                        holder.handle_layout.setVisibility(View.VISIBLE);
                        holder.button5.setText("请求结算");
                    } else {
                        if (mWaybill.getSettlementStatus().equals("01")) {

                        }
                        // For these settlement statuses the settlement order status decides. "0"
                        // shows confirm unless requestRole is "02", "1" always shows confirm, and
                        // "2" shows nothing.
                        if (mWaybill.getSettlementStatus().equals("02")
                                || mWaybill.getSettlementStatus().equals("04")
                                || mWaybill.getSettlementStatus().equals("05")
                                || mWaybill.getSettlementStatus().equals("06")
                                || mWaybill.getSettlementStatus().equals("07")
                                || mWaybill.getSettlementStatus().equals("09")) {

                            if (mWaybill.getSettlementOrderStatus().equals("0")) {

                                if (!mWaybill.getRequestRole().equals("02")) {
                                    holder.handle_layout.setVisibility(View.VISIBLE);
                                    holder.button5.setVisibility(View.VISIBLE);
                                    holder.button5.setText("确认结算");
                                }

                            }
                            if (mWaybill.getSettlementOrderStatus().equals("1")) {

                                holder.handle_layout.setVisibility(View.VISIBLE);
                                holder.button5.setVisibility(View.VISIBLE);
                                holder.button5.setText("确认结算");


                            }
                            if (mWaybill.getSettlementOrderStatus().equals("2")) {

                            }

                        }
                        if (mWaybill.getSettlementStatus().equals("03")) {

                        }
                        // Settlement status "08" offers the settlement request again.
                        if (mWaybill.getSettlementStatus().equals("08")) {

                            holder.button5.setVisibility(View.VISIBLE);
                            holder.handle_layout.setVisibility(View.VISIBLE);
                            holder.button5.setText("请求结算");


                        }

                    }

                }


                //开票负责人只能看，不能操作
                try {
                    // R08 hides the buttons here but leaves handle_layout as the branches above
                    // set it.
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                        holder.button3.setVisibility(View.INVISIBLE);
                        holder.button4.setVisibility(View.INVISIBLE);
                        holder.button5.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }


            }
            // Statuses "7" and "9" only show the amounts and status text, with no actions.
            if (mWaybill.getWaybillStatus().equals("7")) { //作废
                holder.waybillstatus.setText(mWaybill.getStatusStr());
                holder.realLoad.setText("实装：" + mWaybill.getActualLoadingAmount() + "吨");
                holder.realReceive.setText("实收：" + mWaybill.getActualReceiveAmount() + "吨");
            }

            if (mWaybill.getWaybillStatus().equals("9")) {
                holder.waybillstatus.setText(mWaybill.getStatusStr());
                holder.realLoad.setText("实装：" + mWaybill.getActualLoadingAmount() + "吨");
                holder.realReceive.setText("实收：" + mWaybill.getActualReceiveAmount() + "吨");
            }

            // Every listener is set again on each bind so that it captures this row's mWaybill. A
            // reused row therefore never acts on the waybill it showed earlier.
            holder.button1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInvalidDialog(mWaybill);//作废
                }
            });

            holder.button2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // The role id is read again at click time. If it is blank or unreadable, the user is
            // asked to log in again and nothing else happens. Status "3" leads to the receipt
            // confirmation and "4" to the waybill confirmation, each behind a dialog.
            holder.button3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roleId = "";
                    try {
                        roleId = MyApplication.getInstance().getUser_2().getString("roleId");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (Utils.isBlank(roleId)) {
                        DialogUtils.showToast(getActivity(), "用户信息丢失，请重新登陆");
                        return;
                    }


                    if (mWaybill.getWaybillStatus().equals("3")) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("是否确认回单确认")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        backOrderSure(mWaybill);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                    if (mWaybill.getWaybillStatus().equals("4")) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("请仔细检查装收货以及扣费信息后确认，是否确认该运单")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        sureWaybill(mWaybill);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                    }
                }
            });

            // Status "1" opens the loading screen, and statuses "2" to "5" open the loaded-amount
            // editor. All use request code 1 on the fragment, so the result comes back to this
            // fragment's onActivityResult, which reloads on RESULT_OK.
            holder.button4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roleId = "";
                    try {
                        roleId = MyApplication.getInstance().getUser_2().getString("roleId");
                    } catch (Exception e) {

                    }
                    if (Utils.isBlank(roleId)) {
                        DialogUtils.showToast(getActivity(), "用户信息丢失，请重新登陆");
                        return;
                    }

                    if (mWaybill.getWaybillStatus().equals("1")) {
                        Intent intent = new Intent(MyApplication.getInstance(), LoadGoodsActivity.class);
                        intent.putExtra("key_object", mWaybill);
                        startActivityForResult(intent, 1);
                    }
                    if (mWaybill.getWaybillStatus().equals("2")) {//在途  修改装货
                        Intent intent = new Intent(MyApplication.getInstance(), ChangeLoadAmoutActivity.class);
                        intent.putExtra("key_object", mWaybill);
                        startActivityForResult(intent, 1);
                    }
                    if (mWaybill.getWaybillStatus().equals("3")) {
                        Intent intent = new Intent(MyApplication.getInstance(), ChangeLoadAmoutActivity.class);
                        intent.putExtra("key_object", mWaybill);
                        startActivityForResult(intent, 1);
                    }
                    if (mWaybill.getWaybillStatus().equals("4")) {//待货主确认
                        Intent intent = new Intent(MyApplication.getInstance(), ChangeLoadAmoutActivity.class);
                        intent.putExtra("key_object", mWaybill);
                        startActivityForResult(intent, 1);
                    }
                    if (mWaybill.getWaybillStatus().equals("5")) {//待车主确认
                        Intent intent = new Intent(MyApplication.getInstance(), ChangeLoadAmoutActivity.class);
                        intent.putExtra("key_object", mWaybill);
                        startActivityForResult(intent, 1);
                    }
                    // A completed waybill with no settlement status asks before calling
                    // requestToSettment with the waybill and goods source ids.
                    if (mWaybill.getWaybillStatus().equals("6") && Utils.isBlank(mWaybill.getSettlementStatus())) {//已完成，未请求结算

                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("是否确认请求结算？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                        requestToSettment(mWaybill.getWaybillId(), mWaybill.getGoodsSrcId());

                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();

                    }

                    if (mWaybill.getWaybillStatus().equals("7")) {//已作废
                    }
                }
            });

            // Same role-id guard as the other buttons. Then: "01" re-authorises, "1" voids, "2"
            // opens receiving, "3" to "5" open the received-amount editor, and "6" follows the
            // settlement branches below.
            holder.button5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String roleId = "";
                    try {
                        roleId = MyApplication.getInstance().getUser_2().getString("roleId");
                    } catch (Exception e) {

                    }
                    if (Utils.isBlank(roleId)) {
                        DialogUtils.showToast(getActivity(), "用户信息丢失，请重新登陆");
                        return;
                    }

                    if (mWaybill.getWaybillStatus().equals("01")) {
                        new AlertDialog.Builder(getActivity())
                                .setTitle("提示")
                                .setMessage("是否确认重新预授权？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        againAuthorization(mWaybill.getWaybillId());
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();

                    }
                    if (mWaybill.getWaybillStatus().equals("1")) {
                        showInvalidDialog(mWaybill);//作废
                    }
                    if (mWaybill.getWaybillStatus().equals("2")) {//收货
                        Intent intent = new Intent(MyApplication.getInstance(), ReceiveGoodsActivity.class);
                        intent.putExtra("key_object", mWaybill);
                        startActivityForResult(intent, 1);
                    }
                    if (mWaybill.getWaybillStatus().equals("3")) {//修改收货数量
                        Intent intent = new Intent(MyApplication.getInstance(), ChangeReceiveAmoutActivity.class);
                        intent.putExtra("key_object", mWaybill);
                        startActivityForResult(intent, 1);
                    }
                    if (mWaybill.getWaybillStatus().equals("4")) {//修改收货数量
                        Intent intent = new Intent(MyApplication.getInstance(), ChangeReceiveAmoutActivity.class);
                        intent.putExtra("key_object", mWaybill);
                        startActivityForResult(intent, 1);
                    }

                    if (mWaybill.getWaybillStatus().equals("5")) {//修改收货数量
                        Intent intent = new Intent(MyApplication.getInstance(), ChangeReceiveAmoutActivity.class);
                        intent.putExtra("key_object", mWaybill);
                        startActivityForResult(intent, 1);
                    }
                    // Follows the same conditions that labelled the button in getView. Blank or
                    // "08" settlement status requests settlement. A grouped status with order
                    // status "0" and requestRole "01" confirms as committer. A grouped status with
                    // order status "1" confirms through settlementConfirm.
                    if (mWaybill.getWaybillStatus().equals("6")) {//已完成  结算
                        if (Utils.isBlank(mWaybill.getSettlementStatus())) {//未请求结算,请求结算按钮

                            new AlertDialog.Builder(getActivity())
                                    .setTitle("提示")
                                    .setMessage("是否确认请求结算？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();

                                            requestToSettment(mWaybill.getWaybillId(), mWaybill.getGoodsSrcId());

                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create().show();
                        } else {
                            if (mWaybill.getSettlementStatus().equals("02")
                                    || mWaybill.getSettlementStatus().equals("04")
                                    || mWaybill.getSettlementStatus().equals("05")
                                    || mWaybill.getSettlementStatus().equals("06")
                                    || mWaybill.getSettlementStatus().equals("07")
                                    || mWaybill.getSettlementStatus().equals("09")) {

                                if (mWaybill.getSettlementOrderStatus().equals("0")) {

                                    if (mWaybill.getRequestRole().equals("01")) {

                                        new AlertDialog.Builder(getActivity())
                                                .setTitle("提示")
                                                .setMessage("是否确认结算？")
                                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        settlementConfirmByCommitter(mWaybill.getSettlementNo());
                                                    }
                                                })
                                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                    }
                                                }).create().show();

                                    }
                                }
                                if (mWaybill.getSettlementOrderStatus().equals("1")) {


                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("提示")
                                            .setMessage("是否确认结算？")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    settlementConfirm(mWaybill);
                                                }
                                            })
                                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).create().show();

                                }

                            }
                            if (mWaybill.getSettlementStatus().equals("08")) {
                                new AlertDialog.Builder(getActivity())
                                        .setTitle("提示")
                                        .setMessage("是否确认请求结算？")
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                                requestToSettment(mWaybill.getWaybillId(), mWaybill.getGoodsSrcId());

                                            }
                                        })
                                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();


                            }


                        }
                    }
                    if (mWaybill.getWaybillStatus().equals("7")) {//已作废
                    }
                }
            });

            // Tapping anywhere else on the row opens the detail screen with the stamped Waybill.
            // No result is expected, so returning from it does not reload the list.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(MyApplication.getInstance(), WaybillDetailActivity2.class);
                    intent.putExtra("key_object", mWaybill);
                    startActivity(intent);

                }
            });

            return convertView;
        }


        /**
         * Caches the row's child views. One instance is stored as the tag of each inflated row.
         */
        class ViewHolder {
            TextView startCity, endCity, endAddress, sendAddress, realLoad, realReceive, vehicleNum, waybillstatus;
            Button button1, button2, button3, button4, button5;
            LinearLayout handle_layout;
        }

    }

    @Override
    public void onRefresh() {
        mNeedRefresh = true;
        mPageNum = 1;
        getWaybillInfo();
        onLoad();
    }

    @Override
    public void onLoadMore() {
        mNeedRefresh = false;
        mPageNum += 1;
        getWaybillInfo();
        onLoad();
    }

    /**
     * Stops both the header and footer animations whichever gesture started them, and shows "刚刚"
     * as the last refresh time.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    /**
     * Confirms a settlement as the party that committed it. R01 sends its own userId. R08 and R09
     * send the account's userId as ownerUserId and childUserId as userId. The server message is
     * shown whatever the outcome, and page 1 reloads only on "200".
     */
    private void settlementConfirmByCommitter(String settlementNo) {
        mLoadView.show();

        JSONObject param = new JSONObject();
        try {
            param.put("settlementNo", settlementNo);

            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                param.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
                param.put("userType", "01");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                param.put("userType", "05");
                param.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                param.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                param.put("userType", "06");
                param.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                param.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }

        } catch (JSONException e) {

        }
        String url = "http://api.example/settlement/settlementConfirmByCommitter";
        OkHttpUtils.postString()
                .url(url)
                .content(param.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();

                        DialogUtils.showToast(getActivity(), "系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            // The message toast runs before the status check, so failures and
                            // successes both show the server's text. Parse failures are ignored
                            // without any message.
                            DialogUtils.showToast(getActivity(), object.getString("message"));
                            if (object.getString("status").equals("200")) {

                                mPageNum = 1;
                                mNeedRefresh = true;
                                getWaybillInfo();

                            }

                        } catch (Exception e) {

                        }
                    }
                });
    }

    //请求结算
    private void requestToSettment(String waybillId, String goodsSrcId) {
        // Sends a settlement request for one waybill. userId is set first from the account, and
        // the R09 block then overwrites it with childUserId and adds ownerUserId.
        mLoadView.show();

        JSONObject param = new JSONObject();
        try {
            param.put("goodsId", goodsSrcId);
            param.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            param.put("waybillId", waybillId);

            // As in getWaybillInfo, the role blocks are independent ifs, so a roleId containing
            // several codes ends with the last matching userType.
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                param.put("userType", "01");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                param.put("userType", "05");

            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                param.put("userType", "06");
                param.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                param.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));

            }


        } catch (Exception e) {

        }
        String url = "http://api.example/settlement/settlementRequest";
        OkHttpUtils.postString()
                .url(url)
                .content(param.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(getActivity(), "请求结算~系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("status").equals("200")) {

                                Intent intent = new Intent(getActivity(), SettmentSureActivity.class);
                                String settlementNo = object.getString("obj");
                                // The settlement number is taken from obj with two characters
                                // dropped from each end. For an obj of length 10, indices 2 to 7
                                // are kept. A string shorter than four characters throws, which
                                // the catch below only logs. The confirmation screen returns with
                                // request code 2.
                                intent.putExtra("settlementNo", settlementNo.substring(2, settlementNo.length() - 2));
                                startActivityForResult(intent, 2);

                            } else {
                                DialogUtils.showToast(getActivity(), object.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Confirms the receipt of one waybill using the stored userName and userId, with no
     * role-specific fields. Success reloads page 1, and failure shows the server message.
     */
    private void backOrderSure(Waybill waybill) {
        mLoadView.show();
        JSONObject param = new JSONObject();
        try {
            param.put("wayBillId", waybill.getWaybillId());
            param.put("userName", MyApplication.getInstance().getUser_2().getString("userName"));
            param.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = "http://api.example/ownerWaybillInfo/reply";

        OkHttpUtils.postString().url(url)
                .content(param.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(getActivity(), "回单确认~系统繁忙");

                    }

                    @Override
                    public void onResponse(String response) {
                        // Any parse error after the loader is dismissed is swallowed, so the list
                        // simply stays as it was.
                        mLoadView.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("status").equals("200")) {


                                mNeedRefresh = true;
                                mPageNum = 1;
                                getWaybillInfo();

                            } else {
                                DialogUtils.showToast(getActivity(), object.getString("message"));
                            }

                        } catch (Exception e) {

                        }


                    }
                });

    }

    /**
     * Confirms a waybill for the current role, with the same userId and ownerUserId overwrite for
     * R09 as in requestToSettment. On success it moves straight on to settlement confirmation and
     * does not reload the list itself.
     */
    private void sureWaybill(Waybill waybill) {
        mLoadView.show();
        JSONObject param = new JSONObject();
        try {
            param.put("wayBillId", waybill.getWaybillId());
            param.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                param.put("userType", "01");

            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                param.put("userType", "05");

            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                param.put("userType", "06");
                param.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                param.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));

            }
        } catch (Exception e) {

        }

        String url = "http://api.example/ownerWaybillInfo/confirm";

        OkHttpUtils.postString().url(url)
                .content(param.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(getActivity(), "回单确认~系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("status").equals("200")) {

                                Intent intent = new Intent(getActivity(), SettmentSureActivity.class);
                                // obj is itself a JSON string. Its trans_no becomes the
                                // settlementNo for SettmentSureActivity, whose RESULT_OK then
                                // reloads the list through onActivityResult.
                                JSONObject result = new JSONObject(object.getString("obj"));
                                intent.putExtra("settlementNo", result.getString("trans_no"));
                                startActivityForResult(intent, 2);

                            } else {
                                DialogUtils.showToast(getActivity(), object.getString("message"));
                            }
                        } catch (Exception e) {

                        }


                    }
                });
    }

    /**
     * Every void action goes through this confirmation. Only the positive button reaches
     * cancleWaybill.
     */
    private void showInvalidDialog(final Waybill mWaybill) {//弹出作废运单dialog
        new AlertDialog.Builder(getActivity())
                .setTitle("提示")
                .setMessage("确定作废该运单么？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        cancleWaybill(mWaybill);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    /**
     * Voids a waybill. Every role sends userAccount, while R08 and R09 send the account's userId
     * as ownerUserId and childUserId as userId. The id is logged before the request.
     */
    private void cancleWaybill(Waybill waybill) {
        mLoadView.show();
        JSONObject param = new JSONObject();
        try {
            param.put("wayBillId", waybill.getWaybillId());
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                param.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
                param.put("userAccount", MyApplication.getInstance().getUser_2().getString("userAccount"));
                param.put("userType", "01");

            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                param.put("userAccount", MyApplication.getInstance().getUser_2().getString("userAccount"));
                param.put("userType", "05");
                param.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                param.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));


            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                param.put("userAccount", MyApplication.getInstance().getUser_2().getString("userAccount"));
                param.put("userType", "06");
                param.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                param.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("作废", waybill.getWaybillId());
        String url = "http://api.example/ownerWaybillInfo/cancel";
        OkHttpUtils.postString()
                .url(url)
                .content(param.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(getActivity(), "运单作废~系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);

                            // The server message is shown for any parsed response. Only "200"
                            // reloads page 1, and an unparsable body gets its own toast.
                            DialogUtils.showToast(getActivity(), object.getString("message"));

                            if (object.getString("status").equals("200")) {
                                mNeedRefresh = true;
                                mPageNum = 1;
                                getWaybillInfo();

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtils.showToast(getActivity(), "运单作废~json解析异常");
                        }
                    }
                });


    }


    /**
     * Confirms the settlement referenced by the waybill's settlementNo. User fields follow the
     * same role rules as settlementConfirmByCommitter. Unlike that method, it shows the server
     * message only when the status is not "200".
     */
    private void settlementConfirm(Waybill waybill) {
        mLoadView.show();
        JSONObject param = new JSONObject();
        try {
            param.put("settlementNo", waybill.getSettlementNo());
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                param.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
                param.put("userType", "01");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                param.put("userType", "05");
                param.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                param.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));

            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                param.put("userType", "06");
                param.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                param.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));

            }
        } catch (Exception e) {

        }
        String url = "http://api.example/settlement/settlementConfirm";
        OkHttpUtils.postString()
                .url(url)
                .content(param.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(getActivity(), "确认结算~系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getString("status").equals("200")) {

                                mNeedRefresh = true;
                                mPageNum = 1;
                                getWaybillInfo();

                            } else {
                                DialogUtils.showToast(getActivity(), object.getString("message"));
                            }
                        } catch (Exception e) {

                        }


                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            mNeedRefresh = true;
            mPageNum = 1;
            getWaybillInfo();
        }
    }

    /**
     * 重新预授权
     *
     * @param waybillId
     */
    private void againAuthorization(String waybillId) {
        // Sends only the waybill id, with no user or role fields. The server message is always
        // shown, and page 1 reloads on "200".
        mLoadView.show();
        JSONObject params = new JSONObject();
        try {

            params.put("waybillId", waybillId);

        } catch (Exception e) {

        }
        String url = "http://api.example/ownerWaybillInfo/againAuthorization";
        OkHttpUtils.postString()
                .url(url)
                .content(params.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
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
                            JSONObject object = new JSONObject(response);

                            DialogUtils.showToast(getActivity(), object.getString("message"));

                            if (object.getString("status").equals("200")) {
                                mNeedRefresh = true;
                                mPageNum = 1;
                                getWaybillInfo();

                            }


                        } catch (Exception e) {
                            DialogUtils.showToast(getActivity(), "json解析异常");
                            e.printStackTrace();
                        }


                    }
                });
    }


}
