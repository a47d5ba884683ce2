/*
 * Stand-in for the ysframework SDK's device and drill calls (paths under /mmk/): the function
 * table of a device type and the devices the user connected (tables ysf_device_functions,
 * ysf_device_connects), the drill projects and templates (ysf_projects: the seeded ones and those
 * the user saves), the recovery treatments (ysf_project_plans) and the one the user chose
 * (ysf_options), the records the drills save (ysf_records, the fields as the app sends them plus
 * tbidocmentrecordcode) and the user's plans (ysf_schemes offered, ysf_user_schemes taken, their
 * stages and projects done as the saved records say). Seeded from ysf-drill-seed.json beside this
 * file. Answers are {"code": 200, "msg": ..., "data": ...}; 401 is an expired sign-in.
 */
package standin.server;

import static standin.server.YsfApi.num;
import static standin.server.YsfApi.ok;
import static standin.server.YsfApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class YsfDrillApi implements StandInServer.Module {

    private static final File SEED = new File("stubs/standin/server/ysf-drill-seed.json");

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        server.loadSeed(SEED);
        on("mmk/deviceapi/BILoadAuthDevice", this::deviceFunction);
        on("mmk/tlgdeviceeapi/BISaveTlgdevice", this::saveDeviceConnect);
        on("mmk/tbaprojectapi/BALoadProject", this::projects);
        on("mmk/tbaprojectapi/BALoadProjectParam", this::projectParams);
        on("mmk/tbaprojectapi/BASaveProject", this::saveProject);
        on("mmk/tbaprojectapi/BADeleteProject", this::deleteProject);
        on("mmk/tbaprojectplan/BALoadTbaprojectplan", this::treatments);
        on("mmk/tbioption/BALoadTbioption", this::option);
        on("mmk/tbioption/BASaveTbioption", this::saveOption);
        on("mmk/recordapi/BISaveDocmentRecord", this::saveRecord);
        on("mmk/recordapi/BILoadDocmentSchedule", this::schedule);
        on("mmk/schemeapi/BIDocmentScheme", this::schemes);
        on("mmk/schemeapi/BISetDocmentScheme", this::takeScheme);
        on("mmk/schemeapi/BIDocmentSchemeStage", this::stages);
        on("mmk/schemeapi/BIDocmentSchemeStageProject", this::stageProjects);
    }

    private void on(String path, YsfApi.Call call) {
        YsfApi.on(s, "/" + path, call);
    }

    // ------------------------------------------------------------------ device

    /** 9111: the functions the device type has; none (data null) for a type the server does not know. */
    private Object deviceFunction(StandInServer.Request req) throws YsfApi.Refusal {
        user(req);
        String model = text(req.param("devicemodel"));
        for (JsonObject f : s.table("ysf_device_functions")) {
            if (model.equals(str(f, "tbideviceModel"))) {
                JsonObject data = new JsonObject();
                data.addProperty("tbideviceModel", model);
                data.addProperty("tbideviceSerialno", text(req.param("deviceserialno")));
                data.addProperty("tbideviceParam", json(f.get("tbideviceParam")));
                return ok(data, "");
            }
        }
        return ok(JsonNull.INSTANCE, "");
    }

    /** 9101: a device the user connected, kept as sent. */
    private Object saveDeviceConnect(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        JsonObject row = fields(req, "devicemodel", "devicesoftname", "devicesoftversion", "devicephone", "deviceaccode",
                "deviceserialno", "devicepcbversion", "devicedriverversion", "devicelocation");
        row.addProperty("docmentidx", num(user, "docmentidx"));
        row.addProperty("datetime", now());
        s.table("ysf_device_connects").add(row);
        return ok(JsonNull.INSTANCE, "");
    }

    // ------------------------------------------------------------------ projects and templates

    /**
     * 3011: the projects of a type for the device type (the seeded ones, then the user's own);
     * 3012: the project of a code.
     */
    private Object projects(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        String defineid = text(req.param("defineid"));
        JsonArray list = new JsonArray();
        for (JsonObject p : s.table("ysf_projects")) {
            boolean mine = str(p, "tbaprojectAccode").equals(str(user, "useraccode"));
            boolean match = defineid.equals("3012")
                    ? text(req.param("projectcode")).equals(str(p, "tbaprojectCode"))
                    : text(req.param("projecttypeid")).equals(str(p, "tbaprojectTypeid"));
            if (match && (str(p, "tbaprojectAccode").isEmpty() || mine) && forDevice(p, req.param("devicemodel"))) {
                list.add(project(p));
            }
        }
        return ok(list, "");
    }

    /**
     * 3021: the parameters of a project; 3022: of the seeded projects of a type; 3023: of the
     * user's own projects of a type.
     */
    private Object projectParams(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        String defineid = text(req.param("defineid"));
        JsonArray list = new JsonArray();
        for (JsonObject p : s.table("ysf_projects")) {
            boolean match;
            if (defineid.equals("3021")) {
                match = text(req.param("projectparamprojectcode")).equals(str(p, "tbaprojectCode"));
            } else {
                String owner = str(p, "tbaprojectAccode");
                match = text(req.param("projecttypeid")).equals(str(p, "tbaprojectTypeid"))
                        && (defineid.equals("3022") ? owner.isEmpty() : !owner.isEmpty() && owner.equals(str(user, "useraccode")));
            }
            if (match) {
                JsonObject row = new JsonObject();
                row.addProperty("projectcode", num(p, "tbaprojectCode"));
                row.addProperty("projectdesc", str(p, "tbaprojectDesc"));
                row.addProperty("projectparamparam", json(p.get("tbaprojectParamParam")));
                list.add(row);
            }
        }
        return ok(list, "");
    }

    /** 3001 a new project of the user's, 3002 a change to one of them; answers its code. */
    private Object saveProject(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        String desc = need(req, "projectdesc", "名称不能为空");
        JsonObject p = null;
        if (text(req.param("defineid")).equals("3002")) {
            p = own(user, req.param("projectcode"));
        } else {
            for (JsonObject other : s.table("ysf_projects")) {
                if (str(other, "tbaprojectAccode").equals(str(user, "useraccode")) && desc.equals(str(other, "tbaprojectDesc"))
                        && text(req.param("projecttypeid")).equals(str(other, "tbaprojectTypeid"))) {
                    throw new YsfApi.Refusal(400, "名称已存在");
                }
            }
            p = new JsonObject();
            p.addProperty("tbaprojectCode", s.nextId());
            p.addProperty("tbaprojectIdx", num(p, "tbaprojectCode"));
            p.addProperty("tbaprojectAccode", str(user, "useraccode"));
            p.addProperty("tbaprojectDatetime", now());
            p.addProperty("tbaprojectSeq", s.table("ysf_projects").size() + 1);
            s.table("ysf_projects").add(p);
        }
        p.addProperty("tbaprojectDesc", desc);
        p.addProperty("tbaprojectTypeid", Integer.parseInt(need(req, "projecttypeid", "项目类型不能为空")));
        p.addProperty("tbaprojectKind", text(req.param("projectkind")));
        p.addProperty("tbaprojectMode", text(req.param("projectmode")));
        p.addProperty("tbaprojectLevel", Integer.parseInt(text(req.param("projectlevel")).isEmpty() ? "0" : req.param("projectlevel")));
        p.addProperty("tbaprojectParamParam", text(req.param("projectparamparam")));
        p.addProperty("devicemodel", text(req.param("devicemodel")));
        p.addProperty("tbaprojectLastdatetime", now());
        JsonObject data = new JsonObject();
        data.addProperty("tbaprojectCode", num(p, "tbaprojectCode"));
        return ok(data, "保存成功");
    }

    /** 3091: one of the user's own projects is removed. */
    private Object deleteProject(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        s.table("ysf_projects").remove(own(user, req.param("projectcode")));
        return ok(JsonNull.INSTANCE, "删除成功");
    }

    private JsonObject own(JsonObject user, String code) throws YsfApi.Refusal {
        for (JsonObject p : s.table("ysf_projects")) {
            if (text(code).equals(str(p, "tbaprojectCode"))) {
                if (!str(p, "tbaprojectAccode").equals(str(user, "useraccode"))) {
                    throw new YsfApi.Refusal(400, "只能修改自己的项目");
                }
                return p;
            }
        }
        throw new YsfApi.Refusal(400, "项目不存在");
    }

    /** A project as the app reads it: its parameters as JSON text. */
    private static JsonObject project(JsonObject p) {
        JsonObject row = p.deepCopy();
        row.remove("devicemodels");
        row.addProperty("tbaprojectParam", json(p.get("tbaprojectParam")));
        row.addProperty("tbaprojectParamParam", json(p.get("tbaprojectParamParam")));
        return row;
    }

    /** Whether a seeded project is offered to the device type (all types when it names none). */
    private static boolean forDevice(JsonObject p, String model) {
        JsonElement models = p.get("devicemodels");
        if (models == null || !models.isJsonArray() || models.getAsJsonArray().isEmpty()) {
            return true;
        }
        for (JsonElement m : models.getAsJsonArray()) {
            if (m.getAsString().equals(model)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------------ recovery treatments

    /** 3211: the treatments offered for a recovery project. */
    private Object treatments(StandInServer.Request req) throws YsfApi.Refusal {
        user(req);
        JsonArray list = new JsonArray();
        for (JsonObject t : s.table("ysf_project_plans")) {
            if (text(req.param("projectplantypeid")).equals(str(t, "tbaprojectplanTypeid"))
                    && text(req.param("projectplanprojectcode")).equals(str(t, "tbaprojectplanProjectcode"))) {
                JsonObject row = t.deepCopy();
                row.addProperty("tbaprojectplanParam", json(t.get("tbaprojectplanParam")));
                list.add(row);
            }
        }
        return ok(list, "");
    }

    /**
     * 2311: the treatment the user chose for a project, with how many of its drills were finished
     * (Fncount), broken off (Btcount) and done in all (Count), from the saved records.
     */
    private Object option(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        JsonObject option = findOption(user, req.param("optionprojectcode"), req.param("optionkind"));
        JsonObject data = new JsonObject();
        String param = option == null ? "" : str(option, "optionparam");
        data.addProperty("tbioptionParam", param);
        int finished = 0;
        int broken = 0;
        String plan = param.isEmpty() ? "" : String.valueOf(num(com.google.gson.JsonParser.parseString(param).getAsJsonObject(), "plancode"));
        for (JsonObject r : s.table("ysf_records")) {
            if (!plan.isEmpty() && num(r, "docmentrecorddocmentidx") == num(user, "docmentidx")
                    && plan.equals(str(r, "projectplancode"))) {
                if ("BIDRSTFN".equals(str(r, "docmentrecordstate"))) {
                    finished++;
                } else {
                    broken++;
                }
            }
        }
        data.addProperty("twlprojectplanFncount", finished);
        data.addProperty("twlprojectplanBtcount", broken);
        data.addProperty("twlprojectplanCount", finished + broken);
        return ok(data, "");
    }

    /** 2301: the user's choice of treatment for a project (an empty choice clears it). */
    private Object saveOption(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        JsonObject option = findOption(user, req.param("optionprojectcode"), req.param("optionkind"));
        if (option == null) {
            option = fields(req, "optiondocmentidx", "optiontypeid", "optionprojectcode", "optionkind");
            option.addProperty("docmentidx", num(user, "docmentidx"));
            s.table("ysf_options").add(option);
        }
        option.addProperty("optionparam", text(req.param("optionparam")).equals("{}") ? "" : text(req.param("optionparam")));
        option.addProperty("datetime", now());
        return ok(JsonNull.INSTANCE, "保存成功");
    }

    private JsonObject findOption(JsonObject user, String projectCode, String kind) {
        for (JsonObject o : s.table("ysf_options")) {
            if (num(o, "docmentidx") == num(user, "docmentidx") && text(projectCode).equals(str(o, "optionprojectcode"))
                    && text(kind).equals(str(o, "optionkind"))) {
                return o;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ records

    private static final String[] RECORD_FIELDS = {"docmentrecorddocmentidx", "docmentrecordprojectkind",
            "docmentrecordprojecttypeid", "docmentrecordprojectcode", "docmentrecordprojectdesc", "docmentrecordplannedtime",
            "docmentrecordusedtime", "docmentrecordbegindate", "docmentrecordbegintime", "docmentrecordenddate",
            "docmentrecordendtime", "docmentrecordschemecode", "docmentrecordschemestagecode",
            "docmentrecordschemestageprojectcode", "comparitioncode", "docmentrecordstate", "projectplancode",
            "docmentrecordextparam", "docmentdataparam", "docmentrecordparam", "docmentreportparam", "docmentrecorddevicemodel",
            "docmentscorevalue", "docmentscorekind", "docmentscoreparam"};

    /** 2101: a drill's record, kept as sent; answers the record's code. */
    private Object saveRecord(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        if (num(user, "docmentidx") != Long.parseLong(text(req.param("docmentrecorddocmentidx")).isEmpty() ? "0"
                : req.param("docmentrecorddocmentidx"))) {
            throw new YsfApi.Refusal(400, "用户不一致");
        }
        JsonObject row = fields(req, RECORD_FIELDS);
        long code = s.nextId();
        row.addProperty("tbidocmentrecordcode", code);
        s.table("ysf_records").add(row);
        JsonObject data = new JsonObject();
        data.addProperty("tbidocmentrecordcode", code);
        return ok(data, "保存成功");
    }

    /**
     * 2181: whether the next drill may start: the time since the last drill of the plan (SCHEME) or
     * of the pressure presets (AIRPRESET) must be the interval the plan or the setting asks for.
     */
    private Object schedule(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        String type = text(req.param("docmentscheduletype"));
        String scheme = text(req.param("docmentrecordschemecode"));
        long minutes = 0;
        if (type.equals("SCHEME")) {
            JsonObject taken = userScheme(user, scheme);
            minutes = taken == null ? 0 : num(taken, "interval");
        } else {
            for (JsonObject i : s.table("ysf_intervals")) {
                if (type.equals(str(i, "type"))) {
                    minutes = num(i, "minutes");
                }
            }
        }
        long last = 0;
        for (JsonObject r : s.table("ysf_records")) {
            boolean ofIt = type.equals("SCHEME") ? scheme.equals(str(r, "docmentrecordschemecode"))
                    : "3101".equals(str(r, "docmentrecordprojecttypeid"));
            if (ofIt && num(r, "docmentrecorddocmentidx") == num(user, "docmentidx")) {
                last = Math.max(last, num(r, "docmentrecordendtime"));
            }
        }
        long wait = last + minutes * 60_000 - System.currentTimeMillis();
        if (minutes > 0 && last > 0 && wait > 0) {
            throw new YsfApi.Refusal(400, "距离上次训练时间太短，请" + (wait / 60_000 + 1) + "分钟后再训练");
        }
        return ok(new JsonObject(), "");
    }

    // ------------------------------------------------------------------ my plans

    /** 2211: the user's plans; 2212: one of them; 2213: the plans the user may take. */
    private Object schemes(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        String defineid = text(req.param("defineid"));
        JsonArray list = new JsonArray();
        if (defineid.equals("2213")) {
            for (JsonObject offered : s.table("ysf_schemes")) {
                list.add(scheme(offered, num(offered, "tbidocmentschemeCode"), user, null));
            }
            return ok(list, "");
        }
        for (JsonObject taken : s.table("ysf_user_schemes")) {
            if (num(taken, "docmentidx") == num(user, "docmentidx") && (!defineid.equals("2212")
                    || text(req.param("docmentschemecode")).equals(str(taken, "tbidocmentschemeCode")))) {
                list.add(scheme(taken, num(taken, "tbidocmentschemeSchemecode"), user, taken));
            }
        }
        return ok(list, "");
    }

    /** 2171: the user takes an offered plan: it becomes one of the user's plans with its own codes. */
    private Object takeScheme(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        JsonObject offered = null;
        for (JsonObject o : s.table("ysf_schemes")) {
            if (text(req.param("docmentschemecode")).equals(str(o, "tbidocmentschemeCode"))) {
                offered = o;
            }
        }
        if (offered == null) {
            throw new YsfApi.Refusal(400, "方案不存在");
        }
        for (JsonObject taken : s.table("ysf_user_schemes")) {
            if (num(taken, "docmentidx") == num(user, "docmentidx") && num(taken, "tbidocmentschemeSchemecode") == num(offered, "tbidocmentschemeCode")
                    && !"BISCSTFN".equals(str(scheme(taken, 0, user, taken), "tbidocmentschemeState"))) {
                throw new YsfApi.Refusal(400, "该方案正在进行中");
            }
        }
        JsonObject taken = offered.deepCopy();
        taken.addProperty("tbidocmentschemeSchemecode", num(offered, "tbidocmentschemeCode"));
        taken.addProperty("tbidocmentschemeCode", s.nextId());
        taken.addProperty("docmentidx", num(user, "docmentidx"));
        taken.addProperty("tbidocmentschemeDatetime", now());
        for (JsonElement stage : taken.getAsJsonArray("stages")) {
            JsonObject st = stage.getAsJsonObject();
            st.addProperty("tbidocmentschemestageSchemestagecode", num(st, "tbidocmentschemestageCode"));
            st.addProperty("tbidocmentschemestageCode", s.nextId());
            for (JsonElement project : st.getAsJsonArray("projects")) {
                JsonObject pr = project.getAsJsonObject();
                pr.addProperty("tbidocmentschemestageprojectSchemestageprojectcode", num(pr, "tbidocmentschemestageprojectCode"));
                pr.addProperty("tbidocmentschemestageprojectCode", s.nextId());
            }
        }
        s.table("ysf_user_schemes").add(taken);
        return ok(JsonNull.INSTANCE, "设置成功");
    }

    /** 2221: the stages of one of the user's plans, each done when all its projects are. */
    private Object stages(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        JsonObject taken = userScheme(user, req.param("docmentschemestagedocmentschemecode"));
        JsonArray list = new JsonArray();
        if (taken != null) {
            for (JsonElement stage : taken.getAsJsonArray("stages")) {
                list.add(stage(taken, stage.getAsJsonObject(), user));
            }
        }
        return ok(list, "");
    }

    /** 2231: the projects of a stage of one of the user's plans, done when a finished record is saved for them. */
    private Object stageProjects(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        String stageCode = text(req.param("docmentschemestageprojectdocmentschemestagecode"));
        JsonArray list = new JsonArray();
        for (JsonObject taken : s.table("ysf_user_schemes")) {
            if (num(taken, "docmentidx") != num(user, "docmentidx")) {
                continue;
            }
            for (JsonElement stage : taken.getAsJsonArray("stages")) {
                JsonObject st = stage.getAsJsonObject();
                if (stageCode.equals(str(st, "tbidocmentschemestageCode"))) {
                    for (JsonElement project : st.getAsJsonArray("projects")) {
                        list.add(stageProject(taken, st, project.getAsJsonObject(), user));
                    }
                }
            }
        }
        return ok(list, "");
    }

    private JsonObject userScheme(JsonObject user, String code) {
        for (JsonObject taken : s.table("ysf_user_schemes")) {
            if (num(taken, "docmentidx") == num(user, "docmentidx") && text(code).equals(str(taken, "tbidocmentschemeCode"))) {
                return taken;
            }
        }
        return null;
    }

    /** A plan as the app reads it, with what is done of it (for a plan the user took). */
    private JsonObject scheme(JsonObject plan, long schemeCode, JsonObject user, JsonObject taken) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : plan.entrySet()) {
            if (e.getKey().startsWith("tbidocmentscheme") || e.getKey().equals("tcocomparitionCode")) {
                row.add(e.getKey(), e.getValue());
            }
        }
        row.addProperty("tbidocmentschemeSchemecode", schemeCode);
        row.addProperty("tbidocmentschemeDocmentidx", num(user, "docmentidx"));
        int stages = 0, projects = 0, longtime = 0, doneStages = 0, doneProjects = 0, doneTime = 0;
        String first = "", last = "";
        for (JsonElement stage : plan.getAsJsonArray("stages")) {
            JsonObject st = stage.getAsJsonObject();
            stages++;
            boolean stageDone = true;
            for (JsonElement project : st.getAsJsonArray("projects")) {
                JsonObject pr = project.getAsJsonObject();
                projects++;
                longtime += num(pr, "tbidocmentschemestageprojectLongtime");
                JsonObject done = taken == null ? null : doneRecord(user, pr);
                stageDone &= done != null;
                if (done != null) {
                    doneProjects++;
                }
            }
            if (taken != null && stageDone) {
                doneStages++;
            }
        }
        if (taken != null) {
            for (JsonObject r : s.table("ysf_records")) {
                if (num(r, "docmentrecorddocmentidx") == num(user, "docmentidx")
                        && str(taken, "tbidocmentschemeCode").equals(str(r, "docmentrecordschemecode"))) {
                    doneTime += num(r, "docmentrecordusedtime");
                    String day = day(num(r, "docmentrecordbegindate"));
                    first = first.isEmpty() || day.compareTo(first) < 0 ? day : first;
                    last = day.compareTo(last) > 0 ? day : last;
                }
            }
            row.addProperty("tbidocmentschemeState", doneStages == stages ? "BISCSTFN" : "BISCSTNM");
            row.addProperty("tbidocmentschemedatetime", str(taken, "tbidocmentschemeDatetime"));
        }
        row.addProperty("tbidocmentschemeStageqty", stages);
        row.addProperty("tbidocmentschemeProjectqty", projects);
        row.addProperty("tbidocmentschemeLongtime", longtime);
        row.addProperty("tbidocmentschemeDonestageqty", doneStages);
        row.addProperty("tbidocmentschemeDoneprojectqty", doneProjects);
        row.addProperty("tbidocmentschemeDonelongtime", doneTime);
        row.addProperty("tbidocmentschemeFirstdate", first);
        row.addProperty("tbidocmentschemeLastdate", last);
        return row;
    }

    private JsonObject stage(JsonObject taken, JsonObject st, JsonObject user) {
        JsonObject row = new JsonObject();
        int longtime = 0, count = 0;
        boolean done = true;
        String doneDate = "";
        for (JsonElement project : st.getAsJsonArray("projects")) {
            JsonObject pr = project.getAsJsonObject();
            count++;
            longtime += num(pr, "tbidocmentschemestageprojectLongtime");
            JsonObject record = doneRecord(user, pr);
            done &= record != null;
            if (record != null) {
                String day = day(num(record, "docmentrecordenddate"));
                doneDate = day.compareTo(doneDate) > 0 ? day : doneDate;
            }
        }
        for (Map.Entry<String, JsonElement> e : st.entrySet()) {
            if (e.getKey().startsWith("tbidocmentschemestage")) {
                row.add(e.getKey(), e.getValue());
            }
        }
        row.addProperty("tbidocmentschemestageDocmentschemecode", num(taken, "tbidocmentschemeCode"));
        row.addProperty("tbidocmentschemestageSchemecode", num(taken, "tbidocmentschemeSchemecode"));
        row.addProperty("tbidocmentschemestageDocmentidx", num(user, "docmentidx"));
        row.addProperty("tbidocmentschemestageQty", count);
        row.addProperty("tbidocmentschemestageLongtime", longtime);
        row.addProperty("tbidocmentschemestageState", done ? "BISCSTFN" : "BISCSTNM");
        row.addProperty("tbidocmentschemestageDonedate", done ? doneDate : "");
        return row;
    }

    private JsonObject stageProject(JsonObject taken, JsonObject st, JsonObject pr, JsonObject user) {
        JsonObject row = new JsonObject();
        for (Map.Entry<String, JsonElement> e : pr.entrySet()) {
            if (e.getKey().startsWith("tbidocmentschemestageproject")) {
                row.add(e.getKey(), e.getValue());
            }
        }
        row.addProperty("tbidocmentschemestageprojectParam", json(pr.get("tbidocmentschemestageprojectParam")));
        row.addProperty("tbidocmentschemestageprojectDocmentschemecode", num(taken, "tbidocmentschemeCode"));
        row.addProperty("tbidocmentschemestageprojectDocmentschemestagecode", num(st, "tbidocmentschemestageCode"));
        JsonObject done = doneRecord(user, pr);
        row.addProperty("tbidocmentschemestageprojectState", done != null ? "BISCSTFN" : "BISCSTNM");
        row.addProperty("tbidocmentschemestageprojectDonedate", done != null ? day(num(done, "docmentrecordenddate")) : "");
        int strength = 0;
        if (done != null) {
            try {
                strength = Integer.parseInt(str(com.google.gson.JsonParser.parseString(str(done, "docmentrecordparam"))
                        .getAsJsonObject(), "strength"));
            } catch (RuntimeException notThere) {
                strength = 0;
            }
        }
        row.addProperty("tbidocmentschemestageprojectStrength", strength);
        return row;
    }

    /** The user's finished record of a plan's project, or null. */
    private JsonObject doneRecord(JsonObject user, JsonObject project) {
        JsonObject done = null;
        for (JsonObject r : s.table("ysf_records")) {
            if (num(r, "docmentrecorddocmentidx") == num(user, "docmentidx") && "BIDRSTFN".equals(str(r, "docmentrecordstate"))
                    && str(project, "tbidocmentschemestageprojectCode").equals(str(r, "docmentrecordschemestageprojectcode"))) {
                done = r;
            }
        }
        return done;
    }

    // ------------------------------------------------------------------ helpers

    /** The signed-in user of the call's token; an unknown token is an expired sign-in. */
    private JsonObject user(StandInServer.Request req) throws YsfApi.Refusal {
        String token = req.param("token");
        if (token != null && !token.isEmpty()) {
            for (JsonObject u : s.table("ysf_users")) {
                if (token.equals(str(u, "docmenttoken"))) {
                    return u;
                }
            }
        }
        throw new YsfApi.Refusal(401, "登录已失效，请重新登录");
    }

    /** The named parameters as the app sent them. */
    private static JsonObject fields(StandInServer.Request req, String... names) {
        JsonObject row = new JsonObject();
        for (String name : names) {
            String value = req.param(name);
            if (value != null) {
                row.addProperty(name, value);
            }
        }
        return row;
    }

    /** A value the app reads as JSON text: seeded objects and arrays as their text, text as it is. */
    private static String json(JsonElement e) {
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String need(StandInServer.Request req, String name, String message) throws YsfApi.Refusal {
        String value = req.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new YsfApi.Refusal(400, message);
        }
        return value.trim();
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(long millis) {
        return millis <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }
}
