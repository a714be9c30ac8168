/*
 * Lets the user edit the receipt record of a waybill: pick a receive time, enter the received
 * amount and optionally photograph a weighing slip, then sends the update to the server. onCreate
 * reads the Waybill from the intent, and initView fills the fields and loads any slip image
 * already stored for it. A new photo comes back through onActivityResult, which compresses it and
 * keeps its local path in bdhUrl. On confirm, a new photo is first uploaded by MyAsyncTask, whose
 * response replaces bdhSaveUrl before changeReceiveAmout posts the JSON update; without a new
 * photo the update is posted directly.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.FileUtil;
import com.lorvolia.owner.Utils.Utils;
import com.lorvolia.owner.bean.PictureUpLoading;
import com.lorvolia.owner.bean.Waybill;
import com.lorvolia.owner.wedgit.DateTimeDialog;
import com.lorvolia.owner.wedgit.DateTimeDialogOnlyTime;
import com.lorvolia.owner.wedgit.DateTimeDialogOnlyYMD;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.bither.util.NativeUtil;

import org.json.JSONObject;

public class ChangeReceiveAmoutActivity extends BaseActivity implements DateTimeDialogOnlyYMD.MyOnDateSetListener,
        DateTimeDialogOnlyTime.MyOnDateSetListener, DateTimeDialog.MyOnDateSetListener,
        View.OnClickListener {


    TextView receiveTimeTv;
    TextView vehicleNumberTv;
    EditText receiveGoodsAmoutEt;
    ImageView change_receive_goods_bangdanhao_iv;
    ImageView backIv;
    Button sureBtn;
    TextView loadTimeTv;
    DateTimeDialog dateTimeDialog;
    Dialog mLoadView ;
    Waybill mWaybill;

    /**
     * Turns the date picked in the dialog into the text shown in receiveTimeTv, which is also the
     * value sent as receiveTime: year-month-day and a 24-hour time down to seconds.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * Matches the camera result in onActivityResult to the request made by takePhoto.
     */
    private static final int REQUEST_CODE = 1055;
    /**
     * Local path of a photo taken in this screen; it stays empty until a capture succeeds, and
     * while empty the confirm button skips the upload step.
     */
    String bdhUrl ="";

    /**
     * Server-side file path sent as fileUrl; it comes from the existing waybill or from the upload
     * response, and is left out of the request while blank.
     */
    String bdhSaveUrl = "";//磅单号保存地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.change_receive_layout);
        // This activity is the listener, so the chosen date arrives in onDateSet.
        dateTimeDialog = new DateTimeDialog(this,null,this);
        // initView reads this Waybill without a null check, so the starting intent must carry it
        // under this key.
        mWaybill = (Waybill) getIntent().getSerializableExtra("key_object");
        mLoadView = DialogUtils.createLoadingDialog(this);
        initView();
    }

    private void initView() {
        change_receive_goods_bangdanhao_iv = (ImageView) findViewById(R.id.change_receive_goods_bangdanhao_iv);
        backIv = (ImageView) findViewById(R.id.iv_change_receive_goods_back);
        loadTimeTv = (TextView) findViewById(R.id.receive_load_goods_time_et);
        vehicleNumberTv = (TextView) findViewById(R.id.receive_goods_vehicle_number_tv);
        receiveTimeTv = (TextView) findViewById(R.id.receive_goods_time_tv);
        receiveGoodsAmoutEt = (EditText) findViewById(R.id.receive_goods_receive_amout_et);
        sureBtn = (Button) findViewById(R.id.change_receive_goods_sure_btn);
        vehicleNumberTv.setText(mWaybill.getOrderBill().getVehicleNumber());
        loadTimeTv.setText(mWaybill.getLoadingTime());
        receiveGoodsAmoutEt.setText(mWaybill.getActualReceiveAmount());
        backIv.setOnClickListener(this);
        sureBtn.setOnClickListener(this);
        receiveTimeTv.setOnClickListener(this);
        change_receive_goods_bangdanhao_iv.setOnClickListener(this);
        // Only a waybill that already has a file gets its image shown, by joining its web base
        // with the relative path. The relative path is kept so that confirming without a new photo
        // resends the same slip.
        if(!Utils.isBlank(mWaybill.getFileUrl())){
            Glide.with(this).load(mWaybill.getWebImgUrl() + mWaybill.getFileUrl()).into(change_receive_goods_bangdanhao_iv);
            bdhSaveUrl = mWaybill.getFileUrl();
        }
    }



    //照相获取磅单号
    private void takePhoto() {
        Intent intent = new Intent(this, CameraActivity.class);
        // onActivityResult looks up the photo by this same file name, and each capture overwrites
        // the previous one.
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication(), "receivePic.jpg").getAbsolutePath());
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, REQUEST_CODE);
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.receive_goods_time_tv:
                dateTimeDialog.hideOrShow();
                break;
            case R.id.change_receive_goods_sure_btn:
                // Receive time is checked before amount; the first blank field shows a toast and
                // stops the submit.
                if(Utils.isBlank(receiveTimeTv.getText().toString())){
                    DialogUtils.showToast(this,"请选择收货时间");
                    return;
                }else if(Utils.isBlank(receiveGoodsAmoutEt.getText().toString())){
                    DialogUtils.showToast(this,"请输入收货数量");
                    return;
                }
                // A blank bdhUrl means no new photo was taken here, so the update goes out at
                // once. Otherwise the upload runs first and onPostExecute starts the update.
                if(Utils.isBlank(bdhUrl)){
                    changeReceiveAmout();
                }else{
                    // The local photo path is the file to send, and "0" becomes the multipart
                    // field name in doInBackground.
                    MyAsyncTask task = new MyAsyncTask(this,"https://user.haulage.example/restful/userApi/upload.do",bdhUrl,"0",67);
                    task.execute();
                }
                break;
            case R.id.iv_change_receive_goods_back:
                finish();
                break;
            case R.id.change_receive_goods_bangdanhao_iv://磅单号
                RxPermissions rxPermissions = new RxPermissions(this);
                // Permission is requested on every tap, and the camera opens only once it is
                // granted.
                rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
                    if (granted) {
                        takePhoto();
                    } else {
                        DialogUtils.showToast(this, "相机权限被拒绝");
                    }
                });

                break;
        }
    }

    private void changeReceiveAmout() {
        mLoadView.show();
        JSONObject json = new JSONObject();
        try {
            // userId is the default operator; the role checks below may overwrite this key.
            json.put("operatePersonId",MyApplication.getInstance().getUser_2().getString("userId"));
            json.put("wayBillId",mWaybill.getWaybillId());
            json.put("receiveTime",receiveTimeTv.getText().toString());
            json.put("receiveAmount",receiveGoodsAmoutEt.getText().toString().trim());
            json.put("loadNumber",mWaybill.getActualLoadingAmount());
            if(!Utils.isBlank(bdhSaveUrl)){
                json.put("fileUrl",bdhSaveUrl);
            }
            // The three role checks run in order and write the same keys, so when roleId contains
            // more than one code the last match wins. For example, a roleId holding both R01 and
            // R08 ends with childUserId, userName and userType "05".
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")){//加入子账号操作人信息
                json.put("operatePersonId",MyApplication.getInstance().getUser_2().getString("childUserId"));
                json.put("operatePseron",MyApplication.getInstance().getUser_2().getString("userShowName"));
                json.put("userType","06");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")){
                json.put("operatePersonId",MyApplication.getInstance().getUser_2().getString("userId"));
                json.put("operatePseron",MyApplication.getInstance().getUser_2().getString("userName"));
                json.put("userType","01");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")){//加入子账号操作人信息
                json.put("operatePersonId",MyApplication.getInstance().getUser_2().getString("childUserId"));
                json.put("operatePseron",MyApplication.getInstance().getUser_2().getString("userName"));
                json.put("userType","05");
            }
        }catch (Exception e){

        }
        // Posts the JSON as the request body; both callbacks dismiss the loading dialog that this
        // method showed.
        OkHttpUtils.postString()
                .url("https://ownerapi.haulage.example/ownerWaybillInfo/updateReceiveGoods")
                .content(json.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(ChangeReceiveAmoutActivity.this, "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            DialogUtils.showToast(ChangeReceiveAmoutActivity.this,jsonObject.getString("message"));
                            // The server message is always shown, but only status "200" returns
                            // RESULT_OK and closes the screen.
                            if(jsonObject.getString("status").equals("200")){
                                setResult(RESULT_OK);
                                finish();
                            }
                        }catch (Exception e){
                            DialogUtils.showToast(ChangeReceiveAmoutActivity.this,"json解析异常");
                            e.printStackTrace();
                        }

                    }
                });
    }

    @Override
    public void onDateSet(Date date) {
        // Setting this text is what lets the confirm check on receive time pass.
        receiveTimeTv.setText("" + mFormatter.format(date));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from this screen's own camera request is handled; on a cancel
        // bdhUrl keeps its old value.
        if (requestCode == REQUEST_CODE&&resultCode==RESULT_OK){
            File file = FileUtil.getSaveFile(getApplication(), "receivePic.jpg");
            Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath());
            // The photo is run through NativeUtil.compressBitmap with the same file path as target
            // before that path is stored for upload.
            NativeUtil.compressBitmap(bm,80,file.getAbsolutePath(),true);
            bdhUrl  = file.getAbsolutePath();
            // The file is decoded again from disk to show the new photo as the background of the
            // slip image view.
            Drawable drawable = new BitmapDrawable(BitmapFactory.decodeFile(file.toString()));
            change_receive_goods_bangdanhao_iv.setBackground(drawable);
        }

    }

    /**
     * Uploads one local file as a multipart POST on a background thread and parses the reply as
     * JSON. As an inner class it writes the activity's bdhSaveUrl and calls changeReceiveAmout
     * once the upload succeeds.
     */
    public class MyAsyncTask extends AsyncTask<Object, Integer, JSONObject> {
        String actionUrl = "";
        Context context = null;
        private ProgressDialog dialog = null;
        String PicUrl ;
        String filetype;
        int type;

        public MyAsyncTask(Context context,String url,String PicUrl,String filetype,int type) {
            this.context = context;
            this.actionUrl = url;
            this.PicUrl = PicUrl;
            this.filetype = filetype;
            this.type = type;
        }

        protected void onPreExecute() {
            // The progress dialog is created only once per task, and every branch of onPostExecute
            // dismisses it.
            if(dialog==null){
                dialog = new ProgressDialog(context);
                dialog.setMessage("正在上传...");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
            }
            super.onPreExecute();

        }

        @Override
        protected void onProgressUpdate(Integer... values) {

        }

        @Override
        protected JSONObject doInBackground(Object... arg0) {
            String result = "";
            try {
                URL url = new URL(actionUrl);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();

                httpURLConnection.setDoOutput(true);
                httpURLConnection.setDoInput(true);
                httpURLConnection.setUseCaches(false);

                httpURLConnection.setConnectTimeout(30 * 1000);
                httpURLConnection.setReadTimeout(30 * 1000);

                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setRequestProperty("Connection",
                        "Keep-Alive");
                httpURLConnection.setRequestProperty("Charset", "UTF-8");
                // The boundary "*****" declared here must match the delimiter lines written into
                // the body below.
                httpURLConnection.setRequestProperty("Content-Type",
                        "multipart/form-data;" + "boundary=" + "*****");

                DataOutputStream dos = new DataOutputStream(
                        httpURLConnection.getOutputStream());

                dos.writeBytes("--" + "*****" + "\r\n");
                // filetype becomes the form field name, and the file name is always sent as
                // "user".
                dos.writeBytes("Content-Disposition: form-data; name=\""+filetype+"\";" + "filename=\"user\""
                        + "\r\n");
                dos.writeBytes("\r\n");

                FileInputStream is;
                File file = new File(PicUrl);
                is = new FileInputStream(file);

                // Copies the file into the request body in 1024-byte chunks until read returns -1.
                byte[] bytes = new byte[1024];
                int len = 0;
                while ((len = is.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                }
                dos.writeBytes("\r\n");

                // The closing delimiter, which ends in "--", marks the end of the multipart body.
                dos.writeBytes("--" + "*****" + "--" + "\r\n");

                is.close();

                dos.flush();

                // Reading the response sends the request and waits for the server's reply, within
                // the 30-second read timeout.
                InputStream inputStream = httpURLConnection.getInputStream();

                StringBuffer stringBuffer = new StringBuffer();
                int ch;
                while ((ch = inputStream.read()) != -1) {
                    stringBuffer.append((char) ch);
                }
                result = stringBuffer.toString();
                System.out.println("上传完成" + result);
                dos.close();

            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();
            }

            // When the upload fails, result is still "", so parsing throws and null is returned to
            // onPostExecute.
            JSONObject json = null;
            try {
                json = new JSONObject(result);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        protected void onPostExecute(JSONObject result) {
            if (!Utils.isBlank(result)) {
                try {
                    // Code "000" means success; the first entry in the returned list supplies the
                    // server path kept in bdhSaveUrl.
                    if (result.getString("code").equals("000")) {
                        Gson gson = new Gson();
                        PictureUpLoading pictureuploading = gson.fromJson(
                                result.toString(), PictureUpLoading.class);
                        bdhSaveUrl = pictureuploading.getList().get(0).getFileUrl();
                        dialog.dismiss();
                        // The upload dialog is closed before the update, which shows its own
                        // loading dialog.
                        changeReceiveAmout();
                    } else {
                        dialog.dismiss();
                    }

                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            } else {
                dialog.dismiss();
            }
        }
    }


}
