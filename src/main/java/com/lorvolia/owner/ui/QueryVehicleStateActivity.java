/*
 * Shows a web page in a WebView under a title bar with a back button, taking the page address and
 * title from the Intent extras. The inherited loading dialog is shown before loading and closed
 * once page progress reaches 100.
 */
package com.lorvolia.owner.ui;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolia.owner.R;

/**
 * 网页页面（派车信息查询、调拨单分量），extras: "url" 页面地址，"title" 标题
 */
public class QueryVehicleStateActivity extends BaseActivity {
    ImageView backIV;
    TextView titleTv;
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paiche_layout);
        backIV = (ImageView) findViewById(R.id.insurance_back);
        titleTv = (TextView) findViewById(R.id.paiche_title_tv);
        webview = (WebView) findViewById(R.id.webview);
        titleTv.setText(getIntent().getStringExtra("title"));
        // Back only closes this activity; it does not step back through WebView history.
        backIV.setOnClickListener(view -> finish());
        mLoadView.show();

        // 设置参数
        WebSettings settings = webview.getSettings();
        webview.requestFocusFromTouch();
        settings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView instead of an external
        // browser.
        webview.setWebViewClient(new WebViewClient());
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Only the value 100 closes the dialog, so it stays up through partial progress.
                if (progress == 100) {
                    mLoadView.dismiss();
                }
            }
        });
        webview.loadUrl(getIntent().getStringExtra("url"));
    }
}
