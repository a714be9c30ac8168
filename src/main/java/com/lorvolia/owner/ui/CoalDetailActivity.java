/*
 * Shows the details of one coal listing fetched from the server by id and lets the user call the
 * listed contact by tapping the phone number. onCreate reads the id and time extras, and initView
 * binds every view and then starts the request in getDetailInfo. A successful response is parsed
 * into mCoalInfo, and setData then fills the views from it, so setData runs only after a parsed
 * result exists. A tap on the phone number confirms, checks the CALL_PHONE permission, and either
 * dials or requests the permission, and onRequestPermissionsResult finishes the call with the
 * number kept in phoneNumber.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.CoalInfo;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class CoalDetailActivity extends BaseActivity {

    ImageView backIv;
    /**
     * Listing id from the "id" extra; it is sent as the coalId field of the request body.
     */
    String coalId;
    /**
     * Raw time from the "time" extra; it is shown through Utils.getStrTime and never comes from
     * the server response.
     */
    String timeStr;

    TextView coal_type;
    TextView coal_name;
    TextView coal_time;
    TextView coal_kucun;
    TextView coal_price;
    TextView coal_trans_type;
    TextView coal_chandi;
    TextView coal_person_name;
    TextView coal_person_phone;
    TextView coal_fareliang;
    TextView coal_quanshuifen;
    TextView coal_huifafen;
    TextView coal_neishui;
    TextView coal_huifen;
    TextView coal_quanliufen;
    TextView coal_gudingtan;
    TextView coal_lidu;
    TextView coal_midu;
    TextView coal_huirongdian;
    TextView coal_zhajiezhishu;

    /**
     * Stays null until a response with status "200" is parsed; setData dereferences it without a
     * check, so it must only be called after that assignment.
     */
    CoalInfo mCoalInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.coal_detail_layotu);
        // Both extras are null when the launching intent does not set them.
        coalId = getIntent().getStringExtra("id");
        timeStr = getIntent().getStringExtra("time");
        // initView binds the views before it sends the request, so a response can never reach
        // setData while the fields are still unbound.
        initView();
    }

    private void initView() {
        backIv = (ImageView) findViewById(R.id.coal_detail_back);
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        coal_type = (TextView) findViewById(R.id.coal_type);
        coal_name = (TextView) findViewById(R.id.coal_name);
        coal_time = (TextView) findViewById(R.id.coal_time);
        coal_kucun = (TextView) findViewById(R.id.coal_kucun);
        coal_price = (TextView) findViewById(R.id.coal_price);
        coal_trans_type = (TextView) findViewById(R.id.coal_trans_type);
        coal_chandi = (TextView) findViewById(R.id.coal_chandi);

        coal_person_name = (TextView) findViewById(R.id.coal_person_name);
        coal_person_phone = (TextView) findViewById(R.id.coal_person_phone);
        coal_fareliang = (TextView) findViewById(R.id.coal_fareliang);
        coal_quanshuifen = (TextView) findViewById(R.id.coal_quanshuifen);
        coal_huifafen = (TextView)findViewById(R.id.coal_huifafen);

        coal_neishui = (TextView) findViewById(R.id.coal_neishui);
        coal_huifen = (TextView) findViewById(R.id.coal_huifen);
        coal_quanliufen = (TextView)findViewById(R.id.coal_quanliufen);
        coal_gudingtan = (TextView) findViewById(R.id.coal_gudingtan);
        coal_lidu = (TextView) findViewById(R.id.coal_lidu);

        coal_midu = (TextView)findViewById(R.id.coal_midu);
        coal_huirongdian = (TextView) findViewById(R.id.coal_huirongdian);
        coal_zhajiezhishu = (TextView)findViewById(R.id.coal_zhajiezhishu);

        // The number is read from the view's text at tap time, so before the response arrives it
        // is whatever the layout shows.
        coal_person_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Kept in a field, not a local, because onRequestPermissionsResult runs later and
                // needs the same number to place the call.
                phoneNumber = coal_person_phone.getText().toString();

                new AlertDialog.Builder(CoalDetailActivity.this)
                        .setTitle("提示")
                        .setMessage("确定拨打电话："+phoneNumber+"吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // 申请授权。
                                if (ContextCompat.checkSelfPermission(CoalDetailActivity.this, Manifest.permission.CALL_PHONE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    //是否应该显示一个对话框，询问权限
                                    if (ActivityCompat.shouldShowRequestPermissionRationale(CoalDetailActivity.this,
                                            Manifest.permission.CALL_PHONE)) {
                                        // When a rationale should be shown, the user is sent to
                                        // this app's system settings page instead of getting the
                                        // permission dialog, and no call is placed from this path.
                                        Toast.makeText(CoalDetailActivity.this,"请授权！",Toast.LENGTH_LONG).show();
                                        // 前往设置界面
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        // The "package" scheme with this app's package name makes
                                        // the settings screen open on this app's details.
                                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                                        intent.setData(uri);
                                        startActivity(intent);

                                    } else {
                                        // 弹出对话框向用户请求权限
                                        ActivityCompat.requestPermissions(CoalDetailActivity.this,new String[] {
                                                        Manifest.permission.CALL_PHONE},
                                                MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                    }
                                }else {
                                    // Permission is already granted, so the number is dialled
                                    // straight away.
                                    CallPhone(phoneNumber);
                                }
                            }}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

            }
        });

        getDetailInfo();
    }

    // 拨打电话

    String phoneNumber;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1011;

    private void CallPhone(String phone){
        // Covers both null and "", which happens when the contact field was empty or the view was
        // never filled.
        if(TextUtils.isEmpty(phone)){
            Toast.makeText(this,"号码不能为空！",Toast.LENGTH_SHORT).show();
        }else {
            Intent intent = new Intent();
            // ACTION_CALL starts the call without a dialler confirmation, which is why the
            // CALL_PHONE permission is checked before this is reached.
            intent.setAction(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A cancelled request yields an empty grantResults, which falls into the failure toast
        // rather than an index error.
        if (requestCode == MY_PERMISSIONS_REQUEST_CALL_PHONE){
            // 请求被取消时grantResults数组为空
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //申请成功，进行相应操作
                CallPhone(phoneNumber);
            }else {
                //申请失败
                Toast.makeText(this,"授权失败！",Toast.LENGTH_LONG).show();
            }
        }
    }

    private void setData() {
        // Reads the norm info, business info and price info of mCoalInfo without null checks, so a
        // response missing any of these objects stops here.
        coal_type.setText(mCoalInfo.getBusinessCoalNormInfo().getCoalTypeValue());
        coal_name.setText("-"+mCoalInfo.getBusinessCoalNormInfo().getCoalName());
        coal_time.setText(Utils.getStrTime(timeStr));
        // Stock is the total quantity minus the current quantity, e.g. 100 and 30 give BigDecimal
        // 70, then doubleValue 70.0, shown as "70.0吨"; 100 and 30.5 give "69.5吨".
        BigDecimal totalNumber = new BigDecimal(mCoalInfo.getBusinessCoalInfo().getCoalNumber());
        BigDecimal soldNumber = new BigDecimal(mCoalInfo.getBusinessCoalInfo().getCoalCurrentNumber());
        Double value=totalNumber.subtract(soldNumber).doubleValue();
            coal_kucun.setText(value.toString()+"吨");
        // 单价（元/吨）
            coal_price.setText(Utils.getTradeAmountYuan(mCoalInfo.getPriceInfo().getPriceAmount())+"元/吨");

        // Party type "1" shows the buyer label. "2" shows the seller label, and a seller transport
        // type of "1", "2" or "3" then replaces it with the seller label plus a suffix. Any other
        // party type leaves the view's text unchanged. Calling equals on the value means a null
        // value throws.
        if (mCoalInfo.getBusinessCoalInfo().getTransportPatyType().equals("1")){
            coal_trans_type.setText("买家");
        }
        if (mCoalInfo.getBusinessCoalInfo().getTransportPatyType().equals("2")){
            coal_trans_type.setText("卖家");
            if (mCoalInfo.getBusinessCoalInfo().getSelleerTransportType().equals("1")){
            coal_trans_type.setText("卖家 -汽运");
            }
            if (mCoalInfo.getBusinessCoalInfo().getSelleerTransportType().equals("2")){
                coal_trans_type.setText("卖家 -火车");
            }
            if (mCoalInfo.getBusinessCoalInfo().getSelleerTransportType().equals("3")){
                coal_trans_type.setText("卖家 -海运");
            }
        }
        // The remaining fields are copied as they are, with a unit suffix appended; a null getter
        // result shows as "null" followed by the unit.
        coal_chandi.setText(mCoalInfo.getBusinessCoalNormInfo().getPlaceCity());
        coal_person_name.setText(mCoalInfo.getBusinessCoalInfo().getContactsName());
        coal_person_phone.setText(mCoalInfo.getBusinessCoalInfo().getContactsTel());
        coal_fareliang.setText(mCoalInfo.getBusinessCoalNormInfo().getCalorificValue()+" Kcal");
        coal_quanshuifen.setText(mCoalInfo.getBusinessCoalNormInfo().getTotalWater()+"%");
        coal_huifafen.setText(mCoalInfo.getBusinessCoalNormInfo().getVolatilizationValue()+"%");
        coal_neishui.setText(mCoalInfo.getBusinessCoalNormInfo().getInternalWater()+"%");
        coal_huifen.setText(mCoalInfo.getBusinessCoalNormInfo().getAshValue()+"%");
        coal_quanliufen.setText(mCoalInfo.getBusinessCoalNormInfo().getTotalSulfurContent()+"%");
        coal_gudingtan.setText(mCoalInfo.getBusinessCoalNormInfo().getFixedCarbon()+"%");
        coal_lidu.setText(mCoalInfo.getBusinessCoalNormInfo().getGranularityValue()+"%");
        coal_midu.setText(mCoalInfo.getBusinessCoalNormInfo().getDensityValue()+"%");
        coal_huirongdian.setText(mCoalInfo.getBusinessCoalNormInfo().getAshMeltingPoint()+"℃");
        coal_zhajiezhishu.setText(mCoalInfo.getBusinessCoalNormInfo().getBondIndex()+"%");
    }

    private void getDetailInfo() {
        // The loading view is dismissed at the start of both callbacks, so it closes on network
        // errors, bad status and bad JSON alike.
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // If coalId is null, org.json drops the key and the request body is just "{}".
            jsonObject.put("coalId",coalId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The request body is the JSON object serialised as a string and posted with a JSON media
        // type; the callbacks run on the main thread, which is what lets them touch views
        // directly.
        OkHttpUtils
                .postString()
                .url("http://api.example/coltransport/businessCoalInfo/businessCoalInfo")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only a generic busy toast is shown; mCoalInfo and the views keep their
                        // previous state.
                        mLoadView.dismiss();
                        DialogUtils.showToast(MyApplication.getInstance(), "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String s) {
                        mLoadView.dismiss();
                        try {
                            JSONObject obj = new JSONObject(s);
                            Log.d("煤炭信息",s);
                            // getString turns a numeric status into text, so both 200 and "200"
                            // pass; a missing status key throws JSONException and reaches the
                            // parse-error toast.
                            if (obj.getString("status").equals("200")) {
                                Gson gson = new Gson();
                                // The "obj" value is taken as a string and parsed again by Gson
                                // into CoalInfo; a JSON null there makes mCoalInfo null, and
                                // setData then fails.
                                mCoalInfo = gson.fromJson(obj.getString("obj"),CoalInfo.class);
                                setData();
                            } else {
                                // Any status other than "200" leaves mCoalInfo unchanged and shows
                                // a failure toast.
                                DialogUtils.showToast(MyApplication.getInstance(), "获取煤炭信息失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only JSONException is caught here; runtime exceptions thrown from
                            // setData are not handled by this block.
                            DialogUtils.showToast(MyApplication.getInstance(), "获取煤炭信息,json解析错误");
                        }
                    }
                });
    }
}
