package com.taltavel.service;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.taltavel.lmtpdecorder.data.FhrData;
import com.taltavel.lmtpdecorder.data.MhrData;
import com.taltavel.lmtpdecorder.data.VersionData;

import standin.device.DopplerDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TmpServiceSmokeTest {
    @Test
    public void smoke() throws Exception {
        for (boolean ble : new boolean[]{true, false}) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter.getDefaultAdapter().enable();
        DopplerDevice d = (ble ? DopplerDevice.ble("eFM1", "00:11:22:33:44:55") : DopplerDevice.spp("eFM2", "00:11:22:33:44:56")).install();
        d.setHeartRate(137);
        BluetoothBaseService s = ble ? Robolectric.buildService(BLEBluetoothService.class).create().get()
                : Robolectric.buildService(SPPBluetoothService.class).create().get();
        List<String> status = new ArrayList<>();
        List<Integer> fhr = new ArrayList<>();
        s.setBluetoothDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(d.mac()));
        s.start();
        s.setCallback(new BluetoothBaseService.Callback() {
            public void dispInfor(String i) {}
            public void dispServiceStatus(String st) { status.add(st); }
            public void dispData(FhrData f) { fhr.add(f.fhr1); }
            public void mhrData(MhrData m) {}
            public void channelDataChanged(int c) {}
            public void versionDataChanged(VersionData v) { System.out.println("version " + v.cmd); }
        });
        for (int i = 0; i < 60; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50); }
        System.out.println((ble ? "BLE" : "SPP") + " status " + status + " fhr " + fhr + " commands " + d.commands().size() + " reading " + s.getReadingStatus());
        s.recordStart();
        for (int i = 0; i < 40; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50); }
        s.recordFinished();
        java.io.File mp3 = new java.io.File(com.taltavel.lmtpdecorder.help.Utils.getRecordFilePath(), s.auduioFileName + ".mp3");
        System.out.println("mp3 " + mp3 + " " + mp3.length());
        d.powerOff();
        for (int i = 0; i < 20; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); Thread.sleep(50); }
        System.out.println("after power off status " + status);
        s.cancel();
        DopplerDevice.uninstallAll();
        assertTrue(fhr.contains(137));
        }
    }
}
