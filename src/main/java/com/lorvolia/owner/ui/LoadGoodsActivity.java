/*
 * Runs the screen that confirms goods were loaded for a waybill passed in through the intent,
 * collecting an amount, a time picked from a date-time dialog and an optional photo. The camera
 * result is compressed in place and its path kept in bdhUrl. On confirm, a non-blank bdhUrl starts
 * MyAsyncTask, which uploads the photo as multipart form data, stores the returned file URL in
 * bdhSaveUrl and then calls loadGoods. Without a photo, loadGoods is called directly. loadGoods
 * posts JSON and branches on the reply status: it either finishes, offers againAuthorization, or
 * offers a resubmit with loadFlag set.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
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
 * 装卸货确认页面
 */

public class LoadGoodsActivity extends BaseActivity implements DateTimeDialogOnlyYMD.MyOnDateSetListener, DateTimeDialogOnlyTime.MyOnDateSetListener, DateTimeDialog.MyOnDateSetListener {
    ImageView backIv;
    TextView vehicleLoadTv;
    TextView vehicleNumberTv;
    EditText loadAmoutEt;
    TextView loadTimeEt;
    ImageView load_goods_bangdanhao_iv;
    PopupWindow mPopupWindow;
    Button sureBtn;
    /**
     * Loading dialog shared by loadGoods and againAuthorization: each shows it before posting and
     * dismisses it in both onError and onResponse.
     */
    Dialog mLoadView;
    /**
     * Read from the "key_object" extra in onCreate; the caller must supply it, because initView
     * reads getOrderBill() outside any try block.
     */
    Waybill mWaybill;

    /**
     * Built in onCreate with this activity as its listener, so a chosen date arrives in onDateSet
     * and fills loadTimeEt.
     */
    private DateTimeDialog dateTimeDialog;
    /**
     * Pattern for the load time that is sent to the server; it always yields a 19-character
     * string.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Ties the camera launch in takePhoto to the check in onActivityResult; results with any other
     * code are ignored.
     */
    private static final int REQUEST_CODE=1055;
    /**
     * Server-side URL of the uploaded photo, set only by MyAsyncTask on a "000" reply; loadGoods
     * sends it as fileUrl only when it is non-blank.
     */
    String bdhSaveUrl="";
    /**
     * Local path of the compressed photo; it stays empty until a camera result arrives, and a
     * non-blank value makes the confirm button upload before submitting.
     */
    String bdhUrl="";

    /**
     * 生命周期
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.load_goods_layout);
        // The dialog and the waybill must exist before initView runs, because initView wires
        // clicks to the dialog and reads the waybill right away.
        dateTimeDialog = new DateTimeDialog(LoadGoodsActivity.this, null, LoadGoodsActivity.this);
        mWaybill = (Waybill) getIntent().getSerializableExtra("key_object");
        mLoadView = DialogUtils.createLoadingDialog(this);
        initView();
    }

    /**
     * 将XML中的控件进行绑定并设置相应的functionality
     */
    private void initView() {
        backIv = (ImageView) findViewById(R.id.iv_load_goods_back);
        vehicleLoadTv = (TextView) findViewById(R.id.load_goods_vehicle_load_tv);
        vehicleNumberTv = (TextView) findViewById(R.id.load_goods_vehicle_number_tv);
        loadTimeEt = (TextView) findViewById(R.id.load_goods_time_et);
        loadAmoutEt = (EditText) findViewById(R.id.load_goods_load_amout_et);
        load_goods_bangdanhao_iv=(ImageView)findViewById(R.id.load_goods_bangdanhao_iv);
        sureBtn = (Button) findViewById(R.id.load_goods_sure_btn);

        load_goods_bangdanhao_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for the camera permission on every tap; the photo is only taken when the
                // user grants it.
                RxPermissions rxPermission = new RxPermissions(LoadGoodsActivity.this);
                rxPermission.request(Manifest.permission.CAMERA).subscribe(granted -> {
                    if (granted) {
                        takePhoto();
                    } else {
                        DialogUtils.showToast(LoadGoodsActivity.this, "相机权限被拒绝");
                    }
                });
            }
        });

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Any exception from the getter chain is only logged, and the text view keeps its layout
        // text.
        try {
            vehicleLoadTv.setText(mWaybill.getSettlementVehicleInfo().getExpectPullAmount() + "吨");
        } catch (Exception e) {
            e.printStackTrace();
        }
        vehicleNumberTv.setText(mWaybill.getOrderBill().getVehicleNumber());

        // Starts empty so the confirm check forces the user to pick a time through the dialog.
        loadTimeEt.setText("");
        loadTimeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateTimeDialog.hideOrShow();
            }
        });



        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: amount first, then time, and only when both are non-blank
                // does submission start, so one tap shows at most one of these toasts.
                if (Utils.isBlank(loadAmoutEt.getText().toString())) {
                    DialogUtils.showToast(LoadGoodsActivity.this, getResources().getString(R.string.title_please_input_load_goods_amout));
                } else if (Utils.isBlank(loadTimeEt.getText().toString())) {
                    DialogUtils.showToast(LoadGoodsActivity.this, getResources().getString(R.string.please_select_laod_time));
                } else {
                    // With a photo, the upload runs first and its onPostExecute calls loadGoods;
                    // "0" becomes the multipart field name.
                    if (Utils.isBlank(bdhUrl)) {
                        loadGoods(false);
                    } else {
                        new MyAsyncTask(LoadGoodsActivity.this, "https://upload.example/restful/userApi/upload.do", bdhUrl, "0",66).execute();
                    }
                }
            }
        });
    }

    /**
     * 网络请求方法
     * 提交装货信息，根据返回状态处理重新预授权或确认提示
     */
    private void loadGoods(boolean loadFlag) {
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("wayBillId", mWaybill.getWaybillId());
            jsonObject.put("loadTime", loadTimeEt.getText().toString());
            jsonObject.put("loadNumber", loadAmoutEt.getText().toString().trim());
            // Only present after a successful upload, so a submit without a photo carries no
            // fileUrl key.
            if(!Utils.isBlank(bdhSaveUrl)){
                jsonObject.put("fileUrl", bdhSaveUrl);
            }
            // The three role checks are independent ifs, so a roleId matching several codes keeps
            // the last match: a roleId containing both R01 and R08 ends with userType "05" and
            // childUserId as operatePersonId.
            if(MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")){
                jsonObject.put("operatePersonId", MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("userType", "01");
                jsonObject.put("operatePseron", MyApplication.getInstance().getUser_2().getString("userName"));
            }
            if(MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")){
                jsonObject.put("operatePersonId", MyApplication.getInstance().getUser_2().getString("childUserId"));
                jsonObject.put("operatePseron", MyApplication.getInstance().getUser_2().getString("userName"));
                jsonObject.put("userType", "05");
            }
            if(MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")){
                jsonObject.put("operatePersonId", MyApplication.getInstance().getUser_2().getString("childUserId"));
                jsonObject.put("operatePseron", MyApplication.getInstance().getUser_2().getString("userShowName"));
                jsonObject.put("userType", "06");
            }
            // True only on the resubmit from the "202" dialog, which adds loadFlag "1" to the same
            // payload.
            if (loadFlag) {
                jsonObject.put("loadFlag", "1");
            }
        } catch (Exception ignored) {
        }
        OkHttpUtils.postString().url("https://owner-api.example/ownerWaybillInfo/loadGoods")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(LoadGoodsActivity.this, "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            // The server message is toasted first for every parseable reply,
                            // whatever its status.
                            JSONObject jsonObject = new JSONObject(response);
                            DialogUtils.showToast(LoadGoodsActivity.this, jsonObject.getString("message"));
                            // "200" sets RESULT_OK and closes; "201" offers re-authorization;
                            // "202" offers a resubmit; any other status leaves the screen open.
                            if (jsonObject.getString("status").equals("200")) {
                                setResult(RESULT_OK);
                                finish();
                            } else if (jsonObject.getString("status").equals("201")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoadGoodsActivity.this)
                                        .setTitle("重新预授权")
                                        .setMessage(jsonObject.getString("message"))
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Re-authorization is posted without loadFlag; that
                                                // call closes the screen only on its own "200".
                                                againAuthorization(mWaybill.getWaybillId(),false);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Declining still returns RESULT_OK to the caller,
                                                // just as a "200" does.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                                builder.create().show();
                            }else if(jsonObject.getString("status").equals("202")){
                                AlertDialog.Builder builder = new AlertDialog.Builder(LoadGoodsActivity.this)
                                        .setTitle("提示")
                                        .setMessage(jsonObject.getString("message"))
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                // Re-runs loadGoods with the current fields and the
                                                // bdhSaveUrl already stored, so the photo is not
                                                // uploaded again.
                                                loadGoods(true);
                                            }
                                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        });
                                builder.create().show();
                            }else {
                                DialogUtils.showToast(LoadGoodsActivity.this, jsonObject.getString("message"));
                            }
                        } catch (Exception e) {
                            DialogUtils.showToast(LoadGoodsActivity.this, "json解析异常");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 启动Camera
     */
    private void takePhoto() {
        // The output path is the fixed name loadPic.jpg, so each new photo overwrites the previous
        // one, and onActivityResult reads that same file back.
        Intent intent = new Intent(LoadGoodsActivity.this, CameraActivity.class);

        //通过FileUtil类来获取当前的路径
        intent.putExtra("outputFilePath",
                FileUtil.getSaveFile(getApplication(),"loadPic.jpg").getAbsolutePath());

        //请求类型设置
        intent.putExtra("contentType",
                "general");

        //启动Activity
        startActivityForResult(intent, REQUEST_CODE);
    }



    /**
     * 选择了日期之后的回调
     * @param date
     */
    @Override
    public void onDateSet(Date date) {
        loadTimeEt.setText("" + mFormatter.format(date));
    }

    /**
     * 重新预授权
     */
    private void againAuthorization(String waybillId, boolean loadFlag) {
        // Mirrors loadGoods: it shows mLoadView, sends the waybill id under the key "waybillId",
        // and adds loadFlag "1" only when asked.
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("waybillId", waybillId);
            if (loadFlag) {
                jsonObject.put("loadFlag", "1");
            }
        } catch (Exception ignored) {
        }
        OkHttpUtils.postString().url("https://owner-api.example/ownerWaybillInfo/againAuthorization")
                .content(jsonObject.toString())
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        mLoadView.dismiss();
                        DialogUtils.showToast(LoadGoodsActivity.this, "系统繁忙");
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        mLoadView.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            DialogUtils.showToast(LoadGoodsActivity.this, jsonObject.getString("message"));
                            // Only "200" closes the screen; any other status just leaves its
                            // message toasted.
                            if (jsonObject.getString("status").equals("200")) {
                               setResult(RESULT_OK);
                               finish();
                            }
                        } catch (Exception e) {
                            DialogUtils.showToast(LoadGoodsActivity.this, "json解析异常");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * onActivityResult方法，基于Activity，处理各类和返回的Activity相关的逻辑
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera leaves bdhUrl and the preview as they were.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            File file=FileUtil.getSaveFile(getApplication() ,"loadPic.jpg");
            // Decodes the full photo and recompresses it at quality 80 into the same path,
            // overwriting the original file.
            Bitmap bt= BitmapFactory.decodeFile(file.getAbsolutePath());
            NativeUtil.compressBitmap(bt,80,file.getAbsolutePath(),true);
            // Set after compression, so MyAsyncTask uploads the smaller file.
            bdhUrl=file.getAbsolutePath();
            // Decodes the file again so the preview shows the compressed image, not the bitmap in
            // memory.
            Drawable mDrawable = new BitmapDrawable(BitmapFactory.decodeFile(file.toString()));
            load_goods_bangdanhao_iv.setBackground(mDrawable);
        }
    }

    /**
     * 文件上传异步类
     */
    public class MyAsyncTask extends AsyncTask<Object, Integer, JSONObject> {
        /**
         * Each confirm tap builds a new task, since an AsyncTask instance can execute only once.
         */
        Context context;
        String actionUrl;
        String picUrl;
        String filetype;
        private ProgressDialog dialog=null; //进度对话框
        int type;

        /**
         * 构造方法
         * @param context
         * @param actionUrl
         * @param picUrl
         * @param filetype
         * @param type
         */
        public MyAsyncTask(Context context, String actionUrl, String picUrl,String filetype,int type) {
            this.context = context;
            this.actionUrl = actionUrl;
            this.picUrl = picUrl;
            this.filetype = filetype;
            this.type=type;
        }

        /**
         * 进入方法前的预处理
         */
        @Override
        protected void onPreExecute() {
            // Created only once per task; onPostExecute and the catch in doInBackground dismiss
            // it.
            if(dialog==null){
                dialog= new ProgressDialog(context);
                dialog.setMessage("正在上传...");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
            }
            super.onPreExecute();
        }

        /**
         * 主方法
         * @param params
         * @return
         */
        @Override
        protected JSONObject doInBackground(Object... params) {
            // 30,000 ms is used for both the connect timeout and the read timeout.
            int TIME_OUT = 30 * 1000;   //超时时间
            String CHARSET = "UTF-8"; //设置编码
            String result = "";
            /**
             * 一个表单可以有多组DateInputStream，用boundary来隔离,任意字符都可以，尽量为复杂的字符串
             */
            String BOUNDARY = "*****";
            String MULTIPART_FORM_DATA = "multipart/form-data;";
            try {
                URL uri = new URL(actionUrl);
                HttpURLConnection conn = (HttpURLConnection) uri.openConnection();
                /** 允许Input/Output，否则不会有getInputStream/getOutputStream */
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);  //不缓存
                conn.setConnectTimeout(TIME_OUT);  //设置超时
                conn.setReadTimeout(TIME_OUT);  //设置读取流超时
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("Charset", CHARSET);
                // The header boundary must match the "--*****" markers written into the body, or
                // the server cannot split the parts.
                conn.setRequestProperty("Content-Type", MULTIPART_FORM_DATA
                        + "boundary=" + BOUNDARY);

                /**
                 * 写入表单头信息
                 */
                DataOutputStream dataOS = new DataOutputStream(conn.getOutputStream());
                StringBuilder uploadfile = new StringBuilder();
                // The single part's header uses filetype as the field name and the fixed filename
                // "user", with no Content-Type line of its own.
                uploadfile.append("--").append(BOUNDARY).append("\r\n");
                uploadfile.append("Content-Disposition: form-data; name=\"")
                        .append(filetype).append("\";filename=\"").append("user")
                        .append("\"").append("\r\n");
                // The empty line ends the part headers; the file bytes follow at once.
                uploadfile.append("\r\n");
                dataOS.writeBytes(uploadfile.toString());
                //上传文件内容
                File file = new File(picUrl);
                FileInputStream fInStream = new FileInputStream(file);
                // Copies in 1024-byte chunks; a 2500-byte file is written as 1024, 1024 and 452
                // bytes before read returns -1.
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = fInStream.read(buffer)) != -1) {
                    dataOS.write(buffer, 0, len);
                }
                // 写入结束边界
                uploadfile = new StringBuilder();
                // The CRLF ends the file body, and the boundary with a trailing "--" closes the
                // form.
                uploadfile.append("\r\n");
                uploadfile.append("--").append(BOUNDARY).append("--").append("\r\n");
                dataOS.writeBytes(uploadfile.toString());
                fInStream.close();
                //将所有数据写出
                dataOS.flush();
                // Reads the reply one byte at a time and casts each byte to a char, so only
                // single-byte characters come through exactly as sent.
                InputStream is = conn.getInputStream();
                StringBuffer b = new StringBuffer();
                int ch;
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }
                result = b.toString();
                System.out.println("上传完成" + result);
                dataOS.close();
            }catch (Exception e) {
                // On any failure result stays "", the JSONObject parse below then throws, and the
                // method returns null.
                dialog.dismiss();
                e.printStackTrace();
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
                // Null when the upload failed or the reply was not JSON; onPostExecute treats null
                // as a failure and only dismisses the dialog.
                return jsonObject;
        }

        /**
         * 得到值后的回调
         * @param s
         */
        @Override
        protected void onPostExecute(JSONObject s) {
            if(!Utils.isBlank(s)){
                try {
                    // "000" maps the reply to PictureUpLoading and takes the first list entry's
                    // fileUrl; bdhSaveUrl must be set before loadGoods runs, because loadGoods
                    // reads it.
                    if(s.getString("code").equals("000")){
                        Gson gson=new Gson();
                        PictureUpLoading pictureUpLoading=gson.fromJson(s.toString(),PictureUpLoading.class);
                        bdhSaveUrl=pictureUpLoading.getList().get(0).getFileUrl();
                        dialog.dismiss();
                        loadGoods(false);
                    }else {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }else {
                dialog.dismiss();
            }
        }

        /**
         * 更新的回调
         * @param values
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
        }
    }
}
