/*
 * Checks that the records tab lists two saved assessments and that each one opens a report showing
 * the levels stored with it. The test first asks the server's level call for the levels of one set
 * of EMG values. It then writes that assessment and a pressure assessment straight into the
 * ysf_records table. Next it opens the records tab, waits for a count of 2, and goes through
 * RecordActivity and RecordListActivity to each report in turn. The EMG report is checked against
 * the levels the save carried, and the pressure report against its stored JSON, including a
 * duration cut to two decimals.
 */
package com.selviro.ysframework.ui.record.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.http.EasyHttp;
import com.hjq.http.model.ResponseClass;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.http.api.SaveRecordApi;
import com.selviro.ysframework.http.kfq.api.KfqLoadJdpgReportLevelApi;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;
import java.util.TreeMap;

import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class JdpdjpgReportActivityTest {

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
    public void theAssessmentsOfTheRecordsTabShowTheirReportsWithTheLevels() throws Exception {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        // This document index ties both saved rows to the signed-in user.
        int user = LoginUtils.readUserInfo().getDocmentidx();
        // Two minutes back, so a record lasting one minute ends a minute before now.
        long begin = System.currentTimeMillis() - 120000;
        // an EMG assessment saved as EMGDrillActivity saves it: its values and the levels the level call gave them
        KfqLoadJdpgReportLevelApi levelApi = new KfqLoadJdpgReportLevelApi(1);
        levelApi.wbbavgv = "3";
        levelApi.wbbcvv = "0.15";
        levelApi.fssmav = "42";
        levelApi.fsrrtv = "0.4";
        levelApi.sssavgv = "32";
        levelApi.ssscvv = "0.15";
        levelApi.ssrrtv = "0.8";
        levelApi.wabavgv = "3";
        levelApi.wabcvv = "0.15";
        levelApi.cifpv = "15";
        levelApi.ciifpv = "25";
        levelApi.teav = "35";
        // A blocking execute tied to the home activity; the anonymous ResponseClass subclass keeps
        // the Bean type so the response can be parsed into it.
        KfqLoadJdpgReportLevelApi.Bean level = EasyHttp.post(home).api(levelApi)
                .execute(new ResponseClass<KfqLoadJdpgReportLevelApi.Bean>() {
                });
        // A TreeMap gives the report JSON a sorted key order.
        Map<String, String> report = new TreeMap<>();
        report.put("WB.B.AVG.V", "3");
        report.put("FS.S.MA.V", "42");
        report.put("WA.B.AVG.V", "3");
        // The levels come from the call instead of being fixed here, so the A, A, C and A- checked
        // below test the level rules and the report screen together.
        report.put("RRLV.WB", level.rrlvwb);
        report.put("RRLV.FS", level.rrlvfs);
        report.put("RRLV.WA", level.rrlvwa);
        report.put("RRLV", level.rrlv);
        report.put("RRTEXT", level.rrtext);
        // The four time strings are begin, begin, begin + 60000 and begin + 60000, a one-minute
        // span; the report map goes last as JSON.
        saved(new SaveRecordApi(user, "BAPJKDSS", 1101, 347761506470854656L, home.getString(R.string.dppdjpg_1_min), 60, 60,
                String.valueOf(begin), String.valueOf(begin), String.valueOf(begin + 60000), String.valueOf(begin + 60000),
                0, 0, 0, 0, true, 0, "", "{}", "{\"thresholdcnt\":\"5\",\"pfmuscle\":\"48\",\"amuscle\":\"6\"}", GsonUtils.toJson(report)));
        // and a pressure assessment with the levels it measured
        saved(new SaveRecordApi(user, "BAPJKDSS", 1001, 347761506470854000L, home.getString(R.string.pdjxl_ylpdjpg), 60, 60,
                String.valueOf(begin), String.valueOf(begin), String.valueOf(begin + 60000), String.valueOf(begin + 60000),
                0, 0, 0, 0, true, 0, "", "{}", "{\"yl_pdjpg_result\":\"良好\"}",
                "{\"AP.P.S.V\":\"正常\",\"AP.C.I.V\":\"4\",\"AP.C.II.V\":\"2\",\"AP.S.R.V\":\"12\",\"AP.S.S.V\":\"56\",\"AP.CI.ST.V\":\"3.14159\"}"));

        home.findViewById(R.id.tv_home_nav_record).performClick();
        // A count of 2 on the tab means both rows were loaded.
        run.until(() -> "2".equals(((TextView) home.findViewById(R.id.tv_pdjpg_count)).getText().toString()));
        home.findViewById(R.id.ll_pdjpg).performClick();
        RecordActivity assessments = run.front(RecordActivity.class);
        // Waits until WLGetProject appears among the server's calls, then gives its answer 200 ms
        // to show before an entry is tapped.
        run.until(() -> run.server.calls.toString().contains("WLGetProject"));
        run.driver.run(200);

        run.tap(assessments, home.getString(R.string.dppdjpg_1_min));
        RecordListActivity emg = run.front(RecordListActivity.class);
        // The row view only exists once the list has loaded, so the test waits for findViewById to
        // find it.
        run.until(() -> emg.findViewById(R.id.jdpejpgRl) != null);
        emg.findViewById(R.id.jdpejpgRl).performClick();
        JdpdjpgReportActivity emgReport = run.front(JdpdjpgReportActivity.class);
        run.until(() -> !text(emgReport, R.id.tv_qjxjd_level_value).isEmpty());
        assertEquals("A", text(emgReport, R.id.tv_qjxjd_level_value));
        assertEquals("A", text(emgReport, R.id.tv_ksss_level_value));
        assertEquals("C", text(emgReport, R.id.tv_hjxjd_level_value));
        assertEquals("综合等级：A-", text(emgReport, R.id.repAllGrade));
        assertEquals("综合评价：良好", text(emgReport, R.id.repAllLevel));

        // Both EMG screens are finished so that RecordActivity is in front again before the
        // pressure entry is tapped.
        emgReport.finish();
        emg.finish();
        run.driver.run(100);
        run.tap(assessments, home.getString(R.string.pdjxl_ylpdjpg));
        RecordListActivity pressure = run.front(RecordListActivity.class);
        run.until(() -> pressure.findViewById(R.id.layout_item) != null);
        pressure.findViewById(R.id.layout_item).performClick();
        YlpdjpgReportActivity pressureReport = run.front(YlpdjpgReportActivity.class);
        assertEquals("I类肌等级：良好", text(pressureReport, R.id.tv_i_level));
        // The result reads 一般 while the stored yl_pdjpg_result is 良好, so the screen does not show
        // that stored field as it is.
        assertEquals("评估结果：一般", text(pressureReport, R.id.tv_result));
        assertEquals("3.14", text(pressureReport, R.id.tv_i_cxsj_value));
    }

    /**
     * Returns the text of the view with this id; the cast fails if the id names a view that is not
     * a TextView.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A drill the user saved, as the app sends it, with the code the save answered. */
    private void saved(SaveRecordApi api) {
        // Gson turns the request object into the row the server keeps, and tbidocmentrecordcode
        // takes the server's next id so each row gets its own code.
        JsonObject row = new Gson().toJsonTree(api).getAsJsonObject();
        row.addProperty("tbidocmentrecordcode", run.server.nextId());
        run.server.table("ysf_records").add(row);
    }
}
