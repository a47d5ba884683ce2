package com.selviro.ysframework.ui.record.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.http.api.SaveRecordApi;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import host.AppDriver;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class RecordListActivityTest {

    private SdkRun run;

    @Before
    public void setUp() throws Exception {
        run = new SdkRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void aSavedDrillShowsInTheRecordsOfItsKindAndReplaysItsChart() {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        // a 4 s fast-muscle pressure drill the user saved: 5 points a second
        List<Integer> line = new ArrayList<>();
        List<Integer> template = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            line.add(10 + i * 3);
            template.add(i % 5 == 0 ? 0 : 60);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("yaxlemin1", 0);
        data.put("yaxlemax1", 150);
        data.put("line1", line);
        data.put("templateline1", template);
        long begin = System.currentTimeMillis() - 60000;
        saved(new SaveRecordApi(LoginUtils.readUserInfo().getDocmentidx(), "BAPJKDTN", 3105, 374944849490608200L, "快速收缩", 4, 4,
                String.valueOf(begin), String.valueOf(begin), String.valueOf(begin + 4000), String.valueOf(begin + 4000), 0, 0, 0, 0, true, 0,
                "", GsonUtils.toJson(data), "{\"qty\":\"3\",\"strength\":\"67\",\"rpressure\":\"12\"}", ""));

        home.findViewById(R.id.tv_home_nav_record).performClick();
        run.until(() -> "1".equals(((TextView) home.findViewById(R.id.tv_pdjxl_count)).getText().toString()));
        home.findViewById(R.id.ll_pdjxl).performClick();
        RecordActivity kinds = run.front(RecordActivity.class);
        run.tap(kinds, home.getString(R.string.pdjxl_ylswfkxl));
        run.until(() -> run.driver.front() != kinds);
        RecordActivity modes = run.front(RecordActivity.class);
        assertTrue(AppDriver.texts(modes.getWindow().getDecorView()).toString(), AppDriver.texts(modes.getWindow().getDecorView()).contains("1条记录"));

        run.tap(modes, home.getString(R.string.template_fast_mode));
        RecordListActivity list = run.front(RecordListActivity.class);
        String time = new SimpleDateFormat("HH:mm:ss").format(begin);
        run.until(() -> AppDriver.texts(list.getWindow().getDecorView()).contains(time));
        assertTrue(AppDriver.texts(list.getWindow().getDecorView()).contains("快速收缩"));

        list.findViewById(R.id.btn_playback).performClick();
        RecordPlaybackActivity playback = run.front(RecordPlaybackActivity.class);
        run.until(() -> run.server.calls.toString().contains("BILoadDocmentData"));
        run.driver.run(200);
        SeekBar seek = playback.findViewById(R.id.seek_bar_play);
        assertEquals("00:04", ((TextView) playback.findViewById(R.id.tv_play_time_total)).getText().toString());
        for (int i = 0; i < 2; i++) {
            playback.findViewById(R.id.tv_play_speed).performClick(); // 3 points a tick of 200 ms
        }
        playback.findViewById(R.id.iv_play_start_pause).performClick();
        run.until(() -> seek.getProgress() >= 5);
        playback.findViewById(R.id.iv_play_start_pause).performClick(); // pause
        int paused = seek.getProgress();
        run.driver.run(400);
        assertEquals(paused, seek.getProgress());
        assertEquals("00:0" + (paused / 5 + (paused % 5 == 0 ? 0 : 1)),
                ((TextView) playback.findViewById(R.id.tv_play_time_current)).getText().toString());
        playback.findViewById(R.id.iv_play_start_pause).performClick(); // on from there
        // past the last point (4 s) the replay stops and the bar goes back to the start
        TextView current = playback.findViewById(R.id.tv_play_time_current);
        run.until(() -> seek.getProgress() == 0 && "00:04".equals(current.getText().toString()));
    }

    /** A drill the user saved, as the app sends it, with the code the save answered. */
    private void saved(SaveRecordApi api) {
        JsonObject row = new Gson().toJsonTree(api).getAsJsonObject();
        row.addProperty("tbidocmentrecordcode", run.server.nextId());
        run.server.table("ysf_records").add(row);
    }
}
