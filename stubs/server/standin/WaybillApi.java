/*
 * Part of the stand-in for the app's backends (which can't be had): the owner's waybills (seed
 * section waybills). The list, the detail, and the steps of a waybill's life: load (1 -> 2),
 * receive (2 -> 3), receipt confirm (3 -> 4), waybill confirm (4 -> 6, which opens the settlement),
 * void (01/1 -> 7) and re-authorization (01 -> 1), plus the load and receipt changes and the
 * settlement request, which writes a record in section settlements.
 *
 * Statuses: 01 预授权失效, 1 待装货, 2 在途, 3 待回单确认 (the list's 待确认 filter sends "00"),
 * 4 待货主确认, 5 待车主确认 (the vehicle side confirms; no call here), 6 已完成, 7 已作废, 9 已关闭.
 * Pictures: a waybill keeps loadFileUrl and fileUrl relative to IMAGES (the list's other.imagesUrl);
 * the uploads give full URLs, which are stored without that prefix.
 *
 * loadGoods / updateLoadGoods answer
 *   201 when the waybill's pre-authorization has lapsed (seed flag authLapsed "1"); the waybill
 *       turns 01 and stays so until againAuthorization;
 *   202 when the amount is more than settlementVehicleInfo.expectPullAmount and loadFlag isn't "1"
 *       (the app asks and sends again with loadFlag "1").
 * The invoice person (R08, userType "05") only views: it may load or receive only where its mobile
 * is the line's sendAdminTel / receiverAdminTel, and may not change, confirm, void or settle.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static standin.StandInServer.json;
import static standin.StandInServer.str;

final class WaybillApi {

    static final String IMAGES = "http://files.example/upload/";

    private static final Map<String, String> STATUS = new HashMap<>();

    static {
        String[] s = {"01", "预授权失效", "1", "待装货", "2", "在途", "3", "待回单确认", "4", "待货主确认",
                "5", "待车主确认", "6", "已完成", "7", "已作废", "9", "已关闭"};
        for (int i = 0; i < s.length; i += 2) {
            STATUS.put(s[i], s[i + 1]);
        }
    }

    static void register(StandInServer s) {
        // MainTab02: {userMobile, userType, uerId (01/05) or roleUserId (06, the childUserId), showCount, currentPage,
        // commonValue?, waybillStatus?}; reads status "200", rows[] and other.imagesUrl
        s.route("POST", "/ownerWaybillInfo/findOwnerWaybillInfo", r -> {
            JsonObject p = r.params();
            String owner = str(p, "uerId");
            if (!str(p, "roleUserId").isEmpty()) {
                JsonObject u = s.find("users", "childUserId", str(p, "roleUserId"));
                owner = u == null ? "" : str(u, "userId");
            }
            String status = str(p, "waybillStatus").equals("00") ? "3" : str(p, "waybillStatus");
            String key = str(p, "commonValue").trim();
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : s.section("waybills")) {
                JsonObject w = e.getAsJsonObject();
                if (!owner.isEmpty() && str(w, "ownerId").equals(owner)
                        && (status.isEmpty() || str(w, "waybillStatus").equals(status))
                        && (key.isEmpty() || matches(w, key))) {
                    found.add(w);
                }
            }
            found.sort((a, b) -> str(b, "createTime").compareTo(str(a, "createTime")));
            int size = Math.max(1, number(str(p, "showCount"), 10));
            int page = Math.max(1, number(str(p, "currentPage"), 1));
            JsonArray rows = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
                rows.add(row(found.get(i)));
            }
            return json("status", "200", "message", "查询成功", "total", found.size(), "rows", rows,
                    "other", json("imagesUrl", IMAGES));
        });

        // WaybillDetailActivity2 (camelCase keys, sections as objects, fileUrl whole, loadFileUrl joined to the
        // list's imagesUrl) and WaybillDetailActivity (Gson into WaybillDetail: UPPER_CASE keys, vehicleUser,
        // imagesUrl = the receipt picture): {wayBillId, userType}
        s.route("POST", "/ownerWaybillInfo/findById", r -> {
            JsonObject w = s.find("waybills", "waybillId", str(r.params(), "wayBillId"));
            if (w == null) {
                return json("status", "400", "message", "运单不存在");
            }
            JsonObject o = row(w);
            JsonObject line = w.getAsJsonObject("goodsLineInfo");
            JsonObject vehicle = w.getAsJsonObject("settlementVehicleInfo");
            JsonObject price = w.getAsJsonObject("ownerSettlementDetail");
            String receipt = str(w, "fileUrl").isEmpty() ? "" : IMAGES + str(w, "fileUrl");
            o.addProperty("fileUrl", receipt);
            o.addProperty("imagesUrl", receipt);
            String[] upper = {"WAYBILL_ID", str(w, "waybillId"), "WAYBILL_SN", str(w, "waybillSn"),
                    "ORDER_SN", str(w.getAsJsonObject("orderBill"), "orderSn"), "GOODS_SRC_NAME", str(w, "goodsSrcName"),
                    "SEND_FORSHORT", str(line, "sendForshort"), "SEND_PERSON_NAME", str(line, "sendPersonName"),
                    "SEND_PERSON_TEL", str(line, "sendPersonTel"), "RECEIVER_FORSHORT", str(line, "receiverForshort"),
                    "RECEIVER_PERSON_NAME", str(line, "receiverPersonName"), "RECEIVER_PERSON_TEL", str(line, "receiverPersonTel"),
                    "OGOODS_UNIT_PRICE", str(price, "goodsUnitPriceYuan"), "OGOODS_MEASURE_UNIT", "元/吨",
                    "OTRANSPORT_UNIT_PRICE", str(price, "transportUnitPriceYuan"), "OTRANSPORT_MEASURE_UNIT", "元/吨",
                    "ACTUAL_LOADING_AMOUNT", str(w, "actualLoadingAmount"), "ACTUAL_RECEIVE_AMOUNT", str(w, "actualReceiveAmount"),
                    "VEHICLE_NUMBER", str(vehicle, "vehicleNumber"), "WAYBILL_STATUS", str(w, "waybillStatus"),
                    "CONTRACT_ID", str(w, "contractId"), "LOADING_TIME", str(w, "loadingTime"),
                    "RECEIVE_GOODS_TIME", str(w, "receiveGoodsTime"), "EXPECT_PULL_AMOUNT", str(vehicle, "expectPullAmount")};
            for (int i = 0; i < upper.length; i += 2) {
                o.addProperty(upper[i], upper[i + 1]);
            }
            o.add("vehicleUser", json("userName", str(vehicle, "userName"), "userAccount", str(vehicle, "userAccount"),
                    "driverName", str(vehicle, "driverName"), "driverPhone", str(vehicle, "driverMobile"),
                    "driverLicenseSn", str(vehicle, "driverLicenseSn")));
            return json("status", "200", "message", "查询成功", "obj", o);
        });

        // LoadGoodsActivity: {wayBillId, loadTime, loadNumber, fileUrl?, loadFlag?, operatePersonId, operatePseron, userType}
        s.route("POST", "/ownerWaybillInfo/loadGoods", r -> {
            JsonObject p = r.params();
            JsonObject w = s.find("waybills", "waybillId", str(p, "wayBillId"));
            String refusal = w == null ? "运单不存在"
                    : !str(w, "waybillStatus").equals("1") ? "运单当前状态不能装货"
                    : str(p, "userType").equals("05") && !operatorMobile(s, p).equals(str(w.getAsJsonObject("goodsLineInfo"), "sendAdminTel"))
                    ? "您不是该运单的发货负责人，不能装货" : null;
            return load(p, w, refusal, "装货成功", "2");
        });

        // ChangeLoadAmoutActivity: as loadGoods; fileUrl is the old relative name or a new upload's URL
        s.route("POST", "/ownerWaybillInfo/updateLoadGoods", r -> {
            JsonObject p = r.params();
            JsonObject w = s.find("waybills", "waybillId", str(p, "wayBillId"));
            String refusal = w == null ? "运单不存在"
                    : !Arrays.asList("2", "3", "4", "5").contains(str(w, "waybillStatus")) ? "运单当前状态不能修改装货"
                    : str(p, "userType").equals("05") ? "开票负责人不能修改装货" : null;
            return load(p, w, refusal, "修改装货成功", str(w, "waybillStatus"));
        });

        // ReceiveGoodsActivity: {operatePersonId, wayBillId, receiveTime, receiveAmount, fileUrl?, operatePseron, userType}
        s.route("POST", "/ownerWaybillInfo/receiveGoods", r -> {
            JsonObject p = r.params();
            JsonObject w = s.find("waybills", "waybillId", str(p, "wayBillId"));
            String refusal = w == null ? "运单不存在"
                    : !str(w, "waybillStatus").equals("2") ? "运单当前状态不能收货"
                    : str(p, "userType").equals("05") && !operatorMobile(s, p).equals(str(w.getAsJsonObject("goodsLineInfo"), "receiverAdminTel"))
                    ? "您不是该运单的收货负责人，不能收货" : null;
            return receive(p, w, refusal, "收货成功", "3");
        });

        // ChangeReceiveAmoutActivity: as receiveGoods plus loadNumber (the list's loaded amount, not changed here)
        s.route("POST", "/ownerWaybillInfo/updateReceiveGoods", r -> {
            JsonObject p = r.params();
            JsonObject w = s.find("waybills", "waybillId", str(p, "wayBillId"));
            String refusal = w == null ? "运单不存在"
                    : !Arrays.asList("3", "4", "5").contains(str(w, "waybillStatus")) ? "运单当前状态不能修改收货"
                    : str(p, "userType").equals("05") ? "开票负责人不能修改收货" : null;
            return receive(p, w, refusal, "修改收货成功", str(w, "waybillStatus"));
        });

        // MainTab02, WaybillDetailActivity: {wayBillId, userName, userId}; 3 -> 4
        s.route("POST", "/ownerWaybillInfo/reply", r -> {
            JsonObject p = r.params();
            JsonObject w = owned(s, str(p, "wayBillId"), str(p, "userId"));
            if (w == null || !str(w, "waybillStatus").equals("3")) {
                return json("status", "400", "message", w == null ? "运单不存在" : "运单当前状态不能回单确认");
            }
            setStatus(w, "4");
            return json("status", "200", "message", "回单确认成功");
        });

        // MainTab02, WaybillDetailActivity: {wayBillId, userId, userType, ownerUserId? (06)}; 4 -> 6, and a waybill
        // with a contract gets its settlement at once: obj.trans_no is its number ("" without a contract)
        s.route("POST", "/ownerWaybillInfo/confirm", r -> {
            JsonObject p = r.params();
            JsonObject w = owned(s, str(p, "wayBillId"), owner(p));
            String refusal = w == null ? "运单不存在"
                    : str(p, "userType").equals("05") ? "开票负责人不能确认运单"
                    : !str(w, "waybillStatus").equals("4") ? "运单当前状态不能确认" : null;
            if (refusal != null) {
                return json("status", "400", "message", refusal);
            }
            setStatus(w, "6");
            String no = str(w, "contractId").isEmpty() ? "" : settle(s, w, str(p, "goodsId"));
            return json("status", "200", "message", "运单确认成功", "obj", json("trans_no", no));
        });

        // MainTab02 {wayBillId, userId, userAccount, userType, ownerUserId?}, WaybillDetailActivity {waybillId}; 01/1 -> 7
        s.route("POST", "/ownerWaybillInfo/cancel", r -> {
            JsonObject p = r.params();
            String id = str(p, "wayBillId").isEmpty() ? str(p, "waybillId") : str(p, "wayBillId");
            JsonObject w = s.find("waybills", "waybillId", id);
            String refusal = w == null ? "运单不存在"
                    : str(p, "userType").equals("05") ? "开票负责人不能作废运单"
                    : !str(w, "waybillStatus").equals("1") && !str(w, "waybillStatus").equals("01") ? "运单已装货，不能作废" : null;
            if (refusal != null) {
                return json("status", "400", "message", refusal);
            }
            setStatus(w, "7");
            return json("status", "200", "message", "作废成功");
        });

        // MainTab02, WaybillDetailActivity, LoadGoodsActivity, ChangeLoadAmoutActivity: {waybillId, loadFlag?};
        // renews a lapsed pre-authorization: 01 -> 1
        s.route("POST", "/ownerWaybillInfo/againAuthorization", r -> {
            JsonObject w = s.find("waybills", "waybillId", str(r.params(), "waybillId"));
            if (w == null || !str(w, "authLapsed").equals("1") && !str(w, "waybillStatus").equals("01")) {
                return json("status", "400", "message", w == null ? "运单不存在" : "该运单无需重新预授权");
            }
            w.addProperty("authLapsed", "0");
            if (str(w, "waybillStatus").equals("01")) {
                setStatus(w, "1");
            }
            return json("status", "200", "message", "重新预授权成功");
        });

        // MainTab02, WaybillDetailActivity: {goodsId, userId, waybillId, userType, ownerUserId? (06)}; a finished
        // waybill with a contract and no live settlement (none, or 08) gets one; obj is ["settlementNo"]. A waybill
        // whose settlement is already open (WaybillDetailActivity asks right after confirm) answers with that one.
        s.route("POST", "/settlement/settlementRequest", r -> {
            JsonObject p = r.params();
            JsonObject w = owned(s, str(p, "waybillId"), owner(p));
            String refusal = w == null ? "运单不存在"
                    : str(p, "userType").equals("05") ? "开票负责人不能请求结算"
                    : !str(w, "waybillStatus").equals("6") ? "运单未完成，不能请求结算"
                    : str(w, "contractId").isEmpty() ? "运单未关联合同，不能请求结算" : null;
            if (refusal != null) {
                return json("status", "400", "message", refusal);
            }
            String st = str(w, "settlementStatus");
            String no = st.isEmpty() || st.equals("08") ? settle(s, w, str(p, "goodsId")) : str(w, "settlementNo");
            JsonArray obj = new JsonArray();
            obj.add(no);
            return json("status", "200", "message", "请求结算成功", "obj", obj);
        });

        // the seed's pictures (loadFileUrl/fileUrl "seed/..."): a plain JPEG each
        s.prefix("GET", "/upload/seed/", r -> {
            BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
            Graphics g = img.getGraphics();
            g.setColor(r.path.contains("receive") ? new Color(0x2e7d32) : new Color(0x1565c0));
            g.fillRect(0, 0, 320, 240);
            g.dispose();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", b);
            return new StandInServer.Reply(200, "image/jpeg", b.toByteArray());
        });
    }

    /** A waybill as the list gives it: without the stand-in's own keys. */
    private static JsonObject row(JsonObject w) {
        JsonObject o = w.deepCopy();
        o.remove("ownerId");
        o.remove("authLapsed");
        return o;
    }

    private static boolean matches(JsonObject w, String key) {
        JsonObject line = w.getAsJsonObject("goodsLineInfo");
        String[] values = {str(w, "goodsSrcName"), str(w, "waybillSn"), str(w.getAsJsonObject("orderBill"), "vehicleNumber"),
                str(line, "sendPersonName"), str(line, "receiverPersonName"), str(line, "sendForshort"), str(line, "receiverForshort")};
        for (String v : values) {
            if (v.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /** The waybill with this id when it belongs to this owner's userId. */
    private static JsonObject owned(StandInServer s, String id, String ownerId) {
        JsonObject w = s.find("waybills", "waybillId", id);
        return w != null && str(w, "ownerId").equals(ownerId) ? w : null;
    }

    /** The owner's userId in a request: ownerUserId for the sub-accounts (06), else userId. */
    private static String owner(JsonObject p) {
        return str(p, "ownerUserId").isEmpty() ? str(p, "userId") : str(p, "ownerUserId");
    }

    /** The mobile of the user who operates (operatePersonId: the childUserId of R08/R09, else the userId). */
    private static String operatorMobile(StandInServer s, JsonObject p) {
        JsonObject u = s.find("users", "childUserId", str(p, "operatePersonId"));
        return u == null ? "" : str(u, "userMobile");
    }

    private static JsonObject load(JsonObject p, JsonObject w, String refusal, String done, String next) {
        BigDecimal amount = amount(str(p, "loadNumber"));
        if (refusal == null) {
            refusal = amount == null ? "请输入正确的装货数量" : str(p, "loadTime").isEmpty() ? "请选择装货时间" : null;
        }
        if (refusal != null) {
            return json("status", "400", "message", refusal);
        }
        if (str(w, "authLapsed").equals("1")) {
            if (str(w, "waybillStatus").equals("1")) {
                setStatus(w, "01");
            }
            return json("status", "201", "message", "运单预授权已失效，请重新预授权");
        }
        BigDecimal expected = amount(str(w.getAsJsonObject("settlementVehicleInfo"), "expectPullAmount"));
        if (expected != null && amount.compareTo(expected) > 0 && !str(p, "loadFlag").equals("1")) {
            return json("status", "202", "message", "装货数量超出预计拉运量" + expected.toPlainString() + "吨，是否继续？");
        }
        w.addProperty("actualLoadingAmount", amount.toPlainString());
        w.addProperty("loadingTime", str(p, "loadTime"));
        if (p.has("fileUrl")) {
            w.addProperty("loadFileUrl", relative(str(p, "fileUrl")));
        }
        setStatus(w, next);
        return json("status", "200", "message", done);
    }

    private static JsonObject receive(JsonObject p, JsonObject w, String refusal, String done, String next) {
        BigDecimal amount = amount(str(p, "receiveAmount"));
        if (refusal == null) {
            refusal = amount == null ? "请输入正确的收货数量" : str(p, "receiveTime").isEmpty() ? "请选择收货时间" : null;
        }
        if (refusal != null) {
            return json("status", "400", "message", refusal);
        }
        w.addProperty("actualReceiveAmount", amount.toPlainString());
        w.addProperty("receiveGoodsTime", str(p, "receiveTime"));
        if (p.has("fileUrl")) {
            w.addProperty("fileUrl", relative(str(p, "fileUrl")));
        }
        setStatus(w, next);
        return json("status", "200", "message", done);
    }

    /** Opens the waybill's settlement: a record in section settlements, and the waybill marks it. */
    private static String settle(StandInServer s, JsonObject w, String goodsId) {
        String no = s.nextId("JS" + str(w, "waybillSn").replace("YD", ""));
        JsonArray ids = new JsonArray();
        ids.add(str(w, "waybillId"));
        s.section("settlements").add(json("settlementNo", no, "waybillIds", ids, "status", "0", "requestRole", "01",
                "userId", str(w, "ownerId"), "goodsId", goodsId.isEmpty() ? str(w, "goodsSrcId") : goodsId));
        w.addProperty("settlementNo", no);
        w.addProperty("settlementStatus", "02");
        w.addProperty("settlementOrderStatus", "0");
        w.addProperty("requestRole", "01");
        return no;
    }

    private static void setStatus(JsonObject w, String status) {
        w.addProperty("waybillStatus", status);
        w.addProperty("statusStr", STATUS.get(status));
    }

    /** A positive amount in tons, or null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal d = new BigDecimal(s.trim());
            return d.signum() > 0 ? d.stripTrailingZeros() : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int number(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String relative(String url) {
        return url.startsWith(IMAGES) ? url.substring(IMAGES.length()) : url;
    }
}
