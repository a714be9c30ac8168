/*
 * Shared helpers for blank and phone number checks, the version name, fen-to-yuan text,
 * millisecond timestamps, dp conversion, a device id and saving a face bitmap.
 */
package com.lorvolia.owner.Utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lorvolia.owner.MyApplication;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具
 */
public class Utils {

	/**
	 * null或空白字符串
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * null或文字为空白
	 */
	public static boolean isBlank(Object obj) {
		// Uses toString, so an object whose text is only whitespace counts as blank.
		return obj == null || isBlank(obj.toString());
	}

	/**
	 * 手机号: 1开头的11位数字
	 */
	public static boolean isMobileNO(String mobiles) {
		// The second digit must be 3 to 9, so 13800138000 passes and 12345678901 fails.
		return mobiles != null && mobiles.matches("^1[3-9]\\d{9}$");
	}

	/**
	 * 应用版本名(versionName)
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 分转元, 保留两位小数
	 */
	public static String getTradeAmountYuan(String amount) {
		// "12345" gives "123.45" and "5" gives "0.05"; a non-numeric or null amount throws.
		return new BigDecimal(amount).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * 毫秒时间戳转 yyyy-MM-dd HH:mm:ss
	 */
	public static String getStrTime(String time) {
		// Formats in the device's default time zone; a non-numeric string throws
		// NumberFormatException while parsing.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(hijianchuoChangeToDate(time));
	}

	/**
	 * 毫秒时间戳转Date
	 */
	public static Date hijianchuoChangeToDate(String time) {
		return new Date(Long.parseLong(time));
	}

	/**
	 * 给定时间(毫秒)是否还在当前时间之后
	 */
	public static boolean compareTime(String time) {
		return Long.parseLong(time) > System.currentTimeMillis();
	}

	public static int dip2px(float dpValue, Context context) {
		// Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5 gives
		// 28.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 设备IMEI, 取不到(无权限)时用ANDROID_ID
	 */
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public static String getMobileImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// An exception or a blank result falls through to ANDROID_ID.
			String imei = tm.getDeviceId();
			if (!isBlank(imei)) {
				return imei;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * 图片存为jpg文件
	 */
	public static File getFile(Bitmap bitmap) {
		// Always writes face.jpg, so each call replaces the previous picture; MyApplication must
		// already have been created.
		return new File(BitmapUtils.saveBitmap("face.jpg", bitmap, MyApplication.getInstance()));
	}
}
