/*
 * Part of the stand-in for the app's backends (which can't be had): booking orders (预约单, seed
 * section orderBills) and the queues of the owner's goods sources (section queues). The owner's
 * list, confirm, cancel and give up cancelling, the detail, the verification by code, and the
 * queue: join it, skip, a waybill without a ticket (made in section waybills), the release list.
 *
 * applyStatus: 1 待确认, 2 待认证, 3 待货主同意 (the vehicle asks to cancel), 4 待车主确认 (the
 * owner asked to cancel), 5 已认证, 6 已取消, 7 已拒绝, 8 已作废, 9 已过期, 10 货主作废, 11 车主作废,
 * 12 已跳过, 01 预约处理中, 02 预约确认失败. The owner's rules:
 *   confirm: 1 (applyType 01 or 04) or 02 -> 2, with a verification code (authKey);
 *   cancel: 1 of applyType 04 (refused) -> 7; 1, 02, 3 -> 6; 2 (already confirmed) -> 4;
 *   give up cancelling: 4 -> 2;
 *   verify by code: an order of the owner in 2 (or 5 again) with this authKey -> 5;
 *   join the queue, skip, waybill without ticket: only on 5 with no waybill yet; skip -> 12,
 *   and skip and the waybill take the vehicle out of its queue.
 * Anything else is refused with status "400" and the reason, in message and in other (which the
 * list and the detail read).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import static standin.StandInServer.json;
import static standin.StandInServer.str;

final class OrderApi {

    private static final Map<String, String> STATUS = new HashMap<>();

    static {
        String[] names = {"1", "待确认", "2", "待认证", "3", "待货主同意", "4", "待车主确认", "5", "已认证",
                "6", "已取消", "7", "已拒绝", "8", "已作废", "9", "已过期", "10", "货主作废", "11", "车主作废",
                "12", "已跳过", "01", "预约处理中", "02", "预约确认失败"};
        for (int i = 0; i < names.length; i += 2) {
            STATUS.put(names[i], names[i + 1]);
        }
    }

    static void register(StandInServer s) {
        // VehicleOrderFragment: {applyStatus?, userType 01|06, userId (06: childUserId), version "3.0",
        // commonValue?, currentPage, showCount}; reads status "200" and rows[] (else other)
        s.route("POST", "/ownerOrderBill/list", r -> {
            JsonObject p = r.params();
            String owner = owner(s, p);
            if (owner == null) {
                return refuse("用户信息丢失，请重新登陆");
            }
            String status = str(p, "applyStatus");
            String word = str(p, "commonValue");
            JsonArray rows = new JsonArray();
            for (JsonElement e : s.section("orderBills")) {
                JsonObject o = e.getAsJsonObject();
                if (str(o, "userId").equals(owner) && (status.isEmpty() || str(o, "applyStatus").equals(status))
                        && (word.isEmpty() || matches(o, word))) {
                    rows.add(o);
                }
            }
            return json("status", "200", "message", "查询成功", "rows", page(rows, p));
        });

        // VehicleOrderFragment: {orderBillId, userId, userAccount, userType, ownerUserId? (06), id}; always toasts message
        s.route("POST", "/ownerOrderBill/orderBillConfirm", r -> change(s, r.params(), o -> {
            String st = str(o, "applyStatus");
            if (!(st.equals("1") && !str(o, "applyType").equals("02") || st.equals("02"))) {
                return "该预约单当前状态不能确认";
            }
            setStatus(o, "2");
            o.addProperty("CONFIRM_TIME", now());
            if (str(o, "authKey").isEmpty()) {
                o.addProperty("authKey", s.randomDigits(6));
            }
            return null;
        }));

        s.route("POST", "/ownerOrderBill/orderBillCancleByOwner", r -> change(s, r.params(), o -> {
            String st = str(o, "applyStatus");
            if (st.equals("1") && str(o, "applyType").equals("04")) {
                setStatus(o, "7");
            } else if (st.equals("1") || st.equals("02") || st.equals("3")) {
                setStatus(o, "6");
            } else if (st.equals("2")) {
                setStatus(o, "4");
            } else {
                return "该预约单当前状态不能取消";
            }
            return null;
        }));

        s.route("POST", "/ownerOrderBill/doWaiverCancelByOwner", r -> change(s, r.params(), o -> {
            if (!str(o, "applyStatus").equals("4")) {
                return "该预约单没有待确认的取消";
            }
            setStatus(o, "2");
            return null;
        }));

        // AuthenticationActivity: {userType, orderId}; reads obj with the UPPER_CASE keys, vehicleUser, user (else other)
        s.route("POST", "/ownerOrderBill/orderBillInfo", r -> {
            JsonObject o = s.find("orderBills", "orderId", str(r.params(), "orderId"));
            if (o == null) {
                return refuse("预约单不存在");
            }
            JsonObject obj = new JsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                if (e.getKey().equals(e.getKey().toUpperCase()) || e.getKey().equals("vehicleUser") || e.getKey().equals("user")) {
                    obj.add(e.getKey(), e.getValue());
                }
            }
            return json("status", "200", "message", "查询成功", "obj", obj);
        });

        // MainTab04: {userId, authKey, userType 01} or {ownerId, userId: childUserId, authKey, userType 06}; reads obj.orderId
        s.route("POST", "/ownerOrderBill/authentication", r -> {
            JsonObject p = r.params();
            String owner = owner(s, p);
            if (owner == null) {
                return refuse("用户信息丢失，请重新登陆");
            }
            String key = str(p, "authKey").trim();
            if (key.isEmpty()) {
                return refuse("请输入验证码");
            }
            for (JsonObject o : s.findAll("orderBills", "authKey", key)) {
                String st = str(o, "applyStatus");
                if (str(o, "userId").equals(owner) && (st.equals("2") || st.equals("5"))) {
                    setStatus(o, "5");
                    return json("status", "200", "message", "认证成功", "obj", json("orderId", str(o, "orderId")));
                }
            }
            return refuse("验证码错误");
        });

        // AuthenticationActivity: {orderId, userId|ownerId (06), userName, userType}
        s.route("POST", "/orderQueue/addQueue", r -> queueable(s, r.params(), "orderId", o -> {
            JsonObject q = s.find("queues", "publishId", str(o, "publishId"));
            if (q == null || !str(q, "userId").equals(str(o, "userId"))) {
                return "货源不存在";
            }
            if (entry(s, str(o, "orderId")) != null) {
                return "该预约单已在队列中";
            }
            q.getAsJsonArray("queue").add(json("lineId", s.nextId("L"), "orderId", str(o, "orderId"), "queueTime", now()));
            return "加入队列成功";
        }));

        // AuthenticationActivity: {orderBillId, userId|ownerId (06), userName, userType}
        s.route("POST", "/orderQueue/noticket", r -> queueable(s, r.params(), "orderBillId", o -> {
            waybill(s, o);
            return "生成运单成功";
        }));

        s.route("POST", "/orderQueue/skip", r -> queueable(s, r.params(), "orderBillId", o -> {
            leaveQueue(s, o);
            setStatus(o, "12");
            return "跳过成功";
        }));

        // QueueFragment: {userId, userType 01} or {ownerId, userType 06}, currentPage, showCount; the owner's
        // goods sources with vehicles in line: rows[] {publishId, goodsSrcName, queueNumber, goodsLineInfo}
        s.route("POST", "/orderQueue/orderQueuelist", r -> {
            JsonObject p = r.params();
            String owner = owner(s, p);
            if (owner == null) {
                return refuse("用户信息丢失，请重新登陆");
            }
            JsonArray rows = new JsonArray();
            for (JsonObject q : s.findAll("queues", "userId", owner)) {
                int n = q.getAsJsonArray("queue").size();
                if (n > 0) {
                    rows.add(json("publishId", str(q, "publishId"), "goodsSrcName", str(q, "goodsSrcName"),
                            "queueNumber", String.valueOf(n), "goodsLineInfo", q.get("goodsLineInfo")));
                }
            }
            return json("status", "200", "message", "查询成功", "rows", page(rows, p));
        });

        // ReleaseActivity: {passnum, publishId}; the first passnum vehicles in line (all when blank) as obj.bean[]
        // {lineId, orderId, goodsSrcName, queueNumber, queueTime, settlementVehicleInfo{vehicleNumber}}
        s.route("POST", "/orderQueue/list", r -> {
            JsonObject p = r.params();
            JsonObject q = s.find("queues", "publishId", str(p, "publishId"));
            String pass = str(p, "passnum").trim();
            if (q == null) {
                return refuse("货源不存在");
            }
            if (!pass.isEmpty() && !pass.matches("[1-9]\\d{0,3}")) {
                return refuse("放行数量错误");
            }
            JsonArray queue = q.getAsJsonArray("queue");
            int n = pass.isEmpty() ? queue.size() : Math.min(queue.size(), Integer.parseInt(pass));
            JsonArray bean = new JsonArray();
            for (int i = 0; i < n; i++) {
                JsonObject e = queue.get(i).getAsJsonObject();
                JsonObject o = s.find("orderBills", "orderId", str(e, "orderId"));
                bean.add(json("lineId", str(e, "lineId"), "orderId", str(e, "orderId"), "goodsSrcName", str(q, "goodsSrcName"),
                        "queueNumber", String.valueOf(i + 1), "queueTime", str(e, "queueTime"),
                        "settlementVehicleInfo", o.get("settlementVehicleInfo")));
            }
            return json("status", "200", "message", "查询成功", "obj", json("bean", bean));
        });

        // ReleaseActivity: {orderBillId, queueId (the row's lineId), userId|ownerId (06), userName, userType}
        s.route("POST", "/orderQueue/skipQueue", r -> inQueue(s, r.params(), o -> {
            leaveQueue(s, o);
            setStatus(o, "12");
            return "跳过成功";
        }));

        s.route("POST", "/orderQueue/noticketQueue", r -> inQueue(s, r.params(), o -> {
            waybill(s, o);
            return "生成运单成功";
        }));
    }

    /** A change to one order; c gives null when done, else the refusal. */
    private static JsonObject change(StandInServer s, JsonObject p, Function<JsonObject, String> c) {
        JsonObject o = owned(s, p, "orderBillId");
        String refusal = o == null ? "预约单不存在" : c.apply(o);
        return refusal != null ? refuse(refusal) : json("status", "200", "message", "操作成功");
    }

    /** Join, skip, waybill: the owner's verified order without a waybill; a gives the success message. */
    private static JsonObject queueable(StandInServer s, JsonObject p, String idKey, Function<JsonObject, String> a) {
        JsonObject o = owned(s, p, idKey);
        String refusal = o == null ? "预约单不存在"
                : !str(o, "applyStatus").equals("5") ? "预约单未认证"
                : !str(o, "waybillId").isEmpty() ? "该预约单已生成运单"
                : null;
        return act(refusal, o, a);
    }

    /** Release list actions: the order must stand in line under that queueId. */
    private static JsonObject inQueue(StandInServer s, JsonObject p, Function<JsonObject, String> a) {
        JsonObject o = owned(s, p, "orderBillId");
        JsonObject e = o == null ? null : entry(s, str(o, "orderId"));
        String refusal = e == null || !str(e, "lineId").equals(str(p, "queueId")) ? "队列中没有该车辆" : null;
        return act(refusal, o, a);
    }

    private static JsonObject act(String refusal, JsonObject o, Function<JsonObject, String> a) {
        return refusal != null ? refuse(refusal) : json("status", "200", "message", a.apply(o));
    }

    /** The order with the id under idKey when it belongs to the requesting owner, or null. */
    private static JsonObject owned(StandInServer s, JsonObject p, String idKey) {
        JsonObject o = s.find("orderBills", "orderId", str(p, idKey));
        String owner = owner(s, p);
        return o != null && owner != null && str(o, "userId").equals(owner) ? o : null;
    }

    /**
     * The owner's userId in a request: for a sub-account (userType 06) ownerUserId or ownerId, or the
     * owner of the childUserId sent as userId; else userId. Null when no such user.
     */
    static String owner(StandInServer s, JsonObject p) {
        String id = str(p, "userId");
        if (str(p, "userType").equals("06")) {
            id = !str(p, "ownerUserId").isEmpty() ? str(p, "ownerUserId") : str(p, "ownerId");
            if (id.isEmpty()) {
                JsonObject sub = str(p, "userId").isEmpty() ? null : s.find("users", "childUserId", str(p, "userId"));
                id = sub == null ? "" : str(sub, "userId");
            }
        }
        return !id.isEmpty() && s.find("users", "userId", id) != null ? id : null;
    }

    private static boolean matches(JsonObject o, String word) {
        JsonObject line = o.getAsJsonObject("goodsLineInfo");
        for (String v : new String[]{str(o, "goodsSrcName"), str(line, "sendForshort"), str(line, "receiverForshort"),
                str(o.getAsJsonObject("settlementVehicleInfo"), "vehicleNumber")}) {
            if (v.contains(word)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray page(JsonArray all, JsonObject p) {
        int page = Math.max(1, number(str(p, "currentPage"), 1));
        int size = Math.max(1, number(str(p, "showCount"), 10));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static int number(String v, int otherwise) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static void setStatus(JsonObject o, String status) {
        o.addProperty("applyStatus", status);
        o.addProperty("applyStatusValue", STATUS.get(status));
    }

    /** The order's place in a queue, or null. */
    private static JsonObject entry(StandInServer s, String orderId) {
        for (JsonElement q : s.section("queues")) {
            for (JsonElement e : q.getAsJsonObject().getAsJsonArray("queue")) {
                if (str(e.getAsJsonObject(), "orderId").equals(orderId)) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static void leaveQueue(StandInServer s, JsonObject o) {
        JsonObject e = entry(s, str(o, "orderId"));
        for (JsonElement q : s.section("queues")) {
            q.getAsJsonObject().getAsJsonArray("queue").remove(e);
        }
    }

    /** A waybill to load (status 1) for the order's vehicle, in the shape the waybill list reads. */
    private static void waybill(StandInServer s, JsonObject o) {
        leaveQueue(s, o);
        String id = s.nextId("W");
        o.addProperty("waybillId", id);
        s.section("waybills").add(json("waybillId", id, "ownerId", str(o, "userId"), "waybillStatus", "1",
                "statusStr", "待装货", "goodsSrcName", str(o, "goodsSrcName"), "goodsLineInfo", o.get("goodsLineInfo"),
                "orderBill", json("orderId", str(o, "orderId"), "vehicleNumber",
                        str(o.getAsJsonObject("settlementVehicleInfo"), "vehicleNumber"))));
    }

    private static JsonObject refuse(String message) {
        return json("status", "400", "message", message, "other", message);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
