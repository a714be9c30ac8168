package com.lorvolia.owner;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvolia.owner.bean.Waybill;
import com.lorvolia.owner.ui.MainActivity;
import com.lorvolia.owner.xlistView.XListView;

import org.robolectric.Robolectric;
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

    protected String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a row's button and gives the intent of the screen it opens. */
    protected Intent openFromRow(String waybillId, int button, Class<? extends Activity> target) {
        row(waybillId).findViewById(button).performClick();
        return waitForStart(main, target);
    }

    /** Waits for the list to show this waybill with this status text. */
    protected void waitForRowStatus(String waybillId, String status) {
        waitFor(waybillId + " " + status, () -> row(waybillId) != null
                && status.equals(text(row(waybillId), R.id.waybill_item_waybill_status_tv)));
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the latest dialog, whose message is checked. */
    protected static void answer(String message, int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView m = d.findViewById(android.R.id.message);
        org.junit.Assert.assertEquals(message, m.getText().toString());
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
