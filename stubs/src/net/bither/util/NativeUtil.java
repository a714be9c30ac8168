/*
 * Stand-in for bither's native JPEG compressor (net.bither.util.NativeUtil): no registry serves
 * it (it ships a native libjpeg build). Bitmap.compress does the same job: the bitmap is written
 * as a JPEG of the given quality to the given path. The last flag asks the native encoder for
 * optimized Huffman tables, which Bitmap.compress has no switch for.
 */
package net.bither.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class NativeUtil {
    public static void compressBitmap(Bitmap bitmap, int quality, String path, boolean optimize) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
