/*
 * Walks the receive-goods screen for waybill W1004, opened by bill08 through button btn5. An empty
 * amount and then an empty time are refused. A photo, an amount and a picked time then complete
 * the receipt, which StandInServer records on the waybill. The second test cancels the camera and
 * shows the photo is optional.
 */
package com.lorvolia.owner.ui;

import android.widget.EditText;

import com.lorvolia.owner.R;
import com.lorvolia.owner.WaybillTestBase;

import org.junit.Test;

import java.util.Arrays;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ReceiveGoodsActivityTest extends WaybillTestBase {

    @Test
    public void receiveWithPhoto() {
        ReceiveGoodsActivity a = openScreen("bill08", "W1004", R.id.btn5, ReceiveGoodsActivity.class);
        assertEquals("30.5吨", text(a, R.id.receive_goods_load_amout_tv));
        a.findViewById(R.id.receive_goods_sure_btn).performClick();
        // With neither field filled, the amount prompt comes first, so the amount is checked
        // before the time.
        waitForToast("请输入收货数量");
        ((EditText) a.findViewById(R.id.receive_goods_receive_amout_et)).setText("30.1");
        a.findViewById(R.id.receive_goods_sure_btn).performClick();
        waitForToast("请输入收货时间");

        takePhoto(a, R.id.receive_goods_bangdanhao_iv);
        pickTime(a, R.id.receive_goods_time_et);
        a.findViewById(R.id.receive_goods_sure_btn).performClick();
        waitForToast("收货成功");
        waitForDone(a);
        // Receipt moves waybillStatus to 3 and stores the typed amount and the exact time text
        // shown on screen.
        assertEquals("3", field("W1004", "waybillStatus"));
        assertEquals("30.1", field("W1004", "actualReceiveAmount"));
        assertEquals(text(a, R.id.receive_goods_time_et), field("W1004", "receiveGoodsTime"));
        // The stored photo name is f, digits and .jpg, and both the upload and the receive
        // requests were made.
        assertTrue(field("W1004", "fileUrl"), field("W1004", "fileUrl").matches("f\\d+\\.jpg"));
        assertTrue(StandInServer.requests().containsAll(Arrays.asList("https://user.freight.example/restful/userApi/upload.do",
                "https://ownerapi.freight.example/ownerWaybillInfo/receiveGoods")));
    }

    @Test
    public void cancelledCameraReceivesWithoutPhoto() {
        ReceiveGoodsActivity a = openScreen("bill08", "W1004", R.id.btn5, ReceiveGoodsActivity.class);
        cancelPhoto(a, R.id.receive_goods_bangdanhao_iv);
        ((EditText) a.findViewById(R.id.receive_goods_receive_amout_et)).setText("30.1");
        pickTime(a, R.id.receive_goods_time_et);
        a.findViewById(R.id.receive_goods_sure_btn).performClick();
        waitForToast("收货成功");
        assertEquals("3", field("W1004", "waybillStatus"));
    }
}
