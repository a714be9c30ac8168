/*
 * Shows one waybill's detail screen: the Waybill passed in the launching intent supplies the id,
 * status text, settlement number and image prefix, and a JSON POST fetches the full detail each
 * time the screen is created or resumed. The response's "obj" string is parsed in setData, which
 * fills the text views, picks which loading and receiving times to show from waybillStatus, loads
 * the two photos with Glide and wires the owner-phone label to a confirm-then-call flow. The
 * number to dial is held in the phoneNumber field so the runtime permission callback can place the
 * call after the user grants CALL_PHONE.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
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

/********************
 *  运单详细
 *
 */

public class WaybillDetailActivity2 extends BaseActivity {


    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult only acts on results
     * carrying this value.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1011;
    ImageView backIv;
    TextView vehicleNum1Tv, sendUnit1Tv, receiveUnit1Tv, statesTv, createTimeTv, waybillNoTv;

    TextView sendCityTv, receiveCityTv, loadAmount, receiveAmount, goodsName, transPrice, goodsPrice;

    TextView driveNameTv, waybill_detail_layout_user_mobile, sendPersonName, sendPersonPhone, receivePersonName, receivePersonPhone, loadTime, receiveTime;

    /**
     * Comes from the launching intent and is read without a null check in initView and
     * getWaybillDetail, so the screen must be started with a Waybill under "key_object".
     */
    Waybill mWaybill;
    TextView vehicleNum2Tv, sendUnit2Tv, receiveUnit2Tv;
    WaybillDetail mWaybillDetail;
    /**
     * Status text taken from the passed-in Waybill rather than from the server response; setData
     * writes it to statesTv unchanged.
     */
    String statusStr;

    Button handleBtn;
    String waybillId;
    String type;
    String RequestRole;

    String settmentOrderStates;

    ImageView waybill_detail_load_iv, waybill_detail_receive_iv;

    /**
     * Full image URLs, filled by setData once a photo loads; while blank, tapping the matching
     * image does nothing.
     */
    String loadFile = "";
    String receiveFile = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.waybill_detail_layout);
        initView();
    }

    private void initView() {

        waybill_detail_load_iv = (ImageView) findViewById(R.id.waybill_detail_load_iv);
        waybill_detail_receive_iv = (ImageView) findViewById(R.id.waybill_detail_receive_iv);


        // Must run before statusStr is read below and before getWaybillDetail, which both
        // dereference mWaybill.
        mWaybill = (Waybill) getIntent().getSerializableExtra("key_object");
        waybill_detail_layout_user_mobile = (TextView) findViewById(R.id.waybill_detail_layout_user_mobile);
        statusStr = mWaybill.getStatusStr();
        backIv = (ImageView) findViewById(R.id.waybill_detail_layout_back);
        vehicleNum1Tv = (TextView) findViewById(R.id.waybill_detail_layout_vehicleNum);
        vehicleNum2Tv = (TextView) findViewById(R.id.waybill_detail_layout_vehicleNum2);
        sendUnit1Tv = (TextView) findViewById(R.id.waybill_detail_layout_sendUnit);
        sendUnit2Tv = (TextView) findViewById(R.id.waybill_detail_layout_sendUnit2);
        receiveUnit1Tv = (TextView) findViewById(R.id.waybill_detail_layout_receiveUnit);
        receiveUnit2Tv = (TextView) findViewById(R.id.waybill_detail_layout_receiveUnit2);
        statesTv = (TextView) findViewById(R.id.waybill_detail_layout_waybillState);
        createTimeTv = (TextView) findViewById(R.id.waybill_detail_layout_createTime);
        waybillNoTv = (TextView) findViewById(R.id.waybill_detail_layout_waybillNo);
        sendCityTv = (TextView) findViewById(R.id.waybill_detail_layout_sendcity);
        receiveCityTv = (TextView) findViewById(R.id.waybill_detail_layout_receiveCity);
        loadAmount = (TextView) findViewById(R.id.waybill_detail_layout_loadAmount);
        receiveAmount = (TextView) findViewById(R.id.waybill_detail_layout_receiveAmount);
        goodsName = (TextView) findViewById(R.id.waybill_detail_layout_goods_name);
        transPrice = (TextView) findViewById(R.id.waybill_detail_layout_trans_price);
        goodsPrice = (TextView) findViewById(R.id.waybill_detail_layout_goods_price);
        driveNameTv = (TextView) findViewById(R.id.waybill_detail_layout_drive_name);
        sendPersonName = (TextView) findViewById(R.id.waybill_detail_layout_send_persion_name);
        sendPersonPhone = (TextView) findViewById(R.id.waybill_detail_layout_sendPerson_phone);
        receivePersonName = (TextView) findViewById(R.id.waybill_detail_layout_receive_persion_name);
        receivePersonPhone = (TextView) findViewById(R.id.waybill_detail_layout_recievePerson_phone);
        loadTime = (TextView) findViewById(R.id.waybill_detail_layout_load_time);
        receiveTime = (TextView) findViewById(R.id.waybill_detail_layout_receive_time);

        handleBtn = (Button) findViewById(R.id.waybill_detail_layout_handleBtn);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        handleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //去结算确认
                Intent intent = new Intent(WaybillDetailActivity2.this, SettmentSureActivity.class);
                // The settlement number comes from the passed-in Waybill; the button is only made
                // visible when that number is not blank and the server status is "6".
                intent.putExtra("settlementNo", mWaybill.getSettlementNo());
                startActivityForResult(intent, 2);
                // The detail screen closes right after launching the settlement screen.
                finish();
            }
        });

        // Hidden by default; setData is the only place that shows it again.
        handleBtn.setVisibility(View.GONE);

        waybill_detail_load_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadFile stays empty until setData finds a non-blank loadFileUrl, so taps before
                // the response arrives are ignored.
                if (!Utils.isBlank(loadFile)) {
                    goToBigPic(loadFile);
                }
            }
        });
        waybill_detail_receive_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!Utils.isBlank(receiveFile)) {
                    goToBigPic(receiveFile);
                }
            }
        });


        getWaybillDetail();

    }

    /**
     * Hands the full image URL to BigPicActivity under the "imgUrl" extra.
     */
    private void goToBigPic(String url) {
        Intent intent = new Intent(WaybillDetailActivity2.this, BigPicActivity.class);
        intent.putExtra("imgUrl", url);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate, so the views are
        // refilled from a fresh request each time the screen comes back to the front.
        getWaybillDetail();
    }

    /**
     * Parses the detail payload and fills the views. The nested objects arrive as JSON strings and
     * are parsed a second time. Each getString throws if its key is missing, and the catch at the
     * end then skips everything after that point, so views set earlier keep their new text while
     * later ones keep their old values.
     */
    private void setData(String string) {


        // Set before parsing so the status shows even when the payload fails to parse.
        statesTv.setText(statusStr);

        try {
            JSONObject json = new JSONObject(string);

            // Marked final so the click listener created below can read settlementVehicleInfo when
            // the label is tapped.
            final JSONObject goodsLineInfo = new JSONObject(json.getString("goodsLineInfo"));
            JSONObject ownerSettlementDetail = new JSONObject(json.getString("ownerSettlementDetail"));
            final JSONObject settlementVehicleInfo = new JSONObject(json.getString("settlementVehicleInfo"));


            // The same "userAccount" value is read again when the label is tapped and becomes the
            // number to dial.
            waybill_detail_layout_user_mobile.setText("车主电话：" + settlementVehicleInfo.getString("userAccount"));
            vehicleNum1Tv.setText(settlementVehicleInfo.getString("vehicleNumber"));
            vehicleNum2Tv.setText(settlementVehicleInfo.getString("vehicleNumber"));

            sendUnit1Tv.setText(goodsLineInfo.getString("sendForshort"));
            sendUnit2Tv.setText(goodsLineInfo.getString("sendForshort"));
            receiveUnit1Tv.setText(goodsLineInfo.getString("receiverForshort"));
            receiveUnit2Tv.setText(goodsLineInfo.getString("receiverForshort"));
            createTimeTv.setText("创建时间：" + json.getString("createTime"));
            waybillNoTv.setText("运单编号：" + json.getString("waybillSn"));
            sendCityTv.setText(goodsLineInfo.getString("sendCity"));
            receiveCityTv.setText(goodsLineInfo.getString("receiverCity"));
            goodsName.setText(json.getString("goodsSrcName"));
            transPrice.setText(ownerSettlementDetail.getString("transportUnitPriceYuan") + "元/吨");
            goodsPrice.setText(ownerSettlementDetail.getString("goodsUnitPriceYuan") + "元/吨");
            driveNameTv.setText("司机电话 - " + settlementVehicleInfo.getString("driverMobile"));
            sendPersonName.setText("发货人 - " + goodsLineInfo.getString("sendPersonName"));
            sendPersonPhone.setText(goodsLineInfo.getString("sendPersonTel"));
            receivePersonName.setText("收货人 - " + goodsLineInfo.getString("receiverPersonName"));
            receivePersonPhone.setText(goodsLineInfo.getString("receiverPersonTel"));
            loadAmount.setText("实装：" + json.getString("actualLoadingAmount"));
            receiveAmount.setText("实收：" + json.getString("actualReceiveAmount"));

            // Status "1" clears both times, "2" shows only the loading time, and "3" through "9"
            // show both; any other value leaves the two time views as they were.
            if (json.getString("waybillStatus").equals("1")) {

                loadTime.setText("");
                receiveTime.setText("");


            } else if (json.getString("waybillStatus").equals("2")) {

                loadTime.setText("装货时间：" + json.getString("loadingTime"));
                receiveTime.setText("");

            } else if (json.getString("waybillStatus").equals("3")) {

                loadTime.setText("装货时间：" + json.getString("loadingTime"));
                receiveTime.setText("收货时间：" + json.getString("receiveGoodsTime"));


            } else if (json.getString("waybillStatus").equals("4")) {

                loadTime.setText("装货时间：" + json.getString("loadingTime"));
                receiveTime.setText("收货时间：" + json.getString("receiveGoodsTime"));


            } else if (json.getString("waybillStatus").equals("5")) {
                loadTime.setText("装货时间：" + json.getString("loadingTime"));
                receiveTime.setText("收货时间：" + json.getString("receiveGoodsTime"));


            } else if (json.getString("waybillStatus").equals("6")) {
                loadTime.setText("装货时间：" + json.getString("loadingTime"));
                receiveTime.setText("收货时间：" + json.getString("receiveGoodsTime"));

                // Only status "6" can reveal the settlement button, and only when the passed-in
                // Waybill has a settlement number.
                if (!Utils.isBlank(mWaybill.getSettlementNo())) {


                    handleBtn.setVisibility(View.VISIBLE);


                }
            } else if (json.getString("waybillStatus").equals("7")) {
                loadTime.setText("装货时间：" + json.getString("loadingTime"));
                receiveTime.setText("收货时间：" + json.getString("receiveGoodsTime"));


            } else if (json.getString("waybillStatus").equals("8")) {
                loadTime.setText("装货时间：" + json.getString("loadingTime"));
                receiveTime.setText("收货时间：" + json.getString("receiveGoodsTime"));


            } else if (json.getString("waybillStatus").equals("9")) {
                loadTime.setText("装货时间：" + json.getString("loadingTime"));
                receiveTime.setText("收货时间：" + json.getString("receiveGoodsTime"));


            }


            // Rebinding the listener on each setData call replaces the previous one, so only one
            // dialog opens per tap.
            waybill_detail_layout_user_mobile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Stored in the field rather than a local so onRequestPermissionsResult
                        // can dial the same number after the user answers the permission prompt.
                        phoneNumber = settlementVehicleInfo.getString("userAccount");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    new AlertDialog.Builder(WaybillDetailActivity2.this)
                            .setTitle("提示")
                            .setMessage("确定拨打电话：" + phoneNumber + "吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();


                                    // Permission is checked only after the user confirms, so
                                    // cancelling never triggers a permission prompt.
                                    if (ContextCompat.checkSelfPermission(WaybillDetailActivity2.this,
                                            Manifest.permission.CALL_PHONE)
                                            != PackageManager.PERMISSION_GRANTED) {

                                        // When the system says a rationale should be shown, the
                                        // code opens this app's settings page with a toast instead
                                        // of prompting again, and no call is placed on this path.
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(WaybillDetailActivity2.this,
                                                Manifest.permission.CALL_PHONE)) {
                                            Toast.makeText(WaybillDetailActivity2.this, "请授权！", Toast.LENGTH_LONG).show();
                                            // 打开应用设置界面
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                                            intent.setData(uri);
                                            startActivity(intent);
                                        } else {
                                            // The answer arrives in onRequestPermissionsResult
                                            // with MY_PERMISSIONS_REQUEST_CALL_PHONE.
                                            ActivityCompat.requestPermissions(WaybillDetailActivity2.this,
                                                    new String[]{Manifest.permission.CALL_PHONE},
                                                    MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                        }
                                    } else {
                                        // Permission already held, so the call starts straight
                                        // away.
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
            });


            // The loading photo path is relative: it is appended to the Waybill's image prefix, so
            // prefix "P" and path "x.jpg" load and store "Px.jpg".
            if (!Utils.isBlank(json.getString("loadFileUrl"))) {

                Glide.with(WaybillDetailActivity2.this).load(mWaybill.getWebImgUrl() + json.getString("loadFileUrl")).into(waybill_detail_load_iv);
                loadFile = mWaybill.getWebImgUrl() + json.getString("loadFileUrl");
            }

            // The receiving photo URL is used as given, with no prefix added.
            if (!Utils.isBlank(json.getString("fileUrl"))) {
                Glide.with(WaybillDetailActivity2.this).load(json.getString("fileUrl")).into(waybill_detail_receive_iv);
                receiveFile = json.getString("fileUrl");
            }


        } catch (Exception e) {
            // Parsing errors in the payload are only logged here and not shown to the user; the
            // toast in getWaybillDetail covers only the outer response.
            e.printStackTrace();
        }
    }

    /**
     * Shared between the confirm dialog and the permission callback; it holds the last number read
     * when the owner-phone label was tapped.
     */
    String phoneNumber;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE) {
            // An empty grantResults array, which can happen when the request is interrupted, is
            // treated as a refusal and shows the failure toast.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //拨号操作
                CallPhone(phoneNumber);//这里要注意将要拨打的电话放在成员变量里
            } else {
                Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 拨号操作
     *
     * @param phoneNumber
     */
    private void CallPhone(String phoneNumber) {
        // Guards against an empty or null number, for example when "userAccount" could not be
        // read, so no "tel:" intent is sent without a number.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(this, "号码不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // ACTION_CALL dials at once without the dialer's confirmation, which is why CALL_PHONE
            // must be held before this method is reached.
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            startActivity(intent);
        }
    }


    /*********
     * 获取运单详细
     */
    private void getWaybillDetail() {
        // The loading view is dismissed in both onError and onResponse, so every request that
        // completes closes it again.
        mLoadView.show();
        JSONObject json = new JSONObject();
        try {
            json.put("wayBillId", mWaybill.getWaybillId());
            // The put calls are wrapped because JSONObject.put declares JSONException; if one
            // fails, the request is still sent with whatever fields were added.
            json.put("userType", "01");
        } catch (Exception e) {
        }

        // The body is sent as a raw JSON string with a UTF-8 JSON media type rather than as form
        // fields.
        OkHttpUtils
                .postString()
                .url("https://api.example/ownerWaybillInfo/findById")
                .content(json.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();

                        // Network or HTTP failures leave the views as they were and only show a
                        // generic busy toast.
                        DialogUtils.showToast(WaybillDetailActivity2.this, "系统繁忙");


                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject json = new JSONObject(response);

                            // Only status "200" updates the screen; any other status is dropped
                            // without a message.
                            if (json.getString("status").equals("200")) {
                                // "obj" is read as a string and parsed again in setData.
                                setData(json.getString("obj"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Reached only when the outer response is not valid JSON or lacks
                            // "status" or "obj", since setData catches its own errors.
                            DialogUtils.showToast(WaybillDetailActivity2.this, "JSON解析异常");
                        }
                    }
                });

    }
}
