/*
 * Stand-in for the ysframework SDK's server (paths under /mmk/): accounts (hospital sign-in, SMS
 * codes, code and password sign-in, register, change phone, reset password, cancel, sign-out),
 * the version check, system messages, knowledge pages and record counts. It keeps what the app
 * sends (tables ysf_users, ysf_sms, ysf_message_reads, ysf_records) and answers from it; the
 * versions, messages and knowledge come from the seed file ysf-seed.json beside this file.
 * Answers are {"code": 200, "msg": ..., "data": ...}; 401 is an expired sign-in.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class YsfApi implements StandInServer.Module {

    private static final File SEED = new File("stubs/standin/server/ysf-seed.json");

    private final SecureRandom random = new SecureRandom();
    private StandInServer s;

    /** A refusal: the message goes back to the app with its code. */
    static final class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Call {
        Object answer(StandInServer.Request req) throws Exception;
    }

    @Override
    public void register(StandInServer server) {
        s = server;
        server.loadSeed(SEED);
        on("mmk/userapi/YbnACRegisterPerson", this::hospitalLogin);
        on("mmk/userapi/sendPhoneSms", this::sendSms);
        on("mmk/userapi/ACLogin", this::login);
        on("mmk/userapi/ACRegisterPerson", this::registerPerson);
        on("mmk/userapi/ACChangePhone", this::changePhone);
        on("mmk/userapi/ACSetPassword", this::setPassword);
        on("mmk/userapi/ACCancelPerson", this::cancelPerson);
        on("mmk/userapi/ACExit", this::logout);
        on("mmk/version/IAGetTlgdevice", this::version);
        on("mmk/systemmessageapi/OTLoadSystemmessage", this::systemMessages);
        on("mmk/tbaknowledgeapi/BALoadKnowledge", this::knowledge);
        on("mmk/recordapi/WLGetProjectTypeID", this::recordCounts);
        server.onPrefix("/mmk/pages/", req -> page(req.path.substring("/mmk/pages/".length())));
    }

    private void on(String path, Call call) {
        on(s, "/" + path, call);
    }

    /** Serves path with call; a Refusal goes back as its code and message. Shared by the ysf modules. */
    static void on(StandInServer s, String path, Call call) {
        s.on(path, req -> {
            try {
                return call.answer(req);
            } catch (Refusal r) {
                JsonObject answer = new JsonObject();
                answer.addProperty("code", r.code);
                answer.addProperty("msg", r.getMessage());
                return answer;
            }
        });
    }

    // ------------------------------------------------------------------ accounts

    /** 1002: the host's user signs in with the hospital; a new phone gets an account. */
    private Object hospitalLogin(StandInServer.Request req) throws Refusal {
        String phone = need(req, "userphone", "手机号不能为空");
        String hospital = need(req, "hospitaluuid", "医院标识不能为空");
        JsonObject user = userByPhone(phone);
        if (user == null) {
            user = newUser(phone);
        }
        user.addProperty("hospitaluuid", hospital);
        user.addProperty("parnteruuid", text(req.param("parnteruuid")));
        return ok(signIn(user), "登录成功");
    }

    /** 10: sends a code to the phone (printed, as the SMS gateway would send it). */
    private Object sendSms(StandInServer.Request req) throws Refusal {
        String phone = need(req, "userphone", "手机号不能为空");
        if (!phone.matches("1\\d{10}")) {
            throw new Refusal(400, "手机号格式不正确");
        }
        int type = Integer.parseInt(text(req.param("devicesoftsendtype")).isEmpty() ? "0" : req.param("devicesoftsendtype"));
        JsonObject user = userByPhone(phone);
        // 1 register and 3 a new phone need a free number; 4 reset password and 9 cancel need an account
        if ((type == 1 || type == 3) && user != null) {
            throw new Refusal(400, "该手机号已注册");
        }
        if ((type == 4 || type == 9) && user == null) {
            throw new Refusal(400, "该手机号未注册");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        JsonObject row = new JsonObject();
        row.addProperty("phone", phone);
        row.addProperty("type", type);
        row.addProperty("code", code);
        row.addProperty("time", System.currentTimeMillis());
        s.table("ysf_sms").add(row);
        System.out.println("[sms] to " + phone + ": 验证码 " + code);
        return ok(JsonNull.INSTANCE, "验证码已发送");
    }

    /** 1901 code, 1902 password, 1903 token sign-in. */
    private Object login(StandInServer.Request req) throws Refusal {
        String defineid = text(req.param("defineid"));
        String phone = text(req.param("userphone"));
        JsonObject user;
        switch (defineid) {
            case "1901":
                useCode(phone, req.param("usersmscode"));
                user = userByPhone(phone);
                if (user == null) {
                    user = newUser(phone);
                }
                break;
            case "1902":
                user = userByPhone(phone);
                if (user == null) {
                    throw new Refusal(400, "该手机号未注册");
                }
                if (!text(req.param("userpass")).equals(text(str(user, "userpass")))) {
                    throw new Refusal(400, "密码错误");
                }
                break;
            case "1903":
                user = userByToken(req.param("token"));
                break;
            default:
                throw new Refusal(400, "参数不全");
        }
        return ok(signIn(user), "登录成功");
    }

    /** 1001: a new account with a password, for a phone the code was sent to. */
    private Object registerPerson(StandInServer.Request req) throws Refusal {
        String phone = need(req, "userphone", "手机号不能为空");
        String pass = need(req, "userpass", "密码不能为空");
        if (userByPhone(phone) != null) {
            throw new Refusal(400, "该手机号已注册");
        }
        useCode(phone, req.param("usersmscode"));
        JsonObject user = newUser(phone);
        user.addProperty("userpass", pass);
        return ok(signIn(user), "注册成功");
    }

    /** 1301: the signed-in user moves to a new phone, with the code sent to the new phone. */
    private Object changePhone(StandInServer.Request req) throws Refusal {
        JsonObject user = userByToken(req.param("token"));
        String newPhone = need(req, "usernewphone", "新手机号不能为空");
        if (!text(req.param("userphone")).equals(str(user, "personphone"))) {
            throw new Refusal(400, "原手机号不正确");
        }
        if (userByPhone(newPhone) != null) {
            throw new Refusal(400, "该手机号已注册");
        }
        useCode(newPhone, req.param("usersmscode"));
        user.addProperty("personphone", newPhone);
        return ok(view(user), "手机号已更换");
    }

    /** 1201: a new password, with the code sent to the phone. */
    private Object setPassword(StandInServer.Request req) throws Refusal {
        String phone = need(req, "userphone", "手机号不能为空");
        String pass = need(req, "userpass", "密码不能为空");
        JsonObject user = userByPhone(phone);
        if (user == null) {
            throw new Refusal(400, "该手机号未注册");
        }
        useCode(phone, req.param("usersmscode"));
        user.addProperty("userpass", pass);
        return ok(JsonNull.INSTANCE, "密码已修改");
    }

    /** 1101: the account is removed, with the code sent to its phone. */
    private Object cancelPerson(StandInServer.Request req) throws Refusal {
        String phone = need(req, "userphone", "手机号不能为空");
        JsonObject user = userByPhone(phone);
        if (user == null) {
            throw new Refusal(400, "该手机号未注册");
        }
        useCode(phone, req.param("usersmscode"));
        s.table("ysf_users").remove(user);
        return ok(JsonNull.INSTANCE, "账号已注销");
    }

    /** 1401: the sign-in's token stops working. */
    private Object logout(StandInServer.Request req) throws Refusal {
        JsonObject user = userByToken(req.param("token"));
        user.addProperty("docmenttoken", "");
        return ok(JsonNull.INSTANCE, "已退出登录");
    }

    // ------------------------------------------------------------------ home screen

    /** 9102: the newest version of the named software (seeded). */
    private Object version(StandInServer.Request req) throws Refusal {
        String softname = text(req.param("softname"));
        JsonObject newest = null;
        for (JsonObject v : s.table("ysf_versions")) {
            if (softname.equals(str(v, "tlgversionSoftname"))
                    && (newest == null || num(v, "tlgversionVersioncode") > num(newest, "tlgversionVersioncode"))) {
                newest = v;
            }
        }
        if (newest == null) {
            throw new Refusal(400, "暂无版本信息");
        }
        return ok(newest, "");
    }

    /** 9311 the user's messages with their read state, 9312 one message (read now), 9313 all read. */
    private Object systemMessages(StandInServer.Request req) throws Refusal {
        JsonObject user = userByToken(req.param("token"));
        long idx = num(user, "docmentidx");
        JsonArray list = new JsonArray();
        String defineid = text(req.param("defineid"));
        for (JsonObject m : s.table("ysf_messages")) {
            long code = num(m, "totsystemmessageCode");
            if (defineid.equals("9312") && code != Long.parseLong(text(req.param("systemmessagecode")))) {
                continue;
            }
            if (!defineid.equals("9311")) {
                markRead(idx, code);
            }
            if (defineid.equals("9313")) {
                continue;
            }
            JsonObject row = m.deepCopy();
            row.addProperty("systemmessagestate", isRead(idx, code) ? 1 : 0);
            list.add(row);
        }
        return ok(list, "");
    }

    private boolean isRead(long idx, long code) {
        for (JsonObject r : s.table("ysf_message_reads")) {
            if (num(r, "docmentidx") == idx && num(r, "code") == code) {
                return true;
            }
        }
        return false;
    }

    private void markRead(long idx, long code) {
        if (!isRead(idx, code)) {
            JsonObject r = new JsonObject();
            r.addProperty("docmentidx", idx);
            r.addProperty("code", code);
            s.table("ysf_message_reads").add(r);
        }
    }

    /** 4311: the knowledge entries of a type (and kind); a page's content holds its address here. */
    private Object knowledge(StandInServer.Request req) {
        String type = text(req.param("knowledgetypeid"));
        String kind = text(req.param("knowledgekind"));
        JsonArray list = new JsonArray();
        for (JsonObject k : s.table("ysf_knowledge")) {
            if (type.equals(String.valueOf(num(k, "tbaknowledgeTypeid")))
                    && (kind.isEmpty() || kind.equals(str(k, "tbaknowledgeKind")))) {
                JsonObject row = k.deepCopy();
                JsonArray content = new JsonArray();
                content.add(s.baseUrl() + "mmk/pages/" + num(k, "tbaknowledgeCode"));
                row.addProperty("tbaknowledgeContent", content.toString());
                list.add(row);
            }
        }
        return ok(list, "");
    }

    /** The page of a knowledge entry: its title and text. */
    private Object page(String code) {
        for (JsonObject k : s.table("ysf_knowledge")) {
            if (String.valueOf(num(k, "tbaknowledgeCode")).equals(code)) {
                return "<html><head><meta charset=\"utf-8\"><title>" + str(k, "tbaknowledgeDesc") + "</title></head><body><h3>"
                        + str(k, "tbaknowledgeDesc") + "</h3><p>" + str(k, "tbaknowledgeParam") + "</p></body></html>";
            }
        }
        return "<html><body>没有这个页面</body></html>";
    }

    /** The count field of each drill type the records tab lists one by one. */
    private static final Map<String, String> TYPE_COUNTS = Map.ofEntries(
            Map.entry("3101", "stressstagetrainingcount"), Map.entry("3105", "pressurefastmusclecount"),
            Map.entry("3106", "slowpressuremusclecount"), Map.entry("3107", "stressfastslowmusclecount"),
            Map.entry("3108", "thefirstorderofurinecontrolcount"), Map.entry("3109", "highorderurinecontrolcount"),
            Map.entry("3201", "myoelectricfastmusclecount"), Map.entry("3202", "myoelectricslowmusclecount"),
            Map.entry("3203", "myoelectricfastslowmusclecount"), Map.entry("3204", "highmyoelectricordercount"),
            Map.entry("3301", "myoelectronicurinaryfirststagecount"), Map.entry("3302", "myoelectronicurinehighordercount"));

    /** 101101: how many records the user has of each kind of drill (from the saved records). */
    private Object recordCounts(StandInServer.Request req) throws Refusal {
        JsonObject user = userByToken(req.param("token"));
        Map<String, Integer> counts = new TreeMap<>();
        for (String field : new String[]{"chestcount", "abdomencount", "recoverycount", "trainingcount", "assessmentcount",
                "stressbiofeedbackcount", "emgbiofeedbackcount", "myoelectrictriggeringcount", "urinationcount"}) {
            counts.put(field, 0);
        }
        for (JsonObject r : s.table("ysf_records")) {
            if (num(r, "docmentrecorddocmentidx") != num(user, "docmentidx")) {
                continue;
            }
            String type = text(str(r, "docmentrecordprojecttypeid"));
            String field = type.equals("2001") ? "chestcount" : type.equals("2101") ? "abdomencount"
                    : type.equals("2201") ? "recoverycount" : null;
            if (field == null) {
                // 压力/肌电训练与评估
                field = "BAPJKDSS".equals(str(r, "docmentrecordprojectkind")) ? "assessmentcount" : "trainingcount";
                String item = type.startsWith("31") ? "stressbiofeedbackcount" : type.startsWith("32") ? "emgbiofeedbackcount"
                        : type.equals("3401") ? "myoelectrictriggeringcount" : type.startsWith("33") ? "urinationcount" : null;
                if (item != null) {
                    counts.merge(item, 1, Integer::sum);
                }
                // and per drill type, as the records tab lists them (ysf-record)
                if (TYPE_COUNTS.containsKey(type)) {
                    counts.merge(TYPE_COUNTS.get(type), 1, Integer::sum);
                }
            }
            counts.merge(field, 1, Integer::sum);
        }
        JsonObject data = new JsonObject();
        counts.forEach(data::addProperty);
        return ok(data, "");
    }

    // ------------------------------------------------------------------ helpers

    private JsonObject newUser(String phone) {
        JsonObject user = new JsonObject();
        user.addProperty("personphone", phone);
        user.addProperty("docmentidx", s.nextId());
        user.addProperty("useraccode", "U" + s.nextId());
        user.addProperty("usernick", "");
        user.addProperty("userparam", "");
        user.addProperty("docmentparam", "");
        user.addProperty("docmenttoken", "");
        s.table("ysf_users").add(user);
        return user;
    }

    /** A new token for the user; answers the user as the app reads it. */
    private JsonObject signIn(JsonObject user) {
        user.addProperty("docmenttoken", UUID.randomUUID().toString().replace("-", ""));
        return view(user);
    }

    private static JsonObject view(JsonObject user) {
        JsonObject view = user.deepCopy();
        view.remove("userpass");
        return view;
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject u : s.table("ysf_users")) {
            if (phone != null && phone.equals(str(u, "personphone"))) {
                return u;
            }
        }
        return null;
    }

    /** The user the token belongs to; an unknown or ended token is an expired sign-in. */
    private JsonObject userByToken(String token) throws Refusal {
        if (token != null && !token.isEmpty()) {
            for (JsonObject u : s.table("ysf_users")) {
                if (token.equals(str(u, "docmenttoken"))) {
                    return u;
                }
            }
        }
        throw new Refusal(401, "登录已失效，请重新登录");
    }

    /** The last code sent to the phone must be the one given; it can be used once. */
    private void useCode(String phone, String code) throws Refusal {
        List<JsonObject> sms = s.table("ysf_sms");
        JsonObject last = null;
        for (JsonObject row : sms) {
            if (text(phone).equals(str(row, "phone"))) {
                last = row;
            }
        }
        if (last == null) {
            throw new Refusal(400, "请先获取验证码");
        }
        if (!str(last, "code").equals(text(code))) {
            throw new Refusal(400, "验证码错误");
        }
        sms.remove(last);
    }

    private static String need(StandInServer.Request req, String name, String message) throws Refusal {
        String value = req.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new Refusal(400, message);
        }
        return value.trim();
    }

    static JsonObject ok(JsonElement data, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.addProperty("msg", msg);
        answer.add("data", data);
        return answer;
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static long num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsLong();
        } catch (NumberFormatException | UnsupportedOperationException ex) {
            return 0;
        }
    }
}
