/*
 * Writes a bitmap as a JPEG into the app's internal files directory and returns its path.
 */
package com.lorvolia.owner.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片保存
 */
public class BitmapUtils {

	/**
	 * 保存为jpg, 返回文件路径
	 */
	public static String saveBitmap(String name, Bitmap bitmap, Context context) {
		File file = FileUtil.getSaveFile(context, name);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Quality 100 keeps the most detail; an IOException is only printed, and the path is
			// returned either way.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
