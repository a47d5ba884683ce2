/*
 * Stand-in for the kfq server (the rehabilitation trainer's, paths under /kfqapi/): the kfq user
 * of a phone, the stage the user set and the counts of the drills saved (tables kfq_users,
 * kfq_records). Each answer is one JSON object with "code" (0 is success) and "msg" beside its
 * own fields.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

public class KfqApi implements StandInServer.Module {

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        server.on("/kfqapi/AppLogin", this::login);
        server.on("/kfqapi/GetProjectStage", req -> {
            JsonObject user = user(req);
            if (user == null) return fail("用户不存在");
            JsonObject answer = ok();
            answer.addProperty("projectcode", YsfApi.str(user, "projectcode"));
            answer.addProperty("totalday", YsfApi.num(user, "totalday"));
            return answer;
        });
        server.on("/kfqapi/SetProjectStage", req -> {
            JsonObject user = user(req);
            if (user == null) return fail("用户不存在");
            String code = req.param("projectcode");
            if (code == null || code.isEmpty()) return fail("请选择阶段");
            user.addProperty("projectcode", code);
            user.addProperty("totalday", Integer.parseInt(req.param("totalday") == null ? "0" : req.param("totalday")));
            return ok();
        });
        server.on("/kfqapi/CancelProjectStage", req -> {
            JsonObject user = user(req);
            if (user == null) return fail("用户不存在");
            user.addProperty("projectcode", "");
            user.addProperty("totalday", 0);
            return ok();
        });
        server.on("/kfqapi/GetProjectRecordCnt", this::recordCount);
        registerRecords(server);
        registerDrills(server);
    }

    /** The kfq user of the SDK user's phone; a new phone gets one. */
    private Object login(StandInServer.Request req) {
        String phone = req.param("phone");
        if (phone == null || phone.isEmpty()) {
            return fail("手机号不能为空");
        }
        JsonObject user = null;
        for (JsonObject u : s.table("kfq_users")) {
            if (phone.equals(YsfApi.str(u, "phone"))) {
                user = u;
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("useridx", s.nextId());
            user.addProperty("phone", phone);
            user.addProperty("projectcode", "");
            user.addProperty("totalday", 0);
            s.table("kfq_users").add(user);
        }
        JsonObject answer = ok();
        answer.addProperty("useridx", YsfApi.num(user, "useridx"));
        return answer;
    }

    /** Counts of the user's saved drills: stage (BP, and per stage), free (FP), scene (SP). */
    private Object recordCount(StandInServer.Request req) {
        JsonObject user = user(req);
        if (user == null) return fail("用户不存在");
        int[] stages = new int[7];
        int bp = 0, fp = 0, sp = 0;
        long time = 0;
        for (JsonObject r : s.table("kfq_records")) {
            if (YsfApi.num(r, "useridx") != YsfApi.num(user, "useridx")) {
                continue;
            }
            String kind = YsfApi.str(r, "projectkind");
            if (kind.equals("BP")) {
                bp++;
                int stage = (int) YsfApi.num(r, "stageindex");
                if (stage >= 1 && stage <= 6) stages[stage]++;
            } else if (kind.equals("FP")) {
                fp++;
            } else if (kind.equals("SP")) {
                sp++;
            }
            time += YsfApi.num(r, "traintime");
        }
        JsonObject answer = ok();
        answer.addProperty("bpcnt", bp);
        answer.addProperty("fpcnt", fp);
        answer.addProperty("spcnt", sp);
        answer.addProperty("totaltime", time);
        for (int i = 1; i <= 6; i++) {
            answer.addProperty("bp" + i + "cnt", stages[i]);
        }
        return answer;
    }

    // ------------------------------------------------------------------ ysf-record: the records of the saved
    // drills (kfq_records, rows as KfqSaveRecordApi sends them) and the level of an EMG assessment

    private void registerRecords(StandInServer server) {
        server.on("/kfqapi/GetProjectRecord", this::records);
        server.on("/kfqapi/GetProjectRecordDate", this::recordDays);
        server.on("/dboapi/GetAssessResultLv", this::assessLevel);
    }

    /** The user's records (newest first) of a kind, code or stage when given, begun between datefrom and dateto (seconds; 0: no bound). */
    private Object records(StandInServer.Request req) {
        JsonObject user = user(req);
        if (user == null) return fail("用户不存在");
        long from = number(req.param("datefrom"));
        long to = number(req.param("dateto"));
        String kind = text(req.param("projectkind"));
        String code = text(req.param("projectcode"));
        long stage = number(req.param("stageindex"));
        List<JsonObject> rows = new ArrayList<>(s.table("kfq_records"));
        rows.sort(Comparator.comparingLong(KfqApi::begin).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            long begin = begin(r);
            if (YsfApi.num(r, "useridx") == YsfApi.num(user, "useridx")
                    && (from == 0 || begin >= from) && (to == 0 || begin <= to)
                    && (kind.isEmpty() || kind.equals(YsfApi.str(r, "projectkind")))
                    && (code.isEmpty() || code.equals(YsfApi.str(r, "projectcode")))
                    && (stage == 0 || stage == YsfApi.num(r, "stageindex"))) {
                list.add(r);
            }
        }
        JsonObject answer = ok();
        answer.add("data", list);
        return answer;
    }

    /**
     * When a drill began (seconds): the app sends the day (its midnight) as begindate and the time
     * of day as begintime, that time read as a moment of 1970-01-01 (MyUtils.getDateTimeStamp).
     */
    private static long begin(JsonObject r) {
        return YsfApi.num(r, "begindate") + YsfApi.num(r, "begintime") + TimeZone.getDefault().getOffset(0L) / 1000;
    }

    /** The days of the month on which the user saved drills: all of them (allday) and by kind (bpday, fpday, spday). */
    private Object recordDays(StandInServer.Request req) {
        JsonObject user = user(req);
        if (user == null) return fail("用户不存在");
        Map<String, Set<Integer>> days = new LinkedHashMap<>();
        for (String key : new String[]{"allday", "bpday", "spday", "fpday"}) {
            days.put(key, new TreeSet<>());
        }
        Calendar calendar = Calendar.getInstance();
        for (JsonObject r : s.table("kfq_records")) {
            calendar.setTimeInMillis(YsfApi.num(r, "begindate") * 1000L);
            if (YsfApi.num(r, "useridx") == YsfApi.num(user, "useridx")
                    && calendar.get(Calendar.YEAR) == number(req.param("year"))
                    && calendar.get(Calendar.MONTH) + 1 == number(req.param("month"))) {
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                days.get("allday").add(day);
                Set<Integer> ofKind = days.get(YsfApi.str(r, "projectkind").toLowerCase() + "day");
                if (ofKind != null) ofKind.add(day);
            }
        }
        JsonObject answer = ok();
        days.forEach((key, set) -> answer.add(key, s.gson.toJsonTree(set)));
        return answer;
    }

    /**
     * The grades (D .. A+) of an EMG assessment's values and the overall grade with its word, by the
     * scales the app itself falls back on (LoadReportApi.ReportParam) when a report has no grades.
     */
    private Object assessLevel(StandInServer.Request req) {
        float wb = 0.7f * level(req, "WB.B.AVG.V", 1) + 0.3f * level(req, "WB.B.CV.V", 2);
        float fs = 0.7f * level(req, "FS.S.MA.V", 3) + 0.3f * level(req, "FS.R.RT.V", 4);
        float ss = 0.49f * level(req, "SS.S.AVG.V", 5) + 0.21f * level(req, "SS.S.CV.V", 2) + 0.3f * level(req, "SS.R.RT.V", 4);
        float wa = 0.7f * level(req, "WA.B.AVG.V", 3) + 0.3f * level(req, "WA.B.CV.V", 4);
        float ci = level(req, "CI.F.P.V", 6);
        float cii = level(req, "CII.F.P.V", 6);
        float t = level(req, "T.E.A.V", 6);
        String all = grade(wb * 0.05f + fs * 0.30f + ss * 0.30f + wa * 0.10f + ci * 0.10f + cii * 0.05f + t * 0.10f);
        JsonObject answer = new JsonObject();
        answer.addProperty("RRLV.WB", grade(wb));
        answer.addProperty("RRLV.FS", grade(fs));
        answer.addProperty("RRLV.SS", grade(ss));
        answer.addProperty("RRLV.WA", grade(wa));
        answer.addProperty("RRLV.CI", grade(ci));
        answer.addProperty("RRLV.CII", grade(cii));
        answer.addProperty("RRLV.T", grade(t));
        answer.addProperty("RRLV", all);
        // the word of the overall grade's band: D/D+ 差, C/C+ 较差, B-/B 一般, B+/A- 良好, A/A+ 优秀
        int index = Arrays.asList(GRADES).indexOf(all);
        answer.addProperty("RRTEXT", index < 0 ? "" : new String[]{"差", "较差", "一般", "良好", "优秀"}[index / 2]);
        return answer;
    }

    /** A value's level 1..10 on one of the app's six scales (3 and 5 rise with the value, the others fall). */
    private static int level(StandInServer.Request req, String key, int scale) {
        float[][] bounds = {{4, 6, 8, 10, 12, 15, 18, 20, 25}, {0.1f, 0.2f, 0.3f, 0.4f, 0.5f, 0.6f, 0.7f, 0.8f, 0.9f},
                {5, 10, 15, 20, 25, 30, 35, 40, 45}, {0.2f, 0.5f, 1, 1.5f, 2, 2.5f, 3, 3.5f, 4},
                {4, 7, 10, 15, 20, 25, 30, 35, 40}, {10, 20, 30, 40, 50, 60, 70, 80, 90}};
        float value;
        try {
            value = Float.parseFloat(text(req.param(key)));
        } catch (NumberFormatException e) {
            value = Float.NaN;
        }
        boolean rising = scale == 3 || scale == 5;
        float[] b = bounds[scale - 1];
        for (int i = 0; i < b.length; i++) {
            if (scale == 4 ? value < b[i] : value <= b[i]) {
                return rising ? i + 1 : b.length + 1 - i;
            }
        }
        return rising ? 10 : 1;
    }

    private static final String[] GRADES = {"D", "D+", "C", "C+", "B-", "B", "B+", "A-", "A", "A+"};

    private static String grade(float level) {
        for (int i = GRADES.length - 1; i >= 0; i--) {
            if (level >= i + 1) return GRADES[i];
        }
        return "";
    }

    private static long number(String value) {
        try {
            return value == null || value.isEmpty() ? 0 : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    // ------------------------------------------------------------------ end of ysf-record

    // ------------------------------------------------------------------ ysf-drill: what a drill saves (its record
    // in kfq_records and its score in kfq_scores, as KfqSaveRecordApi and KfqSaveScoreApi send them) and the
    // prize a share earns (kfq_shares)

    private void registerDrills(StandInServer server) {
        server.on("/kfqapi/SetProjectRecord", req -> save(req, "kfq_records", "useridx", "projectparam", "begindate",
                "begintime", "projectkind", "projectcode", "projectdesc", "longtime", "traintime", "stageindex", "ballindex",
                "enddate", "endtime", "state"));
        server.on("/kfqapi/SetScore", req -> save(req, "kfq_scores", "useridx", "projectcode", "stageindex", "value"));
        server.on("/kfqapi/SetShareRecord", req -> {
            JsonObject share = share(req);
            if (share == null) {
                save(req, "kfq_shares", "useridx", "stageidx", "projectcode", "type", "param");
                share = share(req);
                share.addProperty("prizecode", "KFQ" + s.nextId());
            }
            JsonObject answer = ok();
            answer.addProperty("prizecode", YsfApi.str(share, "prizecode"));
            return answer;
        });
        server.on("/kfqapi/GetShareGift", req -> {
            if (user(req) == null) return fail("用户不存在");
            JsonObject share = share(req);
            JsonObject answer = ok();
            answer.addProperty("prizecode", share == null ? "" : YsfApi.str(share, "prizecode"));
            return answer;
        });
    }

    /** A row of the fields as the app sent them, for the user of the call. */
    private JsonObject save(StandInServer.Request req, String table, String... fields) {
        if (user(req) == null) return fail("用户不存在");
        JsonObject row = new JsonObject();
        for (String field : fields) {
            if (req.param(field) != null) row.addProperty(field, req.param(field));
        }
        row.addProperty("datetime", System.currentTimeMillis() / 1000);
        s.table(table).add(row);
        return ok();
    }

    private JsonObject share(StandInServer.Request req) {
        for (JsonObject share : s.table("kfq_shares")) {
            if (text(req.param("useridx")).equals(YsfApi.str(share, "useridx"))) {
                return share;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ end of ysf-drill

    private JsonObject user(StandInServer.Request req) {
        String idx = req.param("useridx");
        for (JsonObject u : s.table("kfq_users")) {
            if (String.valueOf(YsfApi.num(u, "useridx")).equals(idx)) {
                return u;
            }
        }
        return null;
    }

    static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 0);
        answer.addProperty("msg", "");
        return answer;
    }

    static JsonObject fail(String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 1);
        answer.addProperty("msg", msg);
        return answer;
    }
}
