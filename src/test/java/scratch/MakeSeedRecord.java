package scratch;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.fhr.FhrRig;
import com.taltavel.fhr.fhrCheck.MonitorActivity;
import com.taltavel.greendao.CheckRecord;
import com.taltavel.greendao.RecordDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.device.DopplerDevice;

/** Scratch (yxz-verify, removed after use): monitors the stand-in device and keeps the saved record. */
@RunWith(RobolectricTestRunner.class)
public class MakeSeedRecord {
    @Test
    public void make() throws Exception {
        int seconds = Integer.parseInt(System.getProperty("secs", "1230"));
        FhrRig rig = new FhrRig();
        DopplerDevice device = DopplerDevice.ble("eFM602021080218", "00:13:04:B6:C5:4B").install();
        device.setHeartRate(138);
        device.setToco(10);
        Activity home = rig.openDeviceScreen();
        RecyclerView list = home.findViewById(R.id.deviceList);
        rig.waitFor(() -> list.getAdapter().getItemCount() > 0, 6000);
        rig.driver.run(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        rig.waitFor(() -> rig.driver.front() instanceof MonitorActivity, 4000);
        Activity monitor = rig.driver.front();
        rig.waitFor(() -> FhrRig.textOf(monitor, R.id.fhr).equals("138"), 10000);
        monitor.findViewById(R.id.rlv_record).performClick();
        long start = System.currentTimeMillis();
        int lastMove = -1;
        while (true) {
            double t = (System.currentTimeMillis() - start) / 1000.0;
            if (t > seconds) break;
            int hr = (int) Math.round(138 + 6 * Math.sin(2 * Math.PI * t / 9));
            boolean acc = (t >= 300 && t < 322) || (t >= 760 && t < 781) || (t >= 1050 && t < 1068);
            if (acc) hr += 24;
            device.setHeartRate(hr);
            device.setToco((int) (10 + (t % 240 < 60 ? 30 * Math.sin(Math.PI * (t % 240) / 60) : 0)));
            int move = (int) t / 150;
            if (move != lastMove && (int) t % 150 == 5) {
                device.moveFetus();
                lastMove = move;
            }
            rig.driver.run(200);
        }
        monitor.findViewById(R.id.rlv_record).performClick();
        rig.driver.run(200);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(seconds >= 1200 ? R.id.button_sure : R.id.button_cancle).performClick();
        rig.driver.run(5000);
        rig.driver.printScreen();
        CheckRecord record = RecordDBManager.queryAllRecord().get(0);
        File out = new File(System.getProperty("out", "/tmp/yxzverify-rec"));
        out.mkdirs();
        Files.copy(new File(FileUtils.Record_Path, record.fhrPath).toPath(), new File(out, record.fhrPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        Files.copy(new File(FileUtils.Record_Path, record.audioPath).toPath(), new File(out, record.audioPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("[rec] " + record.id + " duration " + record.checkDuration + " fhr " + record.fhrPath
                + " audio " + record.audioPath + " create " + record.createTime + " ext " + record.extJson);
        rig.close();
    }
}
