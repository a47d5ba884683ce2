package com.taltavel.fhr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.uniplugin.GlobalMessagePlugin;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.weex.WXSDKInstance;

import host.AppDriver;
import io.dcloud.PandoraEntry;
import standin.device.DopplerDevice;
import standin.server.StandInServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What the fetal monitor tests share: the server with one mother, the phone's Bluetooth, the host. */
final class FhrRig {
    static final String TOKEN = "token-fhr-1";

    final StandInServer server;
    final AppDriver driver = new AppDriver();

    FhrRig() throws IOException {
        server = StandInServer.startForApp();
        server.table("mothers").add(JsonParser.parseString("{\"token\":\"" + TOKEN + "\","
                + "\"loginUser\":{\"id\":\"77\",\"mobile\":\"13800000000\"},"
                + "\"gravidaVo\":{\"realName\":\"王芳\",\"age\":\"29\",\"gravidaWeek\":\"孕32周+1天\","
                + "\"expectedDate\":\"2027-02-01\",\"usableCount\":\"0\",\"usableDay\":\"30\"}}").getAsJsonObject());
        shadowOf(driver.app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        BluetoothAdapter.getDefaultAdapter().enable();
        // the system binds the app's own services (the monitor's Bluetooth services)
        System.setProperty("robolectric.bindRealServices", "true");
        new GlobalMessagePlugin().onCreate(driver.app());
    }

    JsonObject mother() {
        return server.table("mothers").get(0).getAsJsonObject("gravidaVo");
    }

    /** The host opens route "check" with the mother's token, and the permission sheet is accepted. */
    Activity openDeviceScreen() {
        GlobalMessageModule module = new GlobalMessageModule();
        module.mUniSDKInstance = new WXSDKInstance(driver.launch(PandoraEntry.class));
        JSONObject params = new JSONObject();
        params.put("token", TOKEN);
        module.openNativePage("check", params);
        waitFor(() -> dialogWith(com.elnovo.yixiaozu.R.id.btn_open_y) != null, 3000);
        dialogWith(com.elnovo.yixiaozu.R.id.btn_open_y).findViewById(com.elnovo.yixiaozu.R.id.btn_open_y).performClick();
        driver.run(300);
        return driver.front();
    }

    /** Lets the app run until the condition holds; fails after the time. */
    void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                driver.printScreen();
                fail("timed out");
            }
            driver.run(50);
        }
    }

    /** The showing dialog that holds a view with this id, or null. */
    static Dialog dialogWith(int id) {
        for (Dialog d : AppDriver.dialogs()) {
            if (d.getWindow() != null && d.getWindow().getDecorView().findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps the view with this id in the showing dialog that has it. */
    void tapInDialog(int id) {
        Dialog d = dialogWith(id);
        if (d == null) {
            driver.printScreen();
            fail("no dialog with " + id);
        }
        View v = d.getWindow().getDecorView().findViewById(id);
        v.performClick();
        driver.run(100);
    }

    static String textOf(Activity activity, int id) {
        return String.valueOf(((android.widget.TextView) activity.findViewById(id)).getText());
    }

    void close() {
        DopplerDevice.uninstallAll();
        server.stop();
    }
}
