/*
 * Shows an H5 page in a bridge-enabled WebView and wires it to native code. onCreateView inflates
 * the layout once and reuses it, initView configures the WebView and registers the page-facing
 * hooks, and onActivityCreated loads the page. Over the bridge the page can ask for the user's id,
 * token and role, and through an "android" object it can open an activity by name or close the
 * host. When the page requests a file upload, the request is parked in one of two callback fields
 * and a camera activity writes a picture to the path held in filePath. onActivityResult then
 * returns that file's URI, or null on cancel, to the waiting callback.
 */
package com.lorvolia.owner.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;
import com.lorvolia.owner.Utils.FileUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 商城
 */
public class MainTab01 extends BaseFragment {
    //5.0以下图片上传的方式
    private final int RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP = 1;
    //5.0以上图片上传的方式
    private final int RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP = 2;
    /**
     * Loaded in onActivityCreated; this field is kept separately from the constants in
     * ConstantsUtils.
     */
    String url = "https://login.logistics.example/#/list";

    BridgeWebView webview;
    RelativeLayout tab01_rootlayout;
    /**
     * Running scroll offset kept across layout passes by autoScrollView; set back to 0 whenever
     * the keyboard is judged closed.
     */
    private int scrollToPosition = 0;
    ProgressBar prog;
    /**
     * At most one pending callback of each kind is held, and each is cleared after its result is
     * delivered so the next chooser request can be accepted.
     */
    private ValueCallback<Uri> mUploadMessage;//5.0以下
    private ValueCallback<Uri[]> mUploadCallbackAboveL;//5.0以上
    /**
     * Written by selectImage before the camera starts and read in onActivityResult to build the
     * returned URI, so both steps rely on the same value.
     */
    String filePath;
    String ocrType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // A view can have only one parent, so a reused view is detached from its old parent, cast
        // to FrameLayout, before it is returned again.
        if (view == null) {
            view = inflater.inflate(R.layout.tab01, container, false);
        } else {
            if (view.getParent() != null) {
                ((FrameLayout) view.getParent()).removeView(view);
            }
        }
        // Runs on every onCreateView, so the settings and the getUserId handler are applied again
        // to the same WebView when the view is reused.
        initView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onCreateView has already set webview. Each time this callback runs, the
        // page is loaded afresh.
        webview.loadUrl(url);
    }

    private void initView() {
        // A failure in any setup step is only logged, and the steps after it are skipped.
        try {
            webview = (BridgeWebView) view.findViewById(R.id.goods_web_view);
            tab01_rootlayout = (RelativeLayout) view.findViewById(R.id.tab01_rootlayout);
            prog = (ProgressBar) view.findViewById(R.id.prog);

            webview.getSettings().setDomStorageEnabled(true);//开启DOM 存储功能
            webview.getSettings().setJavaScriptEnabled(true);//设置支持javascript
            webview.getSettings().setSupportZoom(true);//设置支持缩放
            webview.getSettings().setBuiltInZoomControls(true);//设置WEB显示提供缩放工具
            webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//设置自适应缓存策略
            String sUserAgent = webview.getSettings().getUserAgentString();
            // The suffix lets the page tell from its User-Agent that it runs inside this app.
            sUserAgent += ";kycAndroid"; //在User-Agent上标识是kyc app
            webview.getSettings().setUserAgentString(sUserAgent);

            // The bridge library's client is what delivers page messages to the handlers
            // registered with registerHandler below.
            webview.setWebViewClient(new BridgeWebViewClient(webview));
            webview.setWebChromeClient(new MyWebChromeClient());
            // The page reaches JavaScriptinterface as window.android, and only its methods marked
            // @JavascriptInterface can be called from script.
            webview.addJavascriptInterface(new JavaScriptinterface(getActivity()), "android");

            // Replies with a JSON string holding userId, token and roleId. If the stored user data
            // lacks one of these keys, getString throws, the error is logged and the page's
            // callback is never answered.
            webview.registerHandler("getUserId", new BridgeHandler() {

                @Override
                public void handler(String data, CallBackFunction function) {
                    try {
                        JSONObject jb = new JSONObject();
                        String userId = MyApplication.getInstance().getUser_2().getString("userId");
                        jb.put("userId", userId);
                        jb.put("token", MyApplication.getInstance().getToken());
                        jb.put("roleId", MyApplication.getInstance().getUser_2().getString("roleId"));
                        function.onCallBack(jb.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 软键盘出现自动滚动视图
     *
     * @param mScrollView 根视图
     * @param activeView  活动EditText
     */
    private void autoScrollView(final View mScrollView, final View activeView) {
        //calculate the fitness layout's height (not regarding the navigation bar/ soft keyboard dimension) // and activity layout's height to determine the keyboard's height
        mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on every layout pass and infers the keyboard by comparing the bottom of the
                // visible window frame with the root view's height.
                Rect r = new Rect();
                mScrollView.getWindowVisibleDisplayFrame(r);
                int screenHeight = mScrollView.getRootView().getHeight();

                // For example, a root height of 1920 with a visible bottom of 1100 gives 820,
                // which is above the 150 threshold, so the keyboard counts as open.
                int heightDifference = screenHeight - r.bottom;
                if (heightDifference > 150) { // keyboard is opened
                    int[] location = new int[2];
                    activeView.getLocationInWindow(location);
                    int locationY = location[1];

                    int heightOfActiveView = activeView.getHeight();

                    //calculate the distance of this view to keyboard's top border (0 if this view is above keyboard // or negative if this view is under keyboard
                    int distance = locationY + heightOfActiveView - r.bottom;
                    // With that frame, a view at y 1000 that is 80 high gives 1000 + 80 - 1100 =
                    // -20, so the offset drops by 20. The total builds up because each pass
                    // measures the view after the previous scroll.
                    scrollToPosition += distance;
                } else
                    scrollToPosition = 0;
                // scrollTo takes an absolute position, which is why the running total is passed
                // rather than the latest distance.
                mScrollView.scrollTo(0, scrollToPosition);
            }
        });
    }


    /**
     * 获取指定长度的随机字符串
     *
     * @param length
     * @return
     */
    public static String getRandStr(int length) {
        // Math.random() is below 1, so the index runs from 0 to 25 and is always valid. A length
        // of 0 or less returns an empty string.
        StringBuffer buffer = new StringBuffer();
        for (int i = 1; i <= length; i++) {
            buffer.append("qwertyuiopasdfghjklzxcvbnm".charAt((int) (Math.random() * 26)));
        }
        return buffer.toString();
    }


    /**
     * Starts the camera activity for a result under the given request code. onActivityResult uses
     * that code to pick which callback to answer.
     */
    private void selectImage(int requestCode) {
        Intent intent = new Intent(getActivity(), CameraActivity.class);

        //文件名处理
        String fileNaame = getRandStr(6) + ".png";

        // Each request gets a fresh six-letter name such as abcdef.png under FileUtil's save
        // location, and its full path is stored before launch.
        filePath = FileUtil.getSaveFile(getActivity(), fileNaame).getAbsolutePath();
        // Passed to the camera activity as extras: the output path and the content type "general".
        intent.putExtra("outputFilePath",
                filePath);
        //启动ORC扫描  选择类型
        intent.putExtra("contentType",
                "general");

        // The request code tells onActivityResult which of the two pending callbacks this launch
        // answers.
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //拍照的图片交给网页, 取消时为null
        Uri result = resultCode == Activity.RESULT_OK ? Uri.fromFile(new File(filePath)) : null;
        // Any result other than RESULT_OK becomes null. Handing null back tells the WebView the
        // chooser was cancelled, which it needs before it accepts another file request.
        if (requestCode == RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP && mUploadCallbackAboveL != null) {
            mUploadCallbackAboveL.onReceiveValue(result == null ? null : new Uri[]{result});
            // Cleared so that a later request is not refused or answered twice.
            mUploadCallbackAboveL = null;
        } else if (requestCode == RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP && mUploadMessage != null) {
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }


    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

        }

        /**
         * These openFileChooser overloads are not overrides of the current WebChromeClient API;
         * older WebViews call them by name. The one- and three-argument forms forward here, and a
         * request that arrives while one is pending returns without being stored.
         */
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            if (mUploadMessage != null) {
                return;
            }
            mUploadMessage = valueCallback;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_BELLOW_LOLLILOP);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooser(uploadMsg, "");
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooser(uploadMsg, acceptType);
        }


        /**
         * Unlike the older path, this replaces any pending callback instead of refusing the
         * request. fileChooserParams is ignored, so every request goes to the camera. Returning
         * true tells the WebView the callback will be called later.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            mUploadCallbackAboveL = filePathCallback;
            selectImage(RESULT_CODE_PICK_FROM_ALBUM_ABOVE_LOLLILOP);
            return true;
        }


        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            //加载完毕新进度100
            super.onProgressChanged(view, newProgress);
            // The bar stays visible showing the current percentage until loading reports 100.
            if (newProgress == 100) {
                prog.setVisibility(View.GONE);
            } else {
                prog.setVisibility(View.VISIBLE);
                prog.setProgress(newProgress);
            }
        }
    }

    /**
     * js 调用我们Android代码接口类
     */
    public class JavaScriptinterface {
        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        /**
         * 跳转指定Activity
         *
         * @param activityName Activity名称(自动查询app下ui包)
         */
        @JavascriptInterface
        public void goToActivity(String activityName) {
            // The class name is the app package plus ".ui." plus the given name, so "Foo" becomes
            // "<package>.ui.Foo". A name with no such class shows a toast and opens nothing.
            String packageName = MainTab01.this.getActivity().getPackageName();
            String finalName = packageName + ".ui." + activityName;
            try {
                Class<?> cle = Class.forName(finalName);
                Intent intent = new Intent(getActivity(), cle);
                // CLEAR_TOP means that if the target is already in the task, the activities above
                // it are cleared instead of a second copy being stacked.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                DialogUtils.showToast(MainTab01.this.getActivity(), "未找到--" + activityName);
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void close() {
            // Finishes the whole host activity, not only this fragment.
            MainTab01.this.getActivity().finish();
        }
    }

}
