/*
 * Hosts a JavaScript-enabled WebView whose page path is built from the user's userId and
 * childUserId, and passes some link schemes on to other apps. The loading view shown in onCreate
 * is dismissed when WebChromeClient reports progress 100. WebClient routes each navigation:
 * weixin, alipays and mailto links go to an ACTION_VIEW intent; tel links are stored in phoneUrl
 * and go through requestCallPermission, which asks for CALL_PHONE, confirms in an XPopup dialog
 * and then calls startPhoneIntent; every other URL is loaded in the same WebView.
 */
package com.lorvolia.owner.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.Utils;
import com.tbruyelle.rxpermissions2.RxPermissions;

public class PaicheActivity extends BaseActivity {
    ImageView backIV;
    WebView webview;
    String userId, childUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiche_layout);
        backIV = (ImageView) findViewById(R.id.insurance_back);
        webview = (WebView) findViewById(R.id.webview);
        backIV.setOnClickListener(view -> finish());
        mLoadView.show();
        try {
            userId = MyApplication.getInstance().getUser_2().getString("userId");
            // If the userId lookup throws, childUserId is never read and both stay null; the
            // exception is only printed.
            childUserId = MyApplication.getInstance().getUser_2().getString("childUserId");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置参数
        WebSettings settings = webview.getSettings();
        webview.requestFocusFromTouch();
        settings.setJavaScriptEnabled(true);
        webview.setWebViewClient(new PaicheActivity.WebClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progress == 100) {
                    mLoadView.dismiss();
                }
            }
        });
        // A childUserId judged blank by Utils.isBlank is sent as "0", e.g. userId 12 ends the path
        // in /12/0, and childUserId 34 gives /12/34.
        if (Utils.isBlank(childUserId)) {
            webview.loadUrl("http://203.0.113.10:8065/DCar/" + userId + "/" + "0");
        } else {
            webview.loadUrl("http://203.0.113.10:8065/DCar/" + userId + "/" + childUserId);
        }
    }

    /**
     * On grant the dialog shows the passed number, while onConfirm dials the phoneUrl field, which
     * shouldOverrideUrlLoading sets to the same value just before calling here.
     */
    private void requestCallPermission(String phoneUrl) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(new String[]{"android.permission.CALL_PHONE"}).subscribe((granted) -> {
            if (granted) {
                (new XPopup.Builder(this)).asConfirm("提示", "确定拨打电话：" + phoneUrl + "吗?", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        PaicheActivity.this.startPhoneIntent(PaicheActivity.this.phoneUrl);
                    }
                }).show();
            } else {
                Toast.makeText(this.getApplicationContext(), "拨打电话权限被拒绝", Toast.LENGTH_LONG).show();
            }
        });
    }

    String phoneUrl;

    /**
     * ACTION_CALL places the call without a further dialer step and needs the CALL_PHONE
     * permission requested above.
     */
    final void startPhoneIntent(String phoneUrl) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL");
        intent.setData(Uri.parse(phoneUrl));
        this.startActivity(intent);
    }

    private class WebClient extends WebViewClient {
        WebClient() {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                return false;
            }
            try {
                if (url.startsWith("weixin://") || url.startsWith("alipays:") || url.startsWith("mailto:")) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    PaicheActivity.this.startActivity(intent);
                    return true;
                }
                if (url.startsWith("tel:")) {
                    PaicheActivity.this.phoneUrl = url;
                    // The granted and ungranted branches both call requestCallPermission, so the
                    // confirmation dialog appears in either case.
                    if (ActivityCompat.checkSelfPermission(PaicheActivity.this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
                        PaicheActivity.this.requestCallPermission(PaicheActivity.this.phoneUrl);
                        return true;
                    }

                    PaicheActivity.this.requestCallPermission(PaicheActivity.this.phoneUrl);
                    return true;
                }
            } catch (Exception e) {
                return true;
            }
            PaicheActivity.this.webview.loadUrl(url);
            return true;
        }

        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
