package com.selviro.ysframework.ui.game;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.view.View;

import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.main.activity.HomeActivity;
import com.selviro.ysframework.ui.drill.activity.DrillEntryActivity;
import com.selviro.ysframework.ui.game.activity.BearGameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import host.AppDriver;
import standin.device.YsfDevice;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, shadows = WindowSurface.class)
public class ProbeTest {
    private SdkRun run;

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

    @Test
    public void probe() throws Exception {
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        device.values = new int[]{30};
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        home.findViewById(R.id.layout_connect_device).performClick();
        run.driver.run(3000);
        run.driver.printScreen();
        run.until(() -> AppDriver.dialogs().stream().anyMatch(d -> AppDriver.texts(d.getWindow().getDecorView()).contains("C4:7F:0E:00:10:01")));
        run.tap(AppDriver.dialogs().get(AppDriver.dialogs().size() - 1), "C4:7F:0E:00:10:01");
        run.driver.run(2000);
        run.driver.printScreen();
        home.findViewById(R.id.layout_pdjxl).performClick();
        DrillEntryActivity entry = run.front(DrillEntryActivity.class);
        run.driver.run(1000);
        run.tap(entry, "肌电生物反馈");
        run.driver.run(1000);
        run.driver.printScreen();
        androidx.fragment.app.Fragment emg = null;
        for (androidx.fragment.app.Fragment f : entry.getSupportFragmentManager().getFragments())
            if (f instanceof com.selviro.ysframework.ui.drill.fragment.JdswfkxlEnterFragment) emg = f;
        emg.getView().findViewById(R.id.tv_game_bear).performClick();
        BearGameActivity game = run.front(BearGameActivity.class);
        run.driver.run(500);
        android.app.Dialog level = AppDriver.dialogs().get(0);
        run.tap(level, "初级");
        run.tap(level, "开始游戏");
        run.driver.run(300);
        run.driver.printScreen();
        run.server.table("ysf_consumables").get(0).addProperty("phone", "13800000001");
        run.tap(game, "开始");
        for (int i = 0; i < 20; i++) {
            run.driver.run(1000);
            if (i == 12) device.values = new int[]{60};
            run.driver.printScreen();
            for (WindowSurface.Sprite sp : WindowSurface.frame(game.findViewById(R.id.mmk_game)))
                System.out.println("SPRITE " + org.robolectric.Shadows.shadowOf(sp.bitmap).getCreatedFromResId() + " " + sp.place);
        }
        System.out.println("DEVICE " + device.received);
        game.findViewById(R.id.bear_pause).performClick();
        run.driver.run(500);
        run.driver.printScreen();
        run.tap(AppDriver.dialogs().get(AppDriver.dialogs().size() - 1), "结束训练");
        run.driver.run(2000);
        run.driver.printScreen();
        System.out.println("RECORDS " + run.server.table("ysf_records"));
        System.out.println("CALLS " + run.server.calls);
    }
}
