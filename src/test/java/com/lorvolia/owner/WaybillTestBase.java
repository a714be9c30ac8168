package com.lorvolia.owner;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonObject;
import com.lorvolia.owner.bean.Waybill;
import com.lorvolia.owner.ui.MainActivity;
import com.lorvolia.owner.xlistView.XListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Base of the waybill tests: the waybill tab inside MainActivity, its rows, the dialogs and the seed's waybills. */
public abstract class WaybillTestBase extends AppTestBase {

    protected MainActivity main;
    protected XListView list;

    /** Logs in, opens the waybill tab and waits for its first page. */
    protected void openWaybills(String account) {
        loginAs(account);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_waybill).performClick();
        waitFor("the waybill list", () -> (list = main.findViewById(R.id.waybill_listView)) != null && rows() > 0);
    }

    /** Loads the list's further pages. */
    protected void loadAll() {
        while (list.findViewById(R.id.xlistview_footer_hint_textview).getVisibility() == View.VISIBLE) {
            int n = rows();
            list.findViewById(R.id.xlistview_footer_hint_textview).performClick();
            waitFor("the next page", () -> rows() > n);
        }
    }

    /** The number of waybills the list holds. */
    protected int rows() {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of this waybill as the list's adapter makes it, or null when the list doesn't hold it. */
    protected View row(String waybillId) {
        Adapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (a.getItem(i) instanceof Waybill && ((Waybill) a.getItem(i)).getWaybillId().equals(waybillId)) {
                return a.getView(i, null, list);
            }
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row's button and gives the intent of the screen it opens. */
    protected Intent openFromRow(String waybillId, int button, Class<? extends Activity> target) {
        row(waybillId).findViewById(button).performClick();
        return waitForStart(main, target);
    }

    /** Opens the waybill tab, taps the row's button and starts the screen it opens with the app's intent. */
    protected <T extends Activity> T openScreen(String account, String waybillId, int button, Class<T> target) {
        openWaybills(account);
        opened = openFromRow(waybillId, button, target);
        return Robolectric.buildActivity(target, opened).setup().get();
    }

    /** The intent of the last screen openScreen started. */
    protected Intent opened;

    /** Taps a screen's picture, lets the camera (with CAMERA granted) write its photo and hands its result back. */
    protected static void takePhoto(Activity a, int picture) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(picture).performClick();
        Intent camera = waitForStart(a, CameraActivity.class);
        Robolectric.buildActivity(CameraActivity.class, camera).setup();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    /** Taps a screen's picture and hands back the camera's RESULT_CANCELED, with no photo taken. */
    protected static void cancelPhoto(Activity a, int picture) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        a.findViewById(picture).performClick();
        shadowOf(a).receiveResult(waitForStart(a, CameraActivity.class), Activity.RESULT_CANCELED, null);
    }

    /** Taps a time field and takes the date-time picker's time. */
    protected static void pickTime(Activity a, int field) {
        a.findViewById(field).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(YES).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Waits until the screen has finished with RESULT_OK. */
    protected static void waitForDone(Activity a) {
        waitFor("RESULT_OK", () -> a.isFinishing() && shadowOf(a).getResultCode() == Activity.RESULT_OK);
    }

    /** Waits for the list to show this waybill with this status text. */
    protected void waitForRowStatus(String waybillId, String status) {
        waitFor(waybillId + " " + status, () -> row(waybillId) != null
                && status.equals(text(row(waybillId), R.id.waybill_item_waybill_status_tv)));
    }

    /** Waits for a dialog with this message and presses its button (DialogInterface.BUTTON_...). */
    protected static void answer(String message, int which) {
        waitFor("dialog " + message, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(android.R.id.message) != null
                && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) d).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) d).getButton(which).performClick();
        }
        shadowOf(getMainLooper()).idle();
    }

    protected static final int YES = DialogInterface.BUTTON_POSITIVE;

    /** The server's waybill with this id. */
    protected static JsonObject waybill(String id) {
        for (com.google.gson.JsonElement e : StandInServer.state().getAsJsonArray("waybills")) {
            if (id.equals(e.getAsJsonObject().get("waybillId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    protected static String field(String id, String key) {
        return waybill(id).get(key).getAsString();
    }
}
