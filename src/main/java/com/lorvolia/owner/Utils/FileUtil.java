/*
 * Maps a file name to a File in the app's private internal files directory; nothing is created or
 * checked on disk.
 */
package com.lorvolia.owner.Utils;

import android.content.Context;

import java.io.File;

/**
 * 拍照等保存文件的位置
 */
public class FileUtil {

	public static File getSaveFile(Context context, String name) {
		return new File(context.getFilesDir(), name);
	}
}
