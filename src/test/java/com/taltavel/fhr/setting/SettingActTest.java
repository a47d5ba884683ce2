/*
 * Robolectric tests of the monitor settings, on a fresh FhrRig per test. One test picks a
 * contraction reset level in SettingAct. It then opens MonitorActivity on a BLE device and checks
 * the level shown and sent on reset. The other test checks that the permissions screen reports
 * each permission as granted or not.
 */
package com.taltavel.fhr.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.taltavel.checkutils.UserInfoManager;
import com.taltavel.fhr.FhrRig;
import com.taltavel.fhr.fhrCheck.MonitorActivity;

import standin.device.DopplerDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Monitor settings: what is chosen in SettingAct is what the monitor then uses. */
@RunWith(RobolectricTestRunner.class)
public class SettingActTest {
    private FhrRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new FhrRig();
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void theContractionResetChosenInSettingsIsWhatTheMonitorSendsAndShows() {
        Activity settings = rig.driver.launch(SettingAct.class);
        RecyclerView rows = settings.findViewById(R.id.recordList);
        // row "宫缩复位值": open it, then "宫缩复位到20"
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Lets the driver run so the click takes effect before the next lookup.
        rig.driver.run(100);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sub4).performClick();
        rig.driver.run(100);
        // sub4 is the fourth option, so the stored index is 3.
        assertEquals(3, UserInfoManager.getFocoIndex(settings));

        DopplerDevice device = DopplerDevice.ble("eFM602021080218", "00:13:04:B6:C5:4B").install();
        // The probe reads 37 until a reset.
        device.setToco(37);
        // Looked up by the installed device's MAC, so the monitor links to it.
        BluetoothDevice remote = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.mac());
        Intent intent = new Intent(settings, MonitorActivity.class)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, remote)
                .putExtra("device_type", "ble")
                .putExtra("device_name", device.name());
        Activity monitor = rig.driver.launch(MonitorActivity.class, intent);
        // The label shows the level chosen above before any reading.
        assertEquals("宫缩(20)", FhrRig.textOf(monitor, R.id.tv_toco));
        rig.waitFor(() -> FhrRig.textOf(monitor, R.id.toco).equals("37"), 10000);
        // "宫缩复位" resets the probe to the chosen level; the device then reports 20
        monitor.findViewById(R.id.rlv_toco_reset).performClick();
        // After the reset the reading becomes the chosen 20, not the 37 set earlier.
        rig.waitFor(() -> FhrRig.textOf(monitor, R.id.toco).equals("20"), 6000);
    }

    @Test
    public void thePermissionsScreenShowsEachPermissionsState() {
        // Granted before launch so the phone row reads 已开启.
        shadowOf(rig.driver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Activity settings = rig.driver.launch(SettingAct.class);
        settings.findViewById(R.id.tv_permission).performClick();
        // Waits up to 4000 for DPermissions to come to the front.
        rig.waitFor(() -> rig.driver.front() instanceof DPermissions, 4000);
        Activity permissions = rig.driver.front();
        // the rig grants Bluetooth, camera and foreground location; the location row also needs
        // background location, and the microphone is not granted
        assertEquals("已开启", FhrRig.textOf(permissions, R.id.tv_bluetooth_status));
        // Foreground location alone is not enough for this row.
        assertEquals("未开启", FhrRig.textOf(permissions, R.id.tv_location_status));
        assertEquals("已开启", FhrRig.textOf(permissions, R.id.tv_camera_status));
        assertEquals("未开启", FhrRig.textOf(permissions, R.id.tv_audio_status));
        // the phone state is granted, installing apps is not: each row shows its own
        assertEquals("已开启", FhrRig.textOf(permissions, R.id.tv_phone_status));
        // Nothing grants app installs, so this row stays 未开启.
        assertEquals("未开启", FhrRig.textOf(permissions, R.id.tv_install_status));
    }
}
