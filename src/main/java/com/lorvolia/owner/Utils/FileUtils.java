/*
 * Reads a whole file into memory and returns it as one Base64 line with no breaks, or null on an
 * I/O error.
 */
package com.lorvolia.owner.Utils;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 文件转Base64
 */
public class FileUtils {

	public static String fileToBase64(File file) {
		try {
			FileInputStream in = new FileInputStream(file);
			byte[] bytes = new byte[(int) file.length()];
			int read = 0;
			// Loops because a single read may return fewer bytes than asked; end of stream stops
			// early, and only the bytes read are encoded.
			while (read < bytes.length) {
				int n = in.read(bytes, read, bytes.length - read);
				if (n < 0) {
					break;
				}
				read += n;
			}
			in.close();
			return Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
