/*
 * Lists coal offers page by page in a pull-to-refresh XListView, shows a live countdown for each
 * started item, and lets the user filter the list, place a price bid, or buy at a fixed price and
 * then pay. getCoalInfo is the single loader. It runs on resume, pull refresh, load-more and
 * filter confirm, after bid and trade responses, and after a successful payment, with pageNum and
 * mNeedRefresh deciding whether results replace or extend mList and its parallel dateList. A
 * one-second Handler advances time_Current, which the adapter subtracts from each end time.
 * Fixed-price buying chains trade, getBalance, showPayPop and pay, each started from the previous
 * server response.
 */
package com.lorvolia.owner.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.BidCoalInfo;
import com.lorvolia.owner.bean.BidCoalInfoList;
import com.lorvolia.owner.bean.CashAndCosumerInfo;
import com.lorvolia.owner.config.ConstantsUtils;
import com.lorvolia.owner.ui.CoalDetailActivity;
import com.lorvolia.owner.wedgit.OnPasswordInputFinish;
import com.lorvolia.owner.wedgit.PasswordView;
import com.lorvolia.owner.xlistView.XListView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives XListView's onRefresh and onLoadMore through IXListViewListener. The view and mLoadView
 * fields used throughout are not declared here and come from BaseFragment.
 */
public class CoalBiddersFragment extends BaseFragment implements XListView.IXListViewListener{
    XListView mXlistView;
    MyAdapter mAdapter;
    /**
     * Shared by the filter popup and the payment popup: each show call replaces the reference, so
     * a dismiss through this field acts on whichever of the two was created last.
     */
    PopupWindow mPopupWindow;
    /**
     * Holds the bid or purchase dialog so its own confirm and cancel buttons can dismiss it.
     */
    PopupWindow mBidPopupWindow;
    /**
     * Filled by getBalance just before it calls showPayPop, which reads the cash balance from it;
     * showPayPop depends on that order.
     */
    CashAndCosumerInfo mCashAndCosumerInfo;
    TextView coal_trade_select_info_tv;
    Button coal_trade_shaixuan_btn;
    /**
     * Reference clock for countdowns, in epoch milliseconds: reset to System.currentTimeMillis()
     * after each successful list load and advanced by exactly 1000 per handler tick in between.
     */
    private long time_Current;
    /**
     * Request code matched in onRequestPermissionsResult to pick out the phone-call permission
     * result.
     */
    private final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1031;
    /**
     * True means the next successful load clears mList and dateList first (page 1 reload); false
     * means it appends (load-more). It also tells the error path whether to step pageNum back.
     */
    Boolean mNeedRefresh=true;
    /**
     * One-based page sent as currentPage. Incremented before a load-more request and decremented
     * again if that request fails, so a retry asks for the same page.
     */
    int pageNum=1;
    /**
     * Rows shown by MyAdapter. Index i here and in dateList describe the same item; both lists are
     * cleared and filled together in getCoalInfo, and the adapter reads dateList by the row
     * position.
     */
    List<BidCoalInfo> mList=new ArrayList<>();
    /**
     * End time of each row in mList, kept at the same index, used only for the countdown
     * arithmetic.
     */
    List<Date> dateList=new ArrayList<>();
    /**
     * Number dialled when the call permission is granted; CallPhone shows a toast instead of
     * dialling when it is empty.
     */
    String phoneNumber="";

    /**
     * Filter codes sent with the list request. An empty string is the first option in each filter
     * group, and the popup maps later options to "1", "2" and so on.
     */
    String coalType = "";
    String calorificValue = "";
    String totalSulfurContent = "";
    String volatilizationValue = "";
    String totalWater = "";
    /**
     * Display labels for the current filter choices, joined with "|" into the summary text. They
     * start as 不限 and are replaced by the tapped option view's text.
     */
    String coalTypeStr = "不限";
    String calorificValueStr = "不限";
    String totalSulfurContentStr = "不限";
    String volatilizationValueStr = "不限";
    String totalWaterStr = "不限";

    /**
     * Inflates tab06 only once and returns the same view whenever the fragment's view is
     * recreated, detaching it from its previous parent first because a view can have only one
     * parent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.tab06, container, false);
        } else {
            // The old parent is cast to FrameLayout, so the container this fragment is placed in
            // is expected to be one.
            if (view != null && view.getParent() != null) {
                FrameLayout parent = (FrameLayout) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }
            }
        }
        return view;
    }

    /**
     * Because the view is reused across recreations, initView must run only once per view; a tag
     * stored under the view's own id is the marker.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A null tag means this view has not been set up yet; writing 0 marks it so later calls
        // skip initView, which would otherwise add listeners again and start a second one-second
        // tick loop.
        if (view.getTag(view.getId()) == null) {
            view.setTag(view.getId(), 0);
            initView();
        }

    }

    /**
     * Wires the list, the empty view, the filter button and the countdown timer. It runs from
     * onActivityCreated, before onResume, which needs coal_trade_select_info_tv to be found
     * already.
     */
    private void initView() {
        TextView myText = (TextView) view.findViewById(R.id.myText);
        mXlistView= (XListView) view.findViewById(R.id.coal_trade_listView) ;
        coal_trade_select_info_tv = (TextView) view.findViewById(R.id.coal_trade_select_info_tv);
        coal_trade_shaixuan_btn = (Button) view.findViewById(R.id.coal_trade_shaixuan_btn);
        coal_trade_shaixuan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPop(v);
            }
        });


        // Load-more starts disabled and is turned on by getCoalInfo only when a full page arrives;
        // myText is shown whenever the adapter has no rows.
        mXlistView.setXListViewListener(this);
        mXlistView.setEmptyView(myText);
        mXlistView.setPullLoadEnable(false);
        mAdapter = new MyAdapter(getActivity());
        mXlistView.setAdapter(mAdapter);
        // Tapping the empty-state text is a manual retry: it resets to page 1 in replace mode and
        // reloads.
        myText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNeedRefresh=true;
                pageNum=1;
                getCoalInfo();
            }
        });
        // Starts the one-second tick; handleMessage re-posts itself, so this single send keeps the
        // loop running until onDestroy removes the pending messages.
        handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
    }

    // Advances the local clock every second and redraws the countdowns
    private Handler handler_timeCurrent = new Handler() {

        // Each tick rebinds every visible row, which makes getView recompute the countdown as the
        // dateList entry minus time_Current. For example, an item ending 65,000 ms after
        // time_Current shows 00时:01分:05秒, and after one tick 00时:01分:04秒.
        @Override
        public void handleMessage(Message msg) {
            time_Current += 1000;
            mAdapter.notifyDataSetChanged();
            // Re-posting from inside the handler is what makes the tick repeat; removing the
            // messages is the only way it stops.
            handler_timeCurrent.sendEmptyMessageDelayed(0, 1000);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so the handler stops re-posting and no longer touches the adapter
        // after the fragment is destroyed.
        handler_timeCurrent.removeCallbacksAndMessages(null);
    }

    /**
     * Reloads page 1 on every resume, for example after returning from CoalDetailActivity, and
     * redraws the filter summary from the current labels; with all defaults it reads
     * 不限|不限|不限|不限|不限.
     */
    @Override
    public void onResume() {
        super.onResume();
        coal_trade_select_info_tv.setText(coalTypeStr + "|" + calorificValueStr + "|" + totalSulfurContentStr + "|" + volatilizationValueStr +"|"+totalWaterStr);
        mNeedRefresh=true;
        pageNum=1;
        getCoalInfo();
    }

    /**
     * Posts the filter codes plus paging as a JSON body and, on status "200", copies rows into
     * mList and their end times into dateList. Results replace the lists when mNeedRefresh is true
     * and are appended otherwise. Callers set pageNum and mNeedRefresh before calling; this method
     * changes pageNum only to step it back after a failed load-more.
     */
    private void getCoalInfo() {
        // The loading view is shown here and dismissed at the start of both callbacks, so every
        // response path hides it.
        mLoadView.show();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("coalType", coalType);
            paramObject.put("calorificValue", calorificValue);
            paramObject.put("totalSulfurContent", totalSulfurContent);
            paramObject.put("volatilizationValue", volatilizationValue);
            paramObject.put("totalWater", totalWater);

            // currentPage is the one-based pageNum and showCount the fixed page size, so the
            // server pages through results in blocks of PAGESIZE.
            paramObject.put("currentPage", pageNum);
            paramObject.put("showCount", ConstantsUtils.PAGESIZE);

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url("https://api.example/coltransport/businessCoalInfo/getBusinessCoalList")
                .content(paramObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback()
                {
                    // Network failure: the loading view is hidden, a toast is shown and the lists
                    // keep their current rows.
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        mLoadView.dismiss();
                        DialogUtils.showToast(MyApplication.getInstance(), "系统繁忙");
                        e.printStackTrace();
                        // A failed load-more undoes its pageNum++ so the next load-more asks for
                        // the same page; a failed refresh leaves pageNum at 1.
                        if (!mNeedRefresh) {
                            pageNum--;
                        }
                    }

                    // The body is parsed with org.json first only to read status; the row data is
                    // parsed separately with Gson below.
                    @Override
                    public void onResponse(String  response)
                    {
                        mLoadView.dismiss();
                        try
                        {

                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("竞拍煤炭列表信息", response);
                            // Only status "200" updates the lists; any other status shows a toast
                            // and leaves the current rows untouched.
                            if(jsonObject.getString("status").equals("200")){
                                BidCoalInfoList mCoalInfoList = new Gson().fromJson(response, BidCoalInfoList.class);
                                // On a refresh both lists are cleared together so their indexes
                                // stay aligned.
                                if(mNeedRefresh){
                                    dateList.clear();
                                    mList.clear();
                                }
                                // A short page means nothing follows it, so load-more is disabled;
                                // a full page re-enables it. With a page size of 10, 7 rows turn
                                // it off, while 10 rows keep it on even if the next page turns out
                                // empty.
                                if(mCoalInfoList.getRows().size()<ConstantsUtils.PAGESIZE){
                                    mXlistView.setPullLoadEnable(false);
                                }else {
                                    mXlistView.setPullLoadEnable(true);
                                }
                                // Each row's auctionEndTime is converted with
                                // Utils.hijianchuoChangeToDate and stored at the same index as the
                                // row, which the adapter relies on when it reads
                                // dateList.get(position).
                                for(int i=0;i<mCoalInfoList.getRows().size();i++){
                                    mList.add(mCoalInfoList.getRows().get(i));
                                    dateList.add(Utils.hijianchuoChangeToDate(mCoalInfoList.getRows().get(i).getBusinessCoalInfo().getAuctionEndTime()));
                                }
                                // Resynchronises the countdown clock with device time. The adapter
                                // is not notified here, so the new rows appear on the next handler
                                // tick, within about a second.
                                time_Current = System.currentTimeMillis();
                            }else {
                                DialogUtils.showToast(MyApplication.getInstance(), "获取煤炭信息失败");
                            }

                        } catch (JSONException e)
                        {
                            // A JSON error leaves both lists as they were and does not step
                            // pageNum back.
                            e.printStackTrace();
                            DialogUtils.showToast(MyApplication.getInstance(), "获取煤炭信息,json解析错误");
                        }
                    }
                });
    }

    /**
     * Switches to append mode, advances to the next page and loads it; getCoalInfo's error path
     * undoes the increment.
     */
    @Override
    public void onLoadMore() {
        mNeedRefresh=false;
        pageNum++;
        getCoalInfo();
        // onLoad runs right after the request is sent, so the header and footer animations stop
        // without waiting for the response; the loading view covers the wait.
        onLoad();
    }

    @Override
    public void onRefresh() {
        // Pull refresh is disabled while the reload is started and turned back on by onLoad
        // straight after.
        mXlistView.setPullRefreshEnable(false);
        mNeedRefresh=true;
        pageNum=1;
        getCoalInfo();
        onLoad();
    }
    /**
     * Ends both the refresh and load-more animations, sets the header's refresh-time text and
     * re-enables pull refresh.
     */
    private void onLoad() {
        mXlistView.stopRefresh();
        mXlistView.stopLoadMore();
        mXlistView.setRefreshTime("刚刚");
        mXlistView.setPullRefreshEnable(true);
    }

    /**
     * Acts only on MY_PERMISSIONS_REQUEST_CALL_PHONE; other request codes fall through with no
     * action.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] premissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // An empty result array, which the platform delivers when the request is interrupted,
            // is treated the same as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //permission was granted, yay! Do the phone call
                CallPhone(phoneNumber);
            } else {
                Toast.makeText(getActivity(), "授权失败！", Toast.LENGTH_LONG).show();
            }
            return;
        }
    }

    /**
     * Builds the bid or purchase dialog for one row. Category "2" treats the typed number as a
     * price and sends it to bid; any other category treats it as a quantity and sends it to trade
     * with the row's list price. Category "3" rows never reach this method because the adapter
     * opens CoalDetailActivity for them instead.
     */
    private void showBidPop(BidCoalInfo mCoalInfo){
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // This freshly inflated tab06 copy is used only as the parent argument of showAtLocation
        // at the end.
        View bootomLayout = layoutInflater.inflate(R.layout.tab06, null);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View popView = inflater.inflate(R.layout.coal_bid_pop, null);
        // The popup is focusable so its EditText can receive keyboard input.
        mBidPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mBidPopupWindow.setOutsideTouchable(false);
        mBidPopupWindow.setFocusable(true);
        mBidPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        // 设置背景颜色变暗
        WindowManager.LayoutParams lp = getActivity().getWindow()
                .getAttributes();
        // Dims the whole activity window to 70% opacity while the dialog is open; the dismiss
        // listener below restores 1.0, so closing must go through dismiss for the window to
        // brighten again.
        lp.alpha = 0.7f;
        getActivity().getWindow().setAttributes(lp);
        mBidPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getActivity().getWindow()
                        .getAttributes();
                lp.alpha = 1f;
                getActivity().getWindow().setAttributes(lp);
            }
        });

        TextView coal_bid_pop_biaohao=(TextView)popView.findViewById(R.id.coal_bid_pop_biaohao);
        TextView coal_bid_pop_shengyu_amount=(TextView)popView.findViewById(R.id.coal_bid_pop_shengyu_amount);
        TextView coal_bid_pop_current_price=(TextView)popView.findViewById(R.id.coal_bid_pop_current_price);
        TextView coal_bid_pop_buy_amount_tv=(TextView)popView.findViewById(R.id.coal_bid_pop_buy_amount_tv);
        final TextView coal_bid_pop_unit=(TextView)popView.findViewById(R.id.coal_bid_pop_unit);
        final EditText coal_bid_pop_buy_amount_et=(EditText)popView.findViewById(R.id.coal_bid_pop_buy_amount_et);
        TextView coal_bid_pop_bid_price_tv=(TextView)popView.findViewById(R.id.coal_bid_pop_bid_price_tv);
        TextView coal_bid_pop_handle_amount_tv=(TextView)popView.findViewById(R.id.coal_bid_pop_handle_amount_tv);
        Button coal_bid_pop_cancleBtn=(Button)popView.findViewById(R.id.coal_bid_pop_cancleBtn);
        Button coal_bid_pop_sureBtn=(Button)popView.findViewById(R.id.coal_bid_pop_sureBtn_tv);

        coal_bid_pop_biaohao.setText("标号：" + mCoalInfo.getBusinessCoalInfo().getCoalId());
        // Remaining quantity is coalNumber minus coalCurrentNumber, subtracted in BigDecimal and
        // only then turned into a Double for display. For example 100 and 37.5 give 62.5, shown as
        // "62.5", while 100 and 40 show "60.0".
        BigDecimal coalNumber=new BigDecimal(mCoalInfo.getBusinessCoalInfo().getCoalNumber());
        BigDecimal coalCurrentNumber=new BigDecimal(mCoalInfo.getBusinessCoalInfo().getCoalCurrentNumber());
        Double kongXianAmount=coalNumber.subtract(coalCurrentNumber).doubleValue();
        coal_bid_pop_shengyu_amount.setText("剩余数量：" + kongXianAmount.toString() + "吨");
        coal_bid_pop_current_price.setText("购买吨数：" + kongXianAmount.toString());

        // Category "2" is the price-bid case: the two extra rows become visible and the unit after
        // the input is per ton of price. Other categories ask for a quantity, with the row's
        // buyLimit shown as the hint.
        if(mCoalInfo.getBusinessCoalInfo().getCoalCategory().equals("2")){
            coal_bid_pop_buy_amount_tv.setText("竞拍价格：");
            coal_bid_pop_bid_price_tv.setVisibility(View.VISIBLE);
            coal_bid_pop_handle_amount_tv.setVisibility(View.VISIBLE);
            coal_bid_pop_bid_price_tv.setText("当前价格：" + mCoalInfo.getBusinessCoalInfo().getBidPrice() + "元");
            coal_bid_pop_handle_amount_tv.setText("持有数量：" + kongXianAmount.toString() + "吨");
            coal_bid_pop_current_price.setText("当前价格：" + mCoalInfo.getBusinessCoalInfo().getBidPrice() + "元/吨");
            coal_bid_pop_unit.setText("元/吨");
        }else {
            coal_bid_pop_buy_amount_tv.setText("购买数量：");
            coal_bid_pop_buy_amount_et.setHint("最低购买数量" + mCoalInfo.getBusinessCoalInfo().getBuyLimit() + "吨");
            // INVISIBLE keeps the space of the hidden rows, so the dialog keeps the same height in
            // both modes.
            coal_bid_pop_bid_price_tv.setVisibility(View.INVISIBLE);
            coal_bid_pop_handle_amount_tv.setVisibility(View.INVISIBLE);
            coal_bid_pop_current_price.setText("当前价格：" + mCoalInfo.getBusinessCoalInfo().getBidPrice() + "元/吨");
            coal_bid_pop_unit.setText("吨");
        }

        // Parses the input as a whole number, then routes by category: for "2" the price must be
        // strictly above the current bidPrice, otherwise the quantity must be at least buyLimit.
        coal_bid_pop_sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so each outcome below, including the error
                // toasts, appears after it has closed.
                mBidPopupWindow.dismiss();
                int input;
                try {
                    // Decimals, empty input and values beyond int range all throw
                    // NumberFormatException and end with the whole-number toast; "12.5" is
                    // rejected while " 12 " is accepted after trim.
                    input = Integer.parseInt(coal_bid_pop_buy_amount_et.getText().toString().trim());
                } catch (NumberFormatException e) {
                    DialogUtils.showToast(getActivity(), "请输入整数");
                    return;
                }
                if(mCoalInfo.getBusinessCoalInfo().getCoalCategory().equals("2")){
                    // The comparison is >=, so a bid equal to the current price is refused: with
                    // bidPrice "500", 500 is refused and 501 is sent.
                    if(Integer.parseInt(mCoalInfo.getBusinessCoalInfo().getBidPrice())
                            >=input){
                        DialogUtils.showToast(getActivity(),"最低价格不能低于" + mCoalInfo.getBusinessCoalInfo().getBidPrice()+"元");
                        return;
                    }
                    // The trimmed text is sent as typed rather than the parsed int, and bidType is
                    // passed empty.
                    bid(coal_bid_pop_buy_amount_et.getText().toString().trim(),mCoalInfo.getBusinessCoalInfo().getCoalId(),"");
                }else {
                    // Here the comparison is >, so the limit itself is allowed: with buyLimit
                    // "10", 9 is refused and 10 goes to trade.
                    if(Integer.parseInt(mCoalInfo.getBusinessCoalInfo().getBuyLimit())
                            >input){
                        DialogUtils.showToast(getActivity(),"最低购买数量不能低于" + mCoalInfo.getBusinessCoalInfo().getBuyLimit()+"吨");
                        return;
                    }
                    // The price sent is the row's priceInfo amount, not the displayed bidPrice,
                    // and the typed quantity becomes the order amount.
                    trade(mCoalInfo.getPriceInfo().getPriceAmount(), mCoalInfo.getBusinessCoalInfo().getCoalId(), coal_bid_pop_buy_amount_et.getText().toString().trim());
                }
            }
        });
        coal_bid_pop_cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBidPopupWindow.dismiss();
            }
        });
        mBidPopupWindow.showAtLocation(bootomLayout, Gravity.CENTER, 0, 0);
    }

    //一口价交易
    private void trade(String bidPrice,String coalId,String orderAmount){
        // Records a fixed-price purchase. On status "200" the returned record's bidedId and
        // preAuthAmount start the payment chain through getBalance; after any response, success or
        // not, page 1 is reloaded so remaining quantities are refetched.
        mLoadView.show();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            paramObject.put("userName", MyApplication.getInstance().getUser_2().getString("userName"));
            paramObject.put("userAccount", MyApplication.getInstance().getUser_2().getString("userAccount"));
            // bidedId is the current epoch time in milliseconds as a decimal string.
            paramObject.put("bidedId", System.currentTimeMillis() + "");
            // bidPrice carries the row's priceInfo amount passed in from showBidPop, and
            // bidedAmount the typed quantity string.
            paramObject.put("bidPrice", bidPrice);
            paramObject.put("coalId", coalId);
            paramObject.put("bidedAmount", orderAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url("https://api.example/coltransport/businessCoalBid/saveBusinessCoalBidedRecord")
                .content(paramObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        mLoadView.dismiss();
                        DialogUtils.showToast(MyApplication.getInstance(), "系统繁忙");
                        e.printStackTrace();
                        // A failed request also reloads page 1, so the list is refetched after any
                        // attempted purchase.
                        mNeedRefresh=true;
                        pageNum=1;
                        getCoalInfo();
                    }

                    @Override
                    public void onResponse(String  response)
                    {
                        mLoadView.dismiss();
                        try
                        {

                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("一口价购买返回", response);
                            if (jsonObject.getString("status").equals("200"))
                            {
                                // obj and its businessCoalBidedRecord are read as strings and
                                // parsed again; a missing key throws JSONException, which ends in
                                // the parse-error toast without opening payment.
                                JSONObject obj=new JSONObject(jsonObject.getString("obj"));
                                JSONObject recordObj=new JSONObject(obj.getString("businessCoalBidedRecord"));
                                // preAuthAmount from the server, not the typed quantity, becomes
                                // the amount shown on the payment sheet and carried on to pay.
                                getBalance(recordObj.getString("bidedId"), recordObj.getString("preAuthAmount"));
                            }else {
                                // Any status other than "200" shows the server's message; no
                                // payment step starts.
                                DialogUtils.showToast(MyApplication.getInstance(), jsonObject.getString("message"));
                            }

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            DialogUtils.showToast(MyApplication.getInstance(), "一口价购买失败,json解析错误");
                        }
                        // Runs after the success branch, the failure branch and the JSON-error
                        // branch alike, so the list reloads for every response.
                        mNeedRefresh=true;
                        pageNum=1;
                        getCoalInfo();
                    }
                });

    }

    //显示支付弹框
    private void showPayPop(final String tradeRecordId,final String amount ) {
        // Bottom sheet for paying a created trade record: it shows the user, the amount and the
        // cash balance, then reveals a PasswordView; finishing the password closes the sheet and
        // calls pay. It needs mCashAndCosumerInfo to have been filled by getBalance.
        LayoutInflater layoutInflater =getActivity().getLayoutInflater();
        View bootomLayout = layoutInflater.inflate(R.layout.coal_order_layout, null);
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View popView = inflater.inflate(R.layout.coal_pay_pop, null);
        mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        // This sheet gets a translucent dark background, unlike the transparent one on the bid
        // dialog, and the activity window is not dimmed for it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x30000000));
        final PasswordView pwdView = (PasswordView) popView.findViewById(R.id.pwd_view);

        // Fires once the PasswordView reports complete input; the sheet is dismissed before pay
        // starts its request.
        pwdView.setOnFinishInput(new OnPasswordInputFinish() {
            @Override
            public void inputFinish(String password) {
                mPopupWindow.dismiss();
                //处理输入完成的密码
                pay(password, tradeRecordId, amount);
            }
        });

        TextView coal_pay_pop_account_tv=(TextView)popView.findViewById(R.id.coal_pay_pop_account_tv);
        TextView coal_pay_pop_name_tv=(TextView)popView.findViewById(R.id.coal_pay_pop_name_tv);
        TextView coal_pay_pop_mobile_tv=(TextView)popView.findViewById(R.id.coal_pay_pop_mobile_tv);
        TextView coal_pay_pop_price_tv=(TextView)popView.findViewById(R.id.coal_pay_pop_price_tv);
        TextView coal_pay_pop_cash_tv=(TextView)popView.findViewById(R.id.coal_pay_pop_cash_tv);
        try {
            // Both the name and account rows are filled from userName; if the stored user JSON
            // lacks a key, the rows after it stay unset.
            coal_pay_pop_name_tv.setText(MyApplication.getInstance().getUser_2().getString("userName"));
            coal_pay_pop_account_tv.setText(MyApplication.getInstance().getUser_2().getString("userName"));
            coal_pay_pop_mobile_tv.setText(MyApplication.getInstance().getUser_2().getString("userMobile"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // amount goes through Utils.getTradeAmountYuan before display, the same conversion used
        // for each row's list price.
        coal_pay_pop_price_tv.setText(Utils.getTradeAmountYuan(amount) + "元");
        // The balance comes from the account info that getBalance stored just before opening this
        // sheet.
        coal_pay_pop_cash_tv.setText("现金账户(账户余额:" + mCashAndCosumerInfo.getCashAccount().getBalanceYuan() + "元）");
        final Button coal_pay_pop_pay_btn = (Button) popView.findViewById(R.id.coal_pay_pop_pay_btn);
        // The password pad starts hidden; the pay button swaps itself out for the pad, so the user
        // first sees the amount and then types the password.
        coal_pay_pop_pay_btn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                pwdView.setVisibility(View.VISIBLE);
                coal_pay_pop_pay_btn.setVisibility(View.GONE);
            }
        });
        // Anchored at the bottom, horizontally centred; the inflated coal_order_layout view serves
        // only as the parent argument.
        mPopupWindow.showAtLocation(bootomLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //查询余额
    private void getBalance(final String tradeRecordId,final String amount) {
        // Queries the cash and consumer account of the current user and, when code is "000",
        // stores the parsed info and opens the payment sheet with the record id and amount carried
        // unchanged from trade.
        mLoadView.show();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            paramObject.put("userAccount", MyApplication.getInstance().getUser_2().getString("userAccount"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other calls this one sends a form post whose single paramMap field holds the
        // JSON text, and success is signalled by code "000" rather than status "200".
        OkHttpUtils
                .post()
                .url("https://billing.example/restful/account/getCashConsumerAccountInfo.do")
                .addParams("paramMap", paramObject.toString())
                .build()
                .execute(new StringCallback() {
                    // A network failure only toasts; no reload happens here because trade has
                    // already reloaded the list.
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        Toast.makeText(getActivity(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        System.out.println("===账户余额=" + response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.getString("code").equals("000")) {
                                // Gson parses the whole response into CashAndCosumerInfo before
                                // the sheet opens, so the balance is in place when showPayPop
                                // reads it.
                                mCashAndCosumerInfo = new Gson().fromJson(response, CashAndCosumerInfo.class);
                                showPayPop(tradeRecordId, amount);
                            } else {

                                // Any other code shows the returned message and the payment sheet
                                // is not opened.
                                Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Any exception, including JSON errors, is only logged, so no payment
                            // sheet opens and no toast is shown.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Submits the password to pay for the trade record identified by bidedId. Success is judged by
     * obj.resultCode "0" inside the response, not by a top-level status; on success page 1
     * reloads, otherwise resultMsg is shown.
     */
    private void pay(String password,String tradeRecordId,String amount) {

        mLoadView.show();
        JSONObject paramObject = new JSONObject();
        try {
            paramObject.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            paramObject.put("password", password);
            // payMethod is the fixed code "01" for every payment made from this screen.
            paramObject.put("payMethod", "01");
            paramObject.put("userAccount", MyApplication.getInstance().getUser_2().getString("userAccount"));
            paramObject.put("userName", MyApplication.getInstance().getUser_2().getString("userName"));
            paramObject.put("roleId", MyApplication.getInstance().getUser_2().getString("roleId"));
            // orderId is generated on the client from the current time in milliseconds; the record
            // being paid is referenced by bidedId.
            paramObject.put("orderId", System.currentTimeMillis() + "");
            paramObject.put("bidedId", tradeRecordId);

        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url("https://api.example/coltransport/businessCoalBid/payCoalTrade")
                .content(paramObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    // A failed payment request only toasts; the list is not reloaded.
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        mLoadView.dismiss();
                        DialogUtils.showToast(getActivity(), "系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.i("付款",response );
                        mLoadView.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // obj is required: if it or its resultCode is missing, the catch below
                            // shows the parse-failure toast.
                            JSONObject obj=new JSONObject(jsonObject.getString("obj"));
                            Log.d("下单返回信息：", response);
                            if (obj.getString("resultCode").equals("0")) {
                                DialogUtils.showToast(getActivity(), "付款成功");
                                // Page 1 in replace mode, so the paid row shows its new remaining
                                // quantity.
                                pageNum = 1;
                                mNeedRefresh = true;
                                getCoalInfo();
                            } else {
                                DialogUtils.showToast(getActivity(), obj.getString("resultMsg"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            DialogUtils.showToast(getActivity(), "付款失败,json解析错误");
                        }
                    }

                });
    }

    /**
     * Submits a price bid for one coal item. The vehicle fields are sent empty and requestNo is
     * the current time in milliseconds. Whatever the outcome, including network errors and JSON
     * errors, page 1 is reloaded afterwards so the row shows the server's latest price.
     */
    private void bid(String bidPrice,String coalId,String bidType) {

        mLoadView.show();
        JSONObject paramObject = new JSONObject();
        // The logged-in user JSON is read once here; a missing key stops filling at that field,
        // but the request is still sent with what was added.
        JSONObject user = MyApplication.getInstance().getUser_2();
        try {
            paramObject.put("userId", user.getString("userId"));
            paramObject.put("userName", user.getString("userName"));
            paramObject.put("userAccount", user.getString("userAccount"));
            paramObject.put("vehicleUserId", "");
            paramObject.put("vehicleNumber", "");
            paramObject.put("vehicleCapacity", "");
            paramObject.put("requestNo", System.currentTimeMillis() + "");
            paramObject.put("bidPrice", bidPrice);
            paramObject.put("coalId", coalId);
            paramObject.put("bidType", bidType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url("https://api.example/coltransport/businessCoalInfo/saveBusinessCoalBidRecord")
                .content(paramObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        mLoadView.dismiss();
                        DialogUtils.showToast(MyApplication.getInstance(), "系统繁忙");
                        e.printStackTrace();
                        mNeedRefresh=true;
                        pageNum=1;
                        getCoalInfo();
                    }

                    @Override
                    public void onResponse(String  response)
                    {
                        mLoadView.dismiss();
                        try
                        {

                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("报价返回", response);
                            // Status "200" means the bid was accepted; any other status shows the
                            // server's message.
                            if (jsonObject.getString("status").equals("200"))
                            {
                                DialogUtils.showToast(MyApplication.getInstance(), "报价成功");
                            }else {
                                DialogUtils.showToast(MyApplication.getInstance(), jsonObject.getString("message"));
                            }

                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                            DialogUtils.showToast(MyApplication.getInstance(), "报价失败,json解析错误");
                        }
                        // The reload runs after every response branch, including the JSON-error
                        // one.
                        mNeedRefresh=true;
                        pageNum=1;
                        getCoalInfo();
                    }
                });
    }

    /**
     * Binds mList rows to coal_bidders_item views and works out each row's state on every bind:
     * category decides labels and which price rows are visible, the start check decides between a
     * countdown and a start time, and the bid button opens either CoalDetailActivity or
     * showBidPop.
     */
    class MyAdapter extends BaseAdapter {
        Context mContext;
        MyAdapter(Context context) {
            this.mContext = context;
        }
        /**
         * Row count follows mList; dateList must be at least as long because getView reads it by
         * the same position.
         */
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        /**
         * The row position doubles as the item id, so ids are not stable across reloads.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through ViewHolder, so texts, visibility, colours, the enabled flag
         * and listeners are all set again on each bind; a branch that left a property alone would
         * show another item's value.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            try {
                ViewHolder holder = null;
                // A recycled row already carries its ViewHolder as its tag; only a new row is
                // inflated and has its child views looked up.
                if (convertView != null) {
                    holder = (ViewHolder) convertView.getTag();
                } else {
                    LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = li.inflate(R.layout.coal_bidders_item, null);
                    holder = new ViewHolder();
                    holder.coal_bidders_item_biaohao=(TextView)convertView.findViewById(R.id.coal_bidders_item_biaohao);
                    holder.coal_bidders_item_trade_time=(TextView)convertView.findViewById(R.id.coal_bidders_item_trade_time);
                    holder.coal_bidders_item_trade_status=(TextView)convertView.findViewById(R.id.coal_bidders_item_trade_status);
                    holder.coal_bidders_item_orignal_price=(TextView)convertView.findViewById(R.id.coal_bidders_item_orignal_price);
                    holder.coal_bidders_item_bid_type=(TextView)convertView.findViewById(R.id.coal_bidders_item_bid_type);
                    holder.coal_bidders_item_current_address=(TextView)convertView.findViewById(R.id.coal_bidders_item_current_address);
                    holder.coal_bidders_item_coal_type=(TextView)convertView.findViewById(R.id.coal_bidders_item_coal_type);
                    holder.coal_bidders_item_total_amount=(TextView)convertView.findViewById(R.id.coal_bidders_item_total_amount);
                    holder.coal_bidders_item_total_rezhi=(TextView)convertView.findViewById(R.id.coal_bidders_item_total_rezhi);
                    holder.coal_bidders_item_current_price_tv=(TextView)convertView.findViewById(R.id.coal_bidders_item_current_price_tv);
                    holder.coal_bidders_item_current_hand_amount=(TextView)convertView.findViewById(R.id.coal_bidders_item_current_hand_amount);
                    holder.coal_bidders_item_current_hand_amount_layout=(RelativeLayout)convertView.findViewById(R.id.coal_bidders_item_current_hand_amount_layout);
                    holder.coal_bidders_item_bid_btn=(Button)convertView.findViewById(R.id.coal_bidders_item_bid_btn);
                    holder.coal_bidders_item_current_price_layout=(RelativeLayout)convertView.findViewById(R.id.coal_bidders_item_current_price_layout);

                    convertView.setTag(holder);
                }
                // final so the click listeners below capture this row's item for the current bind.
                final BidCoalInfo mCoalInfo = mList.get(position);
                if(position==2) System.out.print("position=="+position);
                holder.coal_bidders_item_biaohao.setText("标号：" + mCoalInfo.getBusinessCoalInfo().getCoalId());
                holder.coal_bidders_item_coal_type.setText(mCoalInfo.getBusinessCoalNormInfo().getCoalTypeValue());
                holder.coal_bidders_item_orignal_price.setText(Utils.getTradeAmountYuan(mCoalInfo.getPriceInfo().getPriceAmount()) + "元/吨");
                holder.coal_bidders_item_total_rezhi.setText(mCoalInfo.getBusinessCoalNormInfo().getCalorificValue() + "卡");
                holder.coal_bidders_item_current_address.setText(mCoalInfo.getBusinessCoalNormInfo().getCoalName());
                // Same BigDecimal remainder as in showBidPop: coalNumber minus coalCurrentNumber,
                // shown via Double.toString, so 50 minus 20 displays "30.0".
                BigDecimal coalNumber=new BigDecimal(mCoalInfo.getBusinessCoalInfo().getCoalNumber());
                BigDecimal coalCurrentNumber=new BigDecimal(mCoalInfo.getBusinessCoalInfo().getCoalCurrentNumber());
                Double kongXianAmount=coalNumber.subtract(coalCurrentNumber).doubleValue();
                holder.coal_bidders_item_total_amount.setText(kongXianAmount.toString());

                // Category "2" shows the current-price and held-amount rows with an auction-type
                // label; "3" and every other category hide them with INVISIBLE. Any category other
                // than "2" or "3" gets the fixed-price labels.
                if(mCoalInfo.getBusinessCoalInfo().getCoalCategory().equals("2")){
                    holder.coal_bidders_item_current_price_layout.setVisibility(View.VISIBLE);
                    holder.coal_bidders_item_current_hand_amount_layout.setVisibility(View.VISIBLE);
                    holder.coal_bidders_item_current_price_tv.setText(mCoalInfo.getBusinessCoalInfo().getBidPrice() + "元/吨");
                    holder.coal_bidders_item_current_hand_amount.setText(kongXianAmount.toString() + "吨");
                    // auctionType "1" gets the first label; every other value, including empty,
                    // gets the second.
                    if(mCoalInfo.getBusinessCoalInfo().getAuctionType().equals("1")){
                        holder.coal_bidders_item_bid_type.setText("单车竞拍");
                    }else {
                        holder.coal_bidders_item_bid_type.setText("整包竞拍");
                    }
                    holder.coal_bidders_item_bid_btn.setText("报价");
                }else {
                    if(mCoalInfo.getBusinessCoalInfo().getCoalCategory().equals("3")){
                        holder.coal_bidders_item_bid_btn.setText("面议");
                        holder.coal_bidders_item_current_price_layout.setVisibility(View.INVISIBLE);
                        holder.coal_bidders_item_current_hand_amount_layout.setVisibility(View.INVISIBLE);
                        holder.coal_bidders_item_bid_type.setText("面议");
                    }else {
                        holder.coal_bidders_item_bid_btn.setText("购买");
                        holder.coal_bidders_item_current_price_layout.setVisibility(View.INVISIBLE);
                        holder.coal_bidders_item_current_hand_amount_layout.setVisibility(View.INVISIBLE);
                        holder.coal_bidders_item_bid_type.setText("一口价");
                    }
                }
                // compareTime returning false takes the started branch: the button is enabled and
                // styled and the countdown is drawn; true shows the start time with a disabled,
                // greyed button. Both branches set the button fully because the recycled row may
                // carry another item's state.
                if(!Utils.compareTime(mCoalInfo.getBusinessCoalInfo().getAuctionStartTime())){

                    holder.coal_bidders_item_trade_status.setText("竞拍中");
                    holder.coal_bidders_item_trade_status.setTextColor(getResources().getColor(R.color.green));
                    holder.coal_bidders_item_bid_btn.setEnabled(true);
                    holder.coal_bidders_item_bid_btn.setTextColor(getResources().getColor(R.color.base_color));
                    holder.coal_bidders_item_bid_btn.setBackground(getResources().getDrawable(R.drawable.waybill_handle_btn));
                    // Remaining time is this row's end time minus the ticking time_Current;
                    // updateTextView may still switch the row to ended and disable the button
                    // enabled just above.
                    updateTextView(dateList.get(position).getTime() - time_Current, holder);
                }else {
                    // Rows that have not started show their start time in the time field instead
                    // of a countdown.
                    holder.coal_bidders_item_trade_time.setText("开始时间：" + Utils.getStrTime(mCoalInfo.getBusinessCoalInfo().getAuctionStartTime()));
                    holder.coal_bidders_item_trade_status.setText("未开始");
                    holder.coal_bidders_item_trade_status.setTextColor(getResources().getColor(R.color.main_text2_color));
                    holder.coal_bidders_item_bid_btn.setBackgroundColor(getResources().getColor(R.color.register_background_color));
                    holder.coal_bidders_item_bid_btn.setTextColor(getResources().getColor(R.color.black));
                    holder.coal_bidders_item_bid_btn.setEnabled(false);
                }

                // Tapping anywhere on the row opens CoalDetailActivity with the priceInfo coalId
                // as "id" and the raw auctionEndTime as "time".
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), CoalDetailActivity.class);
                        intent.putExtra("id", mCoalInfo.getPriceInfo().getCoalId());
                        intent.putExtra("time", mCoalInfo.getBusinessCoalInfo().getAuctionEndTime());
                        startActivity(intent);
                    }
                });

                // Category "3" opens the same detail screen as the row tap; other categories open
                // the in-place bid or purchase dialog.
                holder.coal_bidders_item_bid_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(mCoalInfo.getBusinessCoalInfo().getCoalCategory().equals("3")){
                            Intent intent = new Intent(getActivity(), CoalDetailActivity.class);
                            intent.putExtra("id", mCoalInfo.getPriceInfo().getCoalId());
                            intent.putExtra("time", mCoalInfo.getBusinessCoalInfo().getAuctionEndTime());
                            startActivity(intent);
                        }else {
                            showBidPop(mCoalInfo);
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception while binding, such as a missing nested object, is logged and the
                // row is returned partly bound instead of stopping the list.
                e.printStackTrace();
            }
            return convertView;
        }

        /**
         * Holds the child views of one row so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView coal_bidders_item_biaohao;
            TextView coal_bidders_item_trade_time;
            TextView coal_bidders_item_trade_status;
            TextView coal_bidders_item_orignal_price;
            TextView coal_bidders_item_bid_type;
            TextView coal_bidders_item_current_address;
            TextView coal_bidders_item_coal_type;
            TextView coal_bidders_item_total_amount;
            TextView coal_bidders_item_total_rezhi;
            TextView coal_bidders_item_current_price_tv;
            TextView coal_bidders_item_current_hand_amount;
            RelativeLayout coal_bidders_item_current_hand_amount_layout;
            RelativeLayout coal_bidders_item_current_price_layout;
            Button coal_bidders_item_bid_btn;
        }

        // Shows the remaining time as hh:mm:ss, or marks the item as ended
        public void updateTextView(long times ,final ViewHolder holder) {
            // Zero or negative remaining time marks the row ended and disables its button; any
            // positive value, even under one second, still shows a countdown, so 400 ms shows
            // 00时:00分:00秒.
            if(times<=0){
                holder.coal_bidders_item_trade_time.setText("已结束");
                holder.coal_bidders_item_trade_status.setText("已结束");
                holder.coal_bidders_item_trade_status.setTextColor(getResources().getColor(R.color.main_text2_color));
                holder.coal_bidders_item_bid_btn.setBackgroundColor(getResources().getColor(R.color.register_background_color));
                holder.coal_bidders_item_bid_btn.setTextColor(getResources().getColor(R.color.black));
                holder.coal_bidders_item_bid_btn.setEnabled(false);
            }else {
                // Whole seconds within the minute. Worked through for 3,725,000 ms: 3725 s in
                // total, and 3725 % 60 gives second = 5.
                long second = times/1000 % 60;
                String strSecond;
                String strMinute;
                String strHour;
                // Values under 10 get a leading zero so each field has at least two digits; 5
                // becomes "05".
                if (second < 10) {
                    strSecond = "0" + second;
                } else {
                    strSecond = "" + second;
                }
                // Removes the seconds, converts to minutes and keeps the part within the hour:
                // (3725 − 5) / 60 = 62, and 62 % 60 = 2.
                long minute = (times/1000 - second) / 60 % 60;
                if (minute < 10) {
                    strMinute = "0" + minute;
                } else {
                    strMinute = "" + minute;
                }
                // Hours are not wrapped at 24: (3725 − 5 − 120) / 3600 = 1, and a 100-hour
                // remainder prints as "100" since only values under 10 are padded.
                long hour = (times/1000 - second - minute * 60) / 60 / 60;
                if (hour < 10) {
                    strHour = "0" + hour;
                } else {
                    strHour = "" + hour;
                }
                // The worked value prints as 结束倒计时：01时:02分:05秒.
                holder.coal_bidders_item_trade_time.setText("结束倒计时：" + strHour + "时:" + strMinute + "分:" + strSecond + "秒");
            }
        }
    }


    /**
     * Starts a direct call with ACTION_CALL, which needs the CALL_PHONE permission granted; an
     * empty or null number shows a toast instead.
     */
    private void CallPhone(String number) {
        if (TextUtils.isEmpty(number)) {
            Toast.makeText(getActivity(), "号码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // The tel: scheme with the raw number forms the call URI.
            intent.setData(Uri.parse("tel:" + number));
            startActivity(intent);
        }

    }


    /**
     * Full-screen filter popup with five single-choice groups. Each option writes its group's code
     * and label the moment it is tapped and recolours the group; only the confirm button updates
     * the summary text and reloads page 1. The codes stay changed even if the popup closes another
     * way, and the next load, such as on resume, sends them.
     */
    private void showSelectPop(final View v) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View mPopView = inflater.inflate(R.layout.coal_trade_select_pop_layout, null);
        // The popup fills the screen and is focusable; mPopupWindow now points at it, so the
        // confirm button's dismiss closes this one.
        mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00FFFFFF));
        final TextView goods_info_tv1 = (TextView) mPopView.findViewById(R.id.goods_info_tv1);
        final TextView goods_info_tv2 = (TextView) mPopView.findViewById(R.id.goods_info_tv2);
        final TextView goods_info_tv3 = (TextView) mPopView.findViewById(R.id.goods_info_tv3);
        final TextView goods_info_tv4 = (TextView) mPopView.findViewById(R.id.goods_info_tv4);
        final TextView goods_info_tv5 = (TextView) mPopView.findViewById(R.id.goods_info_tv5);
        final TextView goods_info_tv6 = (TextView) mPopView.findViewById(R.id.goods_info_tv6);

        // Highlights the option matching the current coalType so reopening shows the previous
        // choice; the other options keep their layout background until one is tapped.
        if (coalType.equals("")) {
            goods_info_tv1.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if (coalType.equals("1")) {
            goods_info_tv2.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if (coalType.equals("2")) {
            goods_info_tv3.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if (coalType.equals("3")) {
            goods_info_tv4.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if (coalType.equals("4")) {
            goods_info_tv5.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if (coalType.equals("5")) {
            goods_info_tv6.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        // Each coalType option sets the code ("" for the first, then "1" to "5" in view order),
        // copies its own text as the label, paints itself yellow and resets the other five.
        goods_info_tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                coalType = "";
                coalTypeStr = goods_info_tv1.getText().toString();

                goods_info_tv1.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                goods_info_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        goods_info_tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                coalType = "1";
                coalTypeStr = goods_info_tv2.getText().toString();

                goods_info_tv2.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                goods_info_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        goods_info_tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                coalType = "2";
                coalTypeStr = goods_info_tv3.getText().toString();

                goods_info_tv3.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                goods_info_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });
        goods_info_tv4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                coalType = "3";
                coalTypeStr = goods_info_tv4.getText().toString();

                goods_info_tv4.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                goods_info_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
            }
        });

        goods_info_tv5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                coalType = "4";
                coalTypeStr = goods_info_tv5.getText().toString();

                goods_info_tv5.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                goods_info_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
            }
        });

        goods_info_tv6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                coalType = "5";
                coalTypeStr = goods_info_tv6.getText().toString();

                goods_info_tv6.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                goods_info_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                goods_info_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
            }
        });


        // Second group: eight options bound to calorificValue, coded "" and "1" to "7" in view
        // order.
        final TextView fareliang_tv1 = (TextView) mPopView.findViewById(R.id.fareliang_tv1);
        final TextView fareliang_tv2 = (TextView) mPopView.findViewById(R.id.fareliang_tv2);
        final TextView fareliang_tv3 = (TextView) mPopView.findViewById(R.id.fareliang_tv3);
        final TextView fareliang_tv4 = (TextView) mPopView.findViewById(R.id.fareliang_tv4);
        final TextView fareliang_tv5 = (TextView) mPopView.findViewById(R.id.fareliang_tv5);
        final TextView fareliang_tv6 = (TextView) mPopView.findViewById(R.id.fareliang_tv6);
        final TextView fareliang_tv7 = (TextView) mPopView.findViewById(R.id.fareliang_tv7);
        final TextView fareliang_tv8 = (TextView) mPopView.findViewById(R.id.fareliang_tv8);

        // Highlights the option matching the current calorificValue; a code outside "" to "7"
        // highlights none.
        if(calorificValue.equals("")){
            fareliang_tv1.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(calorificValue.equals("1")){
            fareliang_tv2.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(calorificValue.equals("2")){
            fareliang_tv3.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(calorificValue.equals("3")){
            fareliang_tv4.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(calorificValue.equals("4")){
            fareliang_tv5.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(calorificValue.equals("5")){
            fareliang_tv6.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(calorificValue.equals("6")){
            fareliang_tv7.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(calorificValue.equals("7")){
            fareliang_tv8.setBackgroundColor(getResources().getColor(R.color.yellow));
        }

        // Same single-choice pattern as the first group: set the code, copy the label, paint this
        // option yellow and reset the other seven.
        fareliang_tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calorificValue="";
                calorificValueStr =fareliang_tv1.getText().toString();

                fareliang_tv1.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                fareliang_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv7.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv8.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        fareliang_tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calorificValue = "1";
                calorificValueStr = fareliang_tv2.getText().toString();

                fareliang_tv2.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                fareliang_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv7.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv8.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        fareliang_tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calorificValue = "2";
                calorificValueStr = fareliang_tv3.getText().toString();

                fareliang_tv3.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                fareliang_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv7.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv8.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });
        fareliang_tv4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calorificValue = "3";
                calorificValueStr = fareliang_tv4.getText().toString();

                fareliang_tv4.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                fareliang_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv7.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv8.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        fareliang_tv5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calorificValue = "4";
                calorificValueStr = fareliang_tv5.getText().toString();

                fareliang_tv5.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                fareliang_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv7.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv8.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        fareliang_tv6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calorificValue = "5";
                calorificValueStr = fareliang_tv6.getText().toString();

                fareliang_tv6.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                fareliang_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv7.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv8.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });
        fareliang_tv7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calorificValue = "6";
                calorificValueStr = fareliang_tv7.getText().toString();

                fareliang_tv7.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                fareliang_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv8.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });
        fareliang_tv8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                calorificValue = "7";
                calorificValueStr = fareliang_tv8.getText().toString();

                fareliang_tv8.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                fareliang_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv6.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                fareliang_tv7.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        // Third group: five options for totalSulfurContent, coded "" and "1" to "4" in view order.
        final TextView quanliufen_tv1 = (TextView) mPopView.findViewById(R.id.quanliufen_tv1);
        final TextView quanliufen_tv2 = (TextView) mPopView.findViewById(R.id.quanliufen_tv2);
        final TextView quanliufen_tv3 = (TextView) mPopView.findViewById(R.id.quanliufen_tv3);
        final TextView quanliufen_tv4 = (TextView) mPopView.findViewById(R.id.quanliufen_tv4);
        final TextView quanliufen_tv5 = (TextView) mPopView.findViewById(R.id.quanliufen_tv5);
        // Highlights the option matching the current totalSulfurContent when the popup opens.
        if(totalSulfurContent.equals("")){
            quanliufen_tv1.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(totalSulfurContent.equals("1")){
            quanliufen_tv2.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(totalSulfurContent.equals("2")){
            quanliufen_tv3.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(totalSulfurContent.equals("3")){
            quanliufen_tv4.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(totalSulfurContent.equals("4")){
            quanliufen_tv5.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        // Same pattern again: set the code, copy the label, paint this option yellow and reset the
        // other four.
        quanliufen_tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalSulfurContent= "";
                totalSulfurContentStr =quanliufen_tv1.getText().toString();

                quanliufen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                quanliufen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        quanliufen_tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalSulfurContent = "1";
                totalSulfurContentStr = quanliufen_tv2.getText().toString();

                quanliufen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                quanliufen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        quanliufen_tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalSulfurContent = "2";
                totalSulfurContentStr = quanliufen_tv3.getText().toString();

                quanliufen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                quanliufen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });
        quanliufen_tv4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalSulfurContent = "3";
                totalSulfurContentStr = quanliufen_tv4.getText().toString();

                quanliufen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                quanliufen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        quanliufen_tv5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalSulfurContent = "4";
                totalSulfurContentStr = quanliufen_tv5.getText().toString();

                quanliufen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                quanliufen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanliufen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
            }
        });


        // Fourth group: five options for volatilizationValue, coded "" and "1" to "4" in view
        // order.
        final TextView huifafen_tv1 = (TextView) mPopView.findViewById(R.id.huifafen_tv1);
        final TextView huifafen_tv2 = (TextView) mPopView.findViewById(R.id.huifafen_tv2);
        final TextView huifafen_tv3 = (TextView) mPopView.findViewById(R.id.huifafen_tv3);
        final TextView huifafen_tv4 = (TextView) mPopView.findViewById(R.id.huifafen_tv4);
        final TextView huifafen_tv5 = (TextView) mPopView.findViewById(R.id.huifafen_tv5);
        // Highlights the option matching the current volatilizationValue when the popup opens.
        if(volatilizationValue.equals("")){
            huifafen_tv1.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(volatilizationValue.equals("1")){
            huifafen_tv2.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(volatilizationValue.equals("2")){
            huifafen_tv3.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(volatilizationValue.equals("3")){
            huifafen_tv4.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(volatilizationValue.equals("4")){
            huifafen_tv5.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        huifafen_tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                volatilizationValue= "";
                volatilizationValueStr =huifafen_tv1.getText().toString();

                huifafen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                huifafen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        huifafen_tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                volatilizationValue = "1";
                volatilizationValueStr = huifafen_tv2.getText().toString();

                huifafen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                huifafen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        huifafen_tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                volatilizationValue = "2";
                volatilizationValueStr = huifafen_tv3.getText().toString();

                huifafen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                huifafen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });
        huifafen_tv4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                volatilizationValue = "3";
                volatilizationValueStr = huifafen_tv4.getText().toString();

                huifafen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                huifafen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        huifafen_tv5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                volatilizationValue = "4";
                volatilizationValueStr = huifafen_tv5.getText().toString();

                huifafen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                huifafen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                huifafen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
            }
        });

        // Fifth group: five options for totalWater, coded "" and "1" to "4" in view order.
        final TextView quanshuifen_tv1 = (TextView) mPopView.findViewById(R.id.quanshuifen_tv1);
        final TextView quanshuifen_tv2 = (TextView) mPopView.findViewById(R.id.quanshuifen_tv2);
        final TextView quanshuifen_tv3 = (TextView) mPopView.findViewById(R.id.quanshuifen_tv3);
        final TextView quanshuifen_tv4 = (TextView) mPopView.findViewById(R.id.quanshuifen_tv4);
        final TextView quanshuifen_tv5 = (TextView) mPopView.findViewById(R.id.quanshuifen_tv5);
        // Highlights the option matching the current totalWater when the popup opens.
        if(totalWater.equals("")){
            quanshuifen_tv1.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(totalWater.equals("1")){
            quanshuifen_tv2.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(totalWater.equals("2")){
            quanshuifen_tv3.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(totalWater.equals("3")){
            quanshuifen_tv4.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        if(totalWater.equals("4")){
            quanshuifen_tv5.setBackgroundColor(getResources().getColor(R.color.yellow));
        }
        quanshuifen_tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalWater= "";
                totalWaterStr =quanshuifen_tv1.getText().toString();

                quanshuifen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                quanshuifen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        quanshuifen_tv2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalWater = "1";
                totalWaterStr = quanshuifen_tv2.getText().toString();

                quanshuifen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                quanshuifen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        quanshuifen_tv3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalWater= "2";
                totalWaterStr = quanshuifen_tv3.getText().toString();

                quanshuifen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                quanshuifen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });
        quanshuifen_tv4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalWater = "3";
                totalWaterStr = quanshuifen_tv4.getText().toString();

                quanshuifen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                quanshuifen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));

            }
        });

        quanshuifen_tv5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                totalWater= "4";
                totalWaterStr = quanshuifen_tv5.getText().toString();

                quanshuifen_tv5.setBackgroundColor(getResources().getColor(
                        R.color.yellow));
                quanshuifen_tv2.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv3.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv4.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
                quanshuifen_tv1.setBackgroundColor(getResources().getColor(
                        R.color.register_background_color));
            }
        });

        // Confirm applies the choices: it closes the popup, writes the five labels joined by "|"
        // into the summary, and reloads page 1 in replace mode with the new codes.
        Button selectButton = (Button) mPopView.findViewById(R.id.coal_trade_select_pop_layout_btn);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                coal_trade_select_info_tv.setText(coalTypeStr + "|" + calorificValueStr + "|" + totalSulfurContentStr + "|" + volatilizationValueStr + "|" + totalWaterStr);
                mNeedRefresh=true;
                pageNum=1;
                getCoalInfo();
            }
        });
        // Shown as a drop-down below the tapped filter button.
        mPopupWindow.showAsDropDown(v);

    }
}
