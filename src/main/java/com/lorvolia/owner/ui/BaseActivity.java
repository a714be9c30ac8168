/*
 * Base screen for the app's activities: onCreate builds a loading dialog that subclasses show and
 * dismiss around their requests, onClick is an empty default so subclasses can register this as a
 * click listener and override it, and showAdDialog pops up an image dialog with a close icon.
 */
package com.lorvolia.owner.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.DialogUtils;

public class BaseActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Null until onCreate runs, so subclasses must call super.onCreate before using it.
     */
    public Dialog mLoadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mLoadView= DialogUtils.createLoadingDialog(BaseActivity.this);

    }

    @Override
    public void onClick(View view) {

    }


    /**
     * 开启广告弹窗
     */
    public void showAdDialog(String imgUrl){
        final AlertDialog customizeDialog = new AlertDialog.Builder(BaseActivity.this).create();
        View dialogLayout = LayoutInflater.from(BaseActivity.this).inflate(R.layout.ad_dialog_layout, null);
        final ImageView closeIv = (ImageView) dialogLayout.findViewById(R.id.ad_dialog_close_iv);
        final ImageView imgIv = (ImageView) dialogLayout.findViewById(R.id.ad_dialog_img_iv);
        // The image loads asynchronously, so the dialog may show before the picture appears.
        ImageLoader.getInstance().displayImage(imgUrl,imgIv);
        customizeDialog.setView(dialogLayout);
        // A transparent window background leaves only the inflated layout visible; the close icon
        // below dismisses the dialog.
        customizeDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        customizeDialog.show();

        //关闭
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customizeDialog.dismiss();
            }
        });
    }
}
