/*
 * Part of the stand-in for the app's backends (which can't be had): the cash and consumer
 * accounts (seed section accounts, amounts in fen) and their balance. Payments elsewhere change
 * an account through pay(), which also writes its statement line (section statements).
 */
package standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;

import static standin.StandInServer.json;
import static standin.StandInServer.str;

final class AccountApi {

    static void register(StandInServer s) {
        // MainTab05, CoalOrderListActivity, CoalBuyActivity, CoalBiddersFragment: form paramMap {userId, userAccount};
        // the reply is read whole as CashAndCosumerInfo {cashAccount, consumerAccount}
        s.route("POST", "/restful/account/getCashConsumerAccountInfo.do", r -> {
            JsonObject a = s.find("accounts", "userId", str(r.params(), "userId"));
            if (a == null) {
                return json("code", "001", "message", "账户不存在");
            }
            return json("code", "000", "message", "查询成功",
                    "cashAccount", view(a.getAsJsonObject("cashAccount")),
                    "consumerAccount", view(a.getAsJsonObject("consumerAccount")));
        });
    }

    /** An account as the app reads it: its id and the amounts as yuan text. */
    private static JsonObject view(JsonObject acc) {
        long balance = acc.get("balance").getAsLong();
        long freeze = acc.get("freezeAmount").getAsLong();
        return json("accountId", str(acc, "accountId"),
                "balanceYuan", yuan(balance),
                "allUseableBalanceYuan", yuan(balance - freeze),
                "creditLineYuan", yuan(acc.get("creditLine").getAsLong()),
                "freezeAmountYuan", yuan(freeze));
    }

    static String yuan(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2).toPlainString();
    }

    /**
     * Takes fen from the user's cash account when the pay password is right and the usable
     * balance covers it, and writes the statement line; gives null on success, else the refusal.
     */
    static String pay(StandInServer s, String userId, String password, long fen, String remarks) {
        JsonObject a = s.find("accounts", "userId", userId);
        if (a == null) {
            return "账户不存在";
        }
        if (!str(a, "payPassword").equals(password)) {
            return "支付密码错误";
        }
        JsonObject cash = a.getAsJsonObject("cashAccount");
        long usable = cash.get("balance").getAsLong() - cash.get("freezeAmount").getAsLong();
        if (usable < fen) {
            return "账户余额不足";
        }
        cash.addProperty("balance", cash.get("balance").getAsLong() - fen);
        s.section("statements").add(json("accountId", str(cash, "accountId"), "operateType", "02",
                "amount", fen, "freezeAmount", 0, "remarks", remarks, "operateTime", System.currentTimeMillis()));
        return null;
    }
}
