/*
 * Robolectric test for the picture crop screen, opened with the path of an album JPEG. It writes a
 * blank landscape picture, checks that the clipped image is landscape, taps the rotate button and
 * checks that the clip is now portrait. It then taps confirm and checks that the saved file's
 * bounds match the last clip. picture and button are package-level helpers that other tests in
 * this package can reuse.
 */
package com.lorvolia.owner.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.wedgit.CorpToView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CropTopViewActivityTest extends AppTestBase {

    /** A JPEG of this size, as the album gives it. */
    static File picture(Context context, int width, int height) throws IOException {
        // The file name is fixed, so each call overwrites the previous picture in the app's files
        // directory.
        File file = new File(context.getFilesDir(), "album.jpg");
        // A new BufferedImage is all black; only its size matters to the tests.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    @Test
    public void showsRotatesAndReturnsTheClippedPicture() throws Exception {
        File picture = picture(RuntimeEnvironment.getApplication(), 480, 240);
        CropTopViewActivity crop = Robolectric.buildActivity(CropTopViewActivity.class,
                new Intent().putExtra("filePath", picture.getPath())).setup().get();
        CorpToView view = crop.findViewById(R.id.corpToView);
        Bitmap clip = view.getClipRectImage();
        // A 480 by 240 picture should give a clip wider than it is tall.
        assertTrue("landscape picture shown", clip.getWidth() > clip.getHeight());

        button(crop, "旋转").performClick();
        clip = view.getClipRectImage();
        assertTrue("rotated to portrait", clip.getWidth() < clip.getHeight());

        button(crop, "确定").performClick();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        BitmapFactory.Options saved = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the saved file's width and height, which is all the checks
        // below need.
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shadowOf(crop).getResultIntent().getStringExtra("filePath"), saved);
        assertEquals(clip.getWidth(), saved.outWidth);
        assertEquals(clip.getHeight(), saved.outHeight);
    }

    /** The crop screen's button with this text. */
    static View button(CropTopViewActivity crop, String text) {
        // The buttons are the second child of the crop view's parent; a layout change that moves
        // them breaks this lookup.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) crop.findViewById(R.id.corpToView).getParent()).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (text.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
                return buttons.getChildAt(i);
            }
        }
        // Fails the test with the missing label instead of returning null and failing later on the
        // click.
        throw new AssertionError("no button " + text);
    }
}
