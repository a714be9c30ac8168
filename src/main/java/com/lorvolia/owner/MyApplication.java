/*
 * Application singleton that starts the image loader and JPush in onCreate and then serves the
 * rest of the app through getInstance. It keeps a list of open activities so finishAllActivity can
 * close them together. It reads the login user and token from the userInfo preferences and keeps
 * the line switch and the camera and write acceptance flags in the config preferences. It also
 * checks permissions, opens the app's system settings page and shows push messages as
 * notifications.
 */
package com.lorvolia.owner;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.lorvolia.owner.config.ConstantsUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * 应用入口: 打开的Activity、登录用户、配置与权限记录、推送消息通知
 */
public class MyApplication extends Application {

	/**
	 * Used both to create the channel and to build each notification; on Android 8.0 and above a
	 * notification is shown only on a channel that exists.
	 */
	private static final String NOTICE_CHANNEL_ID = "notice";

	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static MyApplication instance;

	//打开的Activity, 退出时全部关闭
	private List<Activity> activityList = new LinkedList<Activity>();

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		//图片加载
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		//极光推送
		JPushInterface.init(this);
	}

	/**
	 * Entries stay in the list until finishAllActivity clears it; an activity that closes on its
	 * own is not removed here.
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activityList) {
			// Skips activities that are already finishing so finish is not called on them twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop, because removing entries inside the for-each would throw
		// ConcurrentModificationException.
		activityList.clear();
	}

	/**
	 * 登录用户(登录时保存在userInfo的user), 没有或解析失败时为null
	 */
	public JSONObject getUser_2() {
		String user = getSharedPreferences(ConstantsUtils.userInfo, MODE_PRIVATE).getString("user", null);
		if (user == null) {
			return null;
		}
		try {
			return new JSONObject(user);
		} catch (JSONException e) {
			return null;
		}
	}

	public String getToken() {
		// Returns an empty string rather than null when no token has been saved.
		return getSharedPreferences(ConstantsUtils.userInfo, MODE_PRIVATE).getString("token", "");
	}

	/**
	 * 线路(true: 线路一), 存在config里, 退出登录不清除
	 */
	public boolean getIsKyc() {
		// Defaults to true when the flag has never been written.
		return getConfig(this).getBoolean(ConstantsUtils.iskyc, true);
	}

	public void setIsKyc(boolean isKyc) {
		getConfig(this).edit().putBoolean(ConstantsUtils.iskyc, isKyc).apply();
	}

	/**
	 * 6.0以下: 能打开相机即有相机权限
	 */
	public boolean isHaveCameraPermission() {
		Camera camera = null;
		try {
			// Opening camera 0 throws when access is refused, when the camera is in use or when
			// the device has none, so false also covers those cases.
			camera = Camera.open(0);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (camera != null) {
				// Released in finally so the camera is freed after a successful open; holding it
				// would block other apps and later checks.
				camera.release();
			}
		}
	}

	public boolean isHadPermission(String permission) {
		return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * 打开本应用的设置页面
	 */
	public void goToPermissionSetting() {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", getPackageName(), null));
		// Needed because the activity is started from the Application context, which has no task
		// of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	public boolean getIsCameraAccepted(Context context) {
		// Both acceptance flags default to false and live in the same config file whatever Context
		// is passed.
		return getConfig(context).getBoolean("isCameraAccepted", false);
	}

	public void setIsCameraAccepted(Context context, boolean accepted) {
		getConfig(context).edit().putBoolean("isCameraAccepted", accepted).apply();
	}

	public boolean getIsWriteAccepted(Context context) {
		return getConfig(context).getBoolean("isWriteAccepted", false);
	}

	public void setIsWriteAccepted(Context context, boolean accepted) {
		getConfig(context).edit().putBoolean("isWriteAccepted", accepted).apply();
	}

	/**
	 * 设备标识
	 */
	public String getPhoneSeriesNumber(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 推送消息显示为通知
	 */
	public void openNoticeService(String message) {
		if (TextUtils.isEmpty(message)) {
			return;
		}
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel that already exists does nothing, so this can run on every
			// message.
			manager.createNotificationChannel(new NotificationChannel(NOTICE_CHANNEL_ID, "消息通知",
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTICE_CHANNEL_ID)
				.setSmallIcon(R.mipmap.new_icon)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(message)
				.setAutoCancel(true);
		// The current time in milliseconds, cut to an int, is the id, so messages posted in
		// different milliseconds appear as separate notifications instead of replacing one
		// another.
		manager.notify((int) System.currentTimeMillis(), builder.build());
	}

	/**
	 * Every config read and write above goes through this, so all of those flags live in one
	 * preferences file.
	 */
	private static SharedPreferences getConfig(Context context) {
		return context.getSharedPreferences(ConstantsUtils.CONFIG, Context.MODE_PRIVATE);
	}
}
