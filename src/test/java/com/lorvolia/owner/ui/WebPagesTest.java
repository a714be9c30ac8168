/*
 * Checks the web screens reached from MainActivity's mine tab as owner01, and the dispatch screen
 * as bill08: their titles, the URL each loads, the loading view and the handling of tel: links.
 * openFromMineTab opens the main screen once per test, waits for its ad dialog and switches to the
 * mine tab, then clicks an item and builds the screen it started. The call confirm dialog appears
 * only after a granted CALL_PHONE answer, given through answerCallPermission.
 */
package com.lorvolia.owner.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.config.ConstantsUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plain web pages the mine tab opens: privacy, vehicle query and the dispatch page. */
public class WebPagesTest extends AppTestBase {

    /**
     * Built on a test's first openFromMineTab call and reused by later calls.
     */
    private MainActivity main;

    /** Opens the mine tab, clicks the item and starts the screen it asks for. */
    private <T extends Activity> T openFromMineTab(int item, Class<T> screen) {
        if (main == null) {
            loginAs("owner01");
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The ad dialog is awaited before the tab click, so the tab switch comes after the
            // main screen's startup dialog is up.
            waitFor("ad dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            main.findViewById(R.id.id_tab_mine).performClick();
            shadowOf(getMainLooper()).idle();
        }
        main.findViewById(item).performClick();
        return Robolectric.buildActivity(screen, waitForStart(main, screen)).setup().get();
    }

    @Test
    public void privacyAndVehicleQueryPagesShowTheirPages() {
        WebViewActivity privacy = openFromMineTab(R.id.yingsi_layout, WebViewActivity.class);
        WebView web = privacy.findViewById(R.id.webview);
        assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.paiche_title_tv)).getText().toString());
        assertEquals(ConstantsUtils.yinsi_url, shadowOf(web).getLastLoadedUrl());
        // The loading view stays up until the chrome client reports progress 100, so calling
        // onProgressChanged by hand must hide it.
        assertTrue(privacy.mLoadView.isShowing());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertFalse(privacy.mLoadView.isShowing());

        QueryVehicleStateActivity query = openFromMineTab(R.id.paiche_layout, QueryVehicleStateActivity.class);
        assertEquals("派车信息查询", ((TextView) query.findViewById(R.id.paiche_title_tv)).getText().toString());
        // The user id U0001 appears as a path segment; in the bill08 test the last segment becomes
        // C0008 instead of 0.
        assertEquals("http://203.0.113.10:8065/GetCar/U0001/0",
                shadowOf((WebView) query.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void dispatchPageTelLinkAsksConfirmsAndDials() {
        PaicheActivity paiche = openFromMineTab(R.id.paiche_new_layout, PaicheActivity.class);
        WebView web = paiche.findViewById(R.id.webview);
        assertEquals("http://203.0.113.10:8065/DCar/U0001/0", shadowOf(web).getLastLoadedUrl());

        // shouldOverrideUrlLoading returns true for a tel: link, so the web view does not load it
        // and the screen asks for CALL_PHONE instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:13800000001"));
        answerCallPermission(paiche, PackageManager.PERMISSION_GRANTED);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The message embeds the whole link, including the tel: prefix.
        assertEquals("确定拨打电话：tel:13800000001吗?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent dial = shadowOf(paiche).getNextStartedActivity();
        // The permission request can be recorded as a started activity, so those entries are
        // skipped until the call intent.
        while (dial.getAction().equals("android.content.pm.action.REQUEST_PERMISSIONS")) {
            dial = shadowOf(paiche).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
    }

    @Test
    public void subAccountDispatchPageAndDeniedCall() {
        loginAs("bill08");
        PaicheActivity paiche = Robolectric.buildActivity(PaicheActivity.class).setup().get();
        WebView web = paiche.findViewById(R.id.webview);
        assertEquals("http://203.0.113.10:8065/DCar/U0001/C0008", shadowOf(web).getLastLoadedUrl());

        // A denied answer ends in a toast, and no confirm dialog appears.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:13800000008");
        answerCallPermission(paiche, PackageManager.PERMISSION_DENIED);
        waitForToast("拨打电话权限被拒绝");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Checks that only CALL_PHONE was asked for, answers under the same request code, and idles
     * the main looper so the screen's reaction runs.
     */
    private static void answerCallPermission(Activity activity, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{"android.permission.CALL_PHONE"}, asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
        shadowOf(getMainLooper()).idle();
    }
}
