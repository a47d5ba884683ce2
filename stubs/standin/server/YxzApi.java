/*
 * Stand-in for the plug-in's own server (the calls of com.taltavel.net.MineApiProvider, see
 * MineApiInterface): mothers by token, monitoring records, expert readings, the shop (reading
 * packages, coupons, orders), the rental and the app's version. Everything is answered from what
 * the tables hold and what the app sent. Payment is a billing service: an order's payment is only
 * ever prepared here (its status stays unpaid); PayTask's stand-in answers the cashier.
 *
 * Tables (a data file may seed them, see StandInServer.load):
 *   mothers  {token, loginUser{id,mobile,headPic}, gravidaVo{realName, age, gravidaWeek, expectedDate,
 *             usableCount ("-1" unlimited), usableDay, openAiNum, orderId, ...}}
 *   records  RemoteRecord rows plus "token" (owner); made by api/fhr/record/upload as well
 *   goods    {id, productId, normName, groupBuyPrice, marketPrice, count (readings it gives, -1 unlimited)}
 *   coupons  YxzCouponModel rows plus "token"
 *   orders   {id, token, productGoodsId, amount, status ("unpaid")}
 *   rentals  {orderId, token, productName, masterImg, dayRentAmount, expiresLength, expiresUnit, ...}
 *   versions {versionCode, downloadUrl, versionDesc, updateType (2 = must update)}
 *   ads      {keyWord, mediaData, mediaType, adTitle, adDesc, adUrl}
 *   doctors  DoctorModel rows
 *   logs, realtime: what the app reported
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Binds each path to a handler that reads and changes the shared server's tables, answering with
 * the envelope built by ok, fail or expired. Most handlers begin with mother, which looks the
 * caller up by the token header and turns a missing or unknown token into the expired answer.
 * Record lookups also require the record's token to match the caller's, so one mother never
 * reaches another's rows. Uploaded records start without an expert reading, and applyAsk spends
 * one usableCount on the first expert ask of a record: it refuses at zero and leaves a negative
 * count untouched. Record lists come newest first by createTime, ten to a page, with pages counted
 * from one.
 */
public class YxzApi implements StandInServer.Module {

    static final String OK = "100000";
    static final String TOKEN_EXPIRED = "100100";
    static final int PAGE_SIZE = 10;

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        // ---- account ----
        s.on("/api/user/token/refresh", r -> mother(r) == null ? expired() : ok(null));
        s.on("/api/fhr/mother/info", r -> {
            JsonObject m = mother(r);
            if (m == null) return expired();
            JsonObject a = ok(null);
            a.add("loginUser", m.get("loginUser"));
            JsonObject data = new JsonObject();
            data.add("gravidaVo", m.get("gravidaVo"));
            a.add("data", data);
            return a;
        });
        // ---- monitor ----
        s.on("/api/fhr/device/scan", r -> {
            JsonObject m = mother(r);
            if (m == null) return expired();
            String days = str(m.getAsJsonObject("gravidaVo"), "usableDay");
            if (days != null && !days.isEmpty() && Integer.parseInt(days) <= 0) {
                return fail("100300", "设备租期已到期，请续租后使用");
            }
            return ok(null);
        });
        s.on("/api/fhr/realtime/data", r -> keep(r, "realtime"));
        s.on("/api/app/log/upload", r -> keep(r, "logs"));
        s.on("/api/postpartum/log/upload", r -> keep(r, "logs"));
        s.on("/api/fhr/record/upload", this::uploadRecord);
        s.on("/api/base/file/com/upload", r -> {
            if (mother(r) == null) return expired();
            StandInServer.Part file = r.files.get("file");
            if (file == null) return fail("100200", "没有文件");
            // kept under the folder the app names (stType), by the file's own name
            String key = r.param("stType") + "/" + file.fileName;
            ObjectStore.put(s, key, file.data, file.contentType);
            return ok(key);
        });
        // ---- records ----
        s.on("/api/fhr/record/list", r -> {
            JsonObject m = mother(r);
            if (m == null) return expired();
            int page = Math.max(1, Integer.parseInt(r.param("pageNum")));
            List<JsonObject> mine = recordsOf(r.header("token"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(mine.size(), page * PAGE_SIZE); i++) {
                list.add(mine.get(i));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("total", mine.size());
            return ok(data);
        });
        s.on("/api/fhr/record/detail", r -> {
            if (mother(r) == null) return expired();
            JsonObject rec = record(r, r.param("id"));
            return rec == null ? fail("100200", "记录不存在") : ok(rec);
        });
        s.on("/api/fhr/record/remark", r -> {
            if (mother(r) == null) return expired();
            JsonObject rec = record(r, r.param("recordId"));
            if (rec == null) return fail("100200", "记录不存在");
            rec.addProperty("remarks", r.param("remarks"));
            return ok(null);
        });
        s.on("/api/fhr/record/delete", r -> {
            if (mother(r) == null) return expired();
            JsonObject rec = record(r, r.param("id"));
            if (rec == null) return fail("100200", "记录不存在");
            s.table("records").remove(rec);
            return ok(null);
        });
        s.on("/api/fhr/record/report/update", r -> {
            if (mother(r) == null) return expired();
            JsonObject rec = record(r, r.param("recordId"));
            if (rec == null) return fail("100200", "记录不存在");
            rec.addProperty("reportUrl", r.param("reportUrl"));
            rec.addProperty("hasReport", 1);
            return ok(null);
        });
        s.on("/api/fhr/record/reply/apply", r -> {
            if (mother(r) == null) return expired();
            JsonObject rec = record(r, r.param("mid"));
            if (rec == null) return fail("100200", "记录不存在");
            rec.addProperty("hasReport", 2);
            return ok(null);
        });
        s.on("/api/fhr/record/ask", this::ask);
        s.on("/api/fhr/doctor/list", r -> {
            if (mother(r) == null) return expired();
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            s.table("doctors").forEach(list::add);
            data.add("list", list);
            return ok(data);
        });
        s.on("/api/base/ad/list", r -> {
            JsonArray list = new JsonArray();
            for (JsonObject ad : s.table("ads")) {
                if (r.param("keyWord") == null || r.param("keyWord").equals(str(ad, "keyWord"))) list.add(ad);
            }
            return ok(list);
        });
        // ---- app ----
        s.on("/api/app/version", r -> {
            String current = r.param("v");
            JsonObject latest = null;
            for (JsonObject v : s.table("versions")) {
                if (latest == null || compareVersions(str(v, "versionCode"), str(latest, "versionCode")) > 0) latest = v;
            }
            JsonObject data = new JsonObject();
            boolean newer = latest != null && compareVersions(str(latest, "versionCode"), current) > 0;
            data.addProperty("hasNewVersion", newer ? "1" : "0");
            data.addProperty("versionCode", latest == null ? current : str(latest, "versionCode"));
            data.addProperty("versionDesc", newer ? str(latest, "versionDesc") : "");
            // the seed may give the file's place on this server: the app gets a whole address
            String url = newer ? str(latest, "downloadUrl") : "";
            data.addProperty("downloadUrl", url.isEmpty() || url.contains("://") ? url : s.baseUrl() + url);
            data.addProperty("updateType", newer && latest.has("updateType") ? latest.get("updateType").getAsInt() : 0);
            return ok(data);
        });
        s.on("/api/base/oss/sts", r -> {
            // Temporary credentials of the object store stand-in: made up per call, checked by no one.
            long n = s.nextId();
            JsonObject data = new JsonObject();
            data.addProperty("accessKeyId", "STS.standin" + n);
            data.addProperty("accessKeySecret", Long.toHexString(n * 2654435761L));
            data.addProperty("securityToken", "standin-" + n);
            return ok(data);
        });
        // ---- shop ----
        s.on("/api/shop/goods/list", r -> {
            if (mother(r) == null) return expired();
            JsonArray list = new JsonArray();
            for (JsonObject g : s.table("goods")) {
                if (r.param("productId") == null || r.param("productId").equals(str(g, "productId"))) list.add(g);
            }
            return ok(list);
        });
        s.on("/api/shop/coupon/list", r -> {
            if (mother(r) == null) return expired();
            JsonArray list = new JsonArray();
            for (JsonObject c : s.table("coupons")) {
                if (r.header("token").equals(str(c, "token"))
                        && (r.param("useStatus") == null || r.param("useStatus").isEmpty() || r.param("useStatus").equals(str(c, "useStatus")))) {
                    list.add(c);
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return ok(data);
        });
        s.on("/api/shop/order/preview", r -> {
            JsonObject m = mother(r);
            if (m == null) return expired();
            if (goods(r.param("productGoodsId")) == null) return fail("100200", "商品不存在");
            JsonObject address = new JsonObject();
            JsonObject vo = new JsonObject();
            vo.addProperty("id", "addr-" + r.header("token"));
            vo.addProperty("name", str(m.getAsJsonObject("gravidaVo"), "realName"));
            address.add("memberAddressVo", vo);
            return ok(address);
        });
        s.on("/api/shop/order/place", r -> {
            if (mother(r) == null) return expired();
            JsonObject g = goods(r.param("productGoodsId"));
            if (g == null) return fail("100200", "商品不存在");
            JsonObject order = new JsonObject();
            order.addProperty("id", String.valueOf(s.nextId()));
            order.addProperty("token", r.header("token"));
            order.addProperty("productGoodsId", str(g, "id"));
            order.addProperty("amount", str(g, "groupBuyPrice"));
            order.addProperty("status", "unpaid");
            s.table("orders").add(order);
            JsonObject data = new JsonObject();
            data.addProperty("id", str(order, "id"));
            return ok(data);
        });
        s.on("/api/shop/order/pay", r -> {
            if (mother(r) == null) return expired();
            JsonObject order = find("orders", "id", r.param("id"));
            if (order == null) return fail("100200", "订单不存在");
            return payParams(order, r.param("orderPayChannelCode"));
        });
        s.on("/api/shop/order/detail", r -> {
            if (mother(r) == null) return expired();
            JsonObject rent = find("rentals", "orderId", r.param("id"));
            return rent == null ? fail("100200", "订单不存在") : ok(rent);
        });
        // ---- rental ----
        s.on("/api/rent/renewal/goods", r -> {
            if (mother(r) == null) return expired();
            JsonObject rent = find("rentals", "orderId", r.param("orderId"));
            return rent == null ? fail("100200", "订单不存在") : ok(rent);
        });
        s.on("/api/rent/renewal/submit", r -> {
            if (mother(r) == null) return expired();
            JsonObject rent = find("rentals", "orderId", r.param("orderId"));
            if (rent == null) return fail("100200", "订单不存在");
            JsonObject period = new JsonObject();
            period.addProperty("id", String.valueOf(s.nextId()));
            period.addProperty("orderId", r.param("orderId"));
            period.addProperty("days", r.param("days"));
            period.addProperty("renewalPlan", r.param("renewalPlan"));
            period.addProperty("status", "unpaid");
            s.table("renewals").add(period);
            return ok(str(period, "id"));
        });
        s.on("/api/rent/renewal/pay", r -> {
            if (mother(r) == null) return expired();
            JsonObject body = r.json();
            JsonArray periods = body.has("rentOrderRentalAddVoList") ? body.getAsJsonArray("rentOrderRentalAddVoList") : new JsonArray();
            JsonObject period = periods.size() == 0 ? null : find("renewals", "id", str(periods.get(0).getAsJsonObject(), "id"));
            if (period == null) return fail("100200", "续租单不存在");
            return payParams(period, r.param("orderPayChannelCode"));
        });
    }

    // ---- record calls ----

    private Object uploadRecord(StandInServer.Request r) {
        JsonObject m = mother(r);
        if (m == null) return expired();
        JsonObject rec = new JsonObject();
        String id = String.valueOf(s.nextId());
        rec.addProperty("id", id);
        rec.addProperty("mid", id);
        rec.addProperty("token", r.header("token"));
        rec.addProperty("beginDate", r.param("beginDate"));
        rec.addProperty("createTime", System.currentTimeMillis());
        rec.addProperty("timeLong", Long.parseLong(r.param("timeLong")));
        rec.addProperty("fhrPath", r.param("fhrpath"));
        rec.addProperty("audioPath", r.param("audioPath"));
        rec.addProperty("deviceModel", r.param("deviceModel"));
        rec.addProperty("enquire", r.param("enquire"));
        rec.addProperty("gestAgeText", str(m.getAsJsonObject("gravidaVo"), "gravidaWeek"));
        rec.addProperty("hasAsk", 2);
        rec.addProperty("hasAiScore", 2);
        rec.addProperty("hasReport", 0);
        rec.addProperty("fmCount", 0);
        rec.addProperty("hFmCount", 0);
        rec.addProperty("mergeFm", 0);
        rec.add("recordScore", new JsonArray());
        rec.add("proposalList", new JsonArray());
        s.table("records").add(rec);
        Object asked = applyAsk(m, rec, r.param("hasAsk"), r.param("hasAiScore"));
        if (asked != null) return asked;
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        data.addProperty("enquire", r.param("enquire"));
        data.addProperty("hasAsk", str(rec, "hasAsk"));
        data.addProperty("hasAiScore", str(rec, "hasAiScore"));
        data.add("twins", new JsonArray());
        return ok(data);
    }

    /** An AI score (hasAiScore=1) and/or an expert reading (hasAsk=1) asked for a record. */
    private Object ask(StandInServer.Request r) {
        JsonObject m = mother(r);
        if (m == null) return expired();
        JsonObject rec = record(r, r.param("id"));
        if (rec == null) return fail("100200", "记录不存在");
        if (r.param("fmFeel") != null) rec.addProperty("fmFeel", r.param("fmFeel"));
        if (r.param("ucFeel") != null) rec.addProperty("ucFeel", r.param("ucFeel"));
        // doAsk without flags asks an expert
        String hasAsk = r.param("hasAsk") == null ? "1" : r.param("hasAsk");
        Object refused = applyAsk(m, rec, hasAsk, r.param("hasAiScore"));
        return refused != null ? refused : ok(null);
    }

    /** Applies the asks to the record; an answer when the expert quota refuses, else null. */
    private Object applyAsk(JsonObject mother, JsonObject rec, String hasAsk, String hasAiScore) {
        if ("1".equals(hasAsk) && rec.get("hasAsk").getAsInt() != 1) {
            JsonObject vo = mother.getAsJsonObject("gravidaVo");
            String usable = str(vo, "usableCount");
            int count = usable == null || usable.isEmpty() ? 0 : Integer.parseInt(usable);
            if (count == 0) return fail("100400", "专家解读次数不足，请先购买");
            if (count > 0) vo.addProperty("usableCount", String.valueOf(count - 1));
            String used = str(vo, "usedCount");
            vo.addProperty("usedCount", String.valueOf((used == null || used.isEmpty() ? 0 : Integer.parseInt(used)) + 1));
            rec.addProperty("hasAsk", 1);
        }
        if ("1".equals(hasAiScore) && rec.get("hasAiScore").getAsInt() != 1) {
            FhrScore.scoreRecord(s, rec);
        }
        return null;
    }

    // ---- helpers ----

    private Object payParams(JsonObject order, String channel) {
        // The cashier's order string, as the billing stand-in gets it; the order stays unpaid
        // until a payment notice, which no stand-in sends.
        JsonObject data = new JsonObject();
        data.addProperty("aliAppPayParams", "out_trade_no=" + str(order, "id") + "&total_amount="
                + (order.has("amount") ? str(order, "amount") : str(order, "days")) + "&channel=" + channel);
        return ok(data);
    }

    private Object keep(StandInServer.Request r, String table) {
        JsonObject row = r.json();
        row.addProperty("token", r.header("token"));
        s.table(table).add(row);
        return ok(null);
    }

    JsonObject mother(StandInServer.Request r) {
        String token = r.header("token");
        return token == null ? null : find("mothers", "token", token);
    }

    private List<JsonObject> recordsOf(String token) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject rec : s.table("records")) {
            if (token.equals(str(rec, "token"))) mine.add(rec);
        }
        mine.sort(Comparator.comparingLong((JsonObject rec) -> rec.has("createTime") ? rec.get("createTime").getAsLong() : 0).reversed());
        return mine;
    }

    private JsonObject record(StandInServer.Request r, String id) {
        JsonObject rec = find("records", "id", id);
        return rec != null && r.header("token").equals(str(rec, "token")) ? rec : null;
    }

    private JsonObject goods(String id) {
        return find("goods", "id", id);
    }

    JsonObject find(String table, String key, String value) {
        if (value == null) return null;
        for (JsonObject row : s.table(table)) {
            if (value.equals(str(row, key))) return row;
        }
        return null;
    }

    static String str(JsonObject o, String key) {
        if (o == null) return null;
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** Compares dotted version names part by part as numbers ("2026.09.0701" < "2026.10.0101"). */
    static int compareVersions(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Long.parseLong(x[i].replaceAll("\\D", "0")) : 0;
            long q = i < y.length ? Long.parseLong(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    static JsonObject ok(Object data) {
        JsonObject a = new JsonObject();
        a.addProperty("code", OK);
        a.addProperty("msg", "成功");
        if (data instanceof JsonElement) a.add("data", (JsonElement) data);
        else if (data != null) a.addProperty("data", data.toString());
        return a;
    }

    static JsonObject fail(String code, String msg) {
        JsonObject a = new JsonObject();
        a.addProperty("code", code);
        a.addProperty("msg", msg);
        return a;
    }

    static JsonObject expired() {
        return fail(TOKEN_EXPIRED, "登录已失效，请重新登录");
    }
}
