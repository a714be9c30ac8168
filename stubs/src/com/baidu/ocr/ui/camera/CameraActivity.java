/*
 * Stand-in for the Baidu OCR camera screen (com.baidu.ocr.ui.camera.CameraActivity): no registry
 * serves the Baidu OCR UI, and there is no camera here. Instead of taking a photo it writes a
 * plain placeholder picture (a small solid-colour JPEG) to the output path it is given, answers
 * RESULT_OK with the content type it was asked for, and finishes. The other extras callers put
 * (nativeToken, nativeEnable, methedType) only steer the real camera and are not read.
 */
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

public class CameraActivity extends Activity {
    public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
    public static final String KEY_CONTENT_TYPE = "contentType";
    public static final String CONTENT_TYPE_GENERAL = "general";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
        String contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
        if (outputPath != null && writePlaceholder(outputPath)) {
            setResult(RESULT_OK, new Intent().putExtra(KEY_CONTENT_TYPE, contentType));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static boolean writePlaceholder(String path) {
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.LTGRAY);
        try (FileOutputStream out = new FileOutputStream(path)) {
            return picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            picture.recycle();
        }
    }
}
