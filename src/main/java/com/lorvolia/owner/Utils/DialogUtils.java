/*
 * Helpers for long and short toasts and for a bare spinner dialog shown while loading.
 */
package com.lorvolia.owner.Utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;
import android.widget.Toast;

/**
 * 提示与加载框
 */
public class DialogUtils {

	public static void showToast(Context context, String msg) {
		// A null message is shown as an empty toast instead of being passed to Toast as null.
		Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_LONG).show();
	}

	public static void showToastShort(Context context, String msg) {
		Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 加载框: a spinner that the back key can close
	 */
	public static Dialog createLoadingDialog(Context context) {
		Dialog dialog = new Dialog(context);
		dialog.setContentView(new ProgressBar(context));
		dialog.setCancelable(true);
		// Touches outside do not dismiss it, and with a transparent window background only the
		// spinner is visible.
		dialog.setCanceledOnTouchOutside(false);
		if (dialog.getWindow() != null) {
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		return dialog;
	}
}
