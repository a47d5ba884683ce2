/*
 * The AI score of a monitoring record, for the stand-in server: the record's curve file (the
 * LKWaveModel JSON the app uploaded: 20 values per half second, heart rate first) is scored by
 * the five items and limits that com.taltavel.model.RecordFScoreItem shows (baseline, variability
 * amplitude, oscillations per minute, accelerations, decelerations; 0-2 points each).
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class FhrScore {
    private static final int PER_SECOND = 2;

    private FhrScore() {
    }

    /** Scores the record from its stored curve and writes score, autoScore and hasAiScore. */
    static void scoreRecord(StandInServer s, JsonObject rec) {
        List<Integer> rates = rates(ObjectStore.get(s, YxzApi.str(rec, "fhrPath")));
        JsonObject auto = new JsonObject();
        JsonObject param = new JsonObject();
        JsonArray items = new JsonArray();
        int valid = 0;
        for (int r : rates) if (r >= 50 && r <= 210) valid++;
        if (valid < 60 * PER_SECOND) {
            auto.addProperty("success", false);
            auto.addProperty("errmsg_text", "有效胎心数据不足1分钟，无法评分");
            param.addProperty("score", "0");
            rec.addProperty("score", 0);
        } else {
            int[][] result = score(rates);
            int total = 0;
            for (int[] item : result) {
                JsonObject o = new JsonObject();
                o.addProperty("key", item[0]);
                o.addProperty("value", item[1]);
                o.add("column", new JsonArray());
                items.add(o);
                total += item[1];
            }
            auto.addProperty("success", true);
            param.addProperty("score", String.valueOf(total));
            param.addProperty("classifyResult", total >= 8 ? 1 : 0);
            rec.addProperty("score", total);
        }
        param.add("items", items);
        auto.add("param", param);
        rec.add("autoScore", auto);
        rec.addProperty("hasAiScore", 1);
    }

    /** Heart rate per half second from the curve file; empty when there is none. */
    static List<Integer> rates(byte[] file) {
        List<Integer> rates = new ArrayList<>();
        if (file == null) return rates;
        try {
            JsonElement root = JsonParser.parseString(new String(file, StandardCharsets.UTF_8));
            JsonArray data = root.getAsJsonObject().getAsJsonArray("data");
            for (int t = 0; t + 10 <= data.size(); t += 20) {
                rates.add(data.get(t).getAsInt() & 0xff);
            }
        } catch (RuntimeException e) {
            rates.clear();
        }
        return rates;
    }

    /** {key, points} of the five items. */
    static int[][] score(List<Integer> rates) {
        List<Integer> valid = new ArrayList<>();
        for (int r : rates) if (r >= 50 && r <= 210) valid.add(r);
        List<Integer> sorted = new ArrayList<>(valid);
        Collections.sort(sorted);
        int baseline = sorted.get(sorted.size() / 2);

        // amplitude and oscillations per whole minute of valid data
        int minute = 60 * PER_SECOND;
        int amplitudeSum = 0, cyclesSum = 0, minutes = 0;
        for (int start = 0; start + minute <= valid.size(); start += minute) {
            List<Integer> w = valid.subList(start, start + minute);
            int max = Collections.max(w), min = Collections.min(w);
            double mean = 0;
            for (int r : w) mean += r;
            mean /= w.size();
            int crossings = 0;
            for (int i = 1; i < w.size(); i++) {
                if ((w.get(i - 1) - mean) * (w.get(i) - mean) < 0) crossings++;
            }
            amplitudeSum += max - min;
            cyclesSum += crossings / 2;
            minutes++;
        }
        int amplitude = minutes == 0 ? 0 : amplitudeSum / minutes;
        int cycles = minutes == 0 ? 0 : cyclesSum / minutes;

        // accelerations and decelerations: 15 bpm off the baseline for 15 s or more
        int accelerations = 0, decelerations = 0, prolonged = 0;
        int run = 0, sign = 0;
        for (int i = 0; i <= valid.size(); i++) {
            int d = i < valid.size() ? valid.get(i) - baseline : 0;
            int now = d >= 15 ? 1 : d <= -15 ? -1 : 0;
            if (now == sign && now != 0) {
                run++;
            } else {
                if (sign != 0 && run >= 15 * PER_SECOND) {
                    if (sign > 0) accelerations++;
                    else {
                        decelerations++;
                        if (run >= 120 * PER_SECOND) prolonged++;
                    }
                }
                sign = now;
                run = now == 0 ? 0 : 1;
            }
        }

        int[][] items = new int[5][];
        items[0] = new int[]{baseline, baseline >= 110 && baseline <= 160 ? 2 : baseline >= 100 && baseline <= 180 ? 1 : 0};
        items[1] = new int[]{amplitude, amplitude >= 10 && amplitude <= 30 ? 2 : amplitude >= 5 ? 1 : 0};
        items[2] = new int[]{cycles, cycles > 5 ? 2 : cycles >= 2 ? 1 : 0};
        items[3] = new int[]{accelerations, accelerations >= 2 ? 2 : accelerations == 1 ? 1 : 0};
        items[4] = new int[]{decelerations, prolonged > 0 ? 0 : decelerations > 2 ? 1 : 2};
        return items;
    }
}
