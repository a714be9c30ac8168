/*
 * Hosts a web page that talks to the app through a JS bridge and serves its native requests:
 * taking or picking photos, sharing to WeChat, reporting app and user details, and closing the
 * screen. Photo requests go through permission dialogs to the camera/OCR screen, or to the system
 * picker and then the crop screen. Each of these stores the image location in the shared filePath
 * field. onActivityResult then Base64-encodes that file and passes it to the page's
 * "callbackPhoto" handler, tagged with ocrType. File inputs in the page go through the chrome
 * client, which keeps the pending upload callback until onActivityResult hands it a file URI.
 * Sharing copies the page's JSON into fields that a background thread reads to build and send the
 * WeChat request.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import cn.jpush.android.api.JPushInterface;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.FileUtil;
import com.lorvolia.owner.Utils.FileUtils;
import com.lorvolia.owner.Utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

/**
 * Most flows span several calls, so their state lives in fields rather than locals: filePath,
 * ocrType, the upload callbacks and the share fields are written when a request starts and read
 * when its activity result or thread runs.
 */
public class UseWebView extends BaseActivity {

    BridgeWebView webview;
    ProgressBar prog;

    private IWXAPI wxApi;
    private Bitmap mBitmap;
    private static final int PERMISSIONS_EXTERNAL_STORAGE = 801;
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1004;
    /**
     * The three camera codes tell onActivityResult which CameraActivity launch returned. All three
     * end in sendFileDataToH5, so the split only records which kind of capture was made.
     */
    static final int REQUEST_CODE_CAMERA_IDFront = 1001;
    static final int REQUEST_CODE_CAMERA_IDBack = 1002;
    static final int REQUEST_CODE_CAMERA_OTHER = 1003;
    /**
     * The pick result goes to handleImageOmKitKat and the crop result to sendFileDataToH5. Their
     * values must stay apart from every other request code so that the onActivityResult chain
     * sends each result to one branch.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 100;
    private static final int REQUEST_CODE_CROP_IMAGE = 101;
    private static final int REQUEST_CODE_BLACK_CARD_PAY = 2202;


    // 图片上传
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Set by onShowFileChooser and kept until onActivityResult passes it a Uri array or clears it.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    /**
     * These two values are request codes handed to selectImage by the file chooser paths. In
     * onActivityResult they pick which stored upload callback gets the result.
     */
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;

    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;
    /**
     * The address this screen was opened with. It is loaded once in initView, and getUserId
     * compares it with the page currently shown.
     */
    String url;
    String ocrType;
    /**
     * The image location shared across steps. cameraAndGallery, selectImage, handleImageOmKitKat
     * and the crop result each overwrite it, and sendFileDataToH5 and afterChosePic read whatever
     * was written last.
     */
    String filePath;
    /**
     * Defaults used until takePhoto reads the page's values. Per the inline comments, option "2"
     * means camera and isManual "2" means false.
     */
    String takePicoption = "2";
    String isManual = "2";

    // share
    PopupWindow mPopupWindow;
    /**
     * Written by wechatShare before the share thread starts. 0 sends to a chat session and any
     * other value to the timeline.
     */
    int shareflag;
    String shareImgUrl = "";
    String shareTitle;
    String shareContent;
    String shareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userwebview_layout);

        // The API object has to be created and registered with the app id before saveFileRunnable
        // calls sendReq on it.
        wxApi = WXAPIFactory.createWXAPI(this, "wx88888888");
        wxApi.registerApp("wx88888888");
        initView();
    }

    public void initView() {
        webview = (BridgeWebView) findViewById(R.id.user_web_view);
        prog = (ProgressBar) findViewById(R.id.prog);
        // The "url" extra from the launching intent. If it is absent, both loadUrl and the host
        // check in getUserId receive null.
        url = getIntent().getStringExtra("url");
        // 本地开启状态
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true); // 设置可以支持缩放

        webview.getSettings().setBuiltInZoomControls(true); // 设置出现缩放工具
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        String userAgentString = webview.getSettings().getUserAgentString();
        // Appends a fixed marker to the default user agent string, so pages can read it to tell
        // this host apart from a plain browser.
        webview.getSettings().setUserAgentString(userAgentString + ";" + "kycAndroid");
        //JS与java交互， webview.registerHandler  ， webview.callHandle
        webview.registerHandler("takePhoto", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //拍照
                takePhoto(data);
            }
        });
        // The JSON is parsed only as a check. Malformed data throws, is caught here, and no popup
        // opens. The raw string goes to showSharePOp and is parsed again when an option is tapped.
        webview.registerHandler("shareWxApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    //分享微信
                    showSharePOp(data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Replies with a JSON string holding the push registration id and the phone serial. If
        // either lookup throws, no reply is sent and the page's callback never runs.
        webview.registerHandler("takeAppInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //app信息
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("registrationId", JPushInterface.getRegistrationID(UseWebView.this));
                    jsonObject.put("mobileCode", MyApplication.getInstance().getPhoneSeriesNumber(UseWebView.this));
                    function.onCallBack(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // RESULT_OK is set before finishing, so an activity that launched this screen for a result
        // sees success.
        webview.registerHandler("backApp", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //关闭
                setResult(RESULT_OK);
                finish();
            }
        });
        webview.registerHandler("loginSuccess", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });

        webview.registerHandler("toAppLogout", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });

        webview.registerHandler("toAppPrivacy", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

            }
        });
        webview.registerHandler("getUserId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                //用户信息
                try {
                    //只答复打开本页面时的站点
                    Uri opened = Uri.parse(url), shown = Uri.parse(webview.getUrl());
                    if (!opened.getScheme().equals(shown.getScheme()) || !opened.getHost().equals(shown.getHost())) {
                        return;
                    }
                    JSONObject jsonObject = new JSONObject();
                    // Both ids come from the stored user object. If either key is missing,
                    // getString throws and nothing is sent back.
                    jsonObject.put("userId", MyApplication.getInstance().getUser_2().getString("userId"));
                    jsonObject.put("token", MyApplication.getInstance().getToken());
                    jsonObject.put("roleId", MyApplication.getInstance().getUser_2().getString("roleId"));
                    function.onCallBack(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // The bridge library's client picks up the page's bridge messages. Without it, the
        // handlers registered above receive nothing.
        webview.setWebViewClient(new BridgeWebViewClient(webview));
        webview.setWebChromeClient(new MyWebChromeClient());
        // Exposes JavaScriptinterface to page scripts as the global "android" object, in addition
        // to the bridge handlers.
        webview.addJavascriptInterface(new JavaScriptinterface(this), "android");
        webview.loadUrl(url);
    }

    /**
     * Expects JSON with "type" and "option", plus "isManual" for the two ID card types. Other
     * types keep the previous isManual value. A missing key throws JSONException, which the outer
     * catch logs, so nothing opens. Option "2" takes the camera branch and any other value takes
     * the album branch.
     */
    private void takePhoto(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            ocrType = jsonObject.getString("type");
            takePicoption = jsonObject.getString("option"); // 1：相册  2：相机
            if (ocrType.equals("POSITIVE_IDCARD_OCR") || ocrType.equals("NEGETIVE_IDCARD_OCR"))
                isManual = jsonObject.getString("isManual"); // 1：true  2:false
            if (takePicoption.equals("2")) { //相机
                // Below API 23 permissions are granted at install time, so the code only checks
                // the app helper and otherwise offers a shortcut to the system settings.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    // 系统版本小于6.0
                    if (MyApplication.getInstance().isHaveCameraPermission()) {
                        cameraAndGallery(ocrType, takePicoption, isManual);
                    } else {
                        new XPopup.Builder(UseWebView.this).asConfirm("提示", "请在系统设置中打开卡一车相机权限。", "取消", "去设置",
                                new OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        MyApplication.getInstance().goToPermissionSetting();   //去用户设置界面手动打开相机权限
                                    }
                                }, new OnCancelListener() {
                                    @Override
                                    public void onCancel() {

                                    }
                                }, true).show();
                    }
                } else {// 系统版本高于23动态获取权限
                    // A stored acceptance flag skips both the permission check and the explanation
                    // dialog on later calls.
                    if (MyApplication.getInstance().getIsCameraAccepted(UseWebView.this)) {  // 上次已经同意
                        cameraAndGallery(ocrType, takePicoption, isManual);
                    } else {
                        boolean isCameraOpen = MyApplication.getInstance().isHadPermission(Manifest.permission.CAMERA);
                        if (isCameraOpen) {
                            MyApplication.getInstance().setIsCameraAccepted(UseWebView.this, true);  // 设置当前已获取权限！
                            cameraAndGallery(ocrType, takePicoption, isManual);
                        } else {  // 弹框显示权限说明
                            // Confirming the explanation stores the acceptance flag and opens the
                            // camera screen. Cancelling leaves the flag unset, so the dialog
                            // appears again next time.
                            new XPopup.Builder(UseWebView.this).asConfirm("权限说明", getString(R.string.camera_desc),
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            MyApplication.getInstance().setIsCameraAccepted(UseWebView.this, true);  // 设置当前已获取权限！
                                            cameraAndGallery(ocrType, takePicoption, isManual);
                                        }
                                    }, new OnCancelListener() {
                                        @Override
                                        public void onCancel() {

                                        }
                                    }).show();
                        }
                    }
                }
            } else { //去相册
                // The album path is gated only by the stored write flag. Without it, an
                // explanation dialog comes first and the runtime request follows on confirm.
                if (MyApplication.getInstance().getIsWriteAccepted(UseWebView.this)) {
                    takePic();
                } else {
                    new XPopup.Builder(UseWebView.this).asConfirm("权限说明", getString(R.string.write_permission_desc), new OnConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    rxPermissionWriteAndReadStorage();
                                }
                            }, new OnCancelListener() {
                                @Override
                                public void onCancel() {

                                }
                            }
                    ).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The picked image comes back under REQUEST_CODE_PICK_IMAGE, and onActivityResult sends that
     * to handleImageOmKitKat.
     */
    private void takePic() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    // "android.permission.WRITE_EXTERNAL_STORAGE
    private void rxPermissionWriteAndReadStorage() {
        // On grant, the flag is stored so later album requests skip the dialog, and the picker
        // opens. On denial, only a toast is shown and the page gets no reply.
        RxPermissions rxPermissions = new RxPermissions(UseWebView.this);
        rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) {
                        MyApplication.getInstance().setIsWriteAccepted(UseWebView.this, true);  // 设置当前已获取权限！
                        takePic();
                    } else {
                        DialogUtils.showToast(getApplicationContext(), "存储权限获取失败");
                    }
                });
    }


    private void cameraAndGallery(String ocrType, String option, String isManual) {
        // 前1后2主3
        Intent intent = null;
        // The file name is ocrType plus ".jpg", for example "POSITIVE_IDCARD_OCR.jpg". The same
        // path is kept in filePath, where sendFileDataToH5 later reads it.
        String savePhotoName = ocrType + ".jpg";
        filePath = FileUtil.getSaveFile(getApplication(), savePhotoName).getAbsolutePath();
        intent = new Intent(this, CameraActivity.class);
        intent.putExtra("outputFilePath", filePath);
        // Each ID card side gets its own contentType and request code. isManual "1" adds the OCR
        // license as nativeToken and sets nativeEnable. Option "1" sets album mode and anything
        // else sets camera mode. Every other type, including unknown ones, falls to the general
        // branch.
        switch (ocrType) {
            case "POSITIVE_IDCARD_OCR":
                intent.putExtra("contentType", "IDCardFront");
                if (isManual.equals("1")) {
                    intent.putExtra("nativeToken", OCR.getInstance(this).getLicense());
                    intent.putExtra("nativeEnable", true);
                }
                if (option.equals("1")) {
                    intent.putExtra("methedType", "album");
                } else {
                    intent.putExtra("methedType", "camera");
                }
                startActivityForResult(intent, REQUEST_CODE_CAMERA_IDFront);
                break;
            case "NEGETIVE_IDCARD_OCR":
                intent.putExtra("contentType", "IDCardBack");
                if (isManual.equals("1")) {
                    intent.putExtra("nativeToken", OCR.getInstance(this).getLicense());
                    intent.putExtra("nativeEnable", true);
                }
                if (option.equals("1")) {
                    intent.putExtra("methedType", "album");
                } else {
                    intent.putExtra("methedType", "camera");
                }
                startActivityForResult(intent, REQUEST_CODE_CAMERA_IDBack);
                break;
            default:
                intent.putExtra("contentType", "general");
                if (option.equals("1")) {
                    intent.putExtra("methedType", "album");
                } else {
                    intent.putExtra("methedType", "camera");
                }
                startActivityForResult(intent, REQUEST_CODE_CAMERA_OTHER);
                break;
        }
    }

    /**
     * Builds n random lowercase letters. Math.random() * 26 lies in [0, 26), so the cast gives an
     * index from 0 to 25, always inside the 26-letter string. For example, n = 6 gives six
     * letters, and n of zero or less gives an empty string.
     */
    public static String getRandStr(int n) {
        String str = "qwertyuiopasdfghjklzxcvbnm";
        StringBuffer buffer = new StringBuffer();
        for (int i = 1; i <= n; i++) {
            char ch = str.charAt((int) (Math.random() * 26));
            buffer.append(ch);
        }
        return buffer.toString();
    }


    /**
     * Used only by the file chooser paths. The output name is six random letters plus ".png", and
     * requestCode is passed through unchanged so onActivityResult knows which upload callback to
     * serve. This also overwrites filePath.
     */
    private void selectImage(int requestCode) {
        Intent intent = new Intent(this, CameraActivity.class);
        String randomFilename = getRandStr(6);
        String savePhotoName = randomFilename + ".png";
        filePath = FileUtil.getSaveFile(getApplication(), savePhotoName).getAbsolutePath();
        intent.putExtra("outputFilePath", filePath);
        intent.putExtra("contentType", "general");
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 返回黑卡结果
        if (requestCode == REQUEST_CODE_BLACK_CARD_PAY && RESULT_OK == resultCode) {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Photo results are checked first. A cancelled photo result fails its RESULT_OK test and
        // falls through to the upload checks, where its code matches neither chooser code.
        if (requestCode == REQUEST_CODE_CAMERA_IDFront && RESULT_OK == resultCode) { //身份证正面返回的数据
            sendFileDataToH5();
        } else if (requestCode == REQUEST_CODE_CAMERA_IDBack && RESULT_OK == resultCode) { //身份证反面返回的数据
            sendFileDataToH5();
        } else if (requestCode == REQUEST_CODE_CAMERA_OTHER && RESULT_OK == resultCode) { //其他
            sendFileDataToH5();
        } else if (requestCode == REQUEST_CODE_PICK_IMAGE && RESULT_OK == resultCode) {  //相册选择照片返回的数据
            handleImageOmKitKat(intent);
        } else if (requestCode == REQUEST_CODE_CROP_IMAGE && RESULT_OK == resultCode) { //剪裁后返回的图片
            filePath = intent.getStringExtra("filePath");
            sendFileDataToH5();
        }
        // 上传图片
        else if (mUploadMessage == null && mUploadCallbackAboveL == null) {

            return;

        } else if (requestCode == RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP) {

            // After delivery the callback is set to null, because openFileChooser ignores new
            // requests while one is still stored.
            Uri result = afterChosePic(intent);

            if (mUploadMessage != null) {

                mUploadMessage.onReceiveValue(result);

                mUploadMessage = null;

            }

        } else if (requestCode == RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP) {

            try {

                Uri result = afterChosePic(intent);

                // A cancelled chooser usually returns a null intent, which gives a null result.
                // Passing an empty array still completes the WebView's request, which WebView
                // needs before the page can open the chooser again.
                if (result == null) {

                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{});

                    mUploadCallbackAboveL = null;

                } else {

                    Uri[] resultSet = new Uri[]{result};

                    if (mUploadCallbackAboveL != null && result != null) {

                        mUploadCallbackAboveL.onReceiveValue(resultSet);

                        mUploadCallbackAboveL = null;

                    }

                }

            } catch (Exception e) {

                // On failure the callback is dropped without being given a value.
                mUploadCallbackAboveL = null;

                e.printStackTrace();

            }

        }
    }

    /**
     * 从相册获取照片的回调
     *
     * @param intent 获取照片的intent
     */
    private Uri afterChosePic(Intent intent) {
        if (intent == null) {
            return null;
        }


        return Uri.fromFile(new File(filePath));

    }

    /**
     * Sends code as a string with an empty message. Only code 1 attaches the image, which is
     * written to a file and Base64-encoded. Any other code sends an empty "file". The page
     * receives this through its "callbackTrackedMr" handler.
     */
    private void sendAliveFaceReslutToH5(int code, Bitmap faceimage) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code + "");
            jsonObject.put("message", "");
            if (code == 1) {
                String base64 = FileUtils.fileToBase64(Utils.getFile(faceimage));
                jsonObject.put("file", base64);
            } else {
                jsonObject.put("file", "");
            }
            webview.callHandler("callbackTrackedMr", jsonObject.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles file inputs in the page and drives the progress bar.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        //图片上传
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            // While an earlier request is still pending, the new callback is ignored and never
            // given a value.
            if (mUploadMessage != null) {
                return;
            }

            mUploadMessage = uploadMsg;

            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);

            // The bar is hidden only at exactly 100. Every other value shows it and updates its
            // progress.
            if (newProgress == 100) {
                prog.setVisibility(View.GONE);
            } else {
                prog.setVisibility(View.VISIBLE);
                prog.setProgress(newProgress);
            }
        }
    }

    /**
     * 查询选择的图片的路径
     */
    private String getImagePath(Uri externalContentUri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(externalContentUri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 处理相册选择之后的返回数据
     *
     * @param data
     */
    private void handleImageOmKitKat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document ID处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // 使用':'分割
                String id = docId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                if (docId.startsWith("raw:")) {
                    // 新版本系统的id为"raw:"加文件路径
                    imagePath = docId.substring(4);
                } else if (docId.startsWith("msf:")) {
                    // 或为"msf:"加媒体库id
                    imagePath = getImagePath(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.valueOf(docId.substring(4))), null);
                } else {
                    // A plain numeric download id, for example "17", is appended to the public
                    // downloads Uri and resolved through the same column query.
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的的URI，使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }
        //跳转剪裁界面
        Intent intent = new Intent(UseWebView.this, CropTopViewActivity.class);
        // filePath holds the picked path until the crop result replaces it with the cropped file's
        // path.
        filePath = imagePath;
        intent.putExtra("filePath", imagePath);
        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);

    }

    /**
     * Reads the file at filePath and sends {"type": ocrType, "file": Base64} to the page's
     * "callbackPhoto" handler. ocrType comes from the latest takePhoto call. If the file can't be
     * read, the exception is caught and the page receives nothing.
     */
    private void sendFileDataToH5() {
        try {
            String base64 = FileUtils.fileToBase64(new File(filePath));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", ocrType);
            jsonObject.put("file", base64);
            webview.callHandler("callbackPhoto", jsonObject.toString(), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Its methods are reachable from page scripts as window.android. Calls annotated with
     * JavascriptInterface arrive on a WebView background thread, not the main thread.
     */
    public class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        /**
         * 跳转类名动态活动
         */
        @JavascriptInterface
        public void goToActivity(String activity) {
            // The class name is the package name plus ".ui." plus the given name. For example,
            // "LoginActivity" becomes "<package>.ui.LoginActivity". If that class can't be found,
            // a toast shows the requested name and nothing starts.
            String className = getPackageName() + ".ui.";
            className += activity;
            try {
                Class<?> nextActivity = Class.forName(className);
                Intent intent = new Intent(UseWebView.this, nextActivity);
                // NEW_TASK together with CLEAR_TOP means an existing instance of the target in the
                // task is brought forward, and the activities above it are closed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                DialogUtils.showToast(getApplicationContext(), "未找到--" + activity);
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void close() {
            finish();
        }
    }

    /**
     * The raw bridge data is captured by the first two click handlers and parsed only when one of
     * them is tapped. Tapping either one starts the share and then dismisses the popup.
     */
    public void showSharePOp(String data) {
        View v = getLayoutInflater().inflate(R.layout.share_pop, null);

        LinearLayout layout_weixin = (LinearLayout) v.findViewById(R.id.share_pop_weixin_haoyou_layout);
        LinearLayout layout_pengyouquan = (LinearLayout) v.findViewById(R.id.share_pop_weixin_pengyouquan_layout);
        LinearLayout layout_qq_haoyou = (LinearLayout) v.findViewById(R.id.share_pop_qq_haoyou_layout);
        LinearLayout layout_qq_kongjian = (LinearLayout) v.findViewById(R.id.share_pop_qq_kongjian_layout);

        layout_weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //1. 微信好友
                wechatShare(0, data);
                mPopupWindow.dismiss();
            }
        });
        layout_pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //2. 微信朋友圈
                wechatShare(1, data);
                mPopupWindow.dismiss();
            }
        });
        layout_qq_haoyou.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //3. QQ好友
            }
        });
        layout_qq_kongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //4. QQ空间
            }
        });

        mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        // Dims the activity window to 0.4 alpha while the popup is shown. The dismiss listener
        // below puts it back to 1.0, so every way of closing the popup undims the screen.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.4f;
        getWindow().setAttributes(params);

        //设置popupwindow的属性
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        //因为这个属性，所以PopupWindow在点击外部的时候能够被关闭了。很多时候我们都需要这个属性，所以别忘记了
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.alpha = 1.0f;
                getWindow().setAttributes(params);
            }
        });

        //设置popupwindow出现在页面底部
        View parentView = LayoutInflater.from(UseWebView.this).inflate(R.layout.userwebview_layout, null);
        // Shown across the full width at the bottom, with no offset.
        mPopupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Copies headImg, title, remark and path into fields before starting the thread. A missing key
     * throws first, so nothing is sent. The image download runs on a new thread because network
     * access on the main thread is refused.
     */
    private void wechatShare(int flag, String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            //分享微信
            shareflag = flag;
            shareImgUrl = jsonObject.getString("headImg");
            shareTitle = jsonObject.getString("title");
            shareContent = jsonObject.getString("remark");
            shareUrl = jsonObject.getString("path");
            //开启线程加载图片并分享
            new Thread(saveFileRunnable).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the share fields that wechatShare set. An empty headImg falls back to the bundled
     * icon. A failed download or send is only logged.
     */
    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!TextUtils.isEmpty(shareImgUrl)) {
                    URL url = new URL(shareImgUrl);
                    InputStream is = url.openStream();
                    mBitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } else {
                    mBitmap =
                            BitmapFactory.decodeResource(getResources(), R.mipmap.new_icon);
                }
                //初始化WXWebPageObject，填写url
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = shareUrl;
                //用WXWebPageObject对象初始化一个WXMediaMessage对象
                WXMediaMessage msg = new WXMediaMessage(webpage);
                msg.title = shareTitle;
                msg.description = shareContent;
                msg.setThumbImage(mBitmap);
                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The current time in milliseconds serves as the request's transaction id.
                req.transaction = String.valueOf(System.currentTimeMillis());//transaction字段用于唯一标识一个请求
                req.message = msg;//上面创建的Message对象
                // shareflag 0 selects a chat session and any other value selects the timeline.
                req.scene = shareflag == 0 ? SendMessageToWX.Req.WXSceneSession
                        : SendMessageToWX.Req.WXSceneTimeline;
                //调用api接口发送数据到微信
                wxApi.sendReq(req);
            } catch (IOException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
