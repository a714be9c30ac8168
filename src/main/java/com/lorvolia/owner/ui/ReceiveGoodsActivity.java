/*
 * Records receipt of goods for the waybill passed in the launching intent. The screen shows the
 * waybill's loaded amount and vehicle number, and collects a received amount, a time picked from a
 * date-time dialog and an optional photo taken with a camera activity. On confirm, a taken photo
 * is first uploaded by MyAsyncTask as multipart form data, and its server file URL is stored in
 * bdhSaveUrl. After that receiveGoods posts the receipt as JSON; with no photo, receiveGoods is
 * called directly. A reply status of "200" sets RESULT_OK and closes the screen.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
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
import com.yanzhenjie.album.AlbumFile;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.bither.util.NativeUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveGoodsActivity extends BaseActivity implements DateTimeDialogOnlyYMD.MyOnDateSetListener,
        DateTimeDialogOnlyTime.MyOnDateSetListener, DateTimeDialog.MyOnDateSetListener {

    ImageView backIv;
    Button sureBtn;
    TextView vehicleLoadTv;
    TextView vehicleNumberTv;
    EditText receiveAmountEt;
    ImageView bdhIv;
    Dialog mLoadView;
    Waybill mWaybill;
    TextView receiveTimeEt;
    PopupWindow mPopupWindow;
    private DateTimeDialog dateTimeDialog;
    /**
     * Used only by onDateSet; the pattern gives 19-character text in year-month-day
     * hour:minute:second order, which receiveGoods sends unchanged as receiveTime.
     */
    private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Server-side URL of the uploaded photo, set in MyAsyncTask.onPostExecute; receiveGoods adds
     * it as fileUrl only when it is not blank.
     */
    String bdhSaveUrl = "";
    /**
     * Local path of the compressed photo, set in onActivityResult; while it is blank, confirm
     * skips the upload and submits at once.
     */
    String bdhUrl = "";
    ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.receive_goods_layout);
        dateTimeDialog = new DateTimeDialog(this,null,this);
        // initView dereferences this waybill immediately, so the "key_object" extra must be
        // present.
        mWaybill = (Waybill) getIntent().getSerializableExtra("key_object");
        // Shown by receiveGoods and dismissed in both of its response callbacks.
        mLoadView = DialogUtils.createLoadingDialog(this);
        initView();
    }

    private void initView() {
        backIv = findViewById(R.id.iv_receive_goods_back);
        vehicleLoadTv = findViewById(R.id.receive_goods_load_amout_tv);
        vehicleNumberTv = findViewById(R.id.receive_goods_vehicle_number_tv);
        receiveTimeEt = findViewById(R.id.receive_goods_time_et);
        receiveAmountEt = findViewById(R.id.receive_goods_receive_amout_et);
        sureBtn = findViewById(R.id.receive_goods_sure_btn);
        bdhIv = findViewById(R.id.receive_goods_bangdanhao_iv);
        // The loaded amount is shown with the ton unit appended.
        vehicleLoadTv.setText(mWaybill.getActualLoadingAmount() + "吨");
        vehicleNumberTv.setText(mWaybill.getOrderBill().getVehicleNumber());
        // Starts empty so that the confirm check makes the user pick a time through the dialog
        // first.
        receiveTimeEt.setText("");

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        bdhIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Permission is requested on every tap; takePhoto runs only when it is granted,
                // otherwise a toast reports the denial.
                RxPermissions rxPermissions = new RxPermissions(ReceiveGoodsActivity.this);
                rxPermissions.request(Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                takePhoto();
                            } else {
                                DialogUtils.showToast(ReceiveGoodsActivity.this, "相机权限被拒绝");
                            }
                        });
            }
        });

        receiveTimeEt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same dialog instance is toggled each time; the chosen value comes back
                // through onDateSet.
                dateTimeDialog.hideOrShow();
            }
        });

        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order, amount then time; the first blank field shows a toast and
                // stops the submit.
                if (Utils.isBlank(receiveAmountEt.getText().toString())) {
                    DialogUtils.showToast(ReceiveGoodsActivity.this, "请输入收货数量");
                    return;
                }
                if (Utils.isBlank(receiveTimeEt.getText().toString())) {
                    DialogUtils.showToast(ReceiveGoodsActivity.this, "请输入收货时间");
                    return;
                }
                // With a photo, the upload runs first under form field name "0", and onPostExecute
                // calls receiveGoods once the server URL is known.
                if (Utils.isBlank(bdhUrl)) {
                    receiveGoods();
                } else {
                    new MyAsyncTask(ReceiveGoodsActivity.this, "https://user.freight.example/restful/userApi/upload.do",
                            bdhUrl, "0", 66).execute();
                }
            }
        });
    }

    /**
     * Links the startActivityForResult call in takePhoto to the check in onActivityResult.
     */
    private static final int REQUEST_CODE = 1055;

    /**
     * 用拍照的方式选择
     */
    private void takePhoto() {
        // 拍照后的图片地址，需要自己指定
        Intent intent = new Intent(this, CameraActivity.class);
        // Every shot uses the same fixed file name, so a new photo overwrites the last one;
        // onActivityResult rebuilds this path rather than reading it from the result intent.
        intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH,
                FileUtil.getSaveFile(getApplication(), "receivePic" + ".jpg").getAbsolutePath());
        intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_GENERAL);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Builds and posts the receipt. The role checks run in the order R09, R01, R08. If roleId
     * contains several of these codes, the last matching block decides operatePersonId,
     * operatePseron and userType. An exception while building, such as a missing user field, is
     * swallowed, and the fields put so far are still posted.
     */
    private void receiveGoods() {
        mLoadView.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // Default operator id; the role blocks below may overwrite it.
            jsonObject.put("operatePersonId",MyApplication.getInstance().getUser_2().getString("userId"));
            jsonObject.put("wayBillId", mWaybill.getWaybillId());
            jsonObject.put("receiveTime", receiveTimeEt.getText().toString());
            jsonObject.put("receiveAmount", receiveAmountEt.getText().toString().trim());
            if (!Utils.isBlank(bdhSaveUrl)) {
                jsonObject.put("fileUrl", bdhSaveUrl);
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R09")){
                jsonObject.put("operatePersonId",MyApplication.getInstance().getUser_2().getString("childUserId"));
                jsonObject.put("operatePseron",MyApplication.getInstance().getUser_2().getString("userShowName"));
                jsonObject.put("userType","06");
            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R01")){
                jsonObject.put("operatePersonId",MyApplication.getInstance().getUser_2().getString("userId"));
                jsonObject.put("operatePseron",MyApplication.getInstance().getUser_2().getString("userName"));
                jsonObject.put("userType","01");

            }
            if (MyApplication.getInstance().getUser_2().getString("roleId").contains("R08")){
                jsonObject.put("operatePersonId",MyApplication.getInstance().getUser_2().getString("childUserId"));
                jsonObject.put("operatePseron",MyApplication.getInstance().getUser_2().getString("userName"));
                jsonObject.put("userType","05");
            }
        } catch (Exception e) {

        }
        // The body is posted as a JSON string; both callbacks dismiss the loading dialog before
        // anything else.
        OkHttpUtils.postString().mediaType(MediaType.parse("application/json; charset=utf-8"))
                .url("https://ownerapi.freight.example/ownerWaybillInfo/receiveGoods")
                .content(jsonObject.toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                mLoadView.dismiss();
                DialogUtils.showToast(ReceiveGoodsActivity.this, "系统繁忙");
                e.printStackTrace();
            }

            @Override
            public void onResponse(String s) {
                mLoadView.dismiss();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(s);
                    // The server message is shown whatever the status; only "200" reports success
                    // to the caller and closes the screen.
                    DialogUtils.showToast(ReceiveGoodsActivity.this, jsonObject.getString("message"));
                    if (jsonObject.getString("status").equals("200")) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    DialogUtils.showToast(ReceiveGoodsActivity.this, "json解析异常");
                    e.printStackTrace();
                }

            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored, so bdhUrl keeps its earlier value.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            File fileOne = FileUtil.getSaveFile(getApplication(), "receivePic" + ".jpg");
            // Recompresses the captured image in place at quality 80, so the later upload sends
            // the smaller file.
            NativeUtil.compressBitmap(BitmapFactory.decodeFile(fileOne.getAbsolutePath()), 80, fileOne.getAbsolutePath(), true);
            // The path is recorded only after compression; from now on confirm goes through the
            // upload.
            bdhUrl = fileOne.getAbsolutePath();
            // The preview is decoded again from the compressed file, so it shows what will be
            // uploaded.
            bdhIv.setBackground(new BitmapDrawable(BitmapFactory.decodeFile(fileOne.toString())));
        }
    }

    /**
     * Uploads one local file as a single-part multipart/form-data POST on a background thread,
     * then parses the reply as JSON. On code "000" it stores the first listed file URL and submits
     * the receipt.
     */
    public class MyAsyncTask extends AsyncTask<Object, Integer, JSONObject> {

        Context context;
        String actionUrl;
        String PicUrl;
        String filetype;
        int type;

        public MyAsyncTask(Context context, String actionUrl, String PicUrl, String filetype, int type) {
            this.context = context;
            this.actionUrl = actionUrl;
            this.PicUrl = PicUrl;
            this.filetype = filetype;
            this.type = type;
        }

        /**
         * Created in onPreExecute; each outcome path in onPostExecute dismisses it.
         */
        private ProgressDialog dialog = null;

        @Override
        protected void onPreExecute() {
            if (dialog == null) {
                dialog = new ProgressDialog(context);
                dialog.setMessage("正在上传...");
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();

            }
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(Object... arg0) {
            String result = "";
            // 定义BoundaryString
            String BoundaryString = "*****";
            String end = "\r\n";
            String Hyphens = "--";
            HttpURLConnection con;
            URL url;
            DataOutputStream ds;
            try {
                url = new URL(actionUrl);
                // 创建HttpURLConnection对象
                con = (HttpURLConnection) url.openConnection();
                // 设置输入流，读取返回的数据
                con.setDoInput(true);
                // 设置输出流，向Web传输数据
                con.setDoOutput(true);
                // 不缓存数据
                con.setUseCaches(false);
                // 设置连接Web的时间
                con.setConnectTimeout(30000);
                // 设置读取数据的时间
                con.setReadTimeout(30000);
                // 服务器的提交方式为POST
                con.setRequestMethod("POST");
                con.setRequestProperty("Connection", "Keep-Alive");
                // 设置字符集为UTF-8
                con.setRequestProperty("Charset", "UTF-8");
                // 以multipart表单上传文件
                con.setRequestProperty("Content-Type",
                        "multipart/form-data;" + "boundary=" + BoundaryString);
                // The body is written as a "--*****" line, a Content-Disposition header with field
                // name filetype and file name "user", and a blank line. Then come the raw file
                // bytes, a CRLF and the closing "--*****--" line.
                ds = new DataOutputStream(con.getOutputStream());
                ds.writeBytes(Hyphens + BoundaryString + end);

                ds.writeBytes("Content-Disposition: form-data; " + "name=\""
                        + filetype + "\";filename=\"" + "user" + "\"" + end);
                ds.writeBytes(end); // 属性与内容空行
                File file = new File(PicUrl);
                FileInputStream foStream = new FileInputStream(file);

                // 定义缓冲区的大小(1KB)
                int bufferSize = 1024;

                byte[] buffer = new byte[bufferSize];
                int length = -1;
                // Copies the file in 1 KB chunks; read returns -1 at end of file.
                while ((length = foStream.read(buffer)) != -1) {
                    ds.write(buffer, 0, length);
                }
                // 添加换行回车
                ds.writeBytes(end);
                // 此处为post请求必须要传的数据，否则服务器无法解析
                ds.writeBytes(Hyphens + BoundaryString + Hyphens + end);
                foStream.close();
                ds.flush();

                // Reading the response completes the request; each byte becomes one char, with no
                // charset decoding.
                InputStream is = con.getInputStream();
                int ch;
                StringBuffer b = new StringBuffer();
                while ((ch = is.read()) != -1) {
                    b.append((char) ch);
                }

                result = b.toString();
                System.out.println("上传完成" + result);
                ds.close();

            } catch (Exception e) {
                dialog.dismiss();
                e.printStackTrace();

            }
            // After any I/O failure, result is still "", so parsing throws, is caught, and null is
            // returned.
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        /**
         * 当后台操作结束时，调用该方法。其中返回值参数对应AsyncTask的第三个参数，该方法运行在UI线程当中，
         * 可以对UI空间进行设置 String返回值是doInBackground的返回值
         */

        @Override
        protected void onPostExecute(JSONObject result) {

            // Any code other than "000", a parse error or a null result only closes the progress
            // dialog, and the receipt is not submitted.
            if (!Utils.isBlank(result)) {
                try {
                    if (result.getString("code").equals("000")) {
                        PictureUpLoading pictureUpLoading = new Gson().fromJson(result.toString(), PictureUpLoading.class);
                        // Takes the first entry of the returned list; an empty list throws and
                        // lands in the catch below.
                        bdhSaveUrl = pictureUpLoading.getList().get(0).getFileUrl();
                        // Dismissed before receiveGoods shows its own loading dialog.
                        dialog.dismiss();
                        receiveGoods();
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
        protected void onProgressUpdate(Integer... values) {
        }

    }

    @Override
    public void onDateSet(Date date) {
        // Fills the time field that the confirm check reads.
        receiveTimeEt.setText("" + mFormatter.format(date));
    }
}
