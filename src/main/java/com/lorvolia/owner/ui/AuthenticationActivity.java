/*
 * Shows one reservation order fetched from the server and, unless opened with type "2", offers
 * three actions on it: join the queue, make a waybill without a ticket, or skip. initView reads
 * orderBillId and type from the launching Intent, builds the detail card and calls
 * getOrderBillInfo, whose reply setData renders row by row through addItem. Each action button
 * opens a confirm dialog in onClick, then posts the order id plus the current user's identity, and
 * a success reply finishes the activity. The owner phone row can start a call, with CALL_PHONE
 * checked first and the number kept in phoneNumber across the permission round trip.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.Utils;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

/**
 * Every request method here shows mLoadView, which BaseActivity.onCreate builds, and dismisses it
 * first thing in both its error and response callbacks.
 */
public class AuthenticationActivity extends BaseActivity {

    TextView authentication_title;
    ImageView backIV;
    /**
     * Launch mode from the Intent extra; the value "2" turns the screen into a view with no action
     * buttons.
     */
    String type;
    Button joinQueueBtn;
    Button newWaybillBtn;
    Button skipBtn;
    LinearLayout bottomLayout;
    /**
     * Order id from the Intent; sent as orderId for the detail fetch and addQueue, and as
     * orderBillId for noticket and skip.
     */
    String orderBillId;
    /**
     * Card inflated once in initView; setData appends every detail row to its layout_info child.
     */
    View waybillView;
    private LinearLayout mScrollList;//滚动条位置
    private LayoutInflater mLayoutInflater = null;
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so both places
     * must use this same value.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE=1011;
    /**
     * Set when the owner phone row is tapped and read again in onRequestPermissionsResult, because
     * the permission answer arrives in a separate callback.
     */
    String phoneNumber;//电话号码
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before initView, because BaseActivity.onCreate creates mLoadView and
        // getOrderBillInfo shows it straight away.
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.authentication_layout);

        initView();
    }

    private void initView() {

        // Both extras are read before any view work; orderBillId goes into every request body this
        // screen sends.
        orderBillId=getIntent().getStringExtra("orderBillId");
        type=getIntent().getStringExtra("type");

        authentication_title= (TextView) findViewById(R.id.authentication_title);

        //滚动条
        mScrollList=(LinearLayout)findViewById(R.id.settment_sure_scroll_list);
        mLayoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        bottomLayout= (LinearLayout) findViewById(R.id.bottom_layout);
        // Inflated with no parent so it is attached only by the addView below; padding is
        // Utils.dip2px(10, this) on left, top and right and zero at the bottom.
        waybillView=mLayoutInflater.inflate(R.layout.vehicle_detail_info,null);
        waybillView.setPadding(Utils.dip2px(10, this),Utils.dip2px(10, this),Utils.dip2px(10, this),0);
        mScrollList.addView(waybillView);

        backIV= (ImageView) findViewById(R.id.authentication_back);
        joinQueueBtn= (Button) findViewById(R.id.join_queue_btn);
        newWaybillBtn= (Button) findViewById(R.id.new_waybill_btn);
        skipBtn= (Button) findViewById(R.id.skip_btn);

        // The activity itself is the listener for all four views; onClick routes each tap by view
        // id.
        joinQueueBtn.setOnClickListener(this);
        newWaybillBtn.setOnClickListener(this);
        skipBtn.setOnClickListener(this);
        backIV.setOnClickListener(this);

        // Type "2" swaps the title and hides the bar holding the three action buttons, so only the
        // back tap can reach onClick.
        if(type.equals("2")){
            authentication_title.setText("预约单详情");
            bottomLayout.setVisibility(View.GONE);
        }

        // Rows appear only after the asynchronous reply arrives; until then the card holds nothing
        // and the loading dialog is up.
        getOrderBillInfo();
    }

    @Override
    public void onClick(View view) {
        // BaseActivity.onClick has an empty body, so all handling happens in the switch below.
        super.onClick(view);
        switch (view.getId()){
            case R.id.authentication_back:
                // Back just closes the screen, sending no request.
                finish();
                break;
            case R.id.join_queue_btn:
                // Each action sits behind a confirm dialog: only the positive button dismisses it
                // and sends the request, the negative button just dismisses.
                new AlertDialog.Builder(AuthenticationActivity.this).setTitle("提示").setMessage("确定加入队列？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                addQueue();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
                break;
            case R.id.new_waybill_btn:
                // Confirming calls noticket, which finishes this screen only when the server
                // answers status 200.
                new AlertDialog.Builder(AuthenticationActivity.this).setTitle("提示").setMessage("确定不打票生成运单？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                noticket();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
                break;
            case R.id.skip_btn:
                // Confirming calls skip, which likewise finishes the screen only on status 200.
                new AlertDialog.Builder(AuthenticationActivity.this).setTitle("提示").setMessage("确定跳过？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                skip();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).create().show();
                break;
        }
    }
    /**
     * Fills the card from the order JSON. JSONObject.getString throws when a key is missing, so
     * the try blocks decide how much is shown: a missing CONFIRM_TIME drops only that row, a
     * missing contact key drops that row and the contact rows after it, and any other missing key
     * stops at that point, keeping the rows already added.
     */
    private void setData(JSONObject data){
        try {
            ((TextView)waybillView.findViewById(R.id.text_title)).setText("预约单信息");
            LinearLayout layout = (LinearLayout)waybillView.findViewById(R.id.layout_info);
            addItem(layout,"预约单编号：",data.getString("ORDER_SN"));
            try {
                addItem(layout,"预约确认时间：",data.getString("CONFIRM_TIME"));
            }catch (Exception e){
                e.printStackTrace();
            }
            addItem(layout,"货源名称：",data.getString("GOODS_SRC_NAME"));
            addItem(layout,"货物类别：",data.getString("GOODS_SRC_TYPE_VALUE"));
            addItem(layout,"发货地：",data.getString("SEND_UNIT"));
            addItem(layout,"收货地：",data.getString("RECEIVER_UNIT"));
            try {
                addItem(layout,"发货人姓名：",data.getString("SEND_PERSON_NAME"));
                addItem(layout,"发货人电话：",data.getString("SEND_PERSON_TEL"));
                addItem(layout,"收货人姓名：",data.getString("RECEIVER_PERSON_NAME"));
                addItem(layout,"收货人电话：",data.getString("RECEIVER_PERSON_TEL"));
            }catch (Exception e){}
            // Price rows join the value, 元/ and the measure unit, e.g. 12.5 with unit t becomes
            // 12.5元/t.
            addItem(layout,"货物单价：",data.getString("OGOODS_UNIT_PRICE")+"元/"+data.getString("GOODS_MEASURE_UNIT"));
            addItem(layout,"运输单价：",data.getString("OTRANSPORT_UNIT_PRICE")+"元/"+data.getString("GOODS_MEASURE_UNIT"));
            addItem(layout,"运输类型：",data.getString("GOODS_TYPE_VALUE"));
            addItem(layout,"车牌号码：",data.getString("VEHICLE_NUMBER"));
            // vehicleUser and user come as JSON text inside a string field, so each is parsed
            // again to get the driver or owner name and phone.
            addItem(layout,"司机姓名：",new JSONObject(data.getString("vehicleUser")).getString("driverName"));
            addItem(layout,"司机电话：",new JSONObject(data.getString("vehicleUser")).getString("driverPhone"));
            addItem(layout,"车主姓名：",new JSONObject(data.getString("user")).getString("userName"));
            addItem(layout,"车主电话：",new JSONObject(data.getString("user")).getString("userMobile"));
        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Adds one label/value row to layout. The value is an EditText made non-focusable, so it
     * cannot be edited yet still receives clicks; the owner phone row is shown in blue and is the
     * only row whose click opens the call prompt.
     */
    private void addItem(LinearLayout layout,String title,String value){
        final View item = mLayoutInflater.inflate(R.layout.item_vehicle_info,null);
        ((TextView)item.findViewById(R.id.text_name)).setText(title);
        ((TextView)item.findViewById(R.id.edit_value)).setText(value);
        // Rows labelled 授权码： get both label and value in blue.
        if(title.equals("授权码：")){
            ((TextView)item.findViewById(R.id.text_name)).setTextColor(getResources().getColor(R.color.blue));
            ((TextView)item.findViewById(R.id.edit_value)).setTextColor(getResources().getColor(R.color.blue));
        }
        ((EditText)item.findViewById(R.id.edit_value)).setFocusable(false);
        ((EditText)item.findViewById(R.id.edit_value)).setFocusableInTouchMode(false);

        if(title.equals("车主电话：")) {
            ((TextView)item.findViewById(R.id.edit_value)).setTextColor(getResources().getColor(R.color.blue));
        }

        ((EditText)item.findViewById(R.id.edit_value)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label is read at click time, so only a row labelled 车主电话： reacts; taps on
                // other rows do nothing.
                String s=((TextView)item.findViewById(R.id.text_name)).getText().toString();
                if(s.equals("车主电话：")) {
                    // Stored in the field so onRequestPermissionsResult can dial it after the
                    // asynchronous permission request.
                    phoneNumber=((EditText)item.findViewById(R.id.edit_value)).getText().toString();
                    new android.support.v7.app.AlertDialog.Builder(AuthenticationActivity.this).setTitle("提示").setMessage("确定拨打电话："+phoneNumber+"吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();

                                            // Dials at once only when CALL_PHONE is already
                                            // granted; otherwise it either sends the user to this
                                            // app's settings page or asks for the permission with
                                            // MY_PERMISSIONS_REQUEST_CALL_PHONE.
                                            if (ContextCompat.checkSelfPermission(AuthenticationActivity.this, Manifest.permission.CALL_PHONE)
                                                    != PackageManager.PERMISSION_GRANTED) {
                                                // Should we show an explanation?
                                                if (ActivityCompat.shouldShowRequestPermissionRationale(AuthenticationActivity.this,
                                                        Manifest.permission.CALL_PHONE)) {
                                                    // Send the user to the app settings to grant the permission
                                                    Toast.makeText(AuthenticationActivity.this, "请授权！", Toast.LENGTH_LONG).show();
                                                    // Opens this app's details page in system settings
                                                    // via a package: URI built from getPackageName(); no
                                                    // call is made now, so the user must tap the row
                                                    // again after granting.
                                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS); Uri uri = Uri.fromParts("package", getPackageName(), null); intent.setData(uri); startActivity(intent);
                                                } else {
                                                    // No explanation needed, we can request the permission.
                                                    ActivityCompat.requestPermissions(AuthenticationActivity.this,
                                                            new String[] {Manifest.permission.CALL_PHONE},
                                                            MY_PERMISSIONS_REQUEST_CALL_PHONE);
                                                }
                                            } else {
                                                // Permission has already been granted
                                                CallPhone(phoneNumber);
                                            }

                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).create().show();

                }
            }
        });
        // Rows are appended in call order, so the order of addItem calls in setData is the order
        // on screen.
        layout.addView(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the call permission request is handled; any other request code falls through with
        // no action.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Dials the number saved before the request; a denied or cancelled request,
                    // which gives an empty grantResults, shows a toast instead.
                    CallPhone(phoneNumber);
                    // 打开系统拨号

                } else {

                    Toast.makeText(this, "授权失败！", Toast.LENGTH_LONG).show();
                }
                return;
            }

        }
    }
    /**
     * Starts an ACTION_CALL Intent, which places the call directly and needs CALL_PHONE; a null or
     * empty number only shows a toast.
     */
    private void CallPhone(String phoneStr) {
        if(TextUtils.isEmpty(phoneStr)) {
            Toast.makeText(this, "号码不能为空！", Toast.LENGTH_SHORT).show();
        }
        else {            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_CALL);
            // For example 12345 becomes the URI tel:12345.
            intent.setData(Uri.parse("tel:" + phoneStr));
            startActivity(intent);
        }
    }


    /**
     * 获取预约单信息
     */
    private void getOrderBillInfo(){
        // Shown before the request; both callbacks dismiss it first, so it does not stay up after
        // a reply or a failure.
        mLoadView.show();
        JSONObject jsonObject=new JSONObject();
        try {
            // Body is userType "01" plus orderId; exceptions from put are ignored and the body is
            // sent as built.
            jsonObject.put("userType","01");
            jsonObject.put("orderId",orderBillId);
        }catch (Exception e){}

        // Posts the JSON text as the raw body with content type application/json; charset=utf-8,
        // and the callbacks below run when the call completes.
        OkHttpUtils
                .postString()
                .url("http://api.example/ownerOrderBill/orderBillInfo")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(AuthenticationActivity.this,"认证-预约单详情~系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // status is compared as a string: "200" shows the details, any other
                            // value shows the reply's other field as a toast.
                            if (jsonObject.getString("status").equals("200")){
                                // obj is read as a string and parsed again, which works whether
                                // the server sends obj as a nested object or as JSON text.
                                JSONObject data=new JSONObject(jsonObject.getString("obj").toString());
                                setData(data);
                            }else {
                                DialogUtils.showToast(AuthenticationActivity.this,jsonObject.getString("other"));
                            }
                        }catch (Exception e){
                            // Any JSON failure here, such as a missing status or obj key, lands in
                            // this toast; errors inside setData do not, since setData catches its
                            // own.
                            DialogUtils.showToast(AuthenticationActivity.this,"认证-预约单详情~json解析异常");
                        }
                    }
                });
    }

    /**
     * 不打票生成运单
     */
    private void noticket(){

        // Shown before the request and dismissed first in both callbacks below.
        mLoadView.show();
        JSONObject jsonObject=new JSONObject();
        try {

            // The payload depends on the stored user's roleId: R09 sends ownerId, userShowName as
            // userName and userType "06"; every other role sends userId, userName and userType
            // "01".
            if (MyApplication.getInstance().getUser_2().getString("roleId").equals("R09")){
                jsonObject.put("ownerId", MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userName", MyApplication.getInstance().getUser_2().getString("userShowName"));
                jsonObject.put("userType", "06");
            }else {
                jsonObject.put("userId",MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userName",MyApplication.getInstance().getUser_2().getString("userName"));
                jsonObject.put("userType", "01");
            }
            // Put after the user fields, so an exception in the lookups above skips it too; the
            // empty catch lets the request go out with whatever was put before.
            jsonObject.put("orderBillId",orderBillId);
        }catch (Exception e){}

        OkHttpUtils
                .postString()
                .url("http://api.example/orderQueue/noticket")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        // A network failure keeps the screen open, so the user can confirm again.
                        DialogUtils.showToast(AuthenticationActivity.this,"不打票生成运单~系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // On status 200 the server message is shown and the activity finishes;
                            // otherwise the same message field is shown and the screen stays open.
                            if (jsonObject.getString("status").equals("200")){
                                DialogUtils.showToast(AuthenticationActivity.this,jsonObject.getString("message"));
                                finish();
                            }else {
                                DialogUtils.showToast(AuthenticationActivity.this,jsonObject.getString("message"));
                            }
                        }catch (Exception e){
                            DialogUtils.showToast(AuthenticationActivity.this,"不打票生成运单-json解析错误");
                        }
                    }
                });

    }

    /**
     * 跳过
     */
    private void skip(){

        mLoadView.show();
        JSONObject jsonObject=new JSONObject();
        try {

            // Same identity fields as noticket, chosen by the same roleId rule; only the endpoint
            // and toast texts differ.
            if (MyApplication.getInstance().getUser_2().getString("roleId").equals("R09")){
                jsonObject.put("ownerId", MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userName", MyApplication.getInstance().getUser_2().getString("userShowName"));
                jsonObject.put("userType", "06");
            }else {
                jsonObject.put("userId",MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userName",MyApplication.getInstance().getUser_2().getString("userName"));
                jsonObject.put("userType", "01");
            }
            jsonObject.put("orderBillId",orderBillId);
        }catch (Exception e){}

        OkHttpUtils
                .postString()
                .url("http://api.example/orderQueue/skip")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(AuthenticationActivity.this,"跳过~系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Success finishes the activity; any other status keeps it open with
                            // the server's message.
                            if (jsonObject.getString("status").equals("200")){
                                DialogUtils.showToast(AuthenticationActivity.this,jsonObject.getString("message"));
                                finish();
                            }else {
                                DialogUtils.showToast(AuthenticationActivity.this,jsonObject.getString("message"));
                            }
                        }catch (Exception e){
                            DialogUtils.showToast(AuthenticationActivity.this,"跳过~json解析异常");
                        }
                    }
                });

    }

    /**
     * 加入队列
     */
    private void addQueue(){

        mLoadView.show();
        JSONObject jsonObject=new JSONObject();
        try {

            // Unlike noticket and skip, the order id is put first and under the key orderId, so it
            // is in the body even if the user lookup below throws.
            jsonObject.put("orderId",orderBillId);
            if (MyApplication.getInstance().getUser_2().getString("roleId").equals("R09")){
                jsonObject.put("ownerId", MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userName", MyApplication.getInstance().getUser_2().getString("userShowName"));
                jsonObject.put("userType", "06");
            }else {
                jsonObject.put("userId",MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userName",MyApplication.getInstance().getUser_2().getString("userName"));
                jsonObject.put("userType", "01");
            }
        }catch (Exception e){}
        OkHttpUtils
                .postString()
                .url("http://api.example/orderQueue/addQueue")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        e.printStackTrace();
                        DialogUtils.showToast(AuthenticationActivity.this,"加入队列~系统繁忙");
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject jsonObject=new JSONObject(response);
                            // Success finishes the activity; any other status keeps it open with
                            // the server's message.
                            if (jsonObject.getString("status").equals("200")){
                                DialogUtils.showToast(AuthenticationActivity.this,jsonObject.getString("message"));
                                finish();
                            }else {
                                DialogUtils.showToast(AuthenticationActivity.this,jsonObject.getString("message"));
                            }
                        }catch (Exception e){
                            DialogUtils.showToast(AuthenticationActivity.this,"加入队列~json解析异常");
                        }
                    }
                });

    }

}
