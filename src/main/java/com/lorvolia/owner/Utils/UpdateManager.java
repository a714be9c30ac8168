/*
 * Drives an app update: checkUpdateInfo shows the prompt, and its positive button starts
 * downloadApk. The package streams on a background thread while the main-thread handler updates a
 * progress dialog, and installApk hands the finished file to the system installer through a
 * FileProvider URI. In forced mode the prompt cannot be cancelled and has no later button, and a
 * failed download shows it again.
 */
package com.lorvolia.owner.Utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 提示框, 下载安装包, 交给安装程序
 */
public class UpdateManager {

	/**
	 * Must be the authority of a FileProvider whose paths include the download directory, or
	 * getUriForFile throws.
	 */
	private static final String AUTHORITY = "com.lorvolia.owner.fileprovider";

	private Context mContext;
	private String content;     //更新内容
	private String updateFlag;  //是否强制更新
	private String apkUrl;      //下载地址
	private String appName;     //保存的文件名

	private ProgressDialog progressDialog;
	/**
	 * Bound to the main looper, so the download thread posts every dialog change to the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public UpdateManager(Context context, String content, String updateFlag, String url, String appName) {
		this.mContext = context;
		this.content = content;
		this.updateFlag = updateFlag;
		this.apkUrl = url;
		this.appName = appName;
	}

	/**
	 * 强制更新: IS_FOCE_UPGRADE 为 "1"(或 "true")
	 */
	private boolean isForce() {
		// Any other value, null included, lets the user skip the update.
		return "1".equals(updateFlag) || "true".equalsIgnoreCase(updateFlag);
	}

	/**
	 * 显示更新提示框
	 */
	public void checkUpdateInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle("版本更新")
				.setMessage(content)
				.setCancelable(!isForce())
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						downloadApk();
					}
				});
		if (!isForce()) {
			builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		builder.create().show();
	}

	private void downloadApk() {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("正在下载");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();

		// Falls back to the internal cache directory when external storage is not available.
		File dir = mContext.getExternalFilesDir(null);
		if (dir == null) {
			dir = mContext.getCacheDir();
		}
		final File apkFile = new File(dir, appName);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					conn.connect();
					int length = conn.getContentLength();
					InputStream in = conn.getInputStream();
					FileOutputStream out = new FileOutputStream(apkFile);
					byte[] buf = new byte[8192];
					long count = 0;
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						count += n;
						// A length of -1 (size unknown) skips progress updates; otherwise 500,000
						// of 2,000,000 bytes gives 25, and count is a long so count * 100 cannot
						// overflow.
						if (length > 0) {
							final int progress = (int) (count * 100 / length);
							mHandler.post(new Runnable() {
								@Override
								public void run() {
									progressDialog.setProgress(progress);
								}
							});
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// Dismissal and install run on the main thread only after the whole body has
					// been written and the stream closed.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							installApk(apkFile);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							DialogUtils.showToast(mContext, "下载失败，请稍后重试");
							// Showing the prompt again in forced mode keeps the user from skipping
							// the update after a failure.
							if (isForce()) {
								checkUpdateInfo();
							}
						}
					});
				}
			}
		}).start();
	}

	/**
	 * 交给安装程序
	 */
	private void installApk(File apkFile) {
		Uri uri = FileProvider.getUriForFile(mContext, AUTHORITY, apkFile);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the content URI, and NEW_TASK allows mContext to
		// be a non-activity Context.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
