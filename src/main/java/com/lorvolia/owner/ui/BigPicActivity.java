/*
 * Shows one image from the imgUrl Intent extra in a zoomable PhotoView.
 */
package com.lorvolia.owner.ui;

import android.os.Bundle;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.lorvolia.owner.R;

public class BigPicActivity extends BaseActivity {

    PhotoView big_pic_iv;
    String imgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.big_pic_layout);

        big_pic_iv= (PhotoView) findViewById(R.id.big_pic_iv);

        imgUrl=getIntent().getStringExtra("imgUrl");

        // Turns on PhotoView's zoom gestures; Glide then loads the URL, tied to this activity's
        // lifecycle.
        big_pic_iv.enable();
        Glide.with(BigPicActivity.this).load(imgUrl).into(big_pic_iv);

    }
}
