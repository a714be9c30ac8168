/*
 * Hosts a cropping view that loads the image named by the "filePath" extra and lets the user
 * rotate it. On confirm, it saves the clipped region and returns the saved path to the caller.
 * rotate, close and sure take a View so they can serve as layout click handlers. sure sets
 * RESULT_OK with the path before finishing, while close finishes without setting a result.
 */
package com.lorvolia.owner.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;

import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.BitmapUtils;
import com.lorvolia.owner.wedgit.CorpToView;

public class CropTopViewActivity  extends BaseActivity{

    CorpToView corpToView ;//剪切图片的view
    private String CROP_IMAGE_PATH = "/storage/emulated/0/Download/Images/907.jpg";
    String filePath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_to_view_layout);
        initView();
    }

    public void initView(){
        corpToView = (CorpToView) findViewById(R.id.corpToView);
        filePath = getIntent().getStringExtra("filePath");
        corpToView = (CorpToView) findViewById(R.id.corpToView);
        // Loads the image at the path the caller passed in.
        corpToView.showImage(filePath);
    }

    /**
     * Scales src uniformly so its width becomes half the display width. On a 1080-pixel-wide
     * display, a 540-wide bitmap keeps scale 1.0 and a 2160-wide one gets 0.5, with the height
     * scaled by the same factor.
     */
    public   Bitmap getbitmap( Bitmap src){

        int bmpWidth = src.getWidth();
        int bmpHeight = src.getHeight();
        Display display = this.getWindowManager().getDefaultDisplay();
        float width = display.getWidth();
        float height = display.getHeight();
        Log.d("screen",""+width);
        float scale = width/2/bmpWidth ;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        return Bitmap.createBitmap(src, 0, 0, bmpWidth,  bmpHeight, matrix, true);



    }



    //旋转图片
    public void rotate(View v){
        corpToView.rotate90();
    }

    //关闭
    public void close(View v){
        finish();
    }

    //确定，保存图片
    public void sure(View v){
        // Saves the clipped rectangle under the name "temp.jpg" and returns the resulting path to
        // the caller in the "filePath" extra.
        String path = BitmapUtils.saveBitmap("temp.jpg", corpToView.getClipRectImage(),this);
        Intent intent = new Intent();
        intent.putExtra("filePath",path);
        CropTopViewActivity.this.setResult(RESULT_OK,intent);
        finish();
    }
}
