/*
 * Stand-in for the ysframework SDK's record and questionnaire calls (paths under /mmk/): the
 * records of the drills the app saved (table ysf_records, one row per BISaveDocmentRecord call as
 * the app sent it, with the tbidocmentrecordcode the save answered), their project counts, chart
 * data and reports; the questionnaires released to the users (seeded from ysf-record-seed.json
 * beside this file, table ysf_question_releases) and the answers the app sends (table
 * ysf_question_answers). Answers are {"code": 200, "msg": ..., "data": ...}; 401 is an expired
 * sign-in.
 */
package standin.server;

import static standin.server.YsfApi.num;
import static standin.server.YsfApi.ok;
import static standin.server.YsfApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the record and questionnaire paths listed in register from the shared server's in-memory
 * tables, answering each through YsfApi.ok or a YsfApi.Refusal. Nearly every handler first
 * resolves the caller with user, which matches the token parameter against ysf_users, so an
 * unknown or empty token refuses the call before anything else is read. Records are narrowed to
 * the user's docmentidx and sorted by begin time, newest first. Project counts group those records
 * by project code and count one as finished only when its state is BIDRSTFN. Saving an answer
 * replaces any earlier one for the same phone and release code, and that stored answer is what
 * marks a questionnaire as answered in the release list.
 */
public class YsfRecordApi implements StandInServer.Module {

    private static final File SEED = new File("stubs/standin/server/ysf-record-seed.json");

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        server.loadSeed(SEED);
        on("mmk/recordapi/WLGetProject", this::projectCounts);
        on("mmk/recordapi/BILoadDocmentRecord", this::records);
        on("mmk/recordapi/BILoadDocmentData", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("docmentdataparam", str(record(req), "docmentdataparam"));
            return ok(data, "");
        });
        on("mmk/recordapi/BILoadDocmentReport", req -> {
            JsonObject data = new JsonObject();
            data.addProperty("docmentreportparam", str(record(req), "docmentreportparam"));
            return ok(data, "");
        });
        on("mmk/tbiquestionreleaseapi/BILoadQuestionRelease", this::questionnaires);
        on("mmk/tbiquestionreleaseapi/BIGetQuestionRelease", req -> {
            user(req);
            JsonObject release = release(req.param("questionreleasecode"));
            JsonObject data = new JsonObject();
            data.addProperty("tbiquestionreleaseQuestioncode", num(release, "tbiquestionreleaseQuestioncode"));
            data.addProperty("tbiquestionreleaseContent", release.get("topics").toString());
            return ok(data, "");
        });
        on("mmk/tbiquestionanswerapi/BISaveQuestionAnswer", this::saveAnswer);
    }

    private void on(String path, YsfApi.Call call) {
        YsfApi.on(s, "/" + path, call);
    }

    // ------------------------------------------------------------------ records

    /** 101001: the user's projects of the given types, with how many records each has (finished and not). */
    private Object projectCounts(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        List<String> types = new ArrayList<>();
        for (JsonElement t : JsonParser.parseString(text(req.param("projecttypeid"), "[]")).getAsJsonArray()) {
            types.add(t.getAsString());
        }
        Map<String, JsonObject> projects = new LinkedHashMap<>();
        for (JsonObject r : userRecords(user)) {
            if (!types.contains(str(r, "docmentrecordprojecttypeid"))) {
                continue;
            }
            JsonObject p = projects.computeIfAbsent(str(r, "docmentrecordprojectcode"), code -> {
                JsonObject row = new JsonObject();
                row.addProperty("tbaprojectdesc", str(r, "docmentrecordprojectdesc"));
                row.addProperty("twlprojectProjecttypeid", num(r, "docmentrecordprojecttypeid"));
                row.addProperty("twlprojectProjectcode", num(r, "docmentrecordprojectcode"));
                row.addProperty("twlprojectCount", 0);
                row.addProperty("twlprojectBTCount", 0);
                row.addProperty("twlprojectFNCount", 0);
                return row;
            });
            String field = "BIDRSTFN".equals(str(r, "docmentrecordstate")) ? "twlprojectFNCount" : "twlprojectBTCount";
            p.addProperty(field, num(p, field) + 1);
            p.addProperty("twlprojectCount", num(p, "twlprojectCount") + 1);
        }
        JsonArray list = new JsonArray();
        projects.values().forEach(list::add);
        return ok(list, "");
    }

    /** 2111 by project type, 2112 by project code (both on a day, or all days), 2116 by plan project; newest first. */
    private Object records(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        String defineid = text(req.param("defineid"), "");
        String key = defineid.equals("2111") ? "docmentrecordprojecttypeid" : defineid.equals("2112")
                ? "docmentrecordprojectcode" : defineid.equals("2116") ? "docmentrecordschemestageprojectcode" : null;
        if (key == null) {
            throw new YsfApi.Refusal(400, "参数不全");
        }
        String value = text(req.param(key), "");
        String day = text(req.param("docmentrecorddatetime"), "");
        JsonArray list = new JsonArray();
        for (JsonObject r : userRecords(user)) {
            JsonObject row = view(r);
            if (value.equals(str(r, key)) && (day.isEmpty() || day.equals(str(row, "tbidocmentrecordBegindate")))) {
                list.add(row);
            }
        }
        return ok(list, "");
    }

    /** The user's records, newest first. */
    private List<JsonObject> userRecords(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : s.table("ysf_records")) {
            if (num(r, "docmentrecorddocmentidx") == num(user, "docmentidx")) {
                list.add(r);
            }
        }
        list.sort(Comparator.comparingLong((JsonObject r) -> num(r, "docmentrecordbegintime")).reversed());
        return list;
    }

    /** The user's record of the code the app sent. */
    private JsonObject record(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        for (JsonObject r : userRecords(user)) {
            if (text(req.param("docmentrecordcode"), "").equals(str(r, "tbidocmentrecordcode"))) {
                return r;
            }
        }
        throw new YsfApi.Refusal(400, "记录不存在");
    }

    /** A saved record as the record list reads it: the times the app sent (millis) as date and time. */
    private static JsonObject view(JsonObject r) {
        JsonObject row = new JsonObject();
        row.addProperty("tbidocmentrecordIdx", num(r, "tbidocmentrecordcode"));
        row.addProperty("tbidocmentrecordDocmentidx", num(r, "docmentrecorddocmentidx"));
        row.addProperty("tbidocmentrecordCode", num(r, "tbidocmentrecordcode"));
        row.addProperty("tbidocmentrecordDevicemodel", str(r, "docmentrecorddevicemodel"));
        row.addProperty("tbidocmentrecordDevicemodelname", str(r, "docmentrecorddevicemodel"));
        row.addProperty("tbidocmentrecordProjectkind", str(r, "docmentrecordprojectkind"));
        row.addProperty("tbidocmentrecordProjecttypeid", num(r, "docmentrecordprojecttypeid"));
        row.addProperty("tbidocmentrecordProjectcode", num(r, "docmentrecordprojectcode"));
        row.addProperty("tbidocmentrecordProjectdesc", str(r, "docmentrecordprojectdesc"));
        row.addProperty("tbidocmentrecordPlannedtime", num(r, "docmentrecordplannedtime"));
        row.addProperty("tbidocmentrecordUsedtime", num(r, "docmentrecordusedtime"));
        row.addProperty("tbidocmentrecordBegindate", format(r, "docmentrecordbegindate", "yyyy-MM-dd"));
        row.addProperty("tbidocmentrecordBegintime", format(r, "docmentrecordbegintime", "HH:mm:ss"));
        row.addProperty("tbidocmentrecordEnddate", format(r, "docmentrecordenddate", "yyyy-MM-dd"));
        row.addProperty("tbidocmentrecordEndtime", format(r, "docmentrecordendtime", "HH:mm:ss"));
        row.addProperty("tbidocmentrecordSchemecode", num(r, "docmentrecordschemecode"));
        row.addProperty("tbidocmentrecordSchemestagecode", num(r, "docmentrecordschemestagecode"));
        row.addProperty("tbidocmentrecordSchemestageprojectcode", num(r, "docmentrecordschemestageprojectcode"));
        row.addProperty("tbidocmentrecordParam", str(r, "docmentrecordparam"));
        row.addProperty("tbidocmentrecordState", str(r, "docmentrecordstate"));
        row.addProperty("tbidocmentrecordDatetime", format(r, "docmentrecordbegintime", "yyyy-MM-dd HH:mm:ss"));
        row.addProperty("tbidocmentrecordComparitioncode", num(r, "comparitioncode"));
        row.addProperty("tbidocmentrecordPlancode", num(r, "projectplancode"));
        row.addProperty("tbidocmentrecordTag", 0);
        return row;
    }

    private static String format(JsonObject r, String key, String pattern) {
        String value = str(r, key);
        return value.matches("\\d{10,}") ? new SimpleDateFormat(pattern).format(new Date(Long.parseLong(value))) : value;
    }

    // ------------------------------------------------------------------ questionnaires

    /** 4611: the questionnaires released to the user's phone (or to all), answered (1) or not (0). */
    private Object questionnaires(StandInServer.Request req) throws YsfApi.Refusal {
        user(req);
        String phone = text(req.param("questionreleasephone"), "");
        JsonArray list = new JsonArray();
        for (JsonObject q : s.table("ysf_question_releases")) {
            if (!str(q, "phone").isEmpty() && !str(q, "phone").equals(phone)) {
                continue;
            }
            JsonObject row = q.deepCopy();
            row.remove("topics");
            row.remove("phone");
            row.addProperty("tbiquestionreleaseStateid", answer(phone, num(q, "tbiquestionreleaseCode")) == null ? 0 : 1);
            list.add(row);
        }
        return ok(list, "");
    }

    /** 4631: keeps the answers (one per question, in order) the user gave to a questionnaire. */
    private Object saveAnswer(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        String code = text(req.param("questionreleasecode"), "");
        JsonObject release = release(code);
        JsonArray answers = JsonParser.parseString(text(req.param("questionansweranswer"), "[]")).getAsJsonArray();
        String phone = text(req.param("questionanswerphone"), str(user, "personphone"));
        JsonObject old = answer(phone, num(release, "tbiquestionreleaseCode"));
        if (old != null) {
            s.table("ysf_question_answers").remove(old);
        }
        JsonObject row = new JsonObject();
        row.addProperty("questionreleasecode", num(release, "tbiquestionreleaseCode"));
        row.addProperty("questionanswerphone", phone);
        row.addProperty("questionanswerdocmentidx", num(user, "docmentidx"));
        row.add("questionansweranswer", answers);
        row.addProperty("deviceparam", text(req.param("deviceparam"), ""));
        s.table("ysf_question_answers").add(row);
        return ok(JsonNull.INSTANCE, "提交成功");
    }

    private JsonObject release(String code) throws YsfApi.Refusal {
        for (JsonObject q : s.table("ysf_question_releases")) {
            if (String.valueOf(num(q, "tbiquestionreleaseCode")).equals(code)) {
                return q;
            }
        }
        throw new YsfApi.Refusal(400, "问卷不存在");
    }

    private JsonObject answer(String phone, long code) {
        for (JsonObject a : s.table("ysf_question_answers")) {
            if (num(a, "questionreleasecode") == code && phone.equals(str(a, "questionanswerphone"))) {
                return a;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    /** The user the token belongs to; an unknown or ended token is an expired sign-in. */
    private JsonObject user(StandInServer.Request req) throws YsfApi.Refusal {
        String token = req.param("token");
        for (JsonObject u : s.table("ysf_users")) {
            if (token != null && !token.isEmpty() && token.equals(str(u, "docmenttoken"))) {
                return u;
            }
        }
        throw new YsfApi.Refusal(401, "登录已失效，请重新登录");
    }

    private static String text(String value, String otherwise) {
        return value == null || value.isEmpty() ? otherwise : value;
    }
}
