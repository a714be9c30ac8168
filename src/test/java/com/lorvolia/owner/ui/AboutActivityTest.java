/*
 * Checks that AboutActivity shows the app version and turns the download address from the server's
 * appVersion record into a QR image. The test decodes the ImageView's bitmap with ZXing and
 * compares the text to that address. It also checks that the screen sent the version-upgrade
 * request.
 */
package com.lorvolia.owner.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void showsVersionAndQrCodeOfTheDownload() throws Exception {
        // The download address is set before the activity is built, so the screen's request
        // receives it.
        StandInServer.state().getAsJsonObject("appVersion").addProperty("DOWN_URL", "http://app.owner-app.example/download/货主-2.apk");
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("当前版本号：1.0.0", ((TextView) activity.findViewById(R.id.version_tv)).getText().toString());

        ImageView qr = activity.findViewById(R.id.kayiche_erweima);
        // The image is filled in asynchronously; until then the drawable is not a BitmapDrawable.
        waitFor("QR code", () -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied into an int array for RGBLuminanceSource.
        // HybridBinarizer then reduces them to black and white for QRCodeReader.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        assertEquals("http://app.owner-app.example/download/货主-2.apk",
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());
        assertTrue(StandInServer.requests().contains("https://app.carservice.example/rpc/appUpgradeInterface/appVersionUpgrade"));
    }
}
