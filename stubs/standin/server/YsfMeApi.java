/*
 * Stand-in for the ysframework SDK's server calls of the "me" tab (paths under /mmk/) and the
 * consumables of the kfq server (paths under /dboapi/): the user's profile and reminder settings,
 * uploaded files (avatars), the text check, the hospitals and stores it is given (seed file
 * ysf-me-seed.json beside this file) with the user's hospital binding, feedback, consumables bound
 * by their QR code, and the device firmware: the versions come from the seed (table ysf_versions,
 * which YsfApi's version check answers from) and each version's package is built here from what
 * the row holds. Tables: ysf_users (YsfApi's), ysf_files, ysf_hospitals, ysf_hospital_binds,
 * ysf_stores, ysf_feedback, ysf_sensitive_words, ysf_consumables, ysf_firmware.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class YsfMeApi implements StandInServer.Module {

    private static final File SEED = new File("stubs/standin/server/ysf-me-seed.json");

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        server.loadSeed(SEED);
        // each firmware the server holds is offered as a version of its device type
        for (JsonObject f : s.table("ysf_firmware")) {
            JsonObject v = new JsonObject();
            v.addProperty("tlgversionIdx", s.nextId());
            v.addProperty("tlgversionVersioncode", YsfApi.num(f, "versioncode"));
            v.addProperty("tlgversionVersionname", YsfApi.str(f, "versionname"));
            v.addProperty("tlgversionForceupdate", "false");
            v.addProperty("tlgversionUpdatecontent", YsfApi.str(f, "content"));
            v.addProperty("tlgversionDownloadurl", s.baseUrl() + "mmk/firmware/" + YsfApi.str(f, "devicetype")
                    + "_" + YsfApi.str(f, "versionname") + ".zip");
            v.addProperty("tlgversionSoftname", YsfApi.str(f, "devicetype"));
            v.addProperty("tlgversionSoftnametype", 0);
            v.addProperty("tlgversionDatetime", YsfApi.str(f, "datetime"));
            s.table("ysf_versions").add(v);
        }
        // a system message without a page of its own opens the page the server makes of it
        for (JsonObject m : s.table("ysf_messages")) {
            if (YsfApi.str(m, "totsystemmessageUrl").isEmpty()) {
                m.addProperty("totsystemmessageUrl", s.baseUrl() + "mmk/messages/" + YsfApi.num(m, "totsystemmessageCode"));
            }
        }
        server.onPrefix("/mmk/messages/", req -> message(req.path.substring("/mmk/messages/".length())));
        on("/mmk/userapi/ACSavePerson", this::savePerson);
        on("/mmk/userapi/ACDetectionContent", this::checkText);
        on("/mmk/fileapi/upload", this::upload);
        server.onPrefix("/mmk/files/", req -> file(req));
        on("/mmk/comparitionapi/FrontGetHospitalList", this::hospitals);
        on("/mmk/comparitionapi/FrontSetUser", this::bindHospital);
        on("/mmk/comparitionapi/FrontCancelUser", this::unbindHospital);
        on("/mmk/organizationfrontapi/FrontGetOrganizationList", this::stores);
        on("/mmk/tbifeedbackapi/BISaveFeedback", this::feedback);
        server.onPrefix("/mmk/firmware/", req -> firmware(req));
        // ---- kfq server: consumables ("dboapi" calls)
        server.on("/dboapi/CheckConsumable", this::checkConsumable);
        server.on("/dboapi/AppendUserConsumable", this::bindConsumable);
        server.on("/dboapi/DeleteUserConsumable", this::unbindConsumable);
        server.on("/dboapi/LoadUserConsumable", this::userConsumables);
        server.on("/dboapi/AuditUserConsumable", this::useConsumable);
    }

    private void on(String path, YsfApi.Call call) {
        YsfApi.on(s, path, call);
    }

    // ------------------------------------------------------------------ profile

    /** 1501 the profile (name, sex, age, avatar, delivery data), 1502 the user's settings (reminder). */
    private Object savePerson(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        String defineid = text(req.param("defineid"));
        if (defineid.equals("1501")) {
            for (String field : new String[]{"personsex", "personage", "usernick", "userimagename", "docmentparam"}) {
                if (req.param(field) != null) {
                    user.addProperty(field, req.param(field));
                }
            }
        } else if (defineid.equals("1502")) {
            user.addProperty("userparam", text(req.param("userparam")));
        } else {
            throw new YsfApi.Refusal(400, "参数不全");
        }
        return YsfApi.ok(JsonNull.INSTANCE, "保存成功");
    }

    /** Text the user writes (sent without a token) is refused when it holds a word the server keeps. */
    private Object checkText(StandInServer.Request req) throws YsfApi.Refusal {
        String content = text(req.param("content"));
        for (JsonObject w : s.table("ysf_sensitive_words")) {
            if (!YsfApi.str(w, "word").isEmpty() && content.contains(YsfApi.str(w, "word"))) {
                throw new YsfApi.Refusal(400, "内容包含敏感词，请修改后再提交");
            }
        }
        return YsfApi.ok(JsonNull.INSTANCE, "");
    }

    /** Keeps the uploaded file; answers the address it is served at. */
    private Object upload(StandInServer.Request req) throws YsfApi.Refusal {
        user(req);
        StandInServer.Part part = req.files.get("file");
        if (part == null || part.data.length == 0) {
            throw new YsfApi.Refusal(400, "文件不能为空");
        }
        long id = s.nextId();
        String name = part.fileName == null || part.fileName.isEmpty() ? "file" : part.fileName;
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", name);
        row.addProperty("type", part.contentType == null ? "application/octet-stream" : part.contentType);
        row.addProperty("data", Base64.getEncoder().encodeToString(part.data));
        s.table("ysf_files").add(row);
        return YsfApi.ok(new com.google.gson.JsonPrimitive(s.baseUrl() + "mmk/files/" + id + "/" + name), "上传成功");
    }

    private Object file(StandInServer.Request req) {
        String id = req.path.substring("/mmk/files/".length()).split("/")[0];
        for (JsonObject f : s.table("ysf_files")) {
            if (String.valueOf(YsfApi.num(f, "id")).equals(id)) {
                req.contentType = YsfApi.str(f, "type");
                return Base64.getDecoder().decode(YsfApi.str(f, "data"));
            }
        }
        req.status = 404;
        return "";
    }

    /** The page of a system message: its title, time and text. */
    private Object message(String code) {
        for (JsonObject m : s.table("ysf_messages")) {
            if (String.valueOf(YsfApi.num(m, "totsystemmessageCode")).equals(code)) {
                return "<html><head><meta charset=\"utf-8\"><title>" + YsfApi.str(m, "totsystemmessageTitle") + "</title></head><body><h3>"
                        + YsfApi.str(m, "totsystemmessageTitle") + "</h3><p>" + YsfApi.str(m, "systemmessageDatetime") + "</p><p>"
                        + YsfApi.str(m, "totsystemmessageDesc") + "</p></body></html>";
            }
        }
        return "<html><body>没有这条消息</body></html>";
    }

    // ------------------------------------------------------------------ hospitals and stores

    /**
     * 4811: a user bound to a hospital sees that one (state 1); otherwise the hospitals whose name
     * holds the text, in the area given, a page at a time.
     */
    private Object hospitals(StandInServer.Request req) {
        String phone = text(req.param("hospitaluserphone"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject h : s.table("ysf_hospitals")) {
            if (bind(phone, YsfApi.str(h, "tachospitalUuid")) != null) {
                JsonObject row = h.deepCopy();
                row.addProperty("tachospitalState", 1);
                found.add(row);
            }
        }
        if (found.isEmpty()) {
            for (JsonObject h : s.table("ysf_hospitals")) {
                if (YsfApi.str(h, "tachospitalDesc").contains(text(req.param("hospitaluserdesc")))
                        && inArea(h, "tachospital", req.param("hospitaluserprovince"), req.param("hospitalusercity"),
                        req.param("hospitaluserdistrict"))) {
                    JsonObject row = h.deepCopy();
                    row.addProperty("tachospitalState", 0);
                    found.add(row);
                }
            }
        }
        return YsfApi.ok(page(found, req), "");
    }

    /** 4801: the user's phone is bound to the hospital. */
    private Object bindHospital(StandInServer.Request req) throws YsfApi.Refusal {
        String phone = need(req, "phone", "手机号不能为空");
        String uuid = need(req, "hospitaluuid", "请选择医院");
        if (hospital(uuid) == null) {
            throw new YsfApi.Refusal(400, "医院不存在");
        }
        if (bind(phone, uuid) == null) {
            JsonObject row = new JsonObject();
            row.addProperty("phone", phone);
            row.addProperty("hospitaluuid", uuid);
            row.addProperty("parnteruuid", text(req.param("parnteruuid")));
            row.addProperty("datetime", System.currentTimeMillis());
            s.table("ysf_hospital_binds").add(row);
        }
        return YsfApi.ok(new JsonObject(), "绑定成功");
    }

    /** 4802: the binding ends. */
    private Object unbindHospital(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject row = bind(need(req, "phone", "手机号不能为空"), need(req, "hospitaluuid", "请选择医院"));
        if (row == null) {
            throw new YsfApi.Refusal(400, "未绑定该医院");
        }
        s.table("ysf_hospital_binds").remove(row);
        return YsfApi.ok(new JsonObject(), "解绑成功");
    }

    /** 4411: the stores in the area given, a page at a time. */
    private Object stores(StandInServer.Request req) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : s.table("ysf_stores")) {
            if (inArea(o, "tacorganization", req.param("organizationprovince"), req.param("organizationcity"),
                    req.param("organizationdistrict"))) {
                found.add(o);
            }
        }
        return YsfApi.ok(page(found, req), "");
    }

    private JsonObject page(List<JsonObject> rows, StandInServer.Request req) {
        int num = Math.max(1, intParam(req, "pagenum", 1));
        int size = Math.max(1, intParam(req, "pagesize", 10));
        JsonArray records = new JsonArray();
        for (int i = (num - 1) * size; i < Math.min(rows.size(), num * size); i++) {
            records.add(rows.get(i));
        }
        JsonObject page = new JsonObject();
        page.add("records", records);
        page.addProperty("current", num);
        page.addProperty("total", rows.size());
        return page;
    }

    private static boolean inArea(JsonObject row, String prefix, String province, String city, String district) {
        return matches(YsfApi.str(row, prefix + "Province"), province) && matches(YsfApi.str(row, prefix + "City"), city)
                && matches(YsfApi.str(row, prefix + "District"), district);
    }

    private static boolean matches(String value, String wanted) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private JsonObject hospital(String uuid) {
        for (JsonObject h : s.table("ysf_hospitals")) {
            if (uuid.equals(YsfApi.str(h, "tachospitalUuid"))) {
                return h;
            }
        }
        return null;
    }

    private JsonObject bind(String phone, String uuid) {
        for (JsonObject b : s.table("ysf_hospital_binds")) {
            if (phone.equals(YsfApi.str(b, "phone")) && uuid.equals(YsfApi.str(b, "hospitaluuid"))) {
                return b;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ feedback

    /** 4701: the feedback is kept with the user's document and phone. */
    private Object feedback(StandInServer.Request req) throws YsfApi.Refusal {
        user(req);
        JsonObject row = new JsonObject();
        for (String field : new String[]{"feedbackcontent", "feedbackdesc", "feedbackdocmentidx", "feedbackphone", "deviceparam"}) {
            row.addProperty(field, text(req.param(field)));
        }
        if (YsfApi.str(row, "feedbackcontent").isEmpty()) {
            throw new YsfApi.Refusal(400, "反馈内容不能为空");
        }
        row.addProperty("datetime", System.currentTimeMillis());
        s.table("ysf_feedback").add(row);
        return YsfApi.ok(JsonNull.INSTANCE, "提交成功");
    }

    // ------------------------------------------------------------------ firmware

    /**
     * The update package of a firmware the server holds, as the DFU library reads it: a zip with
     * manifest.json, the init packet (.dat) and the application image (.bin).
     */
    private Object firmware(StandInServer.Request req) throws IOException {
        String name = req.path.substring("/mmk/firmware/".length());
        for (JsonObject f : s.table("ysf_firmware")) {
            if (name.equals(YsfApi.str(f, "devicetype") + "_" + YsfApi.str(f, "versionname") + ".zip")) {
                byte[] image = image(f);
                CRC32 crc = new CRC32();
                crc.update(image);
                String base = "app_" + YsfApi.str(f, "versionname");
                ByteArrayOutputStream zip = new ByteArrayOutputStream();
                try (ZipOutputStream out = new ZipOutputStream(zip)) {
                    entry(out, "manifest.json", ("{\"manifest\":{\"application\":{\"bin_file\":\"" + base + ".bin\",\"dat_file\":\""
                            + base + ".dat\"}}}").getBytes(StandardCharsets.UTF_8));
                    entry(out, base + ".dat", initPacket(f, image.length, crc.getValue()));
                    entry(out, base + ".bin", image);
                }
                req.contentType = "application/zip";
                return zip.toByteArray();
            }
        }
        req.status = 404;
        return "";
    }

    /** The image: the version's header, then its size in bytes of code (seeded as "size"). */
    private static byte[] image(JsonObject f) {
        byte[] head = ("FW " + YsfApi.str(f, "devicetype") + " " + YsfApi.str(f, "versionname") + "\n").getBytes(StandardCharsets.US_ASCII);
        byte[] image = new byte[(int) Math.max(head.length, YsfApi.num(f, "size"))];
        System.arraycopy(head, 0, image, 0, head.length);
        for (int i = head.length; i < image.length; i++) {
            image[i] = (byte) (i * 31 + YsfApi.num(f, "versioncode"));
        }
        return image;
    }

    /** The init packet, as the device's bootloader reads it: "type=A;version=2.1.04;size=6144;crc32=1a2b3c4d". */
    private static byte[] initPacket(JsonObject f, int size, long crc) {
        return ("type=" + YsfApi.str(f, "devicetype") + ";version=" + YsfApi.str(f, "versionname") + ";size=" + size
                + ";crc32=" + Long.toHexString(crc)).getBytes(StandardCharsets.US_ASCII);
    }

    private static void entry(ZipOutputStream out, String name, byte[] data) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(data);
        out.closeEntry();
    }

    // ------------------------------------------------------------------ consumables (kfq server)

    /** A consumable by its QR code: name and uses left. */
    private Object checkConsumable(StandInServer.Request req) {
        JsonObject c = consumable(req.param("barcode"));
        if (c == null) {
            return KfqApi.fail("耗材不存在");
        }
        JsonObject answer = KfqApi.ok();
        answer.addProperty("name", YsfApi.str(c, "name"));
        answer.addProperty("count", YsfApi.num(c, "count"));
        return answer;
    }

    private Object bindConsumable(StandInServer.Request req) {
        String phone = text(req.param("phone"));
        JsonObject c = consumable(req.param("barcode"));
        if (c == null) {
            return KfqApi.fail("耗材不存在");
        }
        if (!YsfApi.str(c, "phone").isEmpty()) {
            return KfqApi.fail(phone.equals(YsfApi.str(c, "phone")) ? "该耗材已绑定" : "该耗材已被他人绑定");
        }
        if (phone.isEmpty()) {
            return KfqApi.fail("手机号不能为空");
        }
        c.addProperty("phone", phone);
        c.addProperty("bindtime", System.currentTimeMillis() / 1000);
        return KfqApi.ok();
    }

    private Object unbindConsumable(StandInServer.Request req) {
        JsonObject c = consumable(req.param("barcode"));
        if (c == null) {
            return KfqApi.fail("耗材不存在");
        }
        if (!text(req.param("phone")).equals(YsfApi.str(c, "phone")) || YsfApi.str(c, "phone").isEmpty()) {
            return KfqApi.fail("该耗材未绑定");
        }
        c.addProperty("phone", "");
        c.remove("bindtime");
        return KfqApi.ok();
    }

    /** The user's consumables, each row [name, uses left, bound at (seconds)]. */
    private Object userConsumables(StandInServer.Request req) {
        String phone = text(req.param("phone"));
        JsonArray data = new JsonArray();
        for (JsonObject c : s.table("ysf_consumables")) {
            if (!phone.isEmpty() && phone.equals(YsfApi.str(c, "phone"))) {
                JsonArray row = new JsonArray();
                row.add(YsfApi.str(c, "name"));
                row.add(String.valueOf(YsfApi.num(c, "count")));
                row.add(YsfApi.num(c, "bindtime"));
                data.add(row);
            }
        }
        JsonObject answer = KfqApi.ok();
        answer.add("data", data);
        return answer;
    }

    /** One use of a consumable of the kind (pcode) that the user has bound and that has uses left. */
    private Object useConsumable(StandInServer.Request req) {
        String phone = text(req.param("phone"));
        for (JsonObject c : s.table("ysf_consumables")) {
            if (!phone.isEmpty() && phone.equals(YsfApi.str(c, "phone")) && text(req.param("pcode")).equals(YsfApi.str(c, "pcode"))
                    && YsfApi.num(c, "count") > 0) {
                c.addProperty("count", YsfApi.num(c, "count") - 1);
                return KfqApi.ok();
            }
        }
        return KfqApi.fail("没有可用的耗材，请先绑定耗材");
    }

    private JsonObject consumable(String barcode) {
        for (JsonObject c : s.table("ysf_consumables")) {
            if (text(barcode).equals(YsfApi.str(c, "barcode"))) {
                return c;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ helpers

    /** The signed-in user of the call's token; an unknown token is an expired sign-in. */
    private JsonObject user(StandInServer.Request req) throws YsfApi.Refusal {
        String token = req.param("token");
        if (token != null && !token.isEmpty()) {
            for (JsonObject u : s.table("ysf_users")) {
                if (token.equals(YsfApi.str(u, "docmenttoken"))) {
                    return u;
                }
            }
        }
        throw new YsfApi.Refusal(401, "登录已失效，请重新登录");
    }

    private static String need(StandInServer.Request req, String name, String message) throws YsfApi.Refusal {
        String value = req.param(name);
        if (value == null || value.trim().isEmpty()) {
            throw new YsfApi.Refusal(400, message);
        }
        return value.trim();
    }

    private static int intParam(StandInServer.Request req, String name, int fallback) {
        try {
            return Integer.parseInt(text(req.param(name)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}
