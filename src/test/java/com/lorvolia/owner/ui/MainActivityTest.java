/*
 * Exercises MainActivity for owner01. The tests cover which fragment a tab click shows in
 * id_content, the start-up ad dialog fed from StandInServer banners, push tags and push broadcasts
 * turning into notifications, and WeChat registration failing without the app closing. openMain
 * logs in before building the activity, so each test using it starts with owner01's saved user.
 * The id helper resolves tab, icon and text ids by name, which lets one loop check all six tabs.
 */
package com.lorvolia.owner.ui;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.fragment.CoalBiddersFragment;
import com.lorvolia.owner.fragment.MainTab01;
import com.lorvolia.owner.fragment.MainTab02;
import com.lorvolia.owner.fragment.MainTab03;
import com.lorvolia.owner.fragment.MainTab04;
import com.lorvolia.owner.fragment.MainTab05;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.StandInServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestBase {

    private static MainActivity openMain() {
        loginAs("owner01");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void tabsSwitchFragmentsAndMarkTheChosenOne() {
        MainActivity main = openMain();
        String[] tabs = {"goods", "waybill", "settlement", "order", "mine", "coal"};
        String[] icons = {"goods", "order", "jiesuandan", "cheaide", "me", "coal"};
        Class<?>[] fragments = {MainTab01.class, MainTab02.class, MainTab03.class, MainTab04.class, MainTab05.class, CoalBiddersFragment.class};
        // The coal tab starts hidden for owner01, yet clicking its button below still shows
        // CoalBiddersFragment.
        assertEquals(View.GONE, main.findViewById(R.id.id_tab_coal).getVisibility());

        // The order visits every tab, including the hidden coal one, and ends back on the first.
        // This checks that switching back hides the others again.
        for (int i : new int[]{0, 5, 1, 2, 3, 4, 0}) {
            main.findViewById(id(main, "id", "id_tab_" + tabs[i])).performClick();
            // Idling the main looper lets the fragment transaction commit before the fragment list
            // is read.
            shadowOf(getMainLooper()).idle();
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only visible fragments inside id_content count, so fragments that are added but
                // hidden are left out. Exactly one must remain.
                if (f.getId() == R.id.id_content && f.isVisible()) {
                    shown.add(f.getClass());
                }
            }
            assertEquals(Collections.singletonList(fragments[i]), shown);
            // Only index i may show the _selected mipmap and base_color text; every other tab must
            // show _normal and grey. Icon names differ from tab names, hence the separate icons
            // array.
            for (int j = 0; j < tabs.length; j++) {
                ImageButton icon = main.findViewById(id(main, "id", "btn_tab_" + tabs[j]));
                assertEquals(id(main, "mipmap", "icon_label_" + icons[j] + (j == i ? "_selected" : "_normal")),
                        shadowOf(icon.getDrawable()).getCreatedFromResId());
                TextView text = main.findViewById(id(main, "id", "tv_tab_" + tabs[j]));
                assertEquals(main.getResources().getColor(j == i ? R.color.base_color : R.color.grey), text.getCurrentTextColor());
            }
        }
    }

    private static int id(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource of that type and name exists.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    @Test
    public void firstBannerByTagSortShowsInAdDialogAndCloses() {
        // the seed lists tagSort "2" first; its picture is made missing, so only tagSort "1" can show
        StandInServer.state().getAsJsonArray("banners").get(0).getAsJsonObject()
                .addProperty("baseUrl", "http://files.example/missing/2.png");
        openMain();
        // The dialog appears only after the banners are fetched, so it is polled. The picture
        // loads later still, and the 360-pixel width ties it to the banner that remained.
        waitFor("ad dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ImageView picture = dialog.findViewById(R.id.ad_dialog_img_iv);
        waitFor("banner picture", () -> picture.getDrawable() != null);
        assertEquals(360, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

        dialog.findViewById(R.id.ad_dialog_close_iv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startSetsPushTagAndPushMessageBecomesNotification() {
        openMain();
        Context app = RuntimeEnvironment.getApplication();
        // The tag set in the push preferences must be exactly production_user. It is polled
        // because it is written some time after start.
        waitFor("push tag", () -> Collections.singleton("production_user").equals(
                app.getSharedPreferences("jpush_stand_in", Context.MODE_PRIVATE).getStringSet("tags", null)));

        // A custom message with text in cn.jpush.android.MESSAGE must become one notification
        // whose EXTRA_TEXT is that text. Idling the looper delivers the broadcast first.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.MESSAGE", "运单W1001已装货"));
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("运单W1001已装货"), noticeTexts());
    }

    @Test
    public void onlyPushesWithTextBecomeNotifications() {
        // No activity is started here, so these broadcasts are shown to be handled without
        // MainActivity.
        Context app = RuntimeEnvironment.getApplication();
        // The registration broadcast has no text and this message has only an EXTRA, so of the
        // three broadcasts only the received notification with a MESSAGE yields a notification.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION")
                .putExtra("cn.jpush.android.REGISTRATION_ID", "reg1"));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"1\"}"));
        app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.NOTIFICATION_ID", 7)
                .putExtra("cn.jpush.android.MESSAGE", "结算单S1已确认"));
        shadowOf(getMainLooper()).idle();
        assertEquals(Collections.singletonList("结算单S1已确认"), noticeTexts());
    }

    private static List<String> noticeTexts() {
        // Collects EXTRA_TEXT of every posted notification. A notification without that text would
        // throw a NullPointerException here.
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        return texts;
    }

    @Test
    public void withoutWechatTheSdkSaysSoAndTheAppGoesOn() {
        MainActivity main = openMain();
        // With WeChat absent, each registration attempt logs "register app failed" under the SDK
        // tag. One attempt happens at start and one on this refresh broadcast, hence two.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        shadowOf(getMainLooper()).idle();

        assertEquals("at start and on WeChat's refresh", 2, ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .filter(item -> item.msg.startsWith("register app failed")).count());
        // The failures are only logged: the activity keeps running.
        assertFalse(main.isFinishing());
    }
}
