/*
 * Tests the records screens for two kinds of saved drill: a pressure drill in the ysf_records
 * table and a kfq drill in kfq_records. The first test follows a drill from the records tab
 * through the kind and mode lists to its row. It then replays the drill's chart and checks speed,
 * pause, resume and the reset at the end. The second test waits for the records tab to sign in
 * with the kfq server, adds a drill done today, and uses the calendar to show it only on that day.
 * Both rows are written straight into the server's tables, shaped like the app's save request.
 */
package com.selviro.ysframework.ui.record.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.http.api.SaveRecordApi;
import com.selviro.ysframework.http.kfq.api.KfqSaveRecordApi;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.other.UserSPUtils;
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
        // The y range of 0 to 150 holds every line value, the highest of which is 67.
        data.put("yaxlemin1", 0);
        data.put("yaxlemax1", 150);
        data.put("line1", line);
        data.put("templateline1", template);
        // A minute back, so the 4 s drill ended well before now.
        long begin = System.currentTimeMillis() - 60000;
        saved(new SaveRecordApi(LoginUtils.readUserInfo().getDocmentidx(), "BAPJKDTN", 3105, 374944849490608200L, "快速收缩", 4, 4,
                String.valueOf(begin), String.valueOf(begin), String.valueOf(begin + 4000), String.valueOf(begin + 4000), 0, 0, 0, 0, true, 0,
                "", GsonUtils.toJson(data), "{\"qty\":\"3\",\"strength\":\"67\",\"rpressure\":\"12\"}", ""));

        home.findViewById(R.id.tv_home_nav_record).performClick();
        // A count of 1 on the pressure-drill entry means the new row was counted.
        run.until(() -> "1".equals(((TextView) home.findViewById(R.id.tv_pdjxl_count)).getText().toString()));
        home.findViewById(R.id.ll_pdjxl).performClick();
        RecordActivity kinds = run.front(RecordActivity.class);
        run.tap(kinds, home.getString(R.string.pdjxl_ylswfkxl));
        // The kind list opens another RecordActivity, so the test waits for the front activity to
        // change instead of waiting on its class.
        run.until(() -> run.driver.front() != kinds);
        RecordActivity modes = run.front(RecordActivity.class);
        // The failure message prints every text on screen, to show what was there in place of
        // 1条记录.
        assertTrue(AppDriver.texts(modes.getWindow().getDecorView()).toString(), AppDriver.texts(modes.getWindow().getDecorView()).contains("1条记录"));

        run.tap(modes, home.getString(R.string.template_fast_mode));
        RecordListActivity list = run.front(RecordListActivity.class);
        // The row is found by the drill's start time, formatted as HH:mm:ss.
        String time = new SimpleDateFormat("HH:mm:ss").format(begin);
        run.until(() -> AppDriver.texts(list.getWindow().getDecorView()).contains(time));
        assertTrue(AppDriver.texts(list.getWindow().getDecorView()).contains("快速收缩"));

        list.findViewById(R.id.btn_playback).performClick();
        RecordPlaybackActivity playback = run.front(RecordPlaybackActivity.class);
        // Playback loads the chart through BILoadDocmentData, and the wait plus 200 ms let it
        // arrive before any timing is checked.
        run.until(() -> run.server.calls.toString().contains("BILoadDocmentData"));
        run.driver.run(200);
        SeekBar seek = playback.findViewById(R.id.seek_bar_play);
        // The total of 00:04 comes from 20 points at 5 a second.
        assertEquals("00:04", ((TextView) playback.findViewById(R.id.tv_play_time_total)).getText().toString());
        // Two clicks on the speed button bring playback to the rate noted beside them.
        for (int i = 0; i < 2; i++) {
            playback.findViewById(R.id.tv_play_speed).performClick(); // 3 points a tick of 200 ms
        }
        playback.findViewById(R.id.iv_play_start_pause).performClick();
        // At least five points have played, which is one second of the drill.
        run.until(() -> seek.getProgress() >= 5);
        playback.findViewById(R.id.iv_play_start_pause).performClick(); // pause
        int paused = seek.getProgress();
        // 400 ms is two ticks, which would add 6 points if the pause did not hold.
        run.driver.run(400);
        assertEquals(paused, seek.getProgress());
        // The current time is the number of points over 5, rounded up: 6 points gives 1 + 1 =
        // 00:02 and 5 points gives 00:01, and at most 20 points keeps it under 10 s.
        assertEquals("00:0" + (paused / 5 + (paused % 5 == 0 ? 0 : 1)),
                ((TextView) playback.findViewById(R.id.tv_play_time_current)).getText().toString());
        playback.findViewById(R.id.iv_play_start_pause).performClick(); // on from there
        // past the last point (4 s) the replay stops and the bar goes back to the start
        TextView current = playback.findViewById(R.id.tv_play_time_current);
        // The end is reached when progress is back at 0 while the time still reads the total.
        run.until(() -> seek.getProgress() == 0 && "00:04".equals(current.getText().toString()));
    }

    @Test
    public void aKfqDrillShowsUnderItsStageOnTheDayItWasDone() {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        home.findViewById(R.id.tv_home_nav_record).performClick();
        run.until(() -> UserSPUtils.readKfqUserId() > 0); // the records tab signed in with the kfq server
        // a stage-2 drill of today at 10:00, as KfqxlDrillActivity saves it (day and time of day apart)
        long day = TimeUtils.string2Millis(TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd")), "yyyy-MM-dd") / 1000;
        // A time of day parsed without a date, in seconds; formatted back in the same zone it
        // reads 10:00:00, the text the test waits for below.
        long time = TimeUtils.string2Millis("10:00:00", "HH:mm:ss") / 1000;
        run.server.table("kfq_records").add(new Gson().toJsonTree(
                new KfqSaveRecordApi(12, day, time, "BP", "B2", "阶段二", 300, 280, 2, 1, day, time + 280, true)).getAsJsonObject());

        home.findViewById(R.id.ll_kfqxl).performClick();
        RecordActivity kinds = run.front(RecordActivity.class);
        // The kfq entry must read 1条记录 before it is tapped, so its count has loaded.
        run.until(() -> AppDriver.texts(kinds.getWindow().getDecorView()).contains("1条记录"));
        run.tap(kinds, home.getString(R.string.pdjxl_kfqxl_stage_record));
        RecordListActivity list = run.front(RecordListActivity.class);
        run.until(() -> AppDriver.texts(list.getWindow().getDecorView()).contains("10:00:00"));
        List<String> texts = AppDriver.texts(list.findViewById(R.id.recycler_view));
        // The count sits two texts after the stage-2 label in the row, so it is read at that
        // offset.
        assertEquals("1条记录", texts.get(texts.indexOf(home.getString(R.string.stage_2)) + 2));

        // the next day shows none, the day itself shows it again
        CalendarView calendar = list.findViewById(R.id.calendar_view);
        tapDay(calendar, 1);
        // The list reloads for the picked day, so the test waits for the time to disappear.
        run.until(() -> !AppDriver.texts(list.getWindow().getDecorView()).contains("10:00:00"));
        tapDay(calendar, 0);
        run.until(() -> AppDriver.texts(list.getWindow().getDecorView()).contains("10:00:00"));
    }

    /** Taps the calendar's cell of today plus this many days, in the month it shows (six weeks from the Sunday before the 1st). */
    private static void tapDay(CalendarView calendar, int days) {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        java.util.Calendar target = java.util.Calendar.getInstance();
        target.add(java.util.Calendar.DAY_OF_MONTH, days);
        // Cell = the 1st's weekday offset from Sunday plus the whole days from the 1st to the
        // target; for example, a 1st on a Wednesday (offset 3) with a target of the 10th gives 3 +
        // 9 = 12, which is row 1, column 5. Rounding the day count absorbs days of 23 or 25 hours.
        int cell = first.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY
                + (int) Math.round((target.getTimeInMillis() - first.getTimeInMillis()) / 86400000.0);
        // The bar of week names is taken as 32 dp high and converted to pixels with the screen
        // density.
        float weekBar = 32 * calendar.getResources().getDisplayMetrics().density;
        // The centre of the cell's column: column 5 of a 700 px wide view is 5.5 * 100 = 550.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7f;
        // The six rows share the height below the bar, and the tap goes to the middle of row cell
        // / 7.
        float y = weekBar + (cell / 7 + 0.5f) * (calendar.getHeight() - weekBar) / 6f;
        // A down event and an up event at the same point, 10 ms apart, make one tap there.
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A drill the user saved, as the app sends it, with the code the save answered. */
    private void saved(SaveRecordApi api) {
        // The row has the request's Gson shape, with the record code taken from the server's id
        // counter.
        JsonObject row = new Gson().toJsonTree(api).getAsJsonObject();
        row.addProperty("tbidocmentrecordcode", run.server.nextId());
        run.server.table("ysf_records").add(row);
    }
}
