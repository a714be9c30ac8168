/*
 * Robolectric test for the coal detail screen, which is opened with a listing id and a time extra.
 * It waits until the loaded coal type appears and then checks each field, including units and
 * suffixes. It then follows the contact call: tapping the phone number shows a confirm dialog;
 * confirming asks for CALL_PHONE; the test grants it and passes the result back by hand; the
 * screen then starts a dial intent for that number.
 */
package com.lorvolia.owner.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.Utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CoalDetailActivityTest extends AppTestBase {

    private static String text(CoalDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsListingAndCallsContact() {
        loginAs("owner01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoalDetailActivity.class)
                .putExtra("id", "C1003").putExtra("time", "1798000000000");
        CoalDetailActivity a = Robolectric.buildActivity(CoalDetailActivity.class, intent).setup().get();
        // The fields are filled by an asynchronous load, so one field is awaited before the others
        // are read.
        waitFor("detail", () -> text(a, R.id.coal_type).equals("焦煤"));
        assertEquals("-古交焦煤", text(a, R.id.coal_name));
        // The time extra is shown through Utils.getStrTime, so the expected value is built the
        // same way.
        assertEquals(Utils.getStrTime("1798000000000"), text(a, R.id.coal_time));
        assertEquals("300.0吨", text(a, R.id.coal_kucun));
        assertEquals("700.00元/吨", text(a, R.id.coal_price));
        assertEquals("卖家 -火车", text(a, R.id.coal_trans_type));
        assertEquals("山西古交", text(a, R.id.coal_chandi));
        assertEquals("李经理", text(a, R.id.coal_person_name));
        assertEquals("6800 Kcal", text(a, R.id.coal_fareliang));
        assertEquals("10%", text(a, R.id.coal_quanshuifen));
        assertEquals("22%", text(a, R.id.coal_huifafen));
        assertEquals("1.2%", text(a, R.id.coal_quanliufen));

        a.findViewById(R.id.coal_person_phone).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定拨打电话：13900000003吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the dialog click, which is where the
        // permission request is made.
        shadowOf(getMainLooper()).idle();
        // The request is read back, not assumed, so the test fails if the screen asks for anything
        // but CALL_PHONE first.
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CALL_PHONE, asked[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        // Robolectric does not call the permission callback, so the test calls it with the
        // recorded request code; a wrong code would not start the call.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000003", call.getDataString());
    }
}
