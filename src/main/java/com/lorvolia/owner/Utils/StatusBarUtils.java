/*
 * Switches the status bar between dark and light icons on Android 6.0 and above.
 */
package com.lorvolia.owner.Utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 状态栏
 */
public class StatusBarUtils {

	/**
	 * dark为true时状态栏字体为黑色(6.0及以上)
	 */
	public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return;
		}
		View decor = activity.getWindow().getDecorView();
		// Reads the current flags and changes only the light-status-bar bit, so other system UI
		// flags are kept.
		int flags = decor.getSystemUiVisibility();
		if (dark) {
			flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		} else {
			flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		decor.setSystemUiVisibility(flags);
	}
}
