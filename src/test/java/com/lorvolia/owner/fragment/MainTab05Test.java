/*
 * Checks the mine tab of MainActivity: the owner's name, phone and three balances, the entries
 * that each start another screen with their extras, how a sub-user's tab differs, and logging out.
 * openMineTab logs in, opens the tab and waits for the balance. open clicks a view and returns the
 * intent of the activity it started, so the tests can read its extras. The helpers are static and
 * take the activity as an argument.
 */
package com.lorvolia.owner.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvolia.owner.AppTestBase;
import com.lorvolia.owner.MyApplication;
import com.lorvolia.owner.R;
import com.lorvolia.owner.ui.AboutActivity;
import com.lorvolia.owner.ui.AccountDetailActivity;
import com.lorvolia.owner.ui.ChangePasswordActivity;
import com.lorvolia.owner.ui.CoalOrderListActivity;
import com.lorvolia.owner.ui.LoginActivity;
import com.lorvolia.owner.ui.MainActivity;
import com.lorvolia.owner.ui.MineEvaluateActivity;
import com.lorvolia.owner.ui.PaicheActivity;
import com.lorvolia.owner.ui.QueryVehicleStateActivity;
import com.lorvolia.owner.ui.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainTab05Test extends AppTestBase {

    /** Logs in, opens the mine tab of the main screen and waits for the balance. */
    public static MainActivity openMineTab(String account) {
        loginAs(account);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.id_tab_mine).performClick();
        // The wait ends once the balance text is no longer "0.00", so an account whose balance
        // really is 0.00 would never pass it.
        waitFor("balance", () -> !text(main, R.id.mine_cash_tv).equals("0.00"));
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static Intent open(Activity a, int id, Class<? extends Activity> target) {
        a.findViewById(id).performClick();
        // waitForStart returns the intent of the started activity, which must be for target.
        return waitForStart(a, target);
    }

    @Test
    public void mineTabShowsOwnerAndBalancesAndOpensEachEntry() {
        MainActivity main = openMineTab("owner01");
        assertEquals("张三", text(main, R.id.tab05_name_tv));
        assertEquals("13800000001", text(main, R.id.tab05_mobile_tv));
        assertEquals("49800.00", text(main, R.id.mine_cash_tv));
        assertEquals("10000.00", text(main, R.id.mine_mouthCash_tv));
        assertEquals("200.00", text(main, R.id.mine_credti_tv));
        // The balance must have been requested from the pay service's account endpoint.
        assertTrue(StandInServer.requests().contains("https://pay.freight-app.example/restful/account/getCashConsumerAccountInfo.do"));
        // The transfer entry becomes visible later than the balance, so the test waits for it
        // before clicking.
        waitFor("transfer entry", () -> main.findViewById(R.id.diaoBoDan_Layout).getVisibility() == View.VISIBLE);

        // Each entry must start its own screen in turn; the account entry also passes accountId
        // A0001.
        assertEquals("A0001", open(main, R.id.tab05_account_layout, AccountDetailActivity.class).getStringExtra("accountId"));
        open(main, R.id.change_pwd_layout, ChangePasswordActivity.class);
        open(main, R.id.order_layout, CoalOrderListActivity.class);
        open(main, R.id.about_layout, AboutActivity.class);
        open(main, R.id.paiche_new_layout, PaicheActivity.class);
        open(main, R.id.mine_pingjia_layout, MineEvaluateActivity.class);
        open(main, R.id.yingsi_layout, WebViewActivity.class);
        Intent transfer = open(main, R.id.diaoBoDan_Layout, QueryVehicleStateActivity.class);
        // Both QueryVehicleStateActivity entries pass a url and a title; the owner's user id U0001
        // is in both paths, and the dispatch query ends in 0 for the owner.
        assertEquals("https://lds.logistics-app.example/MobilePage/MainTransfer/Index/U0001", transfer.getStringExtra("url"));
        assertEquals("调拨单分量", transfer.getStringExtra("title"));
        Intent dispatch = open(main, R.id.paiche_layout, QueryVehicleStateActivity.class);
        assertEquals("http://203.0.113.10:8065/GetCar/U0001/0", dispatch.getStringExtra("url"));
        assertEquals("派车信息查询", dispatch.getStringExtra("title"));
    }

    @Test
    public void subUserSeesShowNameAndOwnDispatchQueryButNoTransferEntry() {
        MainActivity main = openMineTab("sub09");
        // A sub-user's name shows its owner in parentheses. Its dispatch url keeps the owner's id
        // but ends in its own id, C0009, instead of 0, and the transfer entry is GONE.
        assertEquals("孙七(张三下级)", text(main, R.id.tab05_name_tv));
        assertEquals("13800000009", text(main, R.id.tab05_mobile_tv));
        assertEquals("http://203.0.113.10:8065/GetCar/U0001/C0009",
                open(main, R.id.paiche_layout, QueryVehicleStateActivity.class).getStringExtra("url"));
        assertEquals(View.GONE, main.findViewById(R.id.diaoBoDan_Layout).getVisibility());
    }

    @Test
    public void logOutClearsUserAndOpensEmptyLogin() {
        MainActivity main = openMineTab("owner01");
        Intent login = open(main, R.id.tab05_exit_current_account_btn, LoginActivity.class);
        // CLEAR_TASK together with NEW_TASK empties the task, so Back cannot return to the main
        // screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());

        // Logging out clears both the in-memory user and every entry in the userInfo preferences,
        // so a login screen built from the same intent shows empty account and password fields.
        assertNull(MyApplication.getInstance().getUser_2());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0).getAll().isEmpty());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertEquals("", ((EditText) screen.findViewById(R.id.login_account_et)).getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.login_pwd_et)).getText().toString());
    }
}
