package com.selviro.ysframework.scratch;

import static org.junit.Assert.assertTrue;

import com.blankj.utilcode.util.GsonUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.http.api.SaveRecordApi;
import com.selviro.ysframework.other.LoginUtils;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.record.activity.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.*;

import host.AppDriver;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class ScratchRecordTest {
    private SdkRun run;
    @Before public void setUp() throws Exception { run = new SdkRun(); }
    @After public void tearDown() { run.stop(); }

    String data(int n) {
        List<Integer> l = new ArrayList<>(); List<Integer> t = new ArrayList<>();
        for (int i = 0; i < n; i++) { l.add(i % 40); t.add(i % 10 == 0 ? 0 : 30); }
        Map<String, Object> d = new HashMap<>();
        d.put("line1", l); d.put("line2", l); d.put("templateline1", t); d.put("templateline2", t);
        d.put("yaxlemin1", 0); d.put("yaxlemax1", 80); d.put("yaxlemin2", 0); d.put("yaxlemax2", 80);
        return GsonUtils.toJson(d);
    }

    @Test
    public void paths() throws Exception {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        int u = LoginUtils.readUserInfo().getDocmentidx();
        long b = System.currentTimeMillis() - 100000;
        saved(new SaveRecordApi(u, "BAPJKDTN", 2001, 5001L, "压胸康复", 600, 500, ""+b, ""+b, ""+(b+500000), ""+(b+500000), 0,0,0,0,true,0,"", "{}", "{\"strength\":\"33\"}", ""));
        saved(new SaveRecordApi(u, "BAPJKDTN", 3401, 374947006348525568L, "肌电触发", 60, 60, ""+b, ""+b, ""+b, ""+b, 0,0,0,0,true,0,"", data(300), "{\"strength\":\"20\",\"amthreshold\":\"15\",\"pfmuscle\":\"40\",\"amuscle\":\"8\",\"thresholdcnt\":\"3\"}", ""));
        saved(new SaveRecordApi(u, "BAPJKDSS", 1101, 347761506470854656L, "1分钟评估", 60, 60, ""+b, ""+b, ""+b, ""+b, 0,0,0,0,true,0,"", data(800), "{\"thresholdcnt\":\"5\"}", "{\"WB.B.AVG.V\":\"3\"}"));
        saved(new SaveRecordApi(u, "BAPJKDSS", 1001, 347761506470854000L, "压力评估", 60, 60, ""+b, ""+b, ""+b, ""+b, 0,0,0,0,true,0,"", data(400), "{}", "{\"AP.C.I.V\":\"4\",\"AP.C.II.V\":\"2\",\"AP.CI.ST.V\":\"3.1\"}"));

        home.findViewById(R.id.tv_home_nav_record).performClick();
        run.driver.run(500);
        run.driver.printScreen();
        home.findViewById(R.id.ll_xbkf).performClick();
        RecordActivity r = run.front(RecordActivity.class);
        run.driver.run(500);
        run.driver.printScreen();
        run.tap(r, "压胸康复");
        RecordListActivity l = run.front(RecordListActivity.class);
        run.driver.run(500);
        run.driver.printScreen();
        l.finish(); r.finish(); run.driver.run(200);

        home.findViewById(R.id.ll_pdjxl).performClick();
        RecordActivity k = run.front(RecordActivity.class);
        run.driver.run(300);
        run.tap(k, home.getString(R.string.pdjxl_jdcfxl));
        RecordListActivity l2 = run.front(RecordListActivity.class);
        run.driver.run(500);
        run.driver.printScreen();
        l2.findViewById(R.id.btn_playback).performClick();
        RecordPlaybackActivity p = run.front(RecordPlaybackActivity.class);
        run.driver.run(500);
        p.findViewById(R.id.iv_play_start_pause).performClick();
        run.driver.run(1000);
        run.driver.printScreen();
        p.findViewById(R.id.iv_play_stop).performClick();
        run.driver.run(100);
        p.finish(); l2.finish(); k.finish(); run.driver.run(200);

        home.findViewById(R.id.ll_pdjpg).performClick();
        RecordActivity a = run.front(RecordActivity.class);
        run.driver.run(500);
        run.tap(a, "1分钟评估");
        RecordListActivity l3 = run.front(RecordListActivity.class);
        run.driver.run(500);
        l3.findViewById(R.id.jdpejpgRl).performClick();
        JdpdjpgReportActivity jr = run.front(JdpdjpgReportActivity.class);
        run.driver.run(800);
        jr.findViewById(R.id.btn_change).performClick();
        run.driver.run(300);
        run.driver.printScreen();
        jr.findViewById(R.id.btn_playback).performClick();
        RecordPlaybackActivity p2 = run.front(RecordPlaybackActivity.class);
        run.driver.run(500);
        run.driver.printScreen();
        p2.finish(); jr.finish(); l3.finish(); run.driver.run(200);
        run.tap(a, "压力评估");
        RecordListActivity l4 = run.front(RecordListActivity.class);
        run.driver.run(500);
        l4.findViewById(R.id.layout_item).performClick();
        YlpdjpgReportActivity yr = run.front(YlpdjpgReportActivity.class);
        run.driver.run(800);
        run.driver.printScreen();
        yr.findViewById(R.id.btn_playback).performClick();
        RecordPlaybackActivity p3 = run.front(RecordPlaybackActivity.class);
        run.driver.run(500);
        run.driver.printScreen();
        System.out.println("TOASTS " + run.driver.toasts());
    }

    private void saved(SaveRecordApi api) {
        JsonObject row = new Gson().toJsonTree(api).getAsJsonObject();
        row.addProperty("tbidocmentrecordcode", run.server.nextId());
        run.server.table("ysf_records").add(row);
    }
}
