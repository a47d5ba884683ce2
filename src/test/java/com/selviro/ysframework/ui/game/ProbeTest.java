package com.selviro.ysframework.ui.game;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.other.AppSPUtils;
import com.selviro.ysframework.ui.drill.activity.DrillEntryActivity;
import com.selviro.ysframework.ui.drill.fragment.JdswfkxlEnterFragment;
import com.selviro.ysframework.ui.drill.fragment.YlswfkxlEnterFragment;
import com.selviro.ysframework.ui.game.activity.BearGameActivity;
import com.selviro.ysframework.ui.game.activity.SharkGameActivity;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import host.AppDriver;
import standin.device.YsfDevice;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, shadows = WindowSurface.class)
public class ProbeTest {
    private SdkRun run;
    private YsfDevice device;

    @Before
    public void setUp() throws Exception {
        run = new SdkRun();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                java.lang.reflect.Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                String key = (String) field.get(source);
                if (!key.startsWith("android.resource://")) return null;
                int id = Integer.parseInt(key.substring(key.lastIndexOf('/') + 1));
                byte[] d;
                try (java.io.InputStream in = run.driver.app().getResources().openRawResource(id)) { d = in.readAllBytes(); }
                ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
                int rate = 0;
                for (int at = 12; at + 8 <= d.length; at += 8 + b.getInt(at + 4)) {
                    String id4 = new String(d, at, 4);
                    if (id4.equals("fmt ")) rate = b.getInt(at + 16);
                    if (id4.equals("data") && rate > 0) return new ShadowMediaPlayer.MediaInfo((int) (b.getInt(at + 4) * 1000L / rate), 0);
                }
                return null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        });
    }

    @After
    public void tearDown() {
        run.stop();
    }

    Dialog top() {
        return AppDriver.dialogs().get(AppDriver.dialogs().size() - 1);
    }

    void screen(String tag) {
        System.out.println("== " + tag);
        run.driver.printScreen();
    }

    <T extends Fragment> View tab(String tabName, Class<T> type) {
        device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        run.driver.run(500);
        home.findViewById(R.id.layout_connect_device).performClick();
        run.until(() -> AppDriver.dialogs().stream().anyMatch(d -> AppDriver.texts(d.getWindow().getDecorView()).contains("C4:7F:0E:00:10:01")));
        run.tap(top(), "C4:7F:0E:00:10:01");
        run.driver.run(2000);
        home.findViewById(R.id.layout_pdjxl).performClick();
        DrillEntryActivity entry = run.front(DrillEntryActivity.class);
        run.driver.run(1000);
        run.tap(entry, tabName);
        run.driver.run(1000);
        for (Fragment f : entry.getSupportFragmentManager().getFragments())
            if (type.isInstance(f)) return f.getView();
        throw new AssertionError();
    }

    @Test
    public void pressureBear() throws Exception {
        View page = tab("压力生物反馈", YlswfkxlEnterFragment.class);
        page.findViewById(R.id.tv_game_bear).performClick();
        BearGameActivity game = run.front(BearGameActivity.class);
        run.driver.run(500);
        screen("open");
        run.tap(top(), "初级");
        run.tap(top(), "开始游戏");
        run.driver.run(300);
        screen("level");
        device.values = new int[]{55};
        run.tap(game, "充气");
        for (int i = 0; i < 17; i++) { run.driver.run(1000); System.out.println("T " + AppDriver.texts(game.getWindow().getDecorView()) + " " + (AppDriver.dialogs().isEmpty() ? "" : AppDriver.texts(top().getWindow().getDecorView()))); }
        screen("inflated");
        top().findViewById(R.id.back).performClick();
        run.driver.run(300);
        run.server.table("ysf_consumables").get(2).addProperty("phone", "13800000001");
        run.tap(game, "开始");
        for (int i = 0; i < 12; i++) { run.driver.run(1000); System.out.println("T " + AppDriver.texts(game.getWindow().getDecorView())); }
        for (WindowSurface.Sprite sp : WindowSurface.frame(game.findViewById(R.id.mmk_game)))
            System.out.println("SPRITE " + org.robolectric.Shadows.shadowOf(sp.bitmap).getCreatedFromResId() + " " + sp.place);
        game.findViewById(R.id.bear_delete).performClick();
        run.driver.run(300);
        screen("exit?");
        run.tap(top(), "是");
        run.driver.run(2000);
        screen("grade");
        run.tap(top(), "结束训练");
        run.driver.run(500);
        screen("after");
        System.out.println("DEVICE " + device.received);
        System.out.println("RECORDS " + run.server.table("ysf_records"));
    }

    @Test
    public void emgShark() throws Exception {
        View page = tab("肌电生物反馈", JdswfkxlEnterFragment.class);
        page.findViewById(R.id.tv_game_shark).performClick();
        SharkGameActivity game = run.front(SharkGameActivity.class);
        run.driver.run(500);
        screen("open");
        run.tap(top(), "初级");
        run.tap(top(), "开始游戏");
        run.driver.run(300);
        run.server.table("ysf_consumables").get(0).addProperty("phone", "13800000001");
        device.values = new int[]{55};
        run.tap(game, "开始");
        for (int i = 0; i < 12; i++) { run.driver.run(1000); System.out.println("T " + AppDriver.texts(game.getWindow().getDecorView())); }
        for (WindowSurface.Sprite sp : WindowSurface.frame(game.findViewById(R.id.mmk_game)))
            System.out.println("SPRITE " + org.robolectric.Shadows.shadowOf(sp.bitmap).getCreatedFromResId() + " " + sp.place);
        game.findViewById(R.id.shark_pause).performClick();
        run.driver.run(500);
        screen("pause");
        run.tap(top(), "结束训练");
        run.driver.run(2000);
        screen("end");
        System.out.println("LOCAL " + com.blankj.utilcode.util.GsonUtils.toJson(AppSPUtils.readGameRecord(1)));
        run.tap(top(), "再来一局");
        run.driver.run(300);
        game.findViewById(R.id.iv_shark_setting).performClick();
        run.driver.run(300);
        screen("setting");
        run.tap(top(), "背景音乐");
        run.tap(top(), "关于游戏");
        run.driver.run(300);
        screen("about");
        run.tap(top(), "关于游戏");
        run.driver.run(300);
        game.findViewById(R.id.iv_shark_cup).performClick();
        run.driver.run(1000);
        screen("rank");
        run.tap(top(), "我的记录");
        run.driver.run(1000);
        screen("records");
        System.out.println("CALLS " + run.server.calls);
    }
}
