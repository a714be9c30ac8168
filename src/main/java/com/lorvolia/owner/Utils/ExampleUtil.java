/*
 * Checks JPush tag and alias text against an allowed character set and shows toasts from any
 * thread.
 */
package com.lorvolia.owner.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * 极光推送 tag/alias 校验与提示
 */
public class ExampleUtil {

	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_@!#$&*+=.|]+$");

	/**
	 * 只能是数字、英文字母、中文和 _ @ ! # $ & * + = . |
	 */
	public static boolean isValidTagAndAlias(String s) {
		// Passing null throws NullPointerException from matcher; an empty string fails because the
		// pattern needs at least one character.
		return TAG_ALIAS.matcher(s).matches();
	}

	/**
	 * 在主线程提示
	 */
	public static void showToast(final String toast, final Context context) {
		// Posting to the main looper lets a caller on a background thread show a toast.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
