/*
 * Part of the stand-in for the app's backends (which can't be had): the cash and consumer
 * accounts (seed section accounts, amounts in fen), their balance and the cash account's statement
 * (section statements: accountId, operateType, amount and freezeAmount in fen, remarks, operateTime
 * in ms). Payments elsewhere change an account through pay(), which also writes its statement line.
 * The transfer-order entry of the mine tab is shown per user (section subTransfer: userId, show).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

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

        // AccountDetailActivity: form paramMap {accountId, currentPage, showCount} (as text); reads code "000" and
        // accountStatementList[] {operateTimeStr, remarks, operateType, amountYuan, freezeAmountYuan}, newest first
        s.route("POST", "/restful/account/getCashAccountStatement.do", r -> {
            JsonObject p = r.params();
            String accountId = str(p, "accountId");
            boolean known = false;
            for (JsonElement e : s.section("accounts")) {
                known |= str(e.getAsJsonObject().getAsJsonObject("cashAccount"), "accountId").equals(accountId);
            }
            if (!known) {
                return json("code", "001", "message", "账户不存在");
            }
            if (!str(p, "currentPage").matches("[1-9]\\d{0,5}") || !str(p, "showCount").matches("[1-9]\\d{0,3}")) {
                return json("code", "002", "message", "分页参数有误");
            }
            List<JsonObject> lines = s.findAll("statements", "accountId", accountId);
            lines.sort(Comparator.comparingLong((JsonObject o) -> o.get("operateTime").getAsLong()).reversed());
            int count = Integer.parseInt(str(p, "showCount"));
            int from = Math.min(lines.size(), (Integer.parseInt(str(p, "currentPage")) - 1) * count);
            JsonArray list = new JsonArray();
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (JsonObject o : lines.subList(from, Math.min(lines.size(), from + count))) {
                list.add(json("operateTimeStr", time.format(new Date(o.get("operateTime").getAsLong())),
                        "remarks", str(o, "remarks"), "operateType", str(o, "operateType"),
                        "amountYuan", yuan(o.get("amount").getAsLong()),
                        "freezeAmountYuan", yuan(o.get("freezeAmount").getAsLong())));
            }
            return json("code", "000", "message", "查询成功", "accountStatementList", list);
        });

        // MainTab05 (https): GET .../ShowSubTransfer/<userId>; reads data.show, "1" shows the transfer-order entry
        s.prefix("GET", "/Api/KycAppApi/ShowSubTransfer/", r -> {
            JsonObject flag = s.find("subTransfer", "userId", r.path.substring(r.path.lastIndexOf('/') + 1));
            return json("code", "0", "msg", "ok", "data", json("show", flag == null ? "0" : str(flag, "show")));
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
