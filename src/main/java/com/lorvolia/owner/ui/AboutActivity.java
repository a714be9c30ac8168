/*
 * Screen that shows the installed version name and a QR code of the download link returned by an
 * upgrade-info request. onCreate passes the activity to MyApplication.addActivity, inflates the
 * layout and calls initView. initView fills the version text, wires the back button to finish, and
 * starts the request. The asynchronous reply is parsed in its callback, and its DOWN_URL is
 * rendered by generateBitmap into the image view.
 */
package com.lorvolia.owner.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
	ImageView backIv;
	TextView version;
	/**
	 * Receives the QR bitmap built from the server's DOWN_URL.
	 */
	ImageView erweima;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.about);
		initView();
	}

	private void initView() {
		version = (TextView) findViewById(R.id.version_tv);
		backIv = (ImageView) findViewById(R.id.about_back);
		version.setText(getVersion());
		erweima = (ImageView)findViewById(R.id.kayiche_erweima);
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		 getApkVersion();
	}
	
	/**
	 * 生成二维码图案
	 */
	private Bitmap generateBitmap(String content ,int width , int height) {		
	    // Encodes content as a width by height QR matrix with a UTF-8 hint, then copies it into a
	    // row-major pixel array; returns null if encoding fails.
	    QRCodeWriter writer = new QRCodeWriter();
	    Map<EncodeHintType, String> hints = new HashMap<EncodeHintType,String>();  
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
       
        try {  
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, width,height, hints);  
          
            int[] pixels = new int[width * height];  
            // set modules are black (0), the rest white (-1)  
            for (int y = 0; y < height; y++) {  
                for (int x = 0; x < width; x++) {  
                if (matrix.get(x, y)) {  
                    // Row-major index: with width 400, the module at x=3, y=2 lands at 2*400+3 =
                    // 803.
                    pixels[y * width + x] = 0;  
                } else {  
                    pixels[y * width + x] = 0xffffffff;  
                }  
                }  
            }  
            
            // The stride equals width because rows are packed without gaps; RGB_565 keeps no alpha
            // channel.
            return Bitmap.createBitmap(pixels, 0, width, width,height, Bitmap.Config.RGB_565);  
        } catch (WriterException e) {  
            e.printStackTrace();  
            return null;  
        } 
	  }
	
	
	 private void getApkVersion(){
		 // mLoadView is shown here and dismissed in both callbacks, whether the request errors or
		 // gets a reply.
		 mLoadView.show();
		 JSONObject json = new JSONObject();
			try {
				json.put("appType", "01");
				json.put("appSystem", "03");
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
	 
		 OkHttpUtils
			.postString()
			.url("https://app.carservice.example/rpc/appUpgradeInterface/appVersionUpgrade")
	 		.content(json.toString())
	 		.mediaType(MediaType.parse("application/json; charset=utf-8"))
				.build()
	 		.execute(new StringCallback() {
	 			@Override
	 			public void onError(Request request, Exception e) {
	 				e.printStackTrace();
	 				mLoadView.dismiss();
	 			}
	 	
	 			@Override
	 			public void onResponse(String response) {
	 				Log.i("版本信息：" , response);
	 				mLoadView.dismiss();
	 				String VERSION_NO,UPGRADE_MSG,IS_FOCE_UPGRADE,DOWN_URL,APP_VERSION_NAME;

					try {
						JSONObject json=new JSONObject(response);
						try {
							// getString throws on the first missing key, so all five keys must be
							// present before the QR code is drawn; otherwise the inner catch
							// leaves the image as it was.
							VERSION_NO = json.getString("VERSION_NO");
							UPGRADE_MSG=new String(json.getString("UPGRADE_MSG"));						
							IS_FOCE_UPGRADE=new String(json.getString("IS_FOCE_UPGRADE"));
							DOWN_URL=new String(json.getString("DOWN_URL"));
							APP_VERSION_NAME=new String(json.getString("APP_VERSION_NAME"));
							// Draws the download link as a 400 by 400 QR code; a null from
							// generateBitmap is passed through as is.
							erweima.setImageBitmap(generateBitmap(DOWN_URL,400,400));								
							
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
	 				
	 			}
	 		
	 		});
		 
		 
	   }	
	 
	 
		 /**
		  * Returns the prefixed versionName of this package, or a fixed not-found text if the
		  * lookup throws.
		  */
		 public String getVersion() {
		        try {
		            PackageManager manager = this.getPackageManager();
		            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		            return "当前版本号："+info.versionName;
		         } catch (Exception e) {
		            e.printStackTrace();
		            return "找不到应用版本号";
		         }
		   }

}
