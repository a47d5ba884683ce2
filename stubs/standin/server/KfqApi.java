/*
 * Stand-in for the kfq server (the rehabilitation trainer's, paths under /kfqapi/): the kfq user
 * of a phone, the stage the user set and the counts of the drills saved (tables kfq_users,
 * kfq_records). Each answer is one JSON object with "code" (0 is success) and "msg" beside its
 * own fields.
 */
package standin.server;

import com.google.gson.JsonObject;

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
