/*
 * Stand-in for the server of the pelvic-floor (ck) screens: the postpartum calls of MineApiProvider
 * (paths under /api/postpartum/), the device SDK's firmware check (/mmksdk/firmware/check) and the
 * assessment report documents it makes (/ck/report/<id>.json). It keeps what the app sends
 * (tables ck_records, ck_bound, and the states of ck_schemes) and answers from what it
 * holds; the mother's profile, the schemes and their practice parameters, the course texts, the
 * consumable codes and the firmware come from the seed file ck-seed.json beside this file (or
 * from tables a test fills). Answers are {"code": "100000", "msg": ..., "data": ...}; any other
 * code is a refusal.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CkApi implements StandInServer.Module {

    private static final File SEED = new File("stubs/standin/server/ck-seed.json");
    private static final String OK = "100000";
    /** A record the device made (the app also knows "BIDRSTMK", a record typed in by hand). */
    private static final String STATE_DEVICE = "BIDRSTDV";
    private static final String FINISHED = "BISCSTFN";
    private static final String ENDED = "BISCSTBT";

    private StandInServer s;

    /** A refusal: its message goes back to the app. */
    static final class Refusal extends Exception {
        Refusal(String message) {
            super(message);
        }
    }

    interface Call {
        Object answer(StandInServer.Request req) throws Exception;
    }

    @Override
    public void register(StandInServer server) {
        s = server;
        server.loadSeed(SEED);
        on("mother/info", req -> mother());
        on("home", req -> home());
        on("consumable/bind", this::bind);
        on("consumable/list", req -> consumables());
        on("assess/last", req -> lastAssessment());
        on("practise/project", this::project);
        on("practise/param", this::param);
        on("practise/record/save", this::saveRecord);
        on("practise/record/list", this::records);
        on("practise/record/detail", this::recordDetail);
        on("practise/record/stat", req -> stats());
        on("scheme/list", this::schemes);
        on("scheme/detail", req -> scheme(req.param("schemeId")));
        on("scheme/project/finish", this::finishProject);
        server.onPrefix("/ck/report/", this::reportDocument);
        server.onPrefix("/ck/firmware/", this::firmwareFile);
        server.on("/mmksdk/firmware/check", this::firmwareCheck);
    }

    private void on(String path, Call call) {
        s.on("/api/postpartum/" + path, req -> {
            JsonObject answer = new JsonObject();
            try {
                Object data = call.answer(req);
                answer.addProperty("code", OK);
                answer.addProperty("msg", "成功");
                answer.add("data", data == null ? JsonNull.INSTANCE : s.gson.toJsonTree(data));
            } catch (Refusal r) {
                answer.addProperty("code", "100001");
                answer.addProperty("msg", r.getMessage());
            }
            return answer;
        });
    }

    // ---------------------------------------------------------------- the mother and the home page

    /** The profile; a mother seen for the first time is given a device user code, kept from then on. */
    private JsonObject mother() {
        List<JsonObject> rows = s.table("ck_mother");
        synchronized (rows) {
            if (rows.isEmpty()) {
                JsonObject mother = new JsonObject();
                mother.addProperty("mmkUserCode", "U" + s.nextId());
                rows.add(mother);
            }
        }
        return rows.get(0);
    }

    private JsonObject home() {
        List<JsonObject> records = s.table("ck_records");
        JsonObject home = new JsonObject();
        JsonObject mother = mother();
        home.addProperty("nickName", text(mother, "realName"));
        home.addProperty("headPic", text(mother, "headPic"));
        home.addProperty("recordNum", records.size());
        home.addProperty("schemeNum", s.table("ck_schemes").size());
        home.addProperty("clockInNum", days(records).size());
        JsonObject last = latest("5000");
        home.addProperty("lastAssessGrade", last == null ? "" : text(last, "assessResult"));
        JsonArray targets = new JsonArray();
        String today = today();
        for (JsonObject scheme : s.table("ck_schemes")) {
            if (isOver(text(scheme, "schemeState"))) {
                continue;
            }
            JsonObject stage = currentStage(scheme);
            if (stage == null || !"2".equals(text(stage, "state"))) {
                continue;
            }
            for (JsonElement e : stage.getAsJsonArray("dtschemestageproject")) {
                JsonObject project = e.getAsJsonObject();
                if (isOver(text(project, "dtprojectstate"))) {
                    continue;
                }
                String stageProjectId = text(project, "stageProjectId");
                int done = 0;
                for (JsonObject r : records) {
                    if (stageProjectId.equals(text(r, "stageProjectId")) && today.equals(text(r, "beginDate"))) {
                        done++;
                    }
                }
                int total = project.has("recordTimes") ? project.get("recordTimes").getAsInt() : 1;
                JsonObject target = new JsonObject();
                target.addProperty("projectName", text(project, "projectName"));
                target.addProperty("schemeId", text(scheme, "schemeId"));
                target.addProperty("stageProjectId", stageProjectId);
                target.addProperty("alreadyRecordNum", done);
                target.addProperty("totalRecordNum", total);
                target.addProperty("time", (project.has("dtprojectlongtime") ? project.get("dtprojectlongtime").getAsInt() / 60 : 0) + "分钟");
                targets.add(target);
            }
        }
        home.add("todayTargetList", targets);
        return home;
    }

    // ---------------------------------------------------------------- consumables

    /** Binds a known consumable code, once; it adds its uses to the balance. */
    private Object bind(StandInServer.Request req) throws Refusal {
        String code = req.param("consumableCode");
        JsonObject known = find(s.table("ck_consumable_codes"), "code", code);
        if (known == null) {
            throw new Refusal("耗材码无效");
        }
        List<JsonObject> bound = s.table("ck_bound");
        synchronized (bound) {
            if (find(bound, "code", code) != null) {
                throw new Refusal("该耗材已绑定");
            }
            JsonObject row = known.deepCopy();
            row.addProperty("deviceModel", req.param("deviceModel"));
            row.addProperty("boundAt", System.currentTimeMillis());
            bound.add(row);
        }
        return null;
    }

    /** Uses bound, less the drills saved since the first binding (an assessment or a drill uses one). */
    private JsonObject consumables() {
        int total = 0;
        long since = Long.MAX_VALUE;
        for (JsonObject row : s.table("ck_bound")) {
            total += row.has("count") ? row.get("count").getAsInt() : 0;
            since = Math.min(since, row.get("boundAt").getAsLong());
        }
        int used = 0;
        for (JsonObject r : s.table("ck_records")) {
            if (r.get("savedAt").getAsLong() >= since) {
                used++;
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("totalCount", total);
        answer.addProperty("useCount", Math.min(used, total));
        answer.addProperty("balCount", Math.max(total - used, 0));
        return answer;
    }

    // ---------------------------------------------------------------- courses and parameters

    /** The course of a project type; one written for the sub type (a drill's name) comes first. */
    private Object project(StandInServer.Request req) throws Refusal {
        String typeId = req.param("projectType");
        String sub = req.param("projectSubType");
        JsonObject found = null;
        for (JsonObject row : s.table("ck_projects")) {
            if (typeId != null && typeId.equals(text(row, "typeId"))) {
                if (found == null || (sub != null && sub.equals(text(row, "subType")))) {
                    found = row;
                }
            }
        }
        if (found == null) {
            throw new Refusal("没有该训练项目");
        }
        return found;
    }

    private Object param(StandInServer.Request req) throws Refusal {
        JsonObject found = find(s.table("ck_params"), "stageProjectId", req.param("stageProjectId"));
        if (found == null) {
            throw new Refusal("该项目没有训练参数");
        }
        return found;
    }

    // ---------------------------------------------------------------- records

    /**
     * Keeps a finished drill. An assessment's report values (reportData.reportparam) become a
     * report document, and its overall grade (RRLV) and text (RRTEXT) the record's result.
     */
    private Object saveRecord(StandInServer.Request req) throws Refusal {
        JsonObject body = req.json();
        String projectType = text(body, "projectType");
        if (projectType.isEmpty()) {
            throw new Refusal("缺少项目类型");
        }
        String id = String.valueOf(s.nextId());
        JsonObject record = new JsonObject();
        record.addProperty("practiseRecordId", id);
        record.addProperty("recordId", id);
        record.addProperty("projectType", projectType);
        record.addProperty("projectMergeType", mergeType(projectType));
        record.addProperty("projectName", projectName(body));
        record.addProperty("planTime", text(body, "planTime"));
        record.addProperty("usedTime", text(body, "usedTime"));
        record.addProperty("state", STATE_DEVICE);
        record.addProperty("curveUrl", text(body, "curveUrl"));
        record.addProperty("stageProjectId", text(body, "stageProjectId"));
        record.addProperty("savedAt", System.currentTimeMillis());
        String begin = text(body, "beginTime");
        record.addProperty("beginDate", begin.length() >= 10 ? begin.substring(0, 10) : begin);
        record.addProperty("beginTime", begin.length() > 11 ? begin.substring(11) : "");
        record.addProperty("endTime", text(body, "endTime"));
        String extra = text(body, "extraParam");
        if (!extra.isEmpty()) {
            record.add("paramJson", JsonParser.parseString(extra));
        }
        // the app sends every top-level value as text, nested objects as their JSON
        String reportData = text(body, "reportData");
        if (!reportData.isEmpty()) {
            JsonObject report = JsonParser.parseString(text(JsonParser.parseString(reportData).getAsJsonObject(), "reportparam")).getAsJsonObject();
            record.add("reportparam", report);
            record.addProperty("reportUrl", "ck/report/" + id + ".json");
            record.addProperty("assessResult", text(report, "RRLV"));
            record.addProperty("assessText", text(report, "RRTEXT"));
        }
        s.table("ck_records").add(record);
        return id;
    }

    private JsonObject records(StandInServer.Request req) {
        String merge = req.param("projectMergeType");
        String date = req.param("txDate");
        int page = number(req.param("pageNum"), 1);
        int size = number(req.param("pageSize"), 10);
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject r : newestFirst()) {
            if ((merge == null || merge.isEmpty() || merge.equals(text(r, "projectMergeType")))
                    && (date == null || date.isEmpty() || date.equals(text(r, "beginDate")))) {
                matching.add(r);
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(matching.size(), page * size); i++) {
            list.add(matching.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("list", list);
        return answer;
    }

    private Object recordDetail(StandInServer.Request req) throws Refusal {
        JsonObject found = find(s.table("ck_records"), "practiseRecordId", req.param("practiseRecordId"));
        if (found == null) {
            throw new Refusal("记录不存在");
        }
        return found;
    }

    /** The last assessment, or nothing when there is none. */
    private JsonObject lastAssessment() {
        return latest("5000");
    }

    private JsonObject stats() {
        List<JsonObject> all = s.table("ck_records");
        JsonObject data = new JsonObject();
        data.addProperty("recordAllNum", all.size());
        data.addProperty("recordPgNum", of(all, "5000").size());
        data.addProperty("recordFzjNum", of(all, "1000").size());
        data.addProperty("recordPdjkfNum", of(all, "2000").size());
        data.addProperty("recordPdjxlNum", of(all, "3000").size());
        data.add("allStatData", statBlock(all));
        data.add("pgStatData", statBlock(of(all, "5000")));
        data.add("fzjStatData", statBlock(of(all, "1000")));
        data.add("pdjkfStatData", statBlock(of(all, "2000")));
        data.add("pdjxlStatData", statBlock(of(all, "3000")));
        return data;
    }

    private JsonObject statBlock(List<JsonObject> records) {
        JsonObject block = new JsonObject();
        int seconds = 0;
        Map<String, Integer> perDay = new LinkedHashMap<>();
        for (JsonObject r : records) {
            seconds += number(text(r, "usedTime"), 0);
            perDay.merge(text(r, "beginDate"), 1, Integer::sum);
        }
        JsonArray calendar = new JsonArray();
        for (Map.Entry<String, Integer> day : perDay.entrySet()) {
            JsonObject row = new JsonObject();
            row.addProperty("txDate", day.getKey());
            row.addProperty("practiseNum", day.getValue());
            calendar.add(row);
        }
        block.addProperty("recordNum", records.size());
        block.addProperty("recordTimes", seconds);
        block.addProperty("recordDay", perDay.size());
        block.add("recordCalendarList", calendar);
        return block;
    }

    /** The report document of an assessment record: {"reportparam": {...}}. */
    private Object reportDocument(StandInServer.Request req) {
        String name = req.path.substring("/ck/report/".length()).replace(".json", "");
        JsonObject record = find(s.table("ck_records"), "practiseRecordId", name);
        if (record == null || !record.has("reportparam")) {
            req.status = 404;
            return "{}";
        }
        JsonObject document = new JsonObject();
        document.add("reportparam", record.get("reportparam"));
        return document;
    }

    // ---------------------------------------------------------------- schemes

    private JsonObject schemes(StandInServer.Request req) {
        List<JsonObject> all = s.table("ck_schemes");
        int page = number(req.param("pageNum"), 1);
        int size = number(req.param("pageSize"), 10);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            JsonObject row = all.get(i).deepCopy();
            row.remove("stageList");
            row.addProperty("schemeStageNum", String.valueOf(all.get(i).getAsJsonArray("stageList").size()));
            list.add(row);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total", all.size());
        answer.addProperty("size", list.size());
        answer.addProperty("pageSize", size);
        answer.addProperty("pages", (all.size() + size - 1) / size);
        answer.add("list", list);
        return answer;
    }

    private Object scheme(String schemeId) throws Refusal {
        JsonObject found = find(s.table("ck_schemes"), "schemeId", schemeId);
        if (found == null) {
            throw new Refusal("方案不存在");
        }
        JsonObject answer = found.deepCopy();
        answer.addProperty("schemeStageNum", String.valueOf(found.getAsJsonArray("stageList").size()));
        return answer;
    }

    /**
     * Marks a project of the open stage finished; a stage whose projects are all finished closes
     * (state 1) and opens the next one (state 2); the scheme is finished with its last stage.
     */
    private Object finishProject(StandInServer.Request req) throws Refusal {
        String id = req.param("stageProjectId");
        for (JsonObject scheme : s.table("ck_schemes")) {
            synchronized (scheme) {
                JsonArray stages = scheme.getAsJsonArray("stageList");
                for (int i = 0; i < stages.size(); i++) {
                    JsonObject stage = stages.get(i).getAsJsonObject();
                    JsonObject project = null;
                    for (JsonElement e : stage.getAsJsonArray("dtschemestageproject")) {
                        if (id != null && id.equals(text(e.getAsJsonObject(), "stageProjectId"))) {
                            project = e.getAsJsonObject();
                        }
                    }
                    if (project == null) {
                        continue;
                    }
                    if (!"2".equals(text(stage, "state"))) {
                        throw new Refusal("该阶段无法训练");
                    }
                    project.addProperty("dtprojectstate", FINISHED);
                    boolean all = true;
                    for (JsonElement e : stage.getAsJsonArray("dtschemestageproject")) {
                        all &= isOver(text(e.getAsJsonObject(), "dtprojectstate"));
                    }
                    if (all) {
                        stage.addProperty("state", "1");
                        stage.addProperty("dtstagestate", FINISHED);
                        if (i + 1 < stages.size()) {
                            stages.get(i + 1).getAsJsonObject().addProperty("state", "2");
                        } else {
                            scheme.addProperty("schemeState", FINISHED);
                        }
                    }
                    return null;
                }
            }
        }
        throw new Refusal("项目不存在");
    }

    private static JsonObject currentStage(JsonObject scheme) {
        for (JsonElement e : scheme.getAsJsonArray("stageList")) {
            String state = text(e.getAsJsonObject(), "state");
            if ("2".equals(state) || "3".equals(state)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- firmware (the device SDK's platform)

    /** The newest firmware for the device's model, newer than what it runs. */
    private Object firmwareCheck(StandInServer.Request req) {
        String type = req.param("deviceType");
        String running = req.param("softwareVersion");
        JsonObject best = null;
        for (JsonObject row : s.table("ck_firmware")) {
            if (type != null && type.equals(text(row, "deviceType"))
                    && (best == null || compare(text(row, "versionName"), text(best, "versionName")) > 0)) {
                best = row;
            }
        }
        JsonObject answer = new JsonObject();
        if (best == null || (running != null && compare(text(best, "versionName"), running) <= 0)) {
            answer.addProperty("code", 404);
            answer.addProperty("msg", "没有可用的固件");
            return answer;
        }
        JsonObject data = new JsonObject();
        data.addProperty("versionName", text(best, "versionName"));
        data.addProperty("downloadUrl", s.baseUrl() + "ck/firmware/" + text(best, "file"));
        answer.addProperty("code", 200);
        answer.add("data", data);
        return answer;
    }

    private Object firmwareFile(StandInServer.Request req) {
        JsonObject row = find(s.table("ck_firmware"), "file", req.path.substring("/ck/firmware/".length()));
        if (row == null) {
            req.status = 404;
            return "{}";
        }
        return text(row, "image").getBytes(StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- helpers

    /** The kind a project type belongs to: 5000 assessment, 1000 abdomen, 2000 pelvic floor, 3000 training. */
    static String mergeType(String projectType) {
        if (projectType.startsWith("11")) return "5000";
        if (projectType.startsWith("21")) return "1000";
        if (projectType.startsWith("22")) return "2000";
        if (projectType.startsWith("3")) return "3000";
        return "";
    }

    /** The stage project's name for a scheme drill, else the course's name for its type. */
    private String projectName(JsonObject body) {
        String stageProjectId = text(body, "stageProjectId");
        for (JsonObject scheme : s.table("ck_schemes")) {
            for (JsonElement stage : scheme.getAsJsonArray("stageList")) {
                for (JsonElement p : stage.getAsJsonObject().getAsJsonArray("dtschemestageproject")) {
                    if (!stageProjectId.isEmpty() && stageProjectId.equals(text(p.getAsJsonObject(), "stageProjectId"))) {
                        return text(p.getAsJsonObject(), "projectName");
                    }
                }
            }
        }
        JsonObject course = find(s.table("ck_projects"), "typeId", text(body, "projectType"));
        return course == null ? "" : text(course, "name");
    }

    private List<JsonObject> newestFirst() {
        List<JsonObject> list = new ArrayList<>(s.table("ck_records"));
        list.sort(Comparator.comparing((JsonObject r) -> text(r, "beginDate") + " " + text(r, "beginTime"))
                .thenComparing(r -> r.get("savedAt").getAsLong()).reversed());
        return list;
    }

    private JsonObject latest(String merge) {
        for (JsonObject r : newestFirst()) {
            if (merge.equals(text(r, "projectMergeType"))) {
                return r;
            }
        }
        return null;
    }

    private static List<JsonObject> of(List<JsonObject> records, String merge) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject r : records) {
            if (merge.equals(text(r, "projectMergeType"))) {
                list.add(r);
            }
        }
        return list;
    }

    private static Set<String> days(List<JsonObject> records) {
        Set<String> days = new LinkedHashSet<>();
        for (JsonObject r : records) {
            days.add(text(r, "beginDate"));
        }
        return days;
    }

    private static boolean isOver(String state) {
        return FINISHED.equalsIgnoreCase(state) || ENDED.equalsIgnoreCase(state);
    }

    private static JsonObject find(List<JsonObject> rows, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : rows) {
            if (value.equals(text(row, key))) {
                return row;
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : (e.isJsonPrimitive() ? e.getAsString() : e.toString());
    }

    private static int number(String text, int otherwise) {
        try {
            return text == null || text.isEmpty() ? otherwise : (int) Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ROOT).format(new java.util.Date());
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? number(x[i].replaceAll("\\D", ""), 0) : 0;
            int q = i < y.length ? number(y[i].replaceAll("\\D", ""), 0) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }
}
