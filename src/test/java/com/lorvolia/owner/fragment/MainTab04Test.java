/*
 * Checks the order tab of MainActivity, opened through OrderTabTestBase. The header switches
 * between the order list and the queue list, and the text colours swap with it. A wrong code, or
 * one for another owner's order, gets the server's message and leaves the order unchanged.
 */
package com.lorvolia.owner.fragment;

import android.graphics.Color;
import android.widget.TextView;

import com.lorvolia.owner.OrderTabTestBase;
import com.lorvolia.owner.R;
import com.lorvolia.owner.ui.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MainTab04Test extends OrderTabTestBase {

    @Test
    public void headerSwitchesOrdersAndQueue() {
        MainActivity main = openOrderTab("owner01");
        TextView orders = main.findViewById(R.id.order_tv);
        TextView queue = main.findViewById(R.id.queue_tv);
        assertEquals(Color.WHITE, queue.getCurrentTextColor());
        assertEquals(10, rows(main, R.id.order_listView));

        queue.performClick();
        waitFor("queues", () -> rows(main, R.id.queue_listView) == 2);
        // After switching, the order list reports -1 from rows, just as the queue list does after
        // switching back.
        assertEquals(-1, rows(main, R.id.order_listView));
        assertEquals(Color.WHITE, orders.getCurrentTextColor());
        assertEquals(main.getResources().getColor(R.color.base_color), queue.getCurrentTextColor());

        orders.performClick();
        waitFor("orders again", () -> rows(main, R.id.order_listView) == 10);
        assertEquals(-1, rows(main, R.id.queue_listView));
    }

    @Test
    public void wrongCodeOrAnotherOwnersCodeGivesTheServersMessage() {
        MainActivity main = openOrderTab("owner01");
        verify(main, "999999");
        waitForToast("验证码错误");
        // The toast record is reset so that the second 验证码错误 can only come from the second code.
        ShadowToast.reset();
        verify(main, "200020");
        waitForToast("验证码错误");
        // No screen opens, and OB20's applyStatus on the server stays "5".
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("5", order("OB20").get("applyStatus").getAsString());
    }
}
