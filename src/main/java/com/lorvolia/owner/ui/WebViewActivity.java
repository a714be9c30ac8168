/*
 * Opens a fixed page through the parent web page activity.
 */
package com.lorvolia.owner.ui;

import android.os.Bundle;

import com.lorvolia.owner.config.ConstantsUtils;

/**
 * 隐私政策页面
 */
public class WebViewActivity extends QueryVehicleStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before super.onCreate, which reads these extras while setting up the page.
        getIntent().putExtra("title", "隐私政策").putExtra("url", ConstantsUtils.yinsi_url);
        super.onCreate(savedInstanceState);
    }
}
