/*
 * Drives the goods tab of MainActivity, whose page runs in a BridgeWebView, and acts toward it the
 * way the page's script would. Each test first calls openGoodsTab, which logs in, builds the
 * activity and waits for the bridge page before anything touches the view. The tests cover the
 * user data returned over the bridge, the interface object registered as "android" that opens
 * screens by name and closes the activity, and the file chooser that goes through the camera
 * screen and back into the page's callback.
 */
package com.lorvolia.owner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.BridgePage;
import com.lorvolia.owner.R;
import com.lorvolia.owner.ui.AboutActivity;
import com.lorvolia.owner.ui.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTab01Test extends AppTestBase {

    private MainActivity main;
    private BridgeWebView web;

    /**
     * Every test must call this first: it fills main and web, and BridgePage.loaded runs before
     * any bridge call or interface lookup.
     */
    private void openGoodsTab() {
        loginAs("owner01");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        web = main.findViewById(R.id.goods_web_view);
        BridgePage.loaded(web);
    }

    @Test
    public void mallPageGetsTheUser() throws Exception {
        openGoodsTab();
        assertEquals("https://login.logistics.example/#/list", shadowOf(web).getLastLoadedUrl());

        // The getUserId handler answers with a JSON string, and all three fields must match the
        // owner01 account that was logged in.
        JSONObject user = new JSONObject(BridgePage.call(web, "getUserId", null));
        assertEquals("U0001", user.getString("userId"));
        assertEquals("test-token", user.getString("token"));
        assertEquals("R01", user.getString("roleId"));
    }

    @Test
    public void pageOpensNamedScreensAndCloses() {
        openGoodsTab();
        MainTab01.JavaScriptinterface android = (MainTab01.JavaScriptinterface) shadowOf(web).getJavascriptInterface("android");
        android.goToActivity("AboutActivity");
        Intent about = waitForStart(main, AboutActivity.class);
        // Both flags are compared as one value, so an extra or missing flag fails the check.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, about.getFlags());

        android.goToActivity("ShopActivity");
        // A name with no matching screen gives a toast naming it instead of an error, and close
        // still works afterwards.
        waitForToast("未找到--ShopActivity");
        android.close();
        assertTrue(main.isFinishing());
    }

    @Test
    public void fileInputGetsTheCameraPictureOrNothingWhenCancelled() {
        openGoodsTab();
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        List<Uri[]> chosen = new ArrayList<>();
        // chosen::add serves as the file path callback, so each delivery, including a null one,
        // adds exactly one entry.
        chrome.onShowFileChooser(web, chosen::add, null);
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity shot = Robolectric.buildActivity(CameraActivity.class, camera).setup().get();
        // The camera screen's real result is fed back to main; the picture is written to the path
        // in the outputFilePath extra, and that file's Uri must reach the callback.
        shadowOf(main).receiveResult(camera, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
        File photo = new File(camera.getStringExtra("outputFilePath"));
        assertTrue(photo.length() > 0);
        assertArrayEquals(new Uri[]{Uri.fromFile(photo)}, chosen.get(0));

        chrome.onShowFileChooser(web, chosen::add, null);
        camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // A cancelled result must still answer the callback, with null; if it were left
        // unanswered, chosen would keep a single entry and the size check would fail.
        shadowOf(main).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertEquals(2, chosen.size());
        assertNull(chosen.get(1));
    }
}
