/*
 * Lets the user correct the loading record of a waybill passed in by intent: the new loaded
 * weight, the loading time picked from a date-time dialog, and optionally a new weighbridge-slip
 * photo. The submit button validates the inputs, then either posts the update at once or first
 * runs MyAsyncTask, whose multipart upload returns a server file path that onPostExecute stores
 * before calling changeloadGoods. Two strings carry the photo between these steps: bdhUrl holds a
 * freshly taken local file awaiting upload, and bdhSaveUrl holds the server path sent as fileUrl.
 * Status codes in the update response can close the screen, open a confirmation that resubmits
 * with loadFlag set, or lead to againAuthorization.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one dialog created in onCreate reports back through onDateSet, which writes the picked value
 * into loadTimeEt.
 */
public class ChangeLoadAmoutActivity extends BaseActivity implements DateTimeDialogOnlyYMD.MyOnDateSetListener, DateTimeDialogOnlyTime.MyOnDateSetListener, DateTimeDialog.MyOnDateSetListener {

    ImageView backIv;


    TextView vehicleLoadTv;//车辆载重

    TextView vehicleNumberTv;//车牌信息

    /**
     * Although the name suggests an edit field, it is a TextView; its text comes from the waybill
     * at start and afterwards from onDateSet, and it is posted as loadTime exactly as displayed.
     */
    TextView loadTimeEt;//装车时间

    /**
     * Constructed with this activity as its listener, so a picked value returns through onDateSet;
     * tapping loadTimeEt toggles it.
     */
    private DateTimeDialog dateTimeDialog;



    /**
     * Formats picked dates as four-digit year, month and day, then 24-hour hours, minutes and
     * seconds; this is the text stored in loadTimeEt and posted as loadTime.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    EditText loadAmoutEt;//装车重量

    Button sureBtn;//确认

    Waybill mWaybill;//接收运单对象

    /**
     * Shown at the start of changeloadGoods and againAuthorization and dismissed in both of their
     * callbacks; the photo upload uses its own ProgressDialog instead.
     */
    Dialog mLoadView;

    /**
     * Ties the camera launch in takePhoto to the result check in onActivityResult, so both must
     * use this same value.
     */
    private static final int REQUEST_CODE = 1055;

    ImageView  change_load_goods_bangdanhao_iv;//磅单照片

    /**
     * Absolute path of the compressed photo taken on this screen; while it is empty the submit
     * button skips the upload.
     */
    String bdhUrl = "";

    /**
     * Server-side file path sent as fileUrl; it starts as the waybill's existing load file, so a
     * resubmit without a new photo keeps the old slip, and a successful upload replaces it.
     */
    String bdhSaveUrl = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.change_load_amout);

        // Created before initView so the click listener on loadTimeEt has a dialog to toggle.
        dateTimeDialog = new DateTimeDialog(this, null, this);

        // initView dereferences this waybill immediately, so the activity must be started with a
        // Waybill under "key_object".
        mWaybill = (Waybill) getIntent().getSerializableExtra("key_object");

        mLoadView = DialogUtils.createLoadingDialog(this);

        initView();

    }

    private void initView() {
        change_load_goods_bangdanhao_iv = (ImageView) findViewById(R.id.change_load_goods_bangdanhao_iv);

        backIv = (ImageView) findViewById(R.id.iv_change_load_goods_back);


        vehicleLoadTv = (TextView) findViewById(R.id.load_goods_vehicle_load_tv);

        vehicleNumberTv = (TextView) findViewById(R.id.load_goods_vehicle_number_tv);

        loadTimeEt = (TextView) findViewById(R.id.load_goods_time_et);

        loadAmoutEt = (EditText) findViewById(R.id.load_goods_load_amout_et);

        sureBtn = (Button) findViewById(R.id.change_load_goods_sure_btn);

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Shows the current actual loading amount with a tonne suffix; the weight field itself
        // starts empty and must be filled before submitting.
        vehicleLoadTv.setText(mWaybill.getActualLoadingAmount() + "吨");

        vehicleNumberTv.setText(mWaybill.getOrderBill().getVehicleNumber());
        loadTimeEt.setText(mWaybill.getLoadingTime());
        // The stored image path is relative: it is joined to the waybill's web image base for
        // display, but kept unchanged in bdhSaveUrl for the request.
        if (!Utils.isBlank(mWaybill.getLoadFileUrl())) {
            Glide.with(this).load(mWaybill.getWebImgUrl() + mWaybill.getLoadFileUrl()).into(change_load_goods_bangdanhao_iv);
            bdhSaveUrl = mWaybill.getLoadFileUrl();
        }


        loadTimeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateTimeDialog.hideOrShow();
            }
        });

        change_load_goods_bangdanhao_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Camera permission is requested on every tap; only a grant opens the camera,
                // while a denial just shows a toast.
                new RxPermissions(ChangeLoadAmoutActivity.this)
                        .request(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                takePhoto();
                            } else {
// Oups permission denied
                                DialogUtils.showToast(ChangeLoadAmoutActivity.this, "相机权限被拒绝");
                            }
                        });
            }
        });

        // Validation stops at the first empty field, weight before loading time; the photo is
        // optional, and whether a new one was taken decides between a direct update and an upload
        // first.
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //1.检验数据
                if (Utils.isBlank(loadAmoutEt.getText().toString())) {

                    DialogUtils.showToast(ChangeLoadAmoutActivity.this, getResources().getString(R.string.title_please_input_load_goods_amout));

                    return;
                } else if (Utils.isBlank(loadTimeEt.getText().toString())) {

                    DialogUtils.showToast(ChangeLoadAmoutActivity.this, getResources().getString(R.string.please_select_laod_time));

                    return;
                } else {
                    //检查图片上传
                    if (Utils.isBlank(bdhUrl)) {

                        // No new local photo, so the update is posted right away with whatever
                        // bdhSaveUrl already holds.
                        changeloadGoods(false);

                    } else {
                        //执行图片上传
                        MyAsyncTask asyncTask = new MyAsyncTask(ChangeLoadAmoutActivity.this, "https://user.freight.example/restful/userApi/upload.do", bdhUrl, "0", 67);

                        // The upload runs off the main thread, and only its onPostExecute
                        // continues to changeloadGoods(false) after storing the returned server
                        // path, so when the upload fails no update is posted.
                        asyncTask.execute();
                    }
                }


            }
        });


    }


    /**
     * The camera screen writes the shot to loadPic.jpg in FileUtil's save location;
     * onActivityResult reads the same name back, so the two names must match.
     */
    private void takePhoto() {

        Intent intent = new Intent(ChangeLoadAmoutActivity.this, CameraActivity.class);
        intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication(), "loadPic.jpg")
                .getAbsolutePath());
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, REQUEST_CODE);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

// 拍照返回后压缩图片并显示
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // Rebuilds the path from the same file name as takePhoto, because the returned intent
            // is not consulted.
            File sFile = FileUtil.getSaveFile(getApplication(), "loadPic.jpg");
            Bitmap bmp = BitmapFactory.decodeFile(sFile.getAbsolutePath());
            // Recompresses the decoded bitmap into the same path, so the file uploaded later is
            // the recompressed one.
            NativeUtil.compressBitmap(bmp, 80, sFile.getAbsolutePath(), true);
            bdhUrl = sFile.getAbsolutePath();
            // The preview is set as the view's background from the rewritten file, so what is
            // shown matches what will be uploaded.
            change_load_goods_bangdanhao_iv.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(sFile.toString())));

        }

    }

    //调用装车接口
    private void changeloadGoods(Boolean loadFlag) {

        // Builds the JSON update from the current fields and posts it; loadFlag true adds loadFlag
        // "1", which is how the 202 confirmation resubmits.
        mLoadView.show();

        JSONObject object = new JSONObject();

        // Any exception in this block, such as a missing user key, skips every later put, yet the
        // request below is still sent with whatever was added up to that point.
        try {
            // The three role checks are independent rather than chained, so when roleId contains
            // more than one code the later block overwrites the operator fields; for example, a
            // roleId holding both R09 and R08 ends with the R08 values and userType "05". With no
            // match, no operator fields are sent.
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")) {

                object.put("operatePersonId", MyApplication.getInstance().getUser_2().getString("childUserId"));

                object.put("operatePseron", MyApplication.getInstance().getUser_2().getString("userShowName"));

                object.put("userType", "06");

            }

            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")) {

                object.put("operatePersonId", MyApplication.getInstance().getUser_2().getString("userId"));

                object.put("operatePseron", MyApplication.getInstance().getUser_2().getString("userName"));

                object.put("userType", "01");

            }

            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")) {

                object.put("operatePersonId", MyApplication.getInstance().getUser_2().getString("childUserId"));

                object.put("operatePseron", MyApplication.getInstance().getUser_2().getString("userName"));

                object.put("userType", "05");

            }

            object.put("wayBillId", mWaybill.getWaybillId());

            object.put("loadTime", loadTimeEt.getText().toString());

            // The weight is trimmed, while the time text is sent as displayed.
            object.put("loadNumber", loadAmoutEt.getText().toString().trim());

            // fileUrl is left out entirely when the waybill had no slip and none was uploaded.
            if (!Utils.isBlank(bdhSaveUrl)) {
                object.put("fileUrl", bdhSaveUrl);
            }

            if (loadFlag) {

                object.put("loadFlag", "1");

            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .postString()
                .url("https://ownerapi.freight.example/ownerWaybillInfo/updateLoadGoods")
                .content(object.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        mLoadView.dismiss();
                        DialogUtils.showToast(ChangeLoadAmoutActivity.this, "系统繁忙");

                        e.printStackTrace();


                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            // The server message is toasted for every parsed response before the
                            // status decides what follows.
                            JSONObject object = new JSONObject(response);

                            DialogUtils.showToast(ChangeLoadAmoutActivity.this, object.getString("message"));

                            // On "200" the screen returns RESULT_OK and closes.
                            if (object.getString("status").equals("200")) {
// 操作成功
                                setResult(RESULT_OK);
                                finish();

                            } else if (object.getString("status").equals("201")) {
// 需要重新预授权
                                new AlertDialog.Builder(ChangeLoadAmoutActivity.this).setTitle("重新预授权").setMessage(object.getString("message")).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // On "201", confirming starts againAuthorization with
                                        // isLoad false.
                                        againAuthorization(mWaybill.getWaybillId(), false);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // Cancelling still returns RESULT_OK and closes the screen
                                        // without re-authorizing.
                                        setResult(RESULT_OK);
                                        ChangeLoadAmoutActivity.this.finish();
                                    }
                                }).create().show();

                            } else if (object.getString("status").equals("202")) {

                                new AlertDialog.Builder(ChangeLoadAmoutActivity.this).setTitle("提示").setMessage(object.getString("message")).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        // On "202", confirming resends the same fields with
                                        // loadFlag "1", and that response comes back through this
                                        // same handler.
                                        changeloadGoods(true);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }).create().show();

                            } else {
                                // Any other status leaves the screen open so the user can edit and
                                // resubmit; the message is toasted a second time here.
                                DialogUtils.showToast(ChangeLoadAmoutActivity.this, object.getString("message"));
                            }
                        } catch (Exception e) {
                            // Reached when the body is not JSON or lacks status or message; the
                            // screen stays open.
                            DialogUtils.showToast(ChangeLoadAmoutActivity.this, "json解析异常");
                            e.printStackTrace();
                        }
                    }
                });

    }


    //日历对话框
    @Override
    public void onDateSet(Date date) {

        // Called by dateTimeDialog; replaces the loading time text with the formatted value.
        loadTimeEt.setText("" + mFormatter.format(date));
    }


    //重新预授权
    private void againAuthorization(String id, boolean isLoad) {
        // Posts a re-authorization for mWaybill's id; isLoad true would add loadFlag "1", but the
        // 201 dialog passes false.
        mLoadView.show();
        JSONObject object = new JSONObject();
        try {
            object.put("waybillId", mWaybill.getWaybillId());

            if (isLoad) {
                object.put("loadFlag", "1");
            }

        } catch (Exception e) {

        }

        OkHttpUtils
                .postString()
                .url("https://ownerapi.freight.example/ownerWaybillInfo/againAuthorization")
                .content(object.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(ChangeLoadAmoutActivity.this, "系统繁忙");
                        e.printStackTrace();

                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject object = new JSONObject(response);

                            DialogUtils.showToast(ChangeLoadAmoutActivity.this, object.getString("message"));

                            // Only "200" closes the screen with RESULT_OK; any other status leaves
                            // it open after the toast.
                            if (object.getString("status").equals("200")) {

                                setResult(RESULT_OK);
                                finish();

                            }

                        } catch (Exception e) {

                            DialogUtils.showToast(ChangeLoadAmoutActivity.this, "json解析异常");

                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Uploads one local file as a single multipart/form-data part and, on success code "000",
     * stores the returned server path in the activity's bdhSaveUrl before calling changeloadGoods.
     */
    public class MyAsyncTask extends AsyncTask<Object, Integer, JSONObject> {
        private ProgressDialog dialog = null;
        Context context = null;
        String actionUrl = "";
        String PicUrl = "";
        String filetype = "";
        int type = 0;

        /**
         * filetype becomes the form field name of the part, actionUrl is the endpoint, and PicUrl
         * is the local file to send.
         */
        public MyAsyncTask(Context context, String actionUrl, String PicUrl, String filetype, int type) {
            super();
            this.context = context;
            this.actionUrl = actionUrl;
            this.PicUrl = PicUrl;
            this.filetype = filetype;
            this.type = type;


        }

        @Override
        protected void onPreExecute() {

            // A new task starts with no dialog, so the spinner is created and shown once per
            // upload; every branch of onPostExecute dismisses it.
            if (dialog == null) {
                dialog = new ProgressDialog(this.context);
                dialog.setMessage("正在上传...");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                //显示
                dialog.show();
            }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Object... params) {
            // The body is written by hand: a boundary line, a part header naming the field and a
            // fixed filename "user", a blank line, the raw file bytes, then the closing boundary
            // with trailing hyphens.
            String end = "\r\n";
            final String twoHyphens = "--";
            final String boundary = "*****";
            String res = "";
            try {
                URL url = new URL(actionUrl);
                HttpURLConnection con = (HttpURLConnection) url.openConnection();
                ///允许输入输出流
                con.setDoInput(true);
                con.setDoOutput(true);
                con.setUseCaches(false);
                con.setConnectTimeout(30000);
                con.setReadTimeout(30000);
                ///上传的方式
                con.setRequestMethod("POST");
                con.setRequestProperty("Connection", "Keep-Alive");
                con.setRequestProperty("Charset", "UTF-8");
                // The boundary declared in this header must match the one written into the body
                // below, or the parts cannot be separated.
                con.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                DataOutputStream ds = new DataOutputStream(con.getOutputStream());//写数据流
                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; " +
                        "name=\"" + filetype + "\";filename=\"" + "user" + "\"" + end);
                ds.writeBytes(end);
                /*取得文件的FileInputStream*/
                File f = new File(PicUrl);
                FileInputStream fis = new FileInputStream(f);
                /*设置每次写入1024bytes*/
                int bufferSize = 1024;
                // The file is copied in chunks of up to 1024 bytes; the last read may be shorter,
                // which is why only length bytes are written each time.
                byte[] buffer = new byte[bufferSize];

                int length = -1;
                /*从文件读取数据至缓冲区*/
                while ((length = fis.read(buffer)) != -1) {
                    /*将资料写入DataOutputStream中*/
                    ds.write(buffer, 0, length);
                }
                ds.writeBytes(end);
                ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
            /* close streams */
                fis.close();
                ds.flush();
            /*取得Response内容*/
                InputStream is = con.getInputStream();
                int ch;
                // The response is read one byte at a time, and each byte is appended as one char.
                StringBuffer b = new StringBuffer();
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                res = b.toString();

                System.out.println("上传完成" + res);
                ds.close();
            } catch (Exception e) {
                // On any I/O failure the spinner is closed here and res stays empty, so the parse
                // below fails and null is returned.
                dialog.dismiss();
                e.printStackTrace();
            }

            JSONObject jsonObject = null;

            try {
                // A body that is not JSON also yields null, which onPostExecute handles like a
                // failed upload.
                jsonObject = new JSONObject(res);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // Only code "000" continues to the update; every other outcome just closes the spinner
            // without showing a message.
            if (!Utils.isBlank(json)) {
                try {
                    if (json.getString("code").equals("000")) {
                        Gson gson = new Gson();
                        PictureUpLoading mPictureUpLoading = gson.fromJson(json.toString(), PictureUpLoading.class);

                        // The first entry of the returned list is taken as the slip's server path;
                        // an empty list throws into the catch, so no update is sent.
                        bdhSaveUrl = mPictureUpLoading.getList().get(0).getFileUrl();
                        dialog.dismiss();
                        //上传成功，请求装车
                        changeloadGoods(false);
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

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

    }

}
