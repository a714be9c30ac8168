/*
 * Stand-in for the Baidu OCR client (com.baidu.ocr.sdk.OCR): no registry serves it, and its
 * recognition service can't be had here. It holds no licence: getLicense() grants none and
 * returns null.
 */
package com.baidu.ocr.sdk;

import android.content.Context;

public class OCR {
    private static OCR instance;

    private OCR() {
    }

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /** No licence is granted by this stand-in, so there is no licence token: null. */
    public String getLicense() {
        return null;
    }
}
