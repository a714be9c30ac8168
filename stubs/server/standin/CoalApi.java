/*
 * Part of the stand-in for the app's backends (which can't be had): coal trading. The listings
 * (seed section coalListings: auctions, negotiable and fixed-price offers, prices in fen), the bids
 * on auctions (coalBidRecords), the fixed-price orders from the coal tab (coalBidedRecords, also
 * read by the mine tab's order list) and the purchases from the buy screen (coalTradeRecords), and
 * their payment through AccountApi.pay.
 *
 * Units as the app reads them: priceInfo.priceAmount, preAuthAmount, bidedPrice, tradePrice and a
 * bid record's bidPrice are fen; a listing's bidPrice (the auction's current price) is whole yuan,
 * since the coal tab parses it as an int and shows it as 元/吨. Quantities are tons, as text.
 * A seed listing gives its auction times as startInMinutes/endInMinutes from now; they become
 * auctionStartTime/auctionEndTime (ms) when the listings are first read after a reset.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.json;
import static standin.StandInServer.str;

final class CoalApi {

    /*
     * The coal tab's five filters, by the codes its filter popup (coal_trade_select_pop_layout)
     * sends; "" means any. coalType is matched as it is against businessCoalNormInfo.coalType:
     * 1 动力煤, 2 无烟煤, 3 焦煤, 4 褐煤, 5 烟煤. The others pick a range [low, high) of the norm value
     * of the same name, code n being the range between bounds n-1 and n below:
     * calorificValue (Kcal): 1 below 4000, 2 4000-4500, 3 4500-5000, 4 5000-5500, 5 5500-6000,
     * 6 6000-6500, 7 6500 and up; totalSulfurContent (%): 1 below 0.5, 2 0.5-1, 3 1-2, 4 2 and up;
     * volatilizationValue (%): 1 below 10, 2 10-20, 3 20-30, 4 30 and up;
     * totalWater (%): 1 below 5, 2 5-10, 3 10-15, 4 15 and up.
     */
    private static final double LOW = Double.NEGATIVE_INFINITY;
    private static final double HIGH = Double.POSITIVE_INFINITY;
    private static final Map<String, double[]> BOUNDS = new HashMap<>();

    static {
        BOUNDS.put("calorificValue", new double[]{LOW, 4000, 4500, 5000, 5500, 6000, 6500, HIGH});
        BOUNDS.put("totalSulfurContent", new double[]{LOW, 0.5, 1, 2, HIGH});
        BOUNDS.put("volatilizationValue", new double[]{LOW, 10, 20, 30, HIGH});
        BOUNDS.put("totalWater", new double[]{LOW, 5, 10, 15, HIGH});
    }

    static void register(StandInServer s) {
        // CoalBiddersFragment: JSON {coalType, calorificValue, totalSulfurContent, volatilizationValue,
        // totalWater, currentPage, showCount}; reads status "200" and rows[] of {businessCoalInfo,
        // businessCoalNormInfo, priceInfo}, ten a page (load more while a page is full)
        s.route("POST", "/coltransport/businessCoalInfo/getBusinessCoalList", r -> {
            JsonObject p = r.params();
            List<JsonObject> hits = new ArrayList<>();
            for (JsonElement e : listings(s)) {
                JsonObject norm = e.getAsJsonObject().getAsJsonObject("businessCoalNormInfo");
                boolean ok = str(p, "coalType").isEmpty() || str(p, "coalType").equals(str(norm, "coalType"));
                for (Map.Entry<String, double[]> b : BOUNDS.entrySet()) {
                    ok &= inRange(str(p, b.getKey()), str(norm, b.getKey()), b.getValue());
                }
                if (ok) {
                    hits.add(e.getAsJsonObject());
                }
            }
            int size = p.has("showCount") ? p.get("showCount").getAsInt() : 10;
            int from = (Math.max(p.has("currentPage") ? p.get("currentPage").getAsInt() : 1, 1) - 1) * size;
            JsonArray rows = new JsonArray();
            for (int i = from; i < Math.min(from + size, hits.size()); i++) {
                rows.add(hits.get(i).deepCopy());
            }
            return json("status", "200", "message", "查询成功", "total", hits.size(), "rows", rows);
        });

        // CoalDetailActivity, CoalTradeDetailActivity: JSON {coalId}; read status "200" and obj as
        // the JSON text of a CoalInfo
        s.route("POST", "/coltransport/businessCoalInfo/businessCoalInfo", r -> {
            JsonObject l = listing(s, str(r.params(), "coalId"));
            if (l == null) {
                return json("status", "400", "message", "煤炭信息不存在");
            }
            return json("status", "200", "message", "查询成功", "obj", l.toString());
        });

        // CoalBiddersFragment.bid: JSON {userId, userName, userAccount, vehicle..., requestNo,
        // bidPrice (yuan), coalId, bidType}; reads status "200", else toasts message. A bid must come
        // while the auction runs and be a whole number of yuan above the current price, which it raises.
        s.route("POST", "/coltransport/businessCoalInfo/saveBusinessCoalBidRecord", r -> {
            JsonObject p = r.params();
            JsonObject l = listing(s, str(p, "coalId"));
            JsonObject b = l == null ? null : l.getAsJsonObject("businessCoalInfo");
            String refusal = b == null ? "煤炭信息不存在"
                    : !str(b, "coalCategory").equals("2") ? "该煤炭不参与竞拍" : timeRefusal(b);
            if (refusal != null) {
                return json("status", "400", "message", refusal);
            }
            BigDecimal price = number(str(p, "bidPrice"));
            if (price == null || price.stripTrailingZeros().scale() > 0
                    || price.compareTo(new BigDecimal(str(b, "bidPrice"))) <= 0) {
                return json("status", "400", "message", "报价须为高于当前价格" + str(b, "bidPrice") + "元的整数");
            }
            b.addProperty("bidPrice", price.toBigInteger().toString());
            s.section("coalBidRecords").add(json("bidId", s.nextId("BR"), "coalId", str(b, "coalId"),
                    "bidUserId", str(p, "userId"), "bidUserName", str(p, "userName"),
                    "bidPrice", price.movePointRight(2).toBigInteger().toString(),
                    "createTime", String.valueOf(System.currentTimeMillis()), "bidStatus", "01"));
            return json("status", "200", "message", "报价成功");
        });

        // CoalBidDetailActivity: JSON {coalId}; reads status "200" and rows[] of {bidUserName,
        // bidPrice (fen), createTime (ms), bidStatus 01 投标成功 02 竞拍成功 03 未中标 04 作废}: the
        // ten highest bids
        s.route("POST", "/coltransport/businessCoalInfo/getTopBusinessCoalBidRecordBiCoalId", r -> {
            String coalId = str(r.params(), "coalId");
            if (listing(s, coalId) == null) {
                return json("status", "400", "message", "煤炭信息不存在");
            }
            List<JsonObject> bids = s.findAll("coalBidRecords", "coalId", coalId);
            bids.sort((a, b) -> Long.compare(b.get("bidPrice").getAsLong(), a.get("bidPrice").getAsLong()));
            JsonArray rows = new JsonArray();
            for (JsonObject b : bids.subList(0, Math.min(10, bids.size()))) {
                rows.add(b.deepCopy());
            }
            return json("status", "200", "message", "查询成功", "rows", rows);
        });

        // CoalBiddersFragment.trade (一口价): JSON {userId, userName, userAccount, bidedId, bidPrice,
        // coalId, bidedAmount}; reads status "200" and obj.businessCoalBidedRecord.{bidedId,
        // preAuthAmount}, else toasts message. The order waits for payCoalTrade (payStatus 01).
        s.route("POST", "/coltransport/businessCoalBid/saveBusinessCoalBidedRecord", r -> {
            JsonObject p = r.params();
            JsonObject l = listing(s, str(p, "coalId"));
            String refusal = buyRefusal(l, str(p, "bidedAmount"));
            if (refusal != null) {
                return json("status", "400", "message", refusal);
            }
            BigDecimal amount = new BigDecimal(str(p, "bidedAmount"));
            String price = str(l.getAsJsonObject("priceInfo"), "priceAmount");
            String bidedId = str(p, "bidedId").isEmpty() || bided(s, str(p, "bidedId")) != null
                    ? s.nextId("BD") : str(p, "bidedId");
            JsonObject record = json("bidedId", bidedId, "bidedAmount", amount.toPlainString(),
                    "coalName", str(l.getAsJsonObject("businessCoalNormInfo"), "coalName"),
                    "preAuthAmount", fen(amount, price), "bidedPrice", price,
                    "payDeadlineTime", String.valueOf(System.currentTimeMillis() + 30 * 60000L),
                    "payStatus", "01", "bidedUserId", str(p, "userId"), "coalId", str(p, "coalId"));
            s.section("coalBidedRecords").add(json("businessCoalBidedRecord", record,
                    "businessCoalInfo", l.getAsJsonObject("businessCoalInfo").deepCopy()));
            return json("status", "200", "message", "下单成功",
                    "obj", json("businessCoalBidedRecord", record).toString());
        });

        // CoalBuyActivity: JSON {userId, tradeUserName, userAccount, coalId, coalName, tradeNumber,
        // tradeUserMobile}; reads obj (JSON text) .resultCode "0" and .businessCoalTradeRecord.{tradePrice,
        // tradeRecordId}, else toasts obj.resultMsg. Only a user whose roleId holds R10 (deposit paid) buys.
        s.route("POST", "/coltransport/businessCoalInfo/buyBusinessCoal", r -> {
            JsonObject p = r.params();
            JsonObject user = s.find("users", "userAccount", str(p, "userAccount"));
            JsonObject l = listing(s, str(p, "coalId"));
            String refusal = user == null || !str(user, "roleId").contains("R10") ? "您还未缴纳保证金"
                    : buyRefusal(l, str(p, "tradeNumber"));
            if (refusal != null) {
                return result(refusal, null);
            }
            BigDecimal amount = new BigDecimal(str(p, "tradeNumber"));
            String price = str(l.getAsJsonObject("priceInfo"), "priceAmount");
            JsonObject record = json("tradeRecordId", s.nextId("TR"), "coalId", str(p, "coalId"),
                    "coalName", str(l.getAsJsonObject("businessCoalNormInfo"), "coalName"),
                    "userId", str(user, "userId"), "tradeUserName", str(p, "tradeUserName"),
                    "userAccount", str(p, "userAccount"), "tradeUserMobile", str(p, "tradeUserMobile"),
                    "tradeNumber", amount.toPlainString(), "unitPrice", price, "tradePrice", fen(amount, price),
                    "payStatus", "01", "createTime", String.valueOf(System.currentTimeMillis()));
            s.section("coalTradeRecords").add(record);
            return result(null, "下单成功", "businessCoalTradeRecord", record);
        });

        // payCoalTrade, two bodies: CoalBiddersFragment and CoalOrderListActivity send {userId,
        // password, payMethod, userAccount, userName, roleId, orderId, bidedId} for an order from
        // saveBusinessCoalBidedRecord; CoalBuyActivity sends {requestNo, payMethod, password,
        // tradeRecordId} for a purchase from buyBusinessCoal. Both read obj (JSON text) .resultCode "0",
        // else toast obj.resultMsg. Paying takes the amount from the cash account and the tons from
        // the listing's stock (coalCurrentNumber is what has been sold), when the order's listing is known.
        s.route("POST", "/coltransport/businessCoalBid/payCoalTrade", r -> {
            JsonObject p = r.params();
            JsonObject order;
            String userId;
            String amountKey;
            String feeKey;
            if (p.has("tradeRecordId")) {
                order = s.find("coalTradeRecords", "tradeRecordId", str(p, "tradeRecordId"));
                userId = str(order, "userId");
                amountKey = "tradeNumber";
                feeKey = "tradePrice";
            } else {
                JsonObject entry = bided(s, str(p, "bidedId"));
                order = entry == null ? null : entry.getAsJsonObject("businessCoalBidedRecord");
                userId = str(p, "userId");
                amountKey = "bidedAmount";
                feeKey = "preAuthAmount";
                if (order != null && !str(order, "bidedUserId").equals(userId)) {
                    order = null;
                }
            }
            if (order == null) {
                return result("订单不存在", null);
            }
            if (!str(order, "payStatus").equals("01")) {
                return result("订单不是待支付状态", null);
            }
            JsonObject l = listing(s, str(order, "coalId"));
            JsonObject b = l == null ? null : l.getAsJsonObject("businessCoalInfo");
            BigDecimal amount = new BigDecimal(str(order, amountKey));
            String refusal = b != null && left(b).compareTo(amount) < 0 ? "库存不足" : AccountApi.pay(s, userId, str(p, "password"),
                    order.get(feeKey).getAsLong(), "煤炭交易付款：" + str(order, "coalName") + " " + amount.toPlainString() + "吨");
            if (refusal != null) {
                return result(refusal, null);
            }
            order.addProperty("payStatus", "02");
            if (b != null) {
                b.addProperty("coalCurrentNumber", new BigDecimal(str(b, "coalCurrentNumber")).add(amount).toPlainString());
            }
            return result(null, "付款成功");
        });
    }

    /** The listings, with the seed's auction times relative to now made absolute. */
    private static JsonArray listings(StandInServer s) {
        long now = System.currentTimeMillis();
        JsonArray all = s.section("coalListings");
        for (JsonElement e : all) {
            JsonObject l = e.getAsJsonObject();
            if (l.has("startInMinutes")) {
                JsonObject b = l.getAsJsonObject("businessCoalInfo");
                b.addProperty("auctionStartTime", String.valueOf(now + l.remove("startInMinutes").getAsLong() * 60000));
                b.addProperty("auctionEndTime", String.valueOf(now + l.remove("endInMinutes").getAsLong() * 60000));
            }
        }
        return all;
    }

    private static JsonObject listing(StandInServer s, String coalId) {
        for (JsonElement e : listings(s)) {
            if (str(e.getAsJsonObject().getAsJsonObject("businessCoalInfo"), "coalId").equals(coalId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject bided(StandInServer s, String bidedId) {
        for (JsonElement e : s.section("coalBidedRecords")) {
            if (str(e.getAsJsonObject().getAsJsonObject("businessCoalBidedRecord"), "bidedId").equals(bidedId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean inRange(String code, String value, double[] bounds) {
        if (code.isEmpty()) {
            return true;
        }
        BigDecimal v = number(value);
        int n = code.matches("\\d+") ? Integer.parseInt(code) : 0;
        return v != null && n >= 1 && n < bounds.length
                && v.doubleValue() >= bounds[n - 1] && v.doubleValue() < bounds[n];
    }

    /** Why the listing can't be traded now (before auctionStartTime or from auctionEndTime on), or null. */
    private static String timeRefusal(JsonObject b) {
        long now = System.currentTimeMillis();
        if (Long.parseLong(str(b, "auctionStartTime")) > now) {
            return "交易未开始";
        }
        return Long.parseLong(str(b, "auctionEndTime")) <= now ? "交易已结束" : null;
    }

    /** Why this many tons of the listing can't be bought at its price now: at least buyLimit, at most the stock. */
    private static String buyRefusal(JsonObject l, String amountText) {
        if (l == null) {
            return "煤炭信息不存在";
        }
        JsonObject b = l.getAsJsonObject("businessCoalInfo");
        String refusal = str(b, "coalCategory").equals("2") ? "竞拍煤炭请出价竞拍" : timeRefusal(b);
        BigDecimal amount = number(amountText);
        if (refusal != null || amount == null || amount.signum() <= 0) {
            return refusal != null ? refusal : "请输入正确的购买数量";
        }
        if (amount.compareTo(new BigDecimal(str(b, "buyLimit"))) < 0) {
            return "最低购买数量" + str(b, "buyLimit") + "吨";
        }
        return amount.compareTo(left(b)) > 0 ? "库存不足，剩余" + left(b).toPlainString() + "吨" : null;
    }

    /** The tons left: coalNumber less what has been sold (coalCurrentNumber). */
    private static BigDecimal left(JsonObject b) {
        return new BigDecimal(str(b, "coalNumber")).subtract(new BigDecimal(str(b, "coalCurrentNumber")));
    }

    /** Tons times the price in fen, in whole fen. */
    private static String fen(BigDecimal amount, String priceFen) {
        return amount.multiply(new BigDecimal(priceFen)).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal number(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The answer whose obj is JSON text: resultCode "1" and the refusal, or "0", the message and the pairs. */
    private static JsonObject result(String refusal, String message, Object... pairs) {
        JsonObject obj = refusal != null ? json("resultCode", "1", "resultMsg", refusal) : json(pairs);
        if (refusal == null) {
            obj.addProperty("resultCode", "0");
            obj.addProperty("resultMsg", message);
        }
        return json("status", "200", "message", refusal != null ? refusal : message, "obj", obj.toString());
    }
}
