/*
 * Tests the check route of the fetal monitor against a DopplerDevice installed per test, together
 * with FhrRig's server and app driver. openMonitor opens the device screen, waits for the device
 * list, taps the first device and returns the monitor once it shows a heart rate of 142, so
 * callers must set that rate before calling it. The tests cover the listed device and tip, the two
 * menu pages, a recording that must be saved to the database and files and then replayed, and a
 * lost classic connection that must show the reconnect prompt and resume.
 */
package com.taltavel.fhr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.taltavel.app.base.YWebVC;
import com.taltavel.app.base.YxzWebViewActivity;
import com.taltavel.app.vc.home.YxzMainActivity;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.fhr.fhrCheck.MonitorActivity;
import com.taltavel.fhr.fhrPlay.PlayActivity;
import com.taltavel.greendao.CheckRecord;
import com.taltavel.greendao.RecordDBManager;
import com.taltavel.model.LKWaveModel;

import host.AppDriver;
import standin.device.DopplerDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** Route "check": the device list, live monitoring of the stand-in Doppler device, and its loss. */
@RunWith(RobolectricTestRunner.class)
public class FetalMonitorTest {
    private FhrRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new FhrRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    private Activity openMonitor(DopplerDevice device) {
        Activity home = rig.openDeviceScreen();
        assertTrue(home instanceof YxzMainActivity);
        RecyclerView list = home.findViewById(R.id.deviceList);
        // The list fills asynchronously; the extra 100 ms run lets it bind its rows so position 0
        // has a holder to click.
        rig.waitFor(() -> list.getAdapter().getItemCount() > 0, 6000);
        rig.driver.run(100);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        rig.waitFor(() -> rig.driver.front() instanceof MonitorActivity, 4000);
        Activity monitor = rig.driver.front();
        // Waits up to 10 s for the first reading; unless the device's rate was set to 142
        // beforehand, this times out.
        rig.waitFor(() -> FhrRig.textOf(monitor, R.id.fhr).equals(String.valueOf(142)), 10000);
        return monitor;
    }

    @Test
    public void theDeviceListShowsTheDeviceTheStandInAdvertises() {
        DopplerDevice.ble("eFM602021080218", "00:13:04:B6:C5:4B").install();
        Activity home = rig.openDeviceScreen();
        RecyclerView list = home.findViewById(R.id.deviceList);
        rig.waitFor(() -> list.getAdapter().getItemCount() > 0, 6000);
        rig.driver.run(100);
        // Exactly one name is expected in the list: the one given when the device was installed.
        assertEquals(List.of("eFM602021080218"), AppDriver.texts(list));
        assertEquals("请查看设备上的序列号(SN)进行选择", FhrRig.textOf(home, R.id.tv_tip));
    }

    @Test
    public void theHelpAndTheConsultantOpenTheirPages() {
        Activity home = rig.openDeviceScreen();
        home.findViewById(R.id.ll_menu_heart).performClick();
        rig.waitFor(() -> rig.driver.front() instanceof YxzWebViewActivity, 4000);
        // The first page is closed, so the second click lands on the device screen again.
        rig.driver.front().finish();
        rig.driver.run(100);
        home.findViewById(R.id.ll_menu_customer).performClick();
        rig.waitFor(() -> rig.driver.front() instanceof YWebVC, 4000);
        // The consultant page must get the rig's token inside its webUrl extra.
        assertTrue(rig.driver.front().getIntent().getStringExtra("webUrl").contains(FhrRig.TOKEN));
    }

    @Test
    public void monitoringShowsTheDevicesHeartRateAndStoppingSavesARecordThatReplays() throws Exception {
        DopplerDevice device = DopplerDevice.ble("eFM602021080218", "00:13:04:B6:C5:4B").install();
        device.setHeartRate(142);
        Activity monitor = openMonitor(device);
        // Going from 142 to 131 shows that the screen follows live readings and not only the first
        // one.
        device.setHeartRate(131);
        rig.waitFor(() -> FhrRig.textOf(monitor, R.id.fhr).equals("131"), 6000);

        // The first click on rlv_record starts the recording; the second one below stops it.
        monitor.findViewById(R.id.rlv_record).performClick();
        rig.driver.run(200);
        device.moveFetus();
        // A movement the device reports must raise the automatic count on screen to 1.
        rig.waitFor(() -> FhrRig.textOf(monitor, R.id.afm).equals("1"), 6000);
        // the mother marks a movement by hand
        monitor.findViewById(R.id.rlv_hmBt_monitor).performClick();
        assertEquals("手动胎动:1", FhrRig.textOf(monitor, R.id.tv_manua_view));
        // The recording runs on for 2.5 s, long enough for the duration check below to see at
        // least 2.
        rig.driver.run(2500);
        monitor.findViewById(R.id.rlv_record).performClick();
        rig.driver.run(100);
        // under 2 minutes: the prompt's "强制退出" ends and saves it
        rig.tapInDialog(R.id.button_cancle);

        // Stopping saves the record and opens its replay; up to 10 s are allowed for this.
        rig.waitFor(() -> rig.driver.front() instanceof PlayActivity, 10000);
        List<CheckRecord> records = RecordDBManager.queryAllRecord();
        assertEquals(1, records.size());
        CheckRecord record = records.get(0);
        assertEquals("eFM602021080218", record.deviceName);
        // audioPath is relative to Record_Path; a non-empty file shows that the heart sound was
        // written.
        assertTrue(new File(FileUtils.Record_Path, record.audioPath).length() > 0);
        LKWaveModel wave = FileUtils.jsonFile2Object(FileUtils.Record_Path + record.fhrPath, LKWaveModel.class);
        // ten values a packet, the heart rate first
        assertTrue(wave.data.size() >= 40 && wave.data.size() % 10 == 0);
        // Recording began after the change to 131, so the first packet's heart rate is 131.
        assertEquals(131, (int) wave.data.get(0));
        // the device's movement flag (6th value) and the hand mark (7th) are in the saved curve
        assertTrue(hasFlag(wave, 5) && hasFlag(wave, 6));
        // checkDuration holds seconds, as savedRecord in FhrRig also sets it, and the recording
        // lasted over 2 s.
        assertTrue(Integer.parseInt(record.checkDuration) >= 2);
        // the replay screen shows the saved record
        assertEquals(record.fhrPath, rig.driver.front().getIntent().getStringExtra("fhrPath"));
    }

    /**
     * Checks one position in every ten-value packet, starting at index at, and reports whether any
     * packet holds 1 there. Example: at 5 checks indexes 5, 15, 25 and so on; a list shorter than
     * at + 1 returns false.
     */
    private static boolean hasFlag(LKWaveModel wave, int at) {
        for (int i = at; i < wave.data.size(); i += 10) {
            if (wave.data.get(i) == 1) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aLostClassicConnectionShowsTheReconnectPromptAndReconnects() {
        // spp gives a classic-connection device, unlike ble above; the monitor's intent must name
        // this type.
        DopplerDevice device = DopplerDevice.spp("eFM602021080219", "00:13:04:B6:C5:4C").install();
        device.setHeartRate(142);
        Activity monitor = openMonitor(device);
        assertEquals("spp", monitor.getIntent().getStringExtra("device_type"));

        device.powerOff();
        // Powering off drops the link; the reconnect prompt is found by its confirm button's id.
        rig.waitFor(() -> FhrRig.dialogWith(R.id.button_sure) != null, 6000);
        assertEquals("蓝牙断开...", FhrRig.textOf(monitor, R.id.tv_basetitle_cetener));
        // The new rate is set before power returns, so reading 150 shows that the data comes over
        // the restored link.
        device.setHeartRate(150);
        device.powerOn();
        // "再次连接"
        rig.tapInDialog(R.id.button_sure);
        rig.waitFor(() -> FhrRig.textOf(monitor, R.id.fhr).equals("150"), 12000);
    }
}
