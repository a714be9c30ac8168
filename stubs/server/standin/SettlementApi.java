/*
 * Part of the stand-in for the app's backends (which can't be had): settlement sheets and ratings.
 * The owner's settlement list, the sheet's report, confirming and voiding it (by the side that
 * submitted it, or by the side that has to answer), rating the vehicle owner of a settled sheet,
 * the rating labels, and the owner's received ratings (statistics, counts and rates, score, list).
 * State sections: settlements (amounts in fen, quantities in tons), comments, commentLabels (from
 * the seed). A sheet made by /settlement/settlementRequest (WaybillApi) may carry only some keys:
 * filled() completes it from its waybills (section waybills, same settlementNo).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static standin.StandInServer.json;
import static standin.StandInServer.str;

final class SettlementApi {

    /** The sums of a sheet: each the total of one detail key (the last two have none). */
    private static final String[][] SUMS = {
            {"expectCostSum", "expectCost"}, {"transportationCostSum", "transportationCost"},
            {"lossAmountSum", "lossDeductAmount"}, {"managementFeeSum", "managementFee"},
            {"vehicleFeeSum", "vehicleFee"}, {"lossNumSum", "lossNumber"},
            {"platformDeductAmount", ""}, {"oVDeductAmount", ""}};

    /** The detail keys the sheet reads as numbers. */
    private static final String[] DETAIL_NUMBERS = {"goodsUnitPrice", "transportUnitPrice", "actualLoadingNum",
            "actualReceiveNum", "expectCost", "lossRange", "lossNumber", "lossDeductAmount", "vehicleFee",
            "managementFee", "transportationCost"};

    static void register(StandInServer s) {
        // MainTab03: JSON {settlementStatus | settlementTimeStart, settlementTimeEnd | settlementNo |
        // sendReceiveAddrShort | vehicleNumber, commonValue, version, showCount, currentPage,
        // userType, userId (R01/R08) or ownerId (R09)}; success is status "200" with rows, else "other"
        s.route("POST", "/settlementStatistics/pageSettlementList", r -> {
            JsonObject p = r.params();
            String owner = str(p, "userId").isEmpty() ? str(p, "ownerId") : str(p, "userId");
            String start = str(p, "settlementTimeStart");
            String end = str(p, "settlementTimeEnd");
            if (owner.isEmpty()) {
                return json("status", "400", "other", "用户信息有误，请重新登陆");
            }
            if (!start.isEmpty() && !end.isEmpty() && start.compareTo(end) > 0) {
                return json("status", "400", "other", "开始时间不能晚于结束时间");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject st : s.findAll("settlements", "userId", owner)) {
                JsonObject f = filled(s, st);
                String day = str(f, "settlementSubmitTime").length() >= 10 ? str(f, "settlementSubmitTime").substring(0, 10) : "";
                String units = str(f, "sendForshort") + " " + str(f, "receiverForshort");
                boolean ok = (!p.has("settlementStatus") || str(f, "settlementStatus").equals(str(p, "settlementStatus")))
                        && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)
                        && has(str(f, "settlementNo"), str(p, "settlementNo"))
                        && has(units, str(p, "sendReceiveAddrShort"))
                        && has(str(f, "vehicleNumber"), str(p, "vehicleNumber"))
                        && has(str(f, "settlementNo") + " " + str(f, "vehicleNumber") + " " + units, str(p, "commonValue"));
                if (ok) {
                    found.add(f);
                }
            }
            found.sort(Comparator.comparing((JsonObject f) -> str(f, "settlementSubmitTime")).reversed());
            int count = number(p, "showCount", 10);
            int from = (Math.max(number(p, "currentPage", 1), 1) - 1) * count;
            JsonArray rows = new JsonArray();
            for (int i = from; i < Math.min(from + count, found.size()); i++) {
                JsonObject row = found.get(i);
                row.remove("details");
                row.remove("freightInfo");
                rows.add(row);
            }
            return json("status", "200", "message", "查询成功", "total", found.size(), "rows", rows);
        });

        // SettmentSureActivity, EvaluateSettlementActivity: JSON {userId, settlementNos, userType,
        // ownerUserId (R09: its childUserId)}; obj {requestRole, settlementReport: the report as a JSON string}
        s.route("POST", "/settlement/settlementReport", r -> {
            JsonObject p = r.params();
            JsonArray owners = new JsonArray();
            String requestRole = null;
            for (String no : str(p, "settlementNos").split(",")) {
                JsonObject st = s.find("settlements", "settlementNo", no.trim());
                if (st == null || !mine(p, st)) {
                    return json("status", "400", "message", "结算单不存在");
                }
                JsonObject f = filled(s, st);
                requestRole = requestRole == null ? str(f, "requestRole") : requestRole;
                owners.add(report(s, f));
            }
            JsonObject report = json("requestRole", requestRole, "reportForOwners", owners, "reportForVehicles", new JsonArray());
            return json("status", "200", "message", "查询成功",
                    "obj", json("requestRole", requestRole, "settlementReport", report.toString()));
        });

        // SettmentSureActivity, MainTab02: JSON {settlementNo, userId, userType, ownerUserId (R08/R09)}; success is status "200"
        s.route("POST", "/settlement/settlementConfirmByCommitter", r -> operate(s, r.params(), "0", true, "2"));
        s.route("POST", "/settlement/settlementCancelByCommitter", r -> operate(s, r.params(), "0", true, "99"));
        s.route("POST", "/settlement/settlementConfirm", r -> operate(s, r.params(), "1", false, "3"));
        s.route("POST", "/settlement/settlementCancel", r -> operate(s, r.params(), "1", false, "97"));

        // EvaluateSettlementActivity: JSON {beCommentUserId, commentMessage, commentUserId, commentStar,
        // isAnonymous, orderNo: settlementNo}; success is status "200"
        s.route("POST", "/settlement/vehicleSettlementComment", r -> {
            JsonObject p = r.params();
            JsonObject st = s.find("settlements", "settlementNo", str(p, "orderNo"));
            int star = number(p, "commentStar", 0);
            String refusal = st == null || !str(st, "userId").equals(str(p, "commentUserId")) ? "结算单不存在"
                    : !str(filled(s, st), "settlementStatus").equals("5") ? "结算单未结算，不能评价"
                    : str(st, "evaluateStatus").equals("1") ? "该结算单已评价"
                    : !str(filled(s, st), "vehicleUserId").equals(str(p, "beCommentUserId")) ? "评价对象有误"
                    : star < 1 || star > 5 ? "请选择评价星级"
                    : null;
            if (refusal != null) {
                return json("status", "400", "message", refusal);
            }
            s.section("comments").add(json("commentId", s.nextId("CM"), "orderNo", str(p, "orderNo"),
                    "commentUserId", str(p, "commentUserId"), "beCommentUserId", str(p, "beCommentUserId"),
                    "commentStar", star, "commentMessage", str(p, "commentMessage"),
                    "isAnonymous", str(p, "isAnonymous"), "commentTime", System.currentTimeMillis()));
            st.addProperty("evaluateStatus", "1");
            return json("status", "200", "message", "评论成功");
        });

        // EvaluateSettlementActivity: form paramMap {beCommentObject, businessType, commentObject, commentStar,
        // currentPage, showCount}; list[].labelContent
        s.route("POST", "/restful/comments/getUserCommentLabels.do", r -> {
            JsonObject p = r.params();
            int star = number(p, "commentStar", 0);
            if (star < 1 || star > 5) {
                return json("code", "001", "message", "请选择评价星级");
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject l : s.findAll("commentLabels", "commentStar", String.valueOf(star))) {
                if (str(l, "beCommentObject").equals(str(p, "beCommentObject")) && str(l, "businessType").equals(str(p, "businessType"))
                        && str(l, "commentObject").equals(str(p, "commentObject"))) {
                    found.add(l);
                }
            }
            int count = number(p, "showCount", 12);
            int from = (Math.max(number(p, "currentPage", 1), 1) - 1) * count;
            JsonArray list = new JsonArray();
            found.subList(Math.min(from, found.size()), Math.min(from + count, found.size())).forEach(list::add);
            return json("code", "000", "message", "查询成功", "total", found.size(), "list", list);
        });

        // MineEvaluateActivity: form paramMap {userId, commentStarType ("" all, "1" good, "2" middle, "3" bad)};
        // data[] {COMMENT_MESSAGE, COMMENT_NUM}: the labels of the received comments, most used first
        s.route("POST", "/restful/comments/getBeCommentStatistics.do", r -> {
            JsonObject p = r.params();
            if (str(p, "userId").isEmpty()) {
                return json("code", "001", "message", "用户信息有误");
            }
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JsonObject c : received(s, p)) {
                for (String label : str(c, "commentMessage").split(",")) {
                    if (!label.trim().isEmpty()) {
                        counts.merge(label.trim(), 1, Integer::sum);
                    }
                }
            }
            List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
            sorted.sort((a, b) -> b.getValue() - a.getValue());
            JsonArray data = new JsonArray();
            for (Map.Entry<String, Integer> e : sorted) {
                data.add(json("COMMENT_MESSAGE", e.getKey(), "COMMENT_NUM", e.getValue()));
            }
            return json("code", "000", "message", "查询成功", "data", data);
        });

        // MineEvaluateActivity: form paramMap {userId}; userScore.commentScore: the mean star of the
        // received comments, one decimal; a user nobody rated yet keeps the full score
        s.route("POST", "/restful/gradeApi/gradeTask/getUserScore.do", r -> {
            JsonObject p = r.params();
            if (str(p, "userId").isEmpty()) {
                return json("code", "001", "message", "用户信息有误");
            }
            List<JsonObject> all = received(s, p);
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonObject c : all) {
                sum = sum.add(c.get("commentStar").getAsBigDecimal());
            }
            String score = all.isEmpty() ? "5.0" : sum.divide(BigDecimal.valueOf(all.size()), 1, RoundingMode.HALF_UP).toPlainString();
            return json("code", "000", "message", "查询成功",
                    "userScore", json("userId", str(p, "userId"), "commentScore", score, "commentNum", all.size()));
        });

        // MineEvaluateActivity: form paramMap {userId}; data {highCommtNum, middleCommtNum, lowerCommtNum,
        // hightRate, middleRate, lowerRate}: counts and whole percentages, all as text
        s.route("POST", "/restful/comments/getBeCommentsInfo.do", r -> {
            JsonObject p = r.params();
            if (str(p, "userId").isEmpty()) {
                return json("code", "001", "message", "用户信息有误");
            }
            int[] n = new int[4];
            for (JsonObject c : received(s, p)) {
                n[Integer.parseInt(type(c))]++;
            }
            int total = n[1] + n[2] + n[3];
            return json("code", "000", "message", "查询成功", "data", json(
                    "highCommtNum", String.valueOf(n[1]), "middleCommtNum", String.valueOf(n[2]), "lowerCommtNum", String.valueOf(n[3]),
                    "hightRate", rate(n[1], total), "middleRate", rate(n[2], total), "lowerRate", rate(n[3], total)));
        });

        // MineEvaluateActivity: form paramMap {userId, commentStarType}; list[] {userName, commentStar,
        // commentMessage, commentTime (ms)}, newest first; an anonymous comment shows no name
        s.route("POST", "/restful/comments/getCommentsList.do", r -> {
            JsonObject p = r.params();
            if (str(p, "userId").isEmpty()) {
                return json("code", "001", "message", "用户信息有误");
            }
            List<JsonObject> found = received(s, p);
            found.sort(Comparator.comparing((JsonObject c) -> c.get("commentTime").getAsLong()).reversed());
            JsonArray list = new JsonArray();
            for (JsonObject c : found) {
                JsonObject row = c.deepCopy();
                JsonObject u = s.find("users", "userId", str(c, "commentUserId"));
                row.addProperty("userName", str(c, "isAnonymous").equals("1") || u == null ? "匿名用户" : str(u, "userName"));
                list.add(row);
            }
            return json("code", "000", "message", "查询成功", "total", found.size(), "list", list);
        });
    }

    /**
     * Moves a sheet of the owner from one status to another. The owner confirms or voids the sheet
     * it submitted (requestRole "01") while it is "0", and answers one waiting on it ("1").
     * Waybills of the sheet follow its status (settlementOrderStatus).
     */
    private static JsonObject operate(StandInServer s, JsonObject p, String from, boolean byCommitter, String to) {
        JsonObject st = s.find("settlements", "settlementNo", str(p, "settlementNo"));
        if (st == null || !mine(p, st)) {
            return json("status", "400", "message", "结算单不存在");
        }
        JsonObject f = filled(s, st);
        if (!str(f, "settlementStatus").equals(from)) {
            return json("status", "400", "message", "结算单状态已变更，不能操作");
        }
        if (byCommitter && !str(f, "requestRole").equals("01")) {
            return json("status", "400", "message", "结算单由对方提交，请等待对方确认");
        }
        st.addProperty("settlementStatus", to);
        if (to.equals("3")) {
            long days = number(f, "settlementCycle", 3);
            st.addProperty("settlementConfirmTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            st.addProperty("expectSettlementTime", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
                    .format(new Date(System.currentTimeMillis() + days * 86400000L)));
        }
        for (JsonObject w : s.findAll("waybills", "settlementNo", str(st, "settlementNo"))) {
            w.addProperty("settlementOrderStatus", to);
        }
        return json("status", "200", "message", "操作成功");
    }

    /** The sheet with every key the app reads: what it holds, else taken from its waybills, else a default. */
    static JsonObject filled(StandInServer s, JsonObject st) {
        JsonObject f = st.deepCopy();
        List<JsonObject> waybills = s.findAll("waybills", "settlementNo", str(st, "settlementNo"));
        JsonObject w = waybills.isEmpty() ? new JsonObject() : waybills.get(0);
        JsonObject line = w.has("goodsLineInfo") && w.get("goodsLineInfo").isJsonObject() ? w.getAsJsonObject("goodsLineInfo") : new JsonObject();
        JsonObject bill = w.has("orderBill") && w.get("orderBill").isJsonObject() ? w.getAsJsonObject("orderBill") : new JsonObject();
        if (!f.has("freightInfo")) {
            f.add("freightInfo", json("goodsLineInfo", json("sendForshort", str(line, "sendForshort"),
                    "receiverForshort", str(line, "receiverForshort"))));
        }
        JsonObject goodsLine = f.getAsJsonObject("freightInfo").getAsJsonObject("goodsLineInfo");
        f.addProperty("sendForshort", str(goodsLine, "sendForshort"));
        f.addProperty("receiverForshort", str(goodsLine, "receiverForshort"));
        fill(f, "settlementStatus", "0");
        fill(f, "requestRole", "01");
        fill(f, "evaluateStatus", "0");
        fill(f, "vehicleNumber", !str(bill, "vehicleNumber").isEmpty() ? str(bill, "vehicleNumber") : str(w, "vehicleNumber"));
        fill(f, "vehicleUserId", str(w, "vehicleUserId"));
        fill(f, "settlementSubmitTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        fill(f, "expectSettlementTime", "");
        fill(f, "ownerPointMoneyYuan", "0.00");
        if (!f.has("details")) {
            JsonArray details = new JsonArray();
            for (JsonObject b : waybills) {
                BigDecimal price = decimal(b, "transportUnitPrice");
                BigDecimal load = decimal(b, "actualLoadingAmount");
                BigDecimal receive = decimal(b, "actualReceiveAmount");
                details.add(json("waybillId", str(b, "waybillId"), "goodsUnitPrice", decimal(b, "goodsUnitPrice"),
                        "transportUnitPrice", price, "actualLoadingNum", load, "actualReceiveNum", receive,
                        "expectCost", price.multiply(load).setScale(0, RoundingMode.HALF_UP), "lossRange", 0,
                        "lossDeductType", "2", "lossNumber", load.subtract(receive).max(BigDecimal.ZERO), "lossDeductAmount", 0,
                        "vehicleFee", 0, "managementFee", 0,
                        "transportationCost", price.multiply(receive.min(load)).setScale(0, RoundingMode.HALF_UP)));
            }
            f.add("details", details);
        }
        for (JsonElement e : f.getAsJsonArray("details")) {
            for (String key : DETAIL_NUMBERS) {
                fill(e.getAsJsonObject(), key, "0");
            }
            fill(e.getAsJsonObject(), "lossDeductType", "2");
        }
        for (String[] sum : SUMS) {
            if (!f.has(sum[0]) || f.get(sum[0]).isJsonNull()) {
                BigDecimal total = BigDecimal.ZERO;
                for (JsonElement e : f.getAsJsonArray("details")) {
                    total = sum[1].isEmpty() ? total : total.add(decimal(e.getAsJsonObject(), sum[1]));
                }
                f.addProperty(sum[0], total);
            }
        }
        if (!f.has("settlementPayment")) {
            f.addProperty("settlementPayment", decimal(f, "transportationCostSum")
                    .subtract(decimal(f, "platformDeductAmount")).subtract(decimal(f, "oVDeductAmount")));
        }
        return f;
    }

    /** One entry of reportForOwners. */
    private static JsonObject report(StandInServer s, JsonObject f) {
        JsonObject owner = json("settlementStatus", str(f, "settlementStatus"),
                "expectSettlementTime", str(f, "expectSettlementTime"), "ownerPointMoneyYuan", str(f, "ownerPointMoneyYuan"));
        JsonObject u = s.find("users", "userId", str(f, "vehicleUserId"));
        JsonObject vehicle = json("settlementNo", str(f, "settlementNo"), "vehicleNumber", str(f, "vehicleNumber"),
                "settlementStatus", str(f, "settlementStatus"), "requestRole", str(f, "requestRole"),
                "settlementSubmitTime", str(f, "settlementSubmitTime"), "vehicleUserId", str(f, "vehicleUserId"),
                "userId", str(f, "vehicleUserId"), "userAccount", str(u, "userAccount"), "userName", str(u, "userName"));
        for (String[] sum : SUMS) {
            owner.add(sum[0], f.get(sum[0]));
            vehicle.add(sum[0], f.get(sum[0]));
        }
        owner.add("settlementPayment", f.get("settlementPayment"));
        return json("details", f.get("details"), "ownerSettlement", owner, "vehicleSettlement", vehicle,
                "freightInfo", f.get("freightInfo"), "settlementAccountDetails", new JsonArray());
    }

    /** Whether the sheet is the sender's: its owner's userId is one the app sent (userId, ownerUserId or ownerId). */
    private static boolean mine(JsonObject p, JsonObject st) {
        String owner = str(st, "userId");
        return !owner.isEmpty() && (owner.equals(str(p, "userId")) || owner.equals(str(p, "ownerUserId")) || owner.equals(str(p, "ownerId")));
    }

    /** The comments the user received, of the asked star type ("" or missing: all). */
    private static List<JsonObject> received(StandInServer s, JsonObject p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.findAll("comments", "beCommentUserId", str(p, "userId"))) {
            if (str(p, "commentStarType").isEmpty() || type(c).equals(str(p, "commentStarType"))) {
                out.add(c);
            }
        }
        return out;
    }

    /** A comment's star type: "1" good (4-5 stars), "2" middle (3), "3" bad (1-2). */
    private static String type(JsonObject c) {
        int star = c.get("commentStar").getAsInt();
        return star >= 4 ? "1" : star == 3 ? "2" : "3";
    }

    private static String rate(int n, int total) {
        return String.valueOf(total == 0 ? 0 : Math.round(n * 100f / total));
    }

    /** Whether the text holds the wanted part, ignoring case; an empty part always matches. */
    private static boolean has(String text, String part) {
        return text.toUpperCase(Locale.ROOT).contains(part.trim().toUpperCase(Locale.ROOT));
    }

    private static void fill(JsonObject o, String key, String value) {
        if (str(o, key).isEmpty()) {
            o.addProperty(key, value);
        }
    }

    private static BigDecimal decimal(JsonObject o, String key) {
        try {
            return new BigDecimal(str(o, key));
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    private static int number(JsonObject o, String key, int otherwise) {
        try {
            return Integer.parseInt(str(o, key).trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
