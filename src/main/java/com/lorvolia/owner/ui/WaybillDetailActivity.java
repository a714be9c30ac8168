/*
 * Shows one waybill's details and runs the status-dependent actions on it. initView reads the
 * Waybill passed under "key_object", adds three section views to the scroll list, and calls
 * getWaybillDetail. On a "200" reply, getWaybillDetail parses the "obj" field into a
 * WaybillDetail, and setData fills the sections and sets the operate button's label and visibility
 * from the detail's status. onClick branches on the passed-in Waybill's own status to show a
 * choice dialog or start an editor activity; the network actions post JSON and usually finish the
 * screen on success, and onActivityResult finishes it whenever a child activity returns. Rows
 * labelled as phone numbers open a call confirmation that runs through the CALL_PHONE permission
 * flow, with the number kept in the phoneNumber field.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.Waybill;
import com.lorvolia.owner.bean.WaybillDetail;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

/**
 * Relies on BaseActivity for mLoadView, the progress view shown before each request and dismissed
 * in both callbacks. BaseActivity also supplies the onClick(View) that this class overrides and
 * chains to; both buttons register this activity as their click listener.
 */
public class WaybillDetailActivity extends BaseActivity {
    ImageView backIv;
    Button operateBtn;

    /**
     * All three sections are inflated from the same vehicle_detail_info layout, so each has its
     * own text_title and layout_info children. setData looks those children up per section.
     */
    View waybillInfoView;
    View vehicleInfoView;
    View freeInfoView;
    /**
     * setData hides this whole container for statuses "7" and "8", and for statuses "3" to "6" and
     * "9" when the user's roleId contains "R08".
     */
    LinearLayout bottom_layout;

    /**
     * Assigned in initView before any row is built. addItem only runs from setData after the
     * network reply, so it is set by then.
     */
    private LayoutInflater mLayoutInflater = null;
    /**
     * Receives the three sections in initView. If the detail has an image URL, setData later
     * appends a caption and an image below them.
     */
    private LinearLayout mScrollList;

    /**
     * Its status drives onClick, while setData chooses the button label from the fetched detail's
     * WAYBILL_STATUS. The fetched detail never writes back into this object, so the two statuses
     * are read independently.
     */
    Waybill mWaybill;

    /**
     * setContentView must run before initView, because initView looks up views by id in this
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.goods_detail);
        initView();
    }

    private void initView() {
        // The caller must put a Waybill under "key_object". Every later action reads its id,
        // status and other fields.
        mWaybill = (Waybill) getIntent().getSerializableExtra("key_object");
        backIv = (ImageView) findViewById(R.id.goods_detail_back);
        operateBtn = (Button) findViewById(R.id.goods_detail_sure_btn);
        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        backIv.setOnClickListener(this);
        operateBtn.setOnClickListener(this);

        // Hidden until setData sees the fetched status, so no action is offered before the detail
        // arrives. For statuses "7" and "8" it stays hidden. The "操作" text stays unless a status
        // block relabels it; for example, a non-R08 user at status "1" keeps it.
        operateBtn.setVisibility(View.GONE);
        operateBtn.setText("操作");

        mScrollList = (LinearLayout) findViewById(R.id.goods_detail_scroll_list);

        // 运单信息
        mLayoutInflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the view is not attached until addView. Padding comes
        // from Utils.dip2px(10, this) on the left, top and right and is zero at the bottom, which
        // spaces the stacked sections apart.
        waybillInfoView = mLayoutInflater
                .inflate(R.layout.vehicle_detail_info, null);
        waybillInfoView.setPadding(Utils.dip2px(10, this), Utils.dip2px(10, this), Utils.dip2px(10, this), 0);
        // The addView order fixes the on-screen order: waybill section, vehicle section, third
        // section, then any receipt caption and image that setData adds.
        mScrollList.addView(waybillInfoView);

        // 车辆信息
        vehicleInfoView = mLayoutInflater
                .inflate(R.layout.vehicle_detail_info, null);
        vehicleInfoView.setPadding(Utils.dip2px(10, this), Utils.dip2px(10, this), Utils.dip2px(10, this), 0);
        mScrollList.addView(vehicleInfoView);

        // 自由运单信息
        freeInfoView = mLayoutInflater
                .inflate(R.layout.vehicle_detail_info, null);
        freeInfoView.setPadding(Utils.dip2px(10, this), Utils.dip2px(10, this), Utils.dip2px(10, this), 0);
        mScrollList.addView(freeInfoView);

        // 获取数据
        getWaybillDetail();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the back icon and the operate button are handled here. Any other id reaches only
        // super.onClick.
        switch (v.getId()) {
            case R.id.goods_detail_back:
                finish();
                break;
            case R.id.goods_detail_sure_btn:
                // The status checks below are separate ifs, but each compares against a different
                // literal, so at most one runs. "01" and "1" are distinct strings and take
                // different branches.
                if (mWaybill.getWaybillStatus().equals("01")) {
                    // Asks for confirmation first; only the positive button calls
                    // againAuthorization with the waybill id.
                    AlertDialog alertDialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("是否确认重新预授权？").
                            setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    againAuthorization(mWaybill.getWaybillId());
                                }
                            }).
                            setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    alertDialog.show();
                }
                // For status "1", a roleId containing "R08" opens LoadGoodsActivity directly.
                // Other users choose between loading, cancelling through cancleWaybill, or
                // dismissing. An exception while reading the user's roleId is caught silently, so
                // the tap then does nothing.
                if (mWaybill.getWaybillStatus().equals("1")) {
                    try {
                        if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                            Intent intent = new Intent(MyApplication.getInstance(), LoadGoodsActivity.class);
                            intent.putExtra("key_object", mWaybill);
                            // onActivityResult ignores the request code and finishes for every
                            // code, so 11 and the other codes here only label the launch.
                            startActivityForResult(intent, 11);
                        } else {
                            AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择您要的操作")
                                    .setPositiveButton("装货", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            Intent intent = new Intent(MyApplication.getInstance(), LoadGoodsActivity.class);
                                            intent.putExtra("key_object", mWaybill);
                                            startActivityForResult(intent, 11);
                                        }
                                    }).setNeutralButton("作废", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // 作废运单
                                            cancleWaybill(mWaybill.getWaybillId());
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialog.show();
                        }
                    } catch (Exception e) {

                    }
                }
                // For status "2", "R08" users go straight to ReceiveGoodsActivity with code 17.
                // Others get showInvalidDialog, which also offers that receive path.
                if (mWaybill.getWaybillStatus().equals("2")) {
                    try {
                        if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                            Intent intent = new Intent(MyApplication.getInstance(), ReceiveGoodsActivity.class);
                            intent.putExtra("key_object", mWaybill);
                            startActivityForResult(intent, 17);
                        } else {
                            showInvalidDialog(mWaybill);
                        }
                    } catch (Exception e) {

                    }
                }
                // For status "3", the dialog offers editing the loaded amount (code 12), editing
                // the received amount (code 13), or confirming the receipt through backOrderSure.
                // It has no cancel button.
                if (mWaybill.getWaybillStatus().equals("3")) {
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择您要的操作")
                            .setPositiveButton("修改装货", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MyApplication.getInstance(), ChangeLoadAmoutActivity.class);
                                    intent.putExtra("key_object", mWaybill);
                                    startActivityForResult(intent, 12);
                                }
                            }).setNeutralButton("修改收货", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MyApplication.getInstance(), ChangeReceiveAmoutActivity.class);
                                    intent.putExtra("key_object", mWaybill);
                                    startActivityForResult(intent, 13);
                                }
                            }).setNegativeButton("回单确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // 回单确认
                                    backOrderSure(mWaybill);
                                }
                            }).create();
                    dialog.show();
                }
                // For status "4", the positive button calls sureWaybill, which on success chains
                // straight into requestToSettment. The other two buttons reuse codes 12 and 13 for
                // the amount editors.
                if (mWaybill.getWaybillStatus().equals("4")) {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择您需要的操作，并谨慎选择？")
                            .setPositiveButton("运单确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // 运单确认
                                    sureWaybill(mWaybill);

                                }
                            }).setNegativeButton("修改装货", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(MyApplication.getInstance(), ChangeLoadAmoutActivity.class);
                            intent.putExtra("key_object", mWaybill);
                            startActivityForResult(intent, 12);
                        }
                    }).setNeutralButton("修改收货", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(MyApplication.getInstance(), ChangeReceiveAmoutActivity.class);
                            intent.putExtra("key_object", mWaybill);
                            startActivityForResult(intent, 13);
                        }
                    }).create().show();
                }
                // For status "5", the dialog offers the same two editors as status "3" but
                // launches them with codes 14 and 15, and it has a plain cancel button instead of
                // receipt confirmation.
                if (mWaybill.getWaybillStatus().equals("5")) {
                    AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择您要的操作")
                            .setPositiveButton("修改装货", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent intent = new Intent(MyApplication.getInstance(), ChangeLoadAmoutActivity.class);
                                    intent.putExtra("key_object", mWaybill);
                                    startActivityForResult(intent, 14);
                                }
                            }).setNeutralButton("修改收货", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(MyApplication.getInstance(), ChangeReceiveAmoutActivity.class);
                            intent.putExtra("key_object", mWaybill);
                            startActivityForResult(intent, 15);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
                    dialog.show();
                }
                // For status "6", nothing happens unless mWaybill has a non-blank contractId. With
                // a blank settlementStatus it asks to submit settlement; otherwise it opens
                // SettmentSureActivity with the stored settlementNo.
                if (mWaybill.getWaybillStatus().equals("6")) {
                    if (!Utils.isBlank(mWaybill.getContractId())) {
                        if (Utils.isBlank(mWaybill.getSettlementStatus())) {
                            new AlertDialog.Builder(this).setTitle("提示").setMessage("确定请求结算？")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            requestToSettment(mWaybill.getWaybillId(), mWaybill.getGoodsSrcId());
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        } else {
                            Intent intent = new Intent(MyApplication.getInstance(), SettmentSureActivity.class);
                            intent.putExtra("settlementNo", mWaybill.getSettlementNo());
                            startActivityForResult(intent, 111);
                            // The activity finishes right after the launch, so no result for code
                            // 111 comes back to onActivityResult here.
                            finish();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Used only for status "2" when the roleId lacks "R08". It offers the load editor (code 16),
     * the receive screen (code 17, the same code the "R08" path uses) or cancel. The parameter is
     * final so the listeners can read it.
     */
    private void showInvalidDialog(final Waybill waybill) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择您要的操作")
                .setPositiveButton("修改装货", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(MyApplication.getInstance(), ChangeLoadAmoutActivity.class);
                        intent.putExtra("key_object", waybill);
                        startActivityForResult(intent, 16);
                    }
                }).setNeutralButton("收货", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(MyApplication.getInstance(), ReceiveGoodsActivity.class);
                        intent.putExtra("key_object", waybill);
                        startActivityForResult(intent, 17);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }

    /**
     * Fills the waybill rows, then the vehicle rows, then the optional receipt image, then sets
     * the button from the detail's status. Everything sits in one try, so any exception ends the
     * fill at that point and keeps the rows already added, with no message shown.
     */
    private void setData(WaybillDetail mWaybillDetail) {
        try {
            ((TextView) waybillInfoView.findViewById(R.id.text_title))
                    .setText("运单信息");
            LinearLayout info_layout = (LinearLayout) waybillInfoView
                    .findViewById(R.id.layout_info);
            addItem(info_layout, "运单编号：", mWaybillDetail.getWAYBILL_SN());
            // The status text comes from the passed-in mWaybill, not from the fetched detail.
            addItem(info_layout, "运单状态：", mWaybill.getStatusStr());
            addItem(info_layout, "预约单编号：", mWaybillDetail.getORDER_SN());
            addItem(info_layout, "货物名称：", mWaybillDetail.getGOODS_SRC_NAME());
            addItem(info_layout, "发货单位：", mWaybillDetail.getSEND_FORSHORT());
            addItem(info_layout, "发货人：", mWaybillDetail.getSEND_PERSON_NAME());
            addItem(info_layout, "发货人电话：", mWaybillDetail.getSEND_PERSON_TEL());
            addItem(info_layout, "收货单位：", mWaybillDetail.getRECEIVER_FORSHORT());
            addItem(info_layout, "收货人：", mWaybillDetail.getRECEIVER_PERSON_NAME());
            addItem(info_layout, "收货人电话：", mWaybillDetail.getRECEIVER_PERSON_TEL());
            // The price and its unit are joined with no separator, so a price "35" and unit "X"
            // display as "35X". The transport price row works the same way.
            addItem(info_layout, "货物单价：", mWaybillDetail.getOGOODS_UNIT_PRICE()+mWaybillDetail.getOGOODS_MEASURE_UNIT());
            addItem(info_layout, "运输价格：", mWaybillDetail.getOTRANSPORT_UNIT_PRICE()+mWaybillDetail.getOTRANSPORT_MEASURE_UNIT());
            // 没有装货和收货数量
            if (mWaybillDetail.getWAYBILL_STATUS().equals("1")) {
                // 有装货数量但是没有收货数量
            } else if (mWaybillDetail.getWAYBILL_STATUS().equals("2")) {
                // Status "1" adds no amount rows and status "2" adds only the loaded amount. Every
                // other status, including "01", adds both loaded and received amounts, each
                // followed by "吨".
                addItem(info_layout, "实装：", mWaybillDetail.getACTUAL_LOADING_AMOUNT() + "吨");
                // 所有数量都有
            } else {
                addItem(info_layout, "实装：", mWaybillDetail.getACTUAL_LOADING_AMOUNT() + "吨");
                addItem(info_layout, "实收：", mWaybillDetail.getACTUAL_RECEIVE_AMOUNT() + "吨");
            }

            /**
             * 车辆信息
             */
            ((TextView) vehicleInfoView.findViewById(R.id.text_title))
                    .setText("车辆信息");
            LinearLayout vehicle_layout = (LinearLayout) vehicleInfoView
                    .findViewById(R.id.layout_info);
            // The vehicle rows go into the second section. The two phone rows here and the two in
            // the waybill section become tap-to-call through their labels in addItem.
            addItem(vehicle_layout, "车牌号码：", mWaybillDetail.getVEHICLE_NUMBER());
            // getVehicleUser() is dereferenced for each of these rows. If it throws, the outer
            // catch ends the fill, and the image and button steps below never run.
            addItem(vehicle_layout, "车主姓名：", mWaybillDetail.getVehicleUser().getUserName());
            addItem(vehicle_layout, "车主联系电话：", mWaybillDetail.getVehicleUser().getUserAccount());
            addItem(vehicle_layout, "司机姓名：", mWaybillDetail.getVehicleUser().getDriverName());
            addItem(vehicle_layout, "司机电话：", mWaybillDetail.getVehicleUser().getDriverPhone());
            addItem(vehicle_layout, "司机行驶证：", mWaybillDetail.getVehicleUser().getDriverLicenseSn());

            // Added only when imagesUrl is not blank. The caption height (100) and image height
            // (600) and their paddings are raw pixels, unlike the dp-based section padding. Glide
            // loads the URL into the image asynchronously.
            if (!Utils.isBlank(mWaybillDetail.getImagesUrl())) {
                TextView mTextView = new TextView(this);
                mTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                mTextView.setPadding(0, 30, 0, 0);
                mTextView.setText("收货凭证");
                mScrollList.addView(mTextView);
                ImageView mImageView = new ImageView(this);
                mImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
                mImageView.setPadding(100, 30, 100, 0);
                Glide.with(this).load(mWaybillDetail.getImagesUrl()).into(mImageView);
                mScrollList.addView(mImageView);
            }

            // Each status block below compares against a different literal, so only one sets the
            // button and bottom-bar state.
            if (mWaybillDetail.getWAYBILL_STATUS().equals("01")) {
                operateBtn.setVisibility(View.VISIBLE);
                operateBtn.setText("重新预授权");
            }
            // For "R08" users at status "1", the button stays visible only when the line's
            // sendAdminTel equals the user's userMobile; otherwise it is INVISIBLE and keeps its
            // space. Only that role gets the "装货" label.
            if (mWaybillDetail.getWAYBILL_STATUS().equals("1")) {
                operateBtn.setVisibility(View.VISIBLE);
                try {
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                        if (mWaybill.getGoodsSrcLine().getSendAdminTel().equals(MyApplication.getInstance().getUser_2().getString("userMobile"))) {
                            operateBtn.setVisibility(View.VISIBLE);
                        } else {
                            operateBtn.setVisibility(View.INVISIBLE);
                        }
                        operateBtn.setText("装货");
                    }
                } catch (Exception e) {

                }
            }
            // Same visibility rule as status "1", but it compares against receiverAdminTel.
            if (mWaybillDetail.getWAYBILL_STATUS().equals("2")) {
                operateBtn.setVisibility(View.VISIBLE);
                operateBtn.setText("收货");
                try {
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                        if (mWaybill.getGoodsSrcLine().getReceiverAdminTel().equals(MyApplication.getInstance().getUser_2().getString("userMobile"))) {
                            operateBtn.setVisibility(View.VISIBLE);
                        } else {
                            operateBtn.setVisibility(View.INVISIBLE);
                        }
                        operateBtn.setText("收货");
                    }
                } catch (Exception e) {
                }
            }
            // Statuses "3", "4" and "5" show the generic "操作" button for most users, but an "R08"
            // roleId hides the whole bottom layout.
            if (mWaybillDetail.getWAYBILL_STATUS().equals("3")) {
                operateBtn.setVisibility(View.VISIBLE);
                operateBtn.setText("操作");
                try {
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                        bottom_layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
            if (mWaybillDetail.getWAYBILL_STATUS().equals("4")) {
                operateBtn.setVisibility(View.VISIBLE);
                operateBtn.setText("操作");
                try {
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                        bottom_layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
            if (mWaybillDetail.getWAYBILL_STATUS().equals("5")) {
                operateBtn.setVisibility(View.VISIBLE);
                operateBtn.setText("操作");
                try {
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                        bottom_layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
            // The button appears only when the detail's CONTRACT_ID is non-blank. The label
            // follows mWaybill's settlementStatus: blank means submit and non-blank means view.
            // onClick checks mWaybill's contractId rather than this detail field.
            if (mWaybillDetail.getWAYBILL_STATUS().equals("6")) {
                try {
                    if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                        bottom_layout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {

                }
                if (!Utils.isBlank(mWaybillDetail.getCONTRACT_ID())) {
                    if (Utils.isBlank(mWaybill.getSettlementStatus())) {
                        operateBtn.setVisibility(View.VISIBLE);
                        operateBtn.setText("提交结算");
                    } else {
                        operateBtn.setVisibility(View.VISIBLE);
                        operateBtn.setText("查看结算单");
                    }
                }
            }
            // Statuses "7" and "8" hide the bottom bar for every user, and the button was already
            // GONE.
            if (mWaybillDetail.getWAYBILL_STATUS().equals("7")) {
                bottom_layout.setVisibility(View.GONE);
            }
            if (mWaybillDetail.getWAYBILL_STATUS().equals("8")) {
                bottom_layout.setVisibility(View.GONE);
            }
            if (mWaybillDetail.getWAYBILL_STATUS().equals("9")) {
                operateBtn.setVisibility(View.GONE);
                // This roleId read is not in an inner try, so a failure goes to the outer catch;
                // since this is the last step, nothing is skipped.
                if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                    bottom_layout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds one label/value row and appends it to the given section. The value EditText is made
     * non-focusable so it only displays text. Every row gets a click listener, but the listener
     * acts only for the four phone labels.
     */
    private void addItem(LinearLayout info_layout, String key, String value) {
        final View item = mLayoutInflater.inflate(
                R.layout.item_vehicle_info, null);
        ((TextView) item.findViewById(R.id.text_name)).setText(key);
        ((TextView) item.findViewById(R.id.edit_value)).setText(value);
        ((EditText) item.findViewById(R.id.edit_value)).setFocusable(false);
        // A value accepted by Utils.isMobileNO is shown blue and underlined. setFlags replaces the
        // paint's whole flag set, not just the underline bit.
        if (Utils.isMobileNO(((EditText) item.findViewById(R.id.edit_value)).getText().toString())) {
            ((EditText) item.findViewById(R.id.edit_value)).setTextColor(getResources().getColor(R.color.blue));
            ((EditText) item.findViewById(R.id.edit_value)).getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        ((EditText) item.findViewById(R.id.edit_value)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Matching is by exact label text, so renaming a phone label in setData must be
                // copied here. Styling and dialling are independent: a phone-labelled row opens
                // the dialog even if its value fails isMobileNO.
                if (((TextView) item.findViewById(R.id.text_name)).getText().toString().equals("收货人电话：") ||
                        ((TextView) item.findViewById(R.id.text_name)).getText().toString().equals("发货人电话：") ||
                        ((TextView) item.findViewById(R.id.text_name)).getText().toString().equals("车主联系电话：") ||
                        ((TextView) item.findViewById(R.id.text_name)).getText().toString().equals("司机电话：")) {
                    // Kept in a field because, when permission must first be requested, the call
                    // happens later in onRequestPermissionsResult, which needs the number.
                    phoneNumber = ((EditText) item.findViewById(R.id.edit_value)).getText().toString();
                    new AlertDialog.Builder(WaybillDetailActivity.this).setTitle("提示")
                            .setMessage("确定拨打电话：" + phoneNumber + "吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // If permission is already granted, the call starts now. If a
                                    // rationale should be shown, the code shows a toast and opens
                                    // this app's settings page without calling. Otherwise it
                                    // requests the permission with
                                    // MY_PERMISSIONS_REQUEST_CALL_PHONE and continues in
                                    // onRequestPermissionsResult.
                                    if (ContextCompat.checkSelfPermission(WaybillDetailActivity.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                                        //申请拨打电话权限
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(WaybillDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                                            Toast.makeText(WaybillDetailActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                                            // 打开应用设置页
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        } else {
                                            ActivityCompat.requestPermissions(WaybillDetailActivity.this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                        }
                                    } else {
                                        CallPhone(phoneNumber);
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

        info_layout.addView(item);
    }

    /**
     * 权限申请结果的回调事件
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the call-permission code is handled. Only one permission is requested, so only
        // grantResults[0] is checked. An empty array, as on a cancelled request, falls through to
        // the failure toast.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                CallPhone(phoneNumber);
            } else {
                Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();

            }
        }

    }

    /**
     * Holds the last tapped number. Later taps overwrite it, and a pending permission result dials
     * whatever is stored when it arrives.
     */
    String phoneNumber;
    /**
     * Must be the same value in requestPermissions and onRequestPermissionsResult, or the result
     * is ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1011;

    /**
     * 直接拨打电话
     */
    private void CallPhone(String mPhone) {
        // An empty or null number only shows a toast. Otherwise ACTION_CALL with a "tel:" URI
        // dials directly, which is why the CALL_PHONE checks come before every call.
        if (TextUtils.isEmpty(mPhone)) {
            Toast.makeText(this, "号码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + mPhone));
            startActivity(intent);
        }
    }

    /**
     * 获取运单详情
     */
    private void getWaybillDetail() {
        // The progress view stays up until one of the two callbacks dismisses it.
        mLoadView.show();
        JSONObject waybillDetailJson = new JSONObject();
        try {
            // A JSONObject.put failure is swallowed, so the request is still sent with whatever
            // keys were added. userType is always "01" for this lookup.
            waybillDetailJson.put("wayBillId", mWaybill.getWaybillId());
            waybillDetailJson.put("userType", "01");
        } catch (Exception e) {
        }
        // Posts the JSON text with an application/json UTF-8 content type. The reply arrives in
        // the StringCallback, and setData updates the views from it.
        OkHttpUtils.postString().url("http://api.example/ownerWaybillInfo/findById")
                .content(waybillDetailJson.toString()).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                mLoadView.dismiss();
                e.printStackTrace();
                DialogUtils.showToast(WaybillDetailActivity.this, "系统繁忙");
            }

            // A reply whose status is not "200" shows nothing, so the sections stay at their
            // inflated defaults and the button stays hidden. Only a parse exception shows the
            // toast.
            @Override
            public void onResponse(String response) {
                mLoadView.dismiss();
                try {
                    JSONObject responseJson = new JSONObject(response);
                    if (responseJson.getString("status").equals("200")) {
                        // JSONObject.getString returns the "obj" value as text, nested objects
                        // included. Gson then maps that text onto WaybillDetail's fields.
                        WaybillDetail mWaybillDetail = new Gson().fromJson(responseJson.getString("obj"), WaybillDetail.class);
                        setData(mWaybillDetail);
                    }
                } catch (Exception e) {
                    DialogUtils.showToast(WaybillDetailActivity.this, "JSON解析异常");
                }
            }
        });

    }

    @Override
    protected void onResume() {
        // Does no refresh; once a child activity returns, onActivityResult finishes this screen.
        super.onResume();
    }

    /**
     * 回单确认
     */
    private void backOrderSure(Waybill waybill) {
        // Sends the waybill id with the current user's name and id. A "200" reply returns
        // RESULT_OK and closes the screen. Any other reply shows the server's message, and parse
        // errors are ignored.
        mLoadView.show();
        JSONObject backOrderJson = new JSONObject();
        try {
            backOrderJson.put("wayBillId", waybill.getWaybillId());
            backOrderJson.put("userName", MyApplication.getInstance().getUser_2().getString("userName"));
            backOrderJson.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
        } catch (Exception e) {
        }
        OkHttpUtils.postString().url("http://api.example/ownerWaybillInfo/reply")
                .content(backOrderJson.toString()).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                mLoadView.dismiss();
                e.printStackTrace();
                DialogUtils.showToast(WaybillDetailActivity.this, "回单确认~系统繁忙");
            }

            @Override
            public void onResponse(String response) {
                mLoadView.dismiss();
                try {
                    JSONObject responseJson = new JSONObject(response);
                    if (responseJson.getString("status").equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        DialogUtils.showToast(WaybillDetailActivity.this, responseJson.getString("message"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 运单确认
     */
    private void sureWaybill(final Waybill mWaybill) {
        // The parameter shadows the field of the same name; from onClick it is that same field
        // object. The role checks run in order and later matches overwrite userType: a roleId
        // containing both "R01" and "R08" sends "05".
        mLoadView.show();
        JSONObject sureWaybillJson = new JSONObject();
        try {
            sureWaybillJson.put("wayBillId", mWaybill.getWaybillId());
            sureWaybillJson.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                sureWaybillJson.put("userType", "01");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                sureWaybillJson.put("userType", "05");
            }
            // For "R09", userType becomes "06", the user's own id moves to ownerUserId, and userId
            // is replaced with childUserId.
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                sureWaybillJson.put("userType", "06");
                sureWaybillJson.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                sureWaybillJson.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }
        } catch (Exception e) {
        }
        OkHttpUtils.postString().url("http://api.example/ownerWaybillInfo/confirm")
                .content(sureWaybillJson.toString()).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                mLoadView.dismiss();
                e.printStackTrace();
                DialogUtils.showToast(WaybillDetailActivity.this, "回单确认~系统繁忙");
            }

            @Override
            public void onResponse(String response) {
                mLoadView.dismiss();
                try {
                    JSONObject responseJson = new JSONObject(response);
                    if (responseJson.getString("status").equals("200")) {
                        // On success the code goes straight on to the settlement request with the
                        // same waybill and goods ids, without a second confirmation.
                        requestToSettment(mWaybill.getWaybillId(), mWaybill.getGoodsSrcId());
                    } else {
                        DialogUtils.showToast(WaybillDetailActivity.this, responseJson.getString("message"));
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 请求结算
     */
    private void requestToSettment(String waybillId, String goodsSrcId) {
        // Builds the same role-based userType, ownerUserId and userId as sureWaybill, with the
        // keys goodsId and waybillId. onClick calls it for status "6" and sureWaybill calls it
        // after confirmation.
        mLoadView.show();
        JSONObject settlementRequestJson = new JSONObject();
        try {
            settlementRequestJson.put("goodsId", goodsSrcId);
            settlementRequestJson.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
            settlementRequestJson.put("waybillId", waybillId);
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {
                settlementRequestJson.put("userType", "01");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {
                settlementRequestJson.put("userType", "05");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {
                settlementRequestJson.put("userType", "06");
                settlementRequestJson.put("ownerUserId", MyApplication.getInstance().getUser_2().getString("userId"));
                settlementRequestJson.put("userId", MyApplication.getInstance().getUser_2().getString("childUserId"));
            }
        } catch (Exception e) {
        }
        OkHttpUtils.postString().url("http://api.example/settlement/settlementRequest")
                .content(settlementRequestJson.toString()).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                mLoadView.dismiss();
                DialogUtils.showToast(WaybillDetailActivity.this, "请求结算~系统繁忙");
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                mLoadView.dismiss();
                try {
                    JSONObject responseJson = new JSONObject(response);
                    if (responseJson.getString("status").equals("200")) {
                        Intent intent = new Intent(WaybillDetailActivity.this, SettmentSureActivity.class);
                        String obj = responseJson.getString("obj");
                        // 去掉结算单号两端各两个字符
                        intent.putExtra("settlementNo", obj.substring(2, obj.length() - 2));
                        startActivityForResult(intent, 2);
                        // Finishing right after the launch means the result for code 2 is not
                        // delivered back here.
                        finish();
                    } else {
                        DialogUtils.showToast(WaybillDetailActivity.this, responseJson.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posts only the waybill id. The server's message is shown whatever the status, and only a
     * "200" reply sets RESULT_OK and closes the screen.
     */
    private void cancleWaybill(String wayBillId) {
        mLoadView.show();
        JSONObject cancleWaybillJson = new JSONObject();
        try {
            cancleWaybillJson.put("waybillId", wayBillId);
        } catch (Exception e) {
        }
        OkHttpUtils.postString().url("http://api.example/ownerWaybillInfo/cancel")
                .content(cancleWaybillJson.toString()).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                mLoadView.dismiss();
                e.printStackTrace();
                DialogUtils.showToast(WaybillDetailActivity.this, "运单作废~系统繁忙");
            }

            @Override
            public void onResponse(String response) {
                mLoadView.dismiss();
                try {
                    JSONObject responseJson = new JSONObject(response);
                    DialogUtils.showToast(WaybillDetailActivity.this, responseJson.getString("message"));
                    if (responseJson.getString("status").equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogUtils.showToast(WaybillDetailActivity.this, "运单作废~json解析异常");
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes for every request code and result code, a cancelled child included. After any
        // load, receive or edit screen, the user leaves this detail view.
        finish();
    }

    /**
     * Same flow as cancleWaybill against the reauthorization endpoint: post the id, show the
     * server message, and close with RESULT_OK only on "200".
     */
    private void againAuthorization(String wayBillId) {
        mLoadView.show();
        JSONObject againAuthorizationJson = new JSONObject();
        try {
            againAuthorizationJson.put("waybillId", wayBillId);
        } catch (Exception e) {
        }
        OkHttpUtils.postString().url("http://api.example/ownerWaybillInfo/againAuthorization")
                .content(againAuthorizationJson.toString()).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                mLoadView.dismiss();
                DialogUtils.showToast(WaybillDetailActivity.this, "系统繁忙");
                e.printStackTrace();
            }

            @Override
            public void onResponse(String response) {
                mLoadView.dismiss();
                try {
                    JSONObject responseJson = new JSONObject(response);
                    DialogUtils.showToast(WaybillDetailActivity.this, responseJson.getString("message"));
                    if (responseJson.getString("status").equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    DialogUtils.showToast(WaybillDetailActivity.this, "json解析异常");
                    e.printStackTrace();
                }
            }
        });
    }
}
