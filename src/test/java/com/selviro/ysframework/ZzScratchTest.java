package com.selviro.ysframework;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import host.AppDriver;
import standin.device.YsfDevice;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class ZzScratchTest {

    private SdkRun run;

    @Before
    public void setUp() throws Exception {
        run = new SdkRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    void show(String what) {
        System.out.println("==== " + what);
        run.driver.printScreen();
        System.out.println("toasts " + run.driver.toasts());
    }

    boolean tap(String t) {
        boolean ok = run.driver.tap(t);
        System.out.println("TAP " + t + " " + ok);
        run.driver.run(1500);
        return ok;
    }

    void bind(String pcode) {
        JsonObject pad = new JsonObject();
        pad.addProperty("barcode", "B" + pcode);
        pad.addProperty("pcode", pcode);
        pad.addProperty("count", 5);
        pad.addProperty("phone", "13800000001");
        run.server.table("ysf_consumables").add(pad);
    }

    @Test
    public void zwindow() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        bind("10");
        com.selviro.ysframework.other.UserSPUtils.saveIsFloatingWindow(true);
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        run.connect(home, device);
        tap("layout_xbkf");
        show("xbkf");
        tap("btn_start");
        tap("btn_start");
        show("drilling");
        Activity drill = run.driver.front();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(drill);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnStop(drill);
        run.driver.run(3000);
        System.out.println("WINDOW " + com.selviro.ysframework.widget.DrillWindow.isShow());
        android.view.WindowManager wm = (android.view.WindowManager) run.driver.app().getSystemService(android.content.Context.WINDOW_SERVICE);
        for (android.view.View v : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews()) {
            System.out.println("VIEW " + AppDriver.texts(v));
        }
        System.out.println("RECEIVED " + device.received);
    }

    @Test
    public void pressure() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        device.values = new int[]{20, 20, 22, 40, 60, 70, 60, 40, 22, 20};
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        bind("30");
        run.connect(home, device);
        tap("layout_pdjxl");
        show("pdjxl");
        tap("btn_start");
        show("stress");
        tap("tv_air_inflate");
        run.driver.run(17000);
        show("inflated");
        tap("btn_start");
        run.driver.run(80000);
        show("end");
        tap("查看");
        run.driver.run(3000);
        show("report");
        System.out.println("RECEIVED " + device.received);
        System.out.println("RECORDS " + run.server.table("ysf_records"));
    }

    @Test
    public void emgtrain() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        device.values = new int[]{3, 3, 10, 30, 35, 30, 10, 3};
        device.values2 = new int[]{2};
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        bind("20");
        run.connect(home, device);
        tap("layout_pdjxl");
        tap("肌电生物反馈");
        tap("sb_template_fast");
        show("emg");
        tap("tv_drill_level");
        show("templates");
        tap("tv_add_template");
        show("template activity");
        tap("edit_name");
        Dialog d = AppDriver.dialogs().get(AppDriver.dialogs().size() - 1);
        ((TextView) d.findViewById(R.id.tv_input_message)).setText("我的快肌");
        tap("tv_ui_confirm");
        tap("btn_save");
        show("template saved");
        run.driver.front().onBackPressed();
        run.driver.run(1500);
        tap("tv_drill_level");
        show("templates again");
        tap("我的快肌");
        show("chosen");
        tap("btn_start");
        run.driver.run(20000);
        show("training");
        System.out.println("CHART " + ((com.github.mikephil.charting.charts.LineChart) run.driver.front().findViewById(R.id.line_chart)).getData());
        tap("btn_stop");
        tap("确定");
        run.driver.run(3000);
        show("stopped");
        System.out.println("RECEIVED " + device.received);
        System.out.println("RECORDS " + run.server.table("ysf_records").size());
    }

    @Test
    public void preset() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        device.values = new int[]{20, 20, 22, 40, 60, 70, 60, 40, 22, 20};
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        bind("30");
        run.connect(home, device);
        tap("layout_pdjxl");
        tap("压力生物反馈");
        tap("sb_preset_drill_mode");
        show("presets");
        tap("btn_start");
        show("stress stage");
        tap("tv_air_inflate");
        run.driver.run(17000);
        tap("btn_start");
        run.driver.run(15000);
        show("drilling");
        tap("btn_stop");
        tap("确定");
        run.driver.run(3000);
        show("stopped");
        System.out.println("RECEIVED " + device.received);
        System.out.println("RECORDS " + run.server.table("ysf_records").size());
    }

    @Test
    public void kfq() {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        tap("layout_pdjxl");
        tap("康复器训练");
        tap("sb_free_drill_mode");
        show("free");
        tap("layout_custom");
        show("select ball");
        tap("layout_ball");
        show("ball dialog");
        tap("layout_shrink");
        android.widget.PopupWindow pw = org.robolectric.Shadows.shadowOf(run.driver.app()).getLatestPopupWindow();
        System.out.println("POPUP " + (pw == null ? null : pw.isShowing() + " " + AppDriver.texts(pw.getContentView())));
        android.view.View five = find(pw.getContentView(), "5");
        while (five != null && !five.hasOnClickListeners()) five = (android.view.View) five.getParent();
        System.out.println("FIVE " + five);
        if (five != null) five.performClick();
        run.driver.run(500);
        System.out.println("POPUP after " + pw.isShowing());
        show("popup");
        tap("radio_2");
        tap("tv_ui_confirm");
        show("ball chosen");
        tap("btn_start");
        run.driver.run(7000);
        show("drill");
        tap("tv_stop");
        tap("确定");
        run.driver.run(3000);
        show("result");
        System.out.println("KFQ " + run.server.table("kfq_records") + run.server.table("kfq_scores"));
        run.driver.front().finish();
        run.driver.run(1000);
        show("after result");
        tap("sb_share_have_gift");
        show("share");
        run.driver.front().finish();
        run.driver.run(1000);
        tap("sb_scene_drill_mode");
        show("scene");
        tap("sb_record");
        show("record");
    }

    @Test
    public void question() {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        tap("layout_my_plan");
        show("plans");
        tap("planQuestion");
        show("question");
    }

    @Test
    public void kfq2() {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        tap("layout_pdjxl");
        tap("康复器训练");
        tap("sb_share_have_gift");
        show("share");
        run.driver.front().finish();
        run.driver.run(1000);
        tap("sb_scene_drill_mode");
        show("scene");
        tap("坐姿训练");
        show("scene select");
        run.driver.front().finish();
        run.driver.run(1000);
        run.driver.front().finish();
        run.driver.run(1000);
        tap("sb_stage_setting");
        show("stage setting");
        tap("radio_2");
        tap("tv_ui_confirm");
        show("stage saved");
        tap("sb_record");
        show("record");
    }

    @Test
    public void jdcf() {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        device.values = new int[]{3, 3, 10, 30, 35, 30, 10, 3};
        device.values2 = new int[]{2};
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        bind("20");
        run.connect(home, device);
        tap("layout_pdjxl");
        tap("肌电触发训练");
        show("jdcf tab");
        android.view.View start = null;
        tap("开始训练");
        show("jdcf");
        tap("tv_drill_level");
        show("templates");
        tap("触发电刺激模板");
        press(run.driver.front().findViewById(R.id.emgStrength).findViewById(R.id.iv_time_add));
        run.driver.run(1000);
        show("strength");
        tap("btn_start");
        run.driver.run(12000);
        show("training");
        System.out.println("RECEIVED " + device.received);
        run.driver.front().onBackPressed();
        run.driver.run(1000);
        tap("确定");
        run.driver.run(3000);
        show("quit");
        System.out.println("RECORDS " + run.server.table("ysf_records").size());
    }

    static void press(android.view.View view) {
        long now = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
    }

    static android.view.View find(android.view.View v, String t) {
        if (v instanceof TextView && t.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), t);
            if (f != null) return f;
        }
        return null;
    }
}
