/*
 * Drives the registration web screen that LoginActivity opens for an uncertified account. It calls
 * the screen's JavaScript bridge handlers through BridgePage and checks what reaches the page or
 * the Android side. Each test starts with openRegistrationPage, which sets the login, opened and
 * page fields that the tests and helpers then read. Photo requests first pass a permission dialog;
 * camera, album and crop results are then fed back with receiveResult, and assertPageGotPhoto
 * compares the last callbackPhoto message with the file on disk. The other tests cover the WeChat
 * share popup, app and user info, backApp and the android interface object.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.BridgePage;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import cn.jpush.android.api.JPushInterface;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UseWebViewTest extends AppTestBase {

    /**
     * Set in openRegistrationPage; the backApp test delivers the page's result to this login
     * screen.
     */
    private LoginActivity login;
    /**
     * The intent the login started for UseWebView, kept so that the page's result can be delivered
     * against that same request.
     */
    private Intent opened;
    /**
     * The screen under test; its webview field receives the bridge calls and records the last
     * loaded URL.
     */
    private UseWebView page;

    /** owner03 is not certified: the login opens the registration page. */
    private void openRegistrationPage() {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_account_et)).setText("owner03");
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("123456");
        login.findViewById(R.id.login_btn).performClick();
        // waitForStart gives the intent the screen is built from, and setup() takes the new
        // activity through create, start and resume before the URL is read.
        opened = waitForStart(login, UseWebView.class);
        page = Robolectric.buildActivity(UseWebView.class, opened).setup().get();
        // The registration route must be the first URL loaded, and BridgePage.loaded runs only
        // after this check, before any test sends a bridge call.
        assertEquals("https://login.owner-app.example/#/Probate", shadowOf(page.webview).getLastLoadedUrl());
        BridgePage.loaded(page.webview);
    }

    /**
     * Checks the title of the latest dialog, presses its positive button, then idles the main
     * looper so that work posted by the click runs before the caller continues.
     */
    private static void confirm(String title) {
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(popup).getTitle().toString());
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * The data field of the last message is itself a JSON string, so it is parsed a second time;
     * then the type and the Base64 file are compared byte for byte with the file at path.
     */
    private void assertPageGotPhoto(String type, String path) throws Exception {
        JSONObject message = BridgePage.lastFromApp(page.webview);
        assertEquals("callbackPhoto", message.getString("handlerName"));
        JSONObject photo = new JSONObject(message.getString("data"));
        assertEquals(type, photo.getString("type"));
        assertArrayEquals(Files.readAllBytes(new File(path).toPath()), Base64.decode(photo.getString("file"), Base64.DEFAULT));
    }

    @Test
    public void cameraPhotoReachesThePage() throws Exception {
        openRegistrationPage();
        // Option 2 leads to the camera and option 1 to the album pick in the next test; in both
        // cases the explanation dialog must be confirmed before anything starts.
        BridgePage.call(page.webview, "takePhoto", "{\"type\":\"POSITIVE_IDCARD_OCR\",\"option\":\"2\",\"isManual\":\"1\"}");
        confirm("权限说明");

        // CameraActivity is built from the intent the page started, and its own result code and
        // intent are handed back to the page as the camera's answer.
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        Activity shot = Robolectric.buildActivity(CameraActivity.class, camera.intent).setup().get();
        shadowOf(page).receiveResult(camera.intent, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
        // POSITIVE_IDCARD_OCR gets request code 1001 and IDCardFront here; the NEGETIVE type in
        // the third test gets 1002 and IDCardBack, and isManual 2 there leaves nativeEnable out.
        assertEquals(1001, camera.requestCode);
        assertEquals("IDCardFront", camera.intent.getStringExtra("contentType"));
        assertTrue(camera.intent.getBooleanExtra("nativeEnable", false));
        // The page must receive the bytes of the file named by outputFilePath, the path the camera
        // intent gave CameraActivity.
        assertPageGotPhoto("POSITIVE_IDCARD_OCR", camera.intent.getStringExtra("outputFilePath"));
    }

    @Test
    public void albumPhotoIsCroppedThenReachesThePage() throws Exception {
        openRegistrationPage();
        BridgePage.call(page.webview, "takePhoto", "{\"type\":\"DRIVING_LICENSE\",\"option\":\"1\"}");
        confirm("权限说明");
        // Unlike the camera path, the album path also asks for WRITE_EXTERNAL_STORAGE after the
        // dialog, and this test grants it.
        answerPermission(PackageManager.PERMISSION_GRANTED);

        ShadowActivity.IntentForResult album = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // A 480 by 240 picture made by CropTopViewActivityTest.picture serves as the picked image,
        // returned as a file URI.
        File picture = CropTopViewActivityTest.picture(page, 480, 240);
        shadowOf(page).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // An album pick goes to CropTopViewActivity before reaching the page, and the picked
        // file's path arrives there as filePath.
        Intent crop = waitForStart(page, CropTopViewActivity.class);
        assertEquals(picture.getPath(), crop.getStringExtra("filePath"));
        // picked in Downloads on a recent system, the document id is "raw:" and the path
        ResolveInfo downloads = new ResolveInfo();
        downloads.providerInfo = new ProviderInfo();
        downloads.providerInfo.authority = "com.android.providers.downloads.documents";
        // A resolve info for the documents provider interface with the downloads authority makes
        // DocumentsContract treat that authority as a documents provider, so the URI built below
        // counts as a document URI.
        shadowOf(page.getPackageManager()).addResolveInfoForIntent(new Intent(DocumentsContract.PROVIDER_INTERFACE), downloads);
        page.onActivityResult(album.requestCode, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildDocumentUri(downloads.providerInfo.authority, "raw:" + picture.getPath())));
        // The raw: document id must resolve to the same plain path that the file URI pick gave;
        // this result goes straight to onActivityResult with the album's request code.
        assertEquals(picture.getPath(), waitForStart(page, CropTopViewActivity.class).getStringExtra("filePath"));
        // The cropping screen is built from the first crop intent, and its result is delivered
        // against that intent.
        CropTopViewActivity cropping = Robolectric.buildActivity(CropTopViewActivity.class, crop).setup().get();
        // Pressing the confirm button makes the crop screen set a result whose filePath names the
        // cropped file, and the page must get that file rather than the original picture.
        CropTopViewActivityTest.button(cropping, "确定").performClick();
        shadowOf(page).receiveResult(crop, shadowOf(cropping).getResultCode(), shadowOf(cropping).getResultIntent());
        String cropped = shadowOf(cropping).getResultIntent().getStringExtra("filePath");
        assertPageGotPhoto("DRIVING_LICENSE", cropped);
    }

    @Test
    public void rememberedCameraCancelledOrAlbumRefusedSendsNothing() throws Exception {
        openRegistrationPage();
        // Once the camera choice is remembered, no explanation dialog appears and the camera
        // starts at once.
        MyApplication.getInstance().setIsCameraAccepted(page, true);
        BridgePage.call(page.webview, "takePhoto", "{\"type\":\"NEGETIVE_IDCARD_OCR\",\"option\":\"2\",\"isManual\":\"2\"}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        ShadowActivity.IntentForResult camera = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(1002, camera.requestCode);
        assertEquals("IDCardBack", camera.intent.getStringExtra("contentType"));
        assertFalse(camera.intent.hasExtra("nativeEnable"));
        // A cancelled camera result with no data must send nothing to the page; the final
        // assertNull covers both this and the refused album.
        shadowOf(page).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);

        BridgePage.call(page.webview, "takePhoto", "{\"type\":\"DRIVING_LICENSE\",\"option\":\"1\"}");
        confirm("权限说明");
        // A denied storage permission ends in a toast instead of an album pick.
        answerPermission(PackageManager.PERMISSION_DENIED);
        waitForToast("存储权限获取失败");
        // Every started activity is drained, so an album pick started at any point, not just the
        // latest one, fails the check.
        for (Intent started; (started = shadowOf(page).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_PICK.equals(started.getAction()));
        }
        assertNull(BridgePage.lastFromApp(page.webview));
    }

    /**
     * Checks that WRITE_EXTERNAL_STORAGE alone was asked for, answers for that one permission
     * under the same request code, and idles the main looper so the page acts on the answer.
     */
    private void answerPermission(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked.requestedPermissions);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void sharePopupSendsTheWechatRequest() throws Exception {
        openRegistrationPage();
        BridgePage.call(page.webview, "shareWxApp",
                "{\"headImg\":\"\",\"title\":\"卡一车\",\"remark\":\"邀请注册\",\"path\":\"http://login.owner-app.example/#/Probate\"}");
        assertTrue(page.mPopupWindow.isShowing());
        // Choosing the friend entry must close the popup; the request it sends is then looked for
        // in the WeChat SDK's log.
        page.mPopupWindow.getContentView().findViewById(R.id.share_pop_weixin_haoyou_layout).performClick();
        assertFalse(page.mPopupWindow.isShowing());
        // no WeChat here, so the SDK refuses the request it gets
        waitFor("WeChat request", () -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(item -> item.msg.startsWith("sendReq failed")));
    }

    @Test
    public void pageGetsAppInfoAndUser() throws Exception {
        // ANDROID_ID is set before the page opens, and takeAppInfo must return it as mobileCode
        // beside the JPush registration id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        openRegistrationPage();
        JSONObject app = new JSONObject(BridgePage.call(page.webview, "takeAppInfo", null));
        assertEquals(JPushInterface.getRegistrationID(page), app.getString("registrationId"));
        assertEquals("a1b2c3d4", app.getString("mobileCode"));

        // getUserId answers with owner03's details, and its token must match the one MyApplication
        // holds after the login.
        JSONObject user = new JSONObject(BridgePage.call(page.webview, "getUserId", null));
        assertEquals("U0003", user.getString("userId"));
        assertEquals(MyApplication.getInstance().getToken(), user.getString("token"));
        assertEquals("R01", user.getString("roleId"));
        // a page the web view went on to, on another site, gets no user
        shadowOf(page.webview).pushEntryToHistory("https://other.example/");
        // Only the web view's current history entry changes, yet getUserId now gives null, so the
        // answer follows the current entry and not the first loaded URL.
        assertNull(BridgePage.call(page.webview, "getUserId", null));
    }

    @Test
    public void backAppReturnsToLoginWhichOpensAuditPage() throws Exception {
        openRegistrationPage();
        // backApp finishes the page with RESULT_OK; that result is handed to login against the
        // opened intent, and login then starts AuditPageActivity.
        BridgePage.call(page.webview, "backApp", null);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(login).receiveResult(opened, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        waitForStart(login, AuditPageActivity.class);
    }

    @Test
    public void pageOpensNamedScreensAndCloses() {
        openRegistrationPage();
        // The object registered under the name android is fetched from the shadow web view and
        // called directly, as page JavaScript would call it.
        UseWebView.JavaScriptinterface android = (UseWebView.JavaScriptinterface) shadowOf(page.webview).getJavascriptInterface("android");
        // goToActivity takes a screen name; RegisterActivity must start, and close must then
        // finish the page.
        android.goToActivity("RegisterActivity");
        waitForStart(page, RegisterActivity.class);
        android.close();
        assertTrue(page.isFinishing());
    }
}
