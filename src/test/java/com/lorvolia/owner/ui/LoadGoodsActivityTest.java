package com.lorvolia.owner.ui;

import android.app.Activity;
import android.widget.EditText;

import com.lorvolia.owner.R;
import com.lorvolia.owner.WaybillTestBase;

import org.junit.Test;

import java.util.Arrays;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoadGoodsActivityTest extends WaybillTestBase {

    private LoadGoodsActivity open(String waybillId) {
        // Every test opens the screen as owner01; btn4 is the waybill action that leads to this
        // screen.
        return openScreen("owner01", waybillId, R.id.btn4, LoadGoodsActivity.class);
    }

    private void confirm(LoadGoodsActivity a, String amount) {
        ((EditText) a.findViewById(R.id.load_goods_load_amout_et)).setText(amount);
        a.findViewById(R.id.load_goods_sure_btn).performClick();
    }

    @Test
    public void asksForTheAmountThenTheTime() {
        LoadGoodsActivity a = open("W1002");
        assertEquals("30吨", text(a, R.id.load_goods_vehicle_load_tv));
        assertEquals("蒙A10002", text(a, R.id.load_goods_vehicle_number_tv));
        confirm(a, "");
        waitForToast("请输入装货数量");
        confirm(a, "28");
        // The amount is checked before the time: an empty amount is refused first, and 28 tons
        // with no time is refused next. Status stays "1" because nothing is sent.
        waitForToast("请选择装货时间");
        assertEquals("1", field("W1002", "waybillStatus"));
    }

    @Test
    public void loadWithPhotoUploadsItAndTheListShowsTheWaybillOnItsWay() {
        LoadGoodsActivity a = open("W1002");
        takePhoto(a, R.id.load_goods_bangdanhao_iv);
        pickTime(a, R.id.load_goods_time_et);
        String time = text(a, R.id.load_goods_time_et);
        // The picked time is saved with seconds set to 00 in this yyyy-MM-dd HH:mm form, and the
        // same string must be stored on the server.
        assertTrue(time, time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        confirm(a, "28");
        waitForToast("装货成功");
        waitForDone(a);
        assertEquals("2", field("W1002", "waybillStatus"));
        assertEquals("28", field("W1002", "actualLoadingAmount"));
        assertEquals(time, field("W1002", "loadingTime"));
        // The uploaded photo is saved under a server-made name of "f", digits and ".jpg".
        assertTrue(field("W1002", "loadFileUrl"), field("W1002", "loadFileUrl").matches("f\\d+\\.jpg"));
        assertTrue(StandInServer.requests().containsAll(Arrays.asList("https://upload.example/restful/userApi/upload.do",
                "https://owner-api.example/ownerWaybillInfo/loadGoods")));

        // Passing RESULT_OK back to the main screen makes the list reload, so the row shows 在途 and
        // the loaded 28 tons.
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, null);
        waitForRowStatus("W1002", "在途");
        assertEquals("实装：28吨", text(row("W1002"), R.id.waybill_item_realLoad));
    }

    @Test
    public void lapsedPreAuthorizationAsksToAuthorizeAgain() {
        LoadGoodsActivity a = open("W1003");
        pickTime(a, R.id.load_goods_time_et);
        confirm(a, "20");
        // Confirming renews the pre-authorization instead of loading, so the status stays "1" and
        // authLapsed drops to "0".
        answer("运单预授权已失效，请重新预授权", YES);
        waitForToast("重新预授权成功");
        waitForDone(a);
        assertEquals("1", field("W1003", "waybillStatus"));
        assertEquals("0", field("W1003", "authLapsed"));
    }

    @Test
    public void moreThanTheExpectedAmountAsksAndSendsAgainWithLoadFlag() {
        LoadGoodsActivity a = open("W1002");
        // A cancelled photo does not block the load; the waybill still moves to status "2".
        cancelPhoto(a, R.id.load_goods_bangdanhao_iv);
        pickTime(a, R.id.load_goods_time_et);
        confirm(a, "35");
        // 35 tons is more than the expected 30, so the screen asks first; answering YES stores 35
        // as the loaded amount.
        answer("装货数量超出预计拉运量30吨，是否继续？", YES);
        waitForDone(a);
        assertEquals("2", field("W1002", "waybillStatus"));
        assertEquals("35", field("W1002", "actualLoadingAmount"));
    }
}
