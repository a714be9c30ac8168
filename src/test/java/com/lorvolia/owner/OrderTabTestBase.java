package com.lorvolia.owner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorvolia.owner.ui.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/** The order tab of the main screen and its lists, for the booking-order and queue tests. */
public abstract class OrderTabTestBase extends AppTestBase {

    /** Logs in, opens the main screen's order tab and waits for its first orders. */
    protected static MainActivity openOrderTab(String account) {
        loginAs(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_order).performClick();
        waitFor("orders", () -> rows(main, R.id.order_listView) > 0);
        return main;
    }

    /** Verifies a booking order by its code through the tab's 认证 button. */
    protected static void verify(MainActivity main, String code) {
        main.findViewById(R.id.order_Authentication_btn).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(code);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    /** The rows a list shows (without the list's header and footer), or -1 when it is not there. */
    protected static int rows(Activity a, int listId) {
        ListView list = a.findViewById(listId);
        return list == null ? -1 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Row i of a list, as its adapter draws it. */
    protected static View row(Activity a, int listId, int i) {
        ListView list = a.findViewById(listId);
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    protected static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Clicks a button of the latest AlertDialog and lets it act. */
    protected static void clickDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(which).performClick();
        waitFor("dialog closed", () -> !dialog.isShowing());
    }

    protected static JsonObject order(String orderId) {
        for (com.google.gson.JsonElement e : StandInServer.state().getAsJsonArray("orderBills")) {
            if (orderId.equals(e.getAsJsonObject().get("orderId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
