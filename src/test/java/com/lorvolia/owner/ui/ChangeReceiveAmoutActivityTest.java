/*
 * Checks ChangeReceiveAmoutActivity on waybill W1006, opened through its btn5 action. A receive
 * time must be picked before saving. Saving without a new photo keeps the seeded picture, and the
 * waybill stays at status "3". Saving with a photo uploads it and stores the uploaded file name.
 */
package com.lorvolia.owner.ui;

import android.widget.EditText;

import com.lorvolia.owner.R;
import com.lorvolia.owner.WaybillTestBase;

import org.junit.Test;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChangeReceiveAmoutActivityTest extends WaybillTestBase {

    @Test
    public void changeReceiveKeepsTheOldPicture() {
        ChangeReceiveAmoutActivity a = openScreen("owner01", "W1006", R.id.btn5, ChangeReceiveAmoutActivity.class);
        assertEquals("30.8", text(a, R.id.receive_goods_receive_amout_et));
        assertEquals("2026-12-02 11:00:00", text(a, R.id.receive_load_goods_time_et));
        a.findViewById(R.id.change_receive_goods_sure_btn).performClick();
        // The amount is already filled in, but the time still has to be picked again.
        waitForToast("请选择收货时间");

        cancelPhoto(a, R.id.change_receive_goods_bangdanhao_iv);
        pickTime(a, R.id.receive_goods_time_tv);
        ((EditText) a.findViewById(R.id.receive_goods_receive_amout_et)).setText("30.5");
        a.findViewById(R.id.change_receive_goods_sure_btn).performClick();
        waitForToast("修改收货成功");
        waitForDone(a);
        assertEquals("30.5", field("W1006", "actualReceiveAmount"));
        // The stored receive time is the value the picker put into the field.
        assertEquals(text(a, R.id.receive_goods_time_tv), field("W1006", "receiveGoodsTime"));
        assertEquals("seed/receive-W1006.jpg", field("W1006", "fileUrl"));
        assertEquals("3", field("W1006", "waybillStatus"));
        assertTrue(StandInServer.requests().contains("https://ownerapi.haulage.example/ownerWaybillInfo/updateReceiveGoods"));
    }

    @Test
    public void changeReceiveWithPhotoUploadsIt() {
        ChangeReceiveAmoutActivity a = openScreen("owner01", "W1006", R.id.btn5, ChangeReceiveAmoutActivity.class);
        takePhoto(a, R.id.change_receive_goods_bangdanhao_iv);
        pickTime(a, R.id.receive_goods_time_tv);
        a.findViewById(R.id.change_receive_goods_sure_btn).performClick();
        waitForDone(a);
        // The upload assigns a name of the form f, digits, ".jpg", which replaces the seeded
        // picture path.
        assertTrue(field("W1006", "fileUrl"), field("W1006", "fileUrl").matches("f\\d+\\.jpg"));
        assertTrue(StandInServer.requests().contains("https://user.haulage.example/restful/userApi/upload.do"));
    }
}
