/*
 * Part of the stand-in for the app's backends (which can't be had): a buyer's coal orders, the
 * bided records of section coalBidedRecords ({businessCoalBidedRecord: {bidedId, bidedUserId,
 * payStatus 01 unpaid / 02 paid / 03..05 cancelled, preAuthAmount in fen, ...}, businessCoalInfo}),
 * listed by payer and state. The records are made and paid in CoalApi.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static standin.StandInServer.json;
import static standin.StandInServer.str;

final class CoalOrderApi {

    static void register(StandInServer s) {
        // CoalOrderListActivity: JSON {coalName, coalType, payStatus, bidedUserId, currentPage, showCount};
        // reads status "200" and rows[] (the records whole); the tab "03" lists every cancelled state (03..05)
        s.route("POST", "/coltransport/businessCoalBid/getBusinessCoalBidedRecordByPage", r -> {
            JsonObject p = r.params();
            String userId = str(p, "bidedUserId");
            String payStatus = str(p, "payStatus");
            if (userId.isEmpty() || !payStatus.matches("0[1-3]")
                    || !str(p, "currentPage").matches("[1-9]\\d{0,5}") || !str(p, "showCount").matches("[1-9]\\d{0,3}")) {
                return json("status", "300", "message", "参数有误");
            }
            List<JsonObject> found = new ArrayList<>();
            JsonArray all = s.section("coalBidedRecords");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject b = all.get(i).getAsJsonObject().getAsJsonObject("businessCoalBidedRecord");
                String st = str(b, "payStatus");
                if (str(b, "bidedUserId").equals(userId)
                        && (payStatus.equals("03") ? st.matches("0[3-5]") : st.equals(payStatus))) {
                    found.add(all.get(i).getAsJsonObject());
                }
            }
            int count = Integer.parseInt(str(p, "showCount"));
            int from = Math.min(found.size(), (Integer.parseInt(str(p, "currentPage")) - 1) * count);
            JsonArray rows = new JsonArray();
            for (JsonObject o : found.subList(from, Math.min(found.size(), from + count))) {
                rows.add(o.deepCopy());
            }
            return json("status", "200", "message", "查询成功", "rows", rows);
        });
    }
}
