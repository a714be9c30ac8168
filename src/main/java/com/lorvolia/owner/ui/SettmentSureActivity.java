/*
 * Shows one settlement's report and waybill list, then lets the user confirm or void that
 * settlement. On creation the activity sends the settlement number from its intent to the server.
 * setData parses the reply into a report model and fills two cards: a summary card and a waybill
 * card that shows five waybills at a time, with a paging button. setData also turns the server's
 * settlement status and request role into the settlementStatus field. That field decides whether
 * the operation button appears and which confirm or void endpoint the dialog calls. Any successful
 * action sets RESULT_OK and closes the screen.
 */
package com.lorvolia.owner.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.internal.LinkedTreeMap;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.GsonHelper;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.SettlementResponseForVehicleVo;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class SettmentSureActivity extends BaseActivity {

    private LinearLayout mScrollList;
    private LayoutInflater mLayoutInflater = null;

    /**
     * Two instances of the same card layout, inflated once in initView: the first gets the
     * settlement summary rows, the second the waybill rows.
     */
    View waybillView, settmentReportView;

    /**
     * settlementNo comes from the launching intent and is both displayed and sent in every
     * request. settlementStatus stays empty until setData maps the server status to "2", "1" or
     * "0"; the dialog only checks whether it equals "2".
     */
    String settlementNo, settlementStatus = "";
    /**
     * The parsed report. It is null until a successful detail response reaches setData, and the
     * paging buttons read it later.
     */
    SettlementResponseForVehicleVo mRv;
    Button operationBtn;
    ImageView backIv;
    /**
     * Points at the waybill card's row container once setData has drawn at least one waybill;
     * addMoreWaybill appends to this same container.
     */
    LinearLayout waybillInfoViewList;
    /**
     * A missing key reads as 1, which matches the first five waybills that setData draws without
     * touching this array.
     */
    SparseIntArray pages = new SparseIntArray();//各结算报告已显示的运单页数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.settment_sure);
        // May be null if the caller sent no extra; it is passed through unchanged into the request
        // bodies and the "结算单号：" row.
        settlementNo = getIntent().getStringExtra("settlementNo");
        initView();
    }

    /**
     * Must run after setContentView, because it looks up views in the inflated layout and then
     * starts the network load that later fills these cards.
     */
    private void initView() {
        backIv = (ImageView) findViewById(R.id.settment_sure_back);
        operationBtn = (Button) findViewById(R.id.settment_sure_operation_btn);
        operationBtn.setOnClickListener(this);
        backIv.setOnClickListener(this);
        mScrollList = (LinearLayout) findViewById(R.id.settment_sure_scroll_list);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout's own root params are not applied; addView then
        // uses the LinearLayout defaults. Padding is set in dp converted to pixels, with no bottom
        // padding.
        settmentReportView = mLayoutInflater.inflate(R.layout.vehicle_detail_info, null);
        settmentReportView.setPadding(Utils.dip2px(10f, this), Utils.dip2px(10f, this), Utils.dip2px(10f, this), 0);
        mScrollList.addView(settmentReportView);

        waybillView = mLayoutInflater.inflate(R.layout.vehicle_detail_info, null);
        waybillView.setPadding(Utils.dip2px(10f, this), Utils.dip2px(10f, this), Utils.dip2px(10f, this), 0);
        mScrollList.addView(waybillView);
        // Hidden until setData sees a status that allows an action, so a failed or non-200 load
        // leaves no action available.
        operationBtn.setVisibility(View.GONE);
        getSettmentDetail();
    }

    /**
     * Appends one label/value row to the given container. Callers pass an empty label and value to
     * draw a blank spacer row between waybills.
     */
    private void addItem(LinearLayout layout, String name, String value) {
        View view = mLayoutInflater.inflate(R.layout.item_vehicle_info, null);
        ((TextView) view.findViewById(R.id.text_name)).setText(name);
        ((TextView) view.findViewById(R.id.edit_value)).setText(value);
        // Only the exact label "授权码：" switches both texts to the blue colour; no caller in this
        // class passes that label.
        if (name.equals("授权码：")) {
            ((TextView) view.findViewById(R.id.text_name)).setTextColor(getResources().getColor(R.color.blue));
            ((TextView) view.findViewById(R.id.edit_value)).setTextColor(getResources().getColor(R.color.blue));
        }
        ((EditText) view.findViewById(R.id.edit_value)).setFocusable(false);
        ((EditText) view.findViewById(R.id.edit_value)).setFocusableInTouchMode(false);
        layout.addView(view);
    }

    /**
     * Adds a "更多" button to the end of the waybill list. Each button captures the report index and
     * model it was created with, so a later tap pages that same report.
     */
    private void addButton(final int reportIndex, final LinearLayout layout, final SettlementResponseForVehicleVo mRv) {
        final Button btn = new Button(this);
        btn.setText("更多");
        layout.addView(btn);
        btn.setOnClickListener(new View.OnClickListener() {//设置按钮点击事件
            @Override
            public void onClick(View v) {//按钮点击事件的重写
                // The button hides itself before loading more rows, so each button loads only one
                // extra page; addMoreWaybill adds a new button at the bottom if more waybills
                // remain.
                btn.setVisibility(View.GONE);
                addMoreWaybill(reportIndex, mRv);
            }
        });
    }

    /**
     * Draws the next page of up to five waybills for one report. Example with 12 details: setData
     * shows 0–4, so index is 1 and 12−5=7≥5 gives temp=10, drawing 5–9 and a new button. On the
     * next tap index is 2 and 12−10=2<5 gives temp=12, drawing 10–11 and no button.
     */
    private void addMoreWaybill(int reportIndex, SettlementResponseForVehicleVo mRv) {
        LinkedTreeMap map;
        int index = pages.get(reportIndex, 1);
        int allsize = mRv.getReportForOwners().get(reportIndex).getDetails().size();
        int temp = 0;
        // Checks whether a full page of five still remains after the rows already shown; if not,
        // the page stops at the last detail.
        if (allsize - (index * 5) >= 5) {
            temp = (index + 1) * 5;
        } else {
            temp = mRv.getReportForOwners().get(reportIndex).getDetails().size();
        }
        // The shipper and receiver names come from the report's freight info, not from each
        // detail, so every waybill in a report shows the same pair.
        map = (LinkedTreeMap) mRv.getReportForOwners().get(reportIndex).getFreightInfo().get("goodsLineInfo");
        for (int i = index * 5; i < temp; i++) {
            addItem(waybillInfoViewList, "第" + (i + 1) + "个运单", "");
            addItem(waybillInfoViewList, "发货单位：", (String) map.get("sendForshort"));
            addItem(waybillInfoViewList, "收货单位：", (String) map.get("receiverForshort"));
            addItem(waybillInfoViewList, "货物单价：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getGoodsUnitPrice().toString()) + "元/吨");
            // When no fare price is present, only the transport unit price is shown. Otherwise the
            // row shows both amounts joined with " + " and one unit.
            if (Utils.isBlank(mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getFarePrice())) {
                addItem(waybillInfoViewList, "运输单价：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getTransportUnitPrice().toString()) + "元/吨");
            } else {
                addItem(waybillInfoViewList, "运输单价：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getTransportUnitPrice().toString()) + " + " + Utils.getTradeAmountYuan(mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getFarePrice().toString()) + "元/吨");
            }
            addItem(waybillInfoViewList, "实装数量：", mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getActualLoadingNum().toString() + "吨");
            addItem(waybillInfoViewList, "实收数量：", mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getActualReceiveNum().toString() + "吨");
            addItem(waybillInfoViewList, "应付运费：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getExpectCost().toString()) + "元");
            addItem(waybillInfoViewList, "损耗范围：", mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getLossRange().toString() + "吨");
            // Only the literal "1" selects the "超出全扣" text; any other value, including an empty
            // one, shows "只扣超出".
            if (mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getLossDeductType().equals("1")) {
                addItem(waybillInfoViewList, "损扣类型：", "超出全扣");
            } else {
                addItem(waybillInfoViewList, "损扣类型：", "只扣超出");
            }
            addItem(waybillInfoViewList, "损耗数量：", (mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getLossNumber() + "") + "吨");
            addItem(waybillInfoViewList, "损耗收费：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getLossDeductAmount().toString()) + "元");
            addItem(waybillInfoViewList, "货主收费：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getVehicleFee().toString()) + "元");
            addItem(waybillInfoViewList, "管理费用：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getManagementFee().toString()) + "元");
            addItem(waybillInfoViewList, "实付/收运费：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(reportIndex).getDetails().get(i).getTransportationCost().toString()) + "元");
            addItem(waybillInfoViewList, "", "");
        }
        // A new paging button is added only while shown rows are fewer than the total; an exact
        // multiple of five, such as 10 of 10, adds none.
        if (temp < allsize) {
            addButton(reportIndex, waybillInfoViewList, mRv);
        }
        // Records that one more page of five is now shown, so the next tap starts at the next
        // multiple of five.
        pages.put(reportIndex, index + 1);
    }

    /**
     * Parses the detail response and builds both cards. Any exception at any step, including a
     * missing field or a null amount, lands in the catch: it shows a toast and closes the
     * activity.
     */
    private void setData(String result) {
        JSONObject json = null;
        try {
            json = new JSONObject(result);
            // "obj" is read with getString and parsed again, so it may arrive as a JSON object or
            // as a string holding JSON. "requestRole" is read from it later.
            JSONObject obj = new JSONObject(json.getString("obj").toString());
            // The nested "settlementReport" text is converted with Gson into the model that the
            // loops below and the paging buttons read.
            mRv = GsonHelper.toType(obj.getString("settlementReport"), SettlementResponseForVehicleVo.class);
            LinkedTreeMap map;
            // Every report writes into the same two cards, so with several reports their rows
            // follow one another in the summary card and the waybill card.
            for (int i = 0; i < mRv.getReportForOwners().size(); i++) {
                ((TextView) settmentReportView.findViewById(R.id.text_title)).setText("结算单信息");
                LinearLayout layout = (LinearLayout) settmentReportView.findViewById(R.id.layout_info);
                addItem(layout, "结算单号：", settlementNo);
                // The expected settlement time row appears only when this report's settlement
                // status is exactly "3".
                if (mRv.getReportForOwners().get(i).getOwnerSettlement().getSettlementStatus().equals("3")) {
                    addItem(layout, "结算预计时间：", mRv.getReportForOwners().get(i).getOwnerSettlement().getExpectSettlementTime());
                }
                addItem(layout, "税点金额：", mRv.getReportForOwners().get(i).getOwnerSettlement().getOwnerPointMoneyYuan());
                addItem(layout, "应收合计：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getOwnerSettlement().getExpectCostSum().toString()) + "元");
                if (mRv.getReportForOwners().get(i).getOwnerSettlement().getManagementFeeSum().compareTo(new BigDecimal(0)) == 1) {
                }
                // BigDecimal.compareTo returns -1, 0 or 1, so "== 1" means strictly above zero;
                // zero or negative totals get no row.
                if (mRv.getReportForOwners().get(i).getOwnerSettlement().getLossAmountSum().compareTo(new BigDecimal(0)) == 1) {
                    addItem(layout, "损耗收费合计：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getOwnerSettlement().getLossAmountSum() + "") + "元");
                }
                if (mRv.getReportForOwners().get(i).getOwnerSettlement().getManagementFeeSum().compareTo(new BigDecimal(0)) == 1) {
                    addItem(layout, "管理费用合计：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getOwnerSettlement().getManagementFeeSum() + "") + "元");
                }
                if (mRv.getReportForOwners().get(i).getOwnerSettlement().getVehicleFeeSum().compareTo(new BigDecimal(0)) == 1) {
                    addItem(layout, "货主收取费用合计：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getOwnerSettlement().getVehicleFeeSum() + "") + "元");
                }
                if (mRv.getReportForOwners().get(i).getOwnerSettlement().getPlatformDeductAmount().compareTo(new BigDecimal(0)) == 1) {
                    addItem(layout, "平台扣费合计：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getOwnerSettlement().getPlatformDeductAmount() + "") + "元");
                }
                if (mRv.getReportForOwners().get(i).getOwnerSettlement().getoVDeductAmount().compareTo(new BigDecimal(0)) == 1) {
                    addItem(layout, "货主扣费合计：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getOwnerSettlement().getoVDeductAmount() + "") + "元");
                }
                // Adds the five deduction totals exactly as BigDecimal, then turns the sum into a
                // double for display. For example 10 + 0 + 5.5 + 0 + 2 gives 17.5. The "总扣款合计："
                // row appears only when that sum is above zero.
                Double deductSum = mRv.getReportForOwners().get(i).getOwnerSettlement().getLossAmountSum().
                        add(mRv.getReportForOwners().get(i).getOwnerSettlement().getManagementFeeSum())
                        .add(mRv.getReportForOwners().get(i).getOwnerSettlement().getVehicleFeeSum())
                        .add(mRv.getReportForOwners().get(i).getOwnerSettlement().getPlatformDeductAmount())
                        .add(mRv.getReportForOwners().get(i).getOwnerSettlement().getoVDeductAmount())
                        .doubleValue();
                if (deductSum > 0) {
                    addItem(layout, "总扣款合计：", Utils.getTradeAmountYuan(deductSum + "") + "元");
                }
                addItem(layout, "应付运费合计：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getOwnerSettlement().getExpectCostSum().toString()) + "元");
                addItem(layout, "实付运费合计：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getOwnerSettlement().getTransportationCostSum().toString()) + "元");
                // The payment goes through doubleValue and Double.toString before formatting, so
                // the helper gets text such as "1234.0".
                addItem(layout, "结算金额：", Utils.getTradeAmountYuan(Double.valueOf(mRv.getReportForOwners().get(i).getOwnerSettlement().getSettlementPayment().doubleValue()).toString()) + "元");

                // The first page shows at most five waybills. For example, 3 details draw 3 rows
                // and no button, and 8 details draw 5 rows plus a paging button.
                int size = mRv.getReportForOwners().get(i).getDetails().size();
                int temp = 0;
                if (size >= 5) {
                    temp = 5;
                } else {
                    temp = mRv.getReportForOwners().get(i).getDetails().size();
                }
                // Like the paging path, this reads the shipper and receiver short names from the
                // report-level goods line info. The unchecked cast fails if that entry is not a
                // Gson map.
                map = (LinkedTreeMap) mRv.getReportForOwners().get(i).getFreightInfo().get("goodsLineInfo");
                for (int j = 0; j < temp; j++) {
                    ((TextView) waybillView.findViewById(R.id.text_title)).setText("运单信息");
                    // The container is looked up inside the loop, so with zero details it stays
                    // unset for this report; the paging button is also added only when rows were
                    // drawn.
                    waybillInfoViewList = (LinearLayout) waybillView.findViewById(R.id.layout_info);
                    addItem(waybillInfoViewList, "第" + (j + 1) + "个运单", "");
                    addItem(waybillInfoViewList, "发货单位：", ((String) map.get("sendForshort")).toString());
                    addItem(waybillInfoViewList, "收货单位：", ((String) map.get("receiverForshort")).toString());
                    addItem(waybillInfoViewList, "货物单价：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getDetails().get(j).getGoodsUnitPrice().toString()) + "元/吨");
                    if (Utils.isBlank(mRv.getReportForOwners().get(i).getDetails().get(j).getFarePrice())) {
                        addItem(waybillInfoViewList, "运输单价：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getDetails().get(j).getTransportUnitPrice().toString()) + "元/吨");
                    } else {
                        addItem(waybillInfoViewList, "运输单价：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getDetails().get(j).getTransportUnitPrice().toString()) + " + " + Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getDetails().get(j).getFarePrice().toString()) + "元/吨");
                    }
                    addItem(waybillInfoViewList, "实装数量：", mRv.getReportForOwners().get(i).getDetails().get(j).getActualLoadingNum().toString() + "吨");
                    addItem(waybillInfoViewList, "实收数量：", mRv.getReportForOwners().get(i).getDetails().get(j).getActualReceiveNum().toString() + "吨");
                    addItem(waybillInfoViewList, "应付运费：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getDetails().get(j).getExpectCost().toString()) + "元");
                    addItem(waybillInfoViewList, "损耗范围：", mRv.getReportForOwners().get(i).getDetails().get(j).getLossRange().toString() + "吨");
                    if (mRv.getReportForOwners().get(i).getDetails().get(j).getLossDeductType().equals("1")) {
                        addItem(waybillInfoViewList, "损扣类型：", "超出全扣");
                    } else {
                        addItem(waybillInfoViewList, "损扣类型：", "只扣超出");
                    }
                    addItem(waybillInfoViewList, "损耗数量：", (mRv.getReportForOwners().get(i).getDetails().get(j).getLossNumber() + "") + "吨");
                    addItem(waybillInfoViewList, "损耗收费：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getDetails().get(j).getLossDeductAmount().toString()) + "元");
                    addItem(waybillInfoViewList, "货主收费：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getDetails().get(j).getVehicleFee().toString()) + "元");
                    addItem(waybillInfoViewList, "管理费用：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getDetails().get(j).getManagementFee().toString()) + "元");
                    addItem(waybillInfoViewList, "实付/收运费：", Utils.getTradeAmountYuan(mRv.getReportForOwners().get(i).getDetails().get(j).getTransportationCost().toString()) + "元");
                    addItem(waybillInfoViewList, "", "");
                }
                // Passes the report index i so the button's later taps read this report's details
                // and paging counter.
                if (temp < size) {
                    addButton(i, waybillInfoViewList, mRv);
                }
            }
            // Only the first report's status drives the button. Status "1" shows it and maps to
            // action code "2", which routes the dialog to settlementConfirm and settlementCancel.
            if (mRv.getReportForOwners().get(0).getOwnerSettlement().getSettlementStatus().equals("1")) {
                settlementStatus = "2";
                operationBtn.setVisibility(View.VISIBLE);
            }
            // Status "0" shows the button only when requestRole contains "01". The action code "1"
            // routes the dialog to the committer endpoints.
            if (mRv.getReportForOwners().get(0).getOwnerSettlement().getSettlementStatus().equals("0") && new JSONObject(json.getString("obj").toString()).getString("requestRole").contains("01")) {
                settlementStatus = "1";
                operationBtn.setVisibility(View.VISIBLE);
            }
            // When requestRole contains "02" as well as "01", this later check hides the button
            // again; settlementStatus keeps the "1" set above.
            if (mRv.getReportForOwners().get(0).getOwnerSettlement().getSettlementStatus().equals("0") && new JSONObject(json.getString("obj").toString()).getString("requestRole").contains("02")) {
                operationBtn.setVisibility(View.GONE);
            }
            // Status "2" hides the button. Statuses that match none of these checks, such as "3",
            // leave it hidden as initView set it.
            if (mRv.getReportForOwners().get(0).getOwnerSettlement().getSettlementStatus().equals("2")) {
                settlementStatus = "0";
                operationBtn.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.showToast(this, "数据解析异常");
            finish();
        }
    }

    /**
     * Handles the back image and the operation button; BaseActivity's handler runs first for every
     * click.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.settment_sure_back:
                // Leaving by the back image reports RESULT_OK, the same result a successful action
                // gives, so the caller can refresh either way.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.settment_sure_operation_btn:
                String roleId = "";
                try {
                    // A missing user object or key is caught here and leaves roleId empty, which
                    // the blank check below turns into a re-login toast.
                    roleId = MyApplication.getInstance().getUser_2().getString("roleId");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (Utils.isBlank(roleId)) {
                    DialogUtils.showToast(this, "用户信息丢失，请重新登陆");
                    return;
                }
                // One dialog offers both actions. The positive button confirms, the neutral "作废"
                // button voids, and each picks its endpoint by the action code set in setData.
                new AlertDialog.Builder(this)
                        .setTitle("提示")
                        .setMessage("请谨慎选择是作废还是确认提交？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Action code "2", set for server status "1", goes to
                                // settlementConfirm. Any other code, including "1" and an empty
                                // code, goes to the committer endpoint.
                                if (settlementStatus.equals("2")) {
                                    settlementConfirm();
                                } else {
                                    settlementConfirmByCommitter();
                                }

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNeutralButton("作废", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog is dismissed before the request starts, and the void
                                // endpoint is chosen the same way as the confirm endpoint.
                                dialog.dismiss();
                                if (settlementStatus.equals("2")) {
                                    settlementCancel();
                                } else {
                                    cancleSettment();
                                }
                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }

    // 提交方取消结算单
    private void cancleSettment() {
        // Voids the settlement through the committer endpoint. The body holds the settlement
        // number, userId and a userType chosen by which role codes roleId contains.
        mLoadView.show();
        JSONObject object = new JSONObject();
        try {
            object.put("settlementNo", settlementNo);
            object.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            // The role checks run in order and each put replaces the earlier value. A roleId
            // containing both "R01" and "R09" therefore ends with userType "06".
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                object.put("userType", "01");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                object.put("userType", "05");
            }
            // For "R09" the logged-in userId moves to ownerUserId and userId is replaced by
            // childUserId.
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                object.put("userType", "06");
                object.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                object.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }
        } catch (JSONException e) {
        }
        // The body is posted as JSON text, and the callbacks run the UI updates below.
        OkHttpUtils
                .postString()// 发送请求
                .url("https://ownerapi.example/settlement/settlementCancelByCommitter")
                .content(object.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only clears the loading view; unlike the confirm
                        // calls, no toast is shown.
                        mLoadView.dismiss();
                    }

                    @Override
                    public void onResponse(String result) {
                        mLoadView.dismiss();

                        try {
                            JSONObject json = new JSONObject(result);
                            // Only status "200" counts as success: it shows a toast, reports
                            // RESULT_OK and closes the screen. Other statuses show the server's
                            // message and keep the screen open.
                            if (json.getString("status").equals("200")) {
                                DialogUtils.showToast(SettmentSureActivity.this, "操作成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                DialogUtils.showToast(SettmentSureActivity.this, json.getString("message"));
                            }
                        } catch (JSONException e) {
                        }

                    }
                });
    }

    // 作废结算单
    private void settlementCancel() {
        // Voids the settlement through the non-committer endpoint, which the dialog uses when the
        // action code is "2". The body is built the same way as in cancleSettment.
        mLoadView.show();
        JSONObject object = new JSONObject();
        try {
            object.put("settlementNo", settlementNo);
            object.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                object.put("userType", "01");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                object.put("userType", "05");
            }
            // Same swap as the committer void: for "R09" the user's id is sent as ownerUserId and
            // childUserId becomes userId.
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                object.put("userType", "06");
                object.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                object.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }
        } catch (JSONException e) {
        }
        OkHttpUtils
                .postString()// 发送请求
                .url("https://ownerapi.example/settlement/settlementCancel")
                .content(object.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // As in cancleSettment, a network error just removes the loading view.
                        mLoadView.dismiss();
                    }

                    @Override
                    public void onResponse(String result) {
                        mLoadView.dismiss();

                        try {
                            JSONObject json = new JSONObject(result);
                            // Same success rule: "200" closes with RESULT_OK, and anything else
                            // shows the returned message.
                            if (json.getString("status").equals("200")) {
                                DialogUtils.showToast(SettmentSureActivity.this, "操作成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                DialogUtils.showToast(SettmentSureActivity.this, json.getString("message"));
                            }
                        } catch (JSONException e) {
                        }

                    }
                });
    }

    /**
     * Confirms the settlement through the committer endpoint, used for any action code other than
     * "2". This one swaps ids for both "R08" and "R09", unlike the void calls.
     */
    private void settlementConfirmByCommitter() {
        mLoadView.show();
        JSONObject object = new JSONObject();
        try {
            object.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            object.put("settlementNo", settlementNo);
            // Puts the same userId again for "R01", so the effect is only userType "01".
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                object.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
                object.put("userType", "01");
            }
            // For "R08" the logged-in userId becomes ownerUserId and childUserId is sent as
            // userId. "R09" below does the same with type "06".
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                object.put("userType", "05");
                object.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                object.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                object.put("userType", "06");
                object.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                object.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }
        } catch (JSONException e) {
        }
        OkHttpUtils
                .postString()// 发送请求
                .url("https://ownerapi.example/settlement/settlementConfirmByCommitter")
                .content(object.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    // Network failure clears the loader, logs the error and shows "系统繁忙".
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(SettmentSureActivity.this, "系统繁忙");
                    }

                    @Override
                    public void onResponse(String result) {
                        mLoadView.dismiss();

                        // Any parse error in the reply is caught and ignored, so the screen stays
                        // open with the loader already gone.
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.getString("status").equals("200")) {
                                DialogUtils.showToast(SettmentSureActivity.this, "操作成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                DialogUtils.showToast(SettmentSureActivity.this, json.getString("message"));
                            }
                        } catch (Exception exception) {

                        }
                    }
                });
    }

    /**
     * Confirms through the non-committer endpoint, which the dialog calls when the action code is
     * "2". Its body rules match settlementConfirmByCommitter.
     */
    private void settlementConfirm() {
        mLoadView.show();
        JSONObject object = new JSONObject();
        try {
            object.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            object.put("settlementNo", settlementNo);
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                object.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
                object.put("userType", "01");
            }
            // For "R08" the ids are swapped exactly as for "R09".
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                object.put("userType", "05");
                object.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                object.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                object.put("userType", "06");
                object.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                object.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }
        } catch (JSONException e) {
        }
        OkHttpUtils
                .postString()// 发送请求
                .url("https://ownerapi.example/settlement/settlementConfirm")
                .content(object.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    // Same error handling as the committer confirm: loader off, stack trace, busy
                    // toast.
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(SettmentSureActivity.this, "系统繁忙");
                    }

                    @Override
                    public void onResponse(String result) {
                        mLoadView.dismiss();

                        try {
                            JSONObject json = new JSONObject(result);
                            // Success closes with RESULT_OK; other statuses show the server's
                            // message.
                            if (json.getString("status").equals("200")) {
                                DialogUtils.showToast(SettmentSureActivity.this, "操作成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                DialogUtils.showToast(SettmentSureActivity.this, json.getString("message"));
                            }
                        } catch (Exception exception) {

                        }
                    }
                });
    }

    /**
     * Loads the report for this settlement number and hands a "200" reply to setData, which fills
     * the screen and decides on the button.
     */
    private void getSettmentDetail() {
        mLoadView.show();
        JSONObject obj = new JSONObject();
        try {
            obj.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));

            // The key here is the plural "settlementNos", but the single number is sent as its
            // value.
            obj.put("settlementNos", settlementNo);
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                obj.put("userType", "01");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                obj.put("userType", "05");
            }
            // For "R09" this request keeps the user's own userId and sends childUserId as
            // ownerUserId, which is the reverse of the action requests.
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                obj.put("userType", "06");
                obj.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()// 发送请求
                .url("https://ownerapi.example/settlement/settlementReport")
                .content(obj.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(SettmentSureActivity.this, "系统繁忙");
                    }

                    @Override
                    public void onResponse(String result) {
                        mLoadView.dismiss();

                        try {
                            JSONObject json = new JSONObject(result);
                            // A non-"200" status only removes the loader, leaving empty cards and
                            // no operation button.
                            if (json.getString("status").equals("200")) {
                                // The raw text is passed on, and setData parses it again to reach
                                // "obj".
                                setData(result);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            DialogUtils.showToast(SettmentSureActivity.this, " JSON解析异常");
                        }
                    }
                });
    }
}
