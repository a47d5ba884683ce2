/*
 * Stand-in for the ysframework SDK's game score calls (paths under /mmk/recordapi/): a game's
 * score is saved with its record (BISaveDocmentRecord with docmentscorevalue, docmentscorekind and
 * docmentscoreparam, kept in table ysf_records by YsfDrillApi); from those rows this module answers
 * the user's game records (2131 newest first, 2132 best first), the ranking of a game (2135: each
 * player's best score, highest first) and likes of a score (2133 like, 2134 take back; table
 * ysf_game_likes, one row per user and record). Answers are {"code": 200, "msg": ..., "data": ...};
 * 401 is an expired sign-in.
 */
package standin.server;

import static standin.server.YsfApi.num;
import static standin.server.YsfApi.ok;
import static standin.server.YsfApi.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YsfGameApi implements StandInServer.Module {

    private StandInServer s;

    @Override
    public void register(StandInServer server) {
        s = server;
        on("mmk/recordapi/BILoadDocmentScore", this::records);
        on("mmk/recordapi/BISLoadDocmentScoreRanking", this::ranking);
        on("mmk/recordapi/BISaveDocmentScoreCount", this::like);
    }

    private void on(String path, YsfApi.Call call) {
        YsfApi.on(s, "/" + path, call);
    }

    /** 2131: the user's scores of a game, the newest first; 2132: the same, the highest first. */
    private Object records(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : scores(req.param("docmentscorekind"))) {
            if (num(r, "docmentrecorddocmentidx") == num(user, "docmentidx")) {
                mine.add(r);
            }
        }
        if ("2132".equals(req.param("defineid"))) {
            mine.sort(Comparator.comparingLong((JsonObject r) -> -num(r, "docmentscorevalue")));
        } else {
            mine.sort(Comparator.comparingLong((JsonObject r) -> -num(r, "docmentrecordendtime")));
        }
        return ok(list(mine, user), "");
    }

    /** 2135: each player's best score of a game (the earlier one of equal scores), the highest first. */
    private Object ranking(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        Map<Long, JsonObject> best = new LinkedHashMap<>();
        for (JsonObject r : scores(req.param("docmentscorekind"))) {
            JsonObject held = best.get(num(r, "docmentrecorddocmentidx"));
            if (held == null || num(r, "docmentscorevalue") > num(held, "docmentscorevalue")) {
                best.put(num(r, "docmentrecorddocmentidx"), r);
            }
        }
        List<JsonObject> rows = new ArrayList<>(best.values());
        rows.sort(Comparator.comparingLong((JsonObject r) -> -num(r, "docmentscorevalue"))
                .thenComparingLong(r -> num(r, "docmentrecordendtime")));
        return ok(list(rows, user), "");
    }

    /** 2133: the user likes a score; 2134: takes the like back. */
    private Object like(StandInServer.Request req) throws YsfApi.Refusal {
        JsonObject user = user(req);
        long code = Long.parseLong(req.param("docmentrecordcode") == null ? "0" : req.param("docmentrecordcode"));
        boolean known = false;
        for (JsonObject r : s.table("ysf_records")) {
            known |= num(r, "tbidocmentrecordcode") == code && !str(r, "docmentscorekind").isEmpty();
        }
        if (!known) {
            throw new YsfApi.Refusal(400, "成绩不存在");
        }
        List<JsonObject> likes = s.table("ysf_game_likes");
        JsonObject mine = likeOf(user, code);
        if ("2133".equals(req.param("defineid"))) {
            if (mine == null) {
                JsonObject row = new JsonObject();
                row.addProperty("docmentidx", num(user, "docmentidx"));
                row.addProperty("recordcode", code);
                likes.add(row);
            }
        } else if ("2134".equals(req.param("defineid"))) {
            likes.remove(mine);
        } else {
            throw new YsfApi.Refusal(400, "参数不全");
        }
        return ok(JsonNull.INSTANCE, "");
    }

    /** The saved records that carry a score of this game. */
    private List<JsonObject> scores(String kind) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject r : s.table("ysf_records")) {
            if (kind != null && !kind.isEmpty() && kind.equals(str(r, "docmentscorekind"))) {
                rows.add(r);
            }
        }
        return rows;
    }

    /** The scores as the app reads them, with their likes and whether this user gave one. */
    private JsonArray list(List<JsonObject> rows, JsonObject user) {
        JsonArray list = new JsonArray();
        for (JsonObject r : rows) {
            long code = num(r, "tbidocmentrecordcode");
            int count = 0;
            for (JsonObject like : s.table("ysf_game_likes")) {
                if (num(like, "recordcode") == code) {
                    count++;
                }
            }
            JsonObject score = new JsonObject();
            score.addProperty("tbidocmentscoreIdx", code);
            score.addProperty("tbidocmentscoreDocmentidx", num(r, "docmentrecorddocmentidx"));
            score.addProperty("tbidocmentscoreRecordcode", code);
            score.addProperty("tbidocmentscoreKind", str(r, "docmentscorekind"));
            score.addProperty("tbidocmentscoreValue", num(r, "docmentscorevalue"));
            score.addProperty("tbidocmentscoreCount", count);
            score.addProperty("tbidocmentscoreParam", str(r, "docmentscoreparam"));
            score.addProperty("tbidocmentscorePraise", likeOf(user, code) == null ? 0 : 1);
            list.add(score);
        }
        return list;
    }

    private JsonObject likeOf(JsonObject user, long code) {
        for (JsonObject like : s.table("ysf_game_likes")) {
            if (num(like, "docmentidx") == num(user, "docmentidx") && num(like, "recordcode") == code) {
                return like;
            }
        }
        return null;
    }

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
}
