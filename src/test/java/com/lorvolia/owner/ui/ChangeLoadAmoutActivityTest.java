package com.lorvolia.owner.ui;

import android.widget.EditText;

import com.lorvolia.owner.R;
import com.lorvolia.owner.WaybillTestBase;

import org.junit.Test;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChangeLoadAmoutActivityTest extends WaybillTestBase {

    @Test
    public void changeLoadKeepsTheOldPictureAndTime() {
        // Opens the change-load screen for waybill W1004 through its btn4 action. The test checks
        // the existing load and time, the empty-amount check, and a save that keeps the old
        // picture.
        ChangeLoadAmoutActivity a = openScreen("owner01", "W1004", R.id.btn4, ChangeLoadAmoutActivity.class);
        assertEquals("30.5吨", text(a, R.id.load_goods_vehicle_load_tv));
        assertEquals("2026-12-02 09:00:00", text(a, R.id.load_goods_time_et));
        a.findViewById(R.id.change_load_goods_sure_btn).performClick();
        waitForToast("请输入装货数量");

        // Cancelling the photo pick leaves loadFileUrl at the seeded picture, while only the
        // amount changes to 29.8.
        cancelPhoto(a, R.id.change_load_goods_bangdanhao_iv);
        ((EditText) a.findViewById(R.id.load_goods_load_amout_et)).setText("29.8");
        a.findViewById(R.id.change_load_goods_sure_btn).performClick();
        waitForToast("修改装货成功");
        waitForDone(a);
        assertEquals("29.8", field("W1004", "actualLoadingAmount"));
        assertEquals("seed/load-W1004.jpg", field("W1004", "loadFileUrl"));
        // The change keeps the waybill at status "2".
        assertEquals("2", field("W1004", "waybillStatus"));
        assertTrue(StandInServer.requests().contains("https://ownerapi.freight.example/ownerWaybillInfo/updateLoadGoods"));
    }
}
