/*
 * Sets up everything the fetal monitor tests share and gives them helpers to drive it. The
 * constructor starts a StandInServer with one mother row carrying TOKEN, grants the Bluetooth,
 * location and camera permissions, enables the adapter, points external storage at FileUtils'
 * folder, signs the mother in and creates the global message plugin. openDeviceScreen then opens
 * route check the way the host does. waitFor and tapInDialog step the app while checking it,
 * savedRecord writes a record's files, and close must run after each test to end screens, devices
 * and server in that order.
 */
package com.taltavel.fhr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.lame.lame.JNIMp3eNCODE;
import com.elnovo.jjs.elnovo.Application;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.uniplugin.GlobalMessagePlugin;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltavel.app.vc.home.YxzMainActivity;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.greendao.CheckRecord;
import com.taltavel.model.LKWaveModel;
import com.taobao.weex.WXSDKInstance;

import host.AppDriver;
import org.robolectric.shadows.ShadowEnvironment;
import io.dcloud.PandoraEntry;
import standin.device.DopplerDevice;
import standin.server.StandInServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** What the fetal monitor tests share: the server with one mother, the phone's Bluetooth, the host. */
public final class FhrRig {
    /**
     * The same token goes into the server's mother row, into Application.mUserToken and into the
     * route parameters, so all three agree.
     */
    public static final String TOKEN = "token-fhr-1";

    public final StandInServer server;
    public final AppDriver driver = new AppDriver();

    public FhrRig() throws IOException {
        server = StandInServer.startForApp();
        // The mothers table holds exactly this one row, which mother() reads at index 0.
        server.table("mothers").add(JsonParser.parseString("{\"token\":\"" + TOKEN + "\","
                + "\"loginUser\":{\"id\":\"77\",\"mobile\":\"13800000000\"},"
                + "\"gravidaVo\":{\"realName\":\"王芳\",\"age\":\"29\",\"gravidaWeek\":\"孕32周+1天\","
                + "\"expectedDate\":\"2027-02-01\",\"usableCount\":\"0\",\"usableDay\":\"30\"}}").getAsJsonObject());
        // Granted before any screen opens, so no permission request interrupts the tests.
        shadowOf(driver.app()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
        // Enabled before any screen checks the adapter.
        BluetoothAdapter.getDefaultAdapter().enable();
        // FileUtils' folders are fixed when the class loads (in the first test of this JVM), while
        // Robolectric gives each test its own external storage: give this test the folder they name
        File external = new File(FileUtils.FHR_Path).getParentFile();
        external.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(external.toPath());
        // the host has signed the mother in (route tests open the plug-in with this token too)
        Application.mUserToken = TOKEN;
        // the system binds the app's own services (the monitor's Bluetooth services)
        System.setProperty("robolectric.bindRealServices", "true");
        // Created last, after the token, storage and service binding are in place.
        new GlobalMessagePlugin().onCreate(driver.app());
    }

    /**
     * Returns the gravidaVo object of the one mother row itself, so changing it changes what the
     * server holds.
     */
    public JsonObject mother() {
        return server.table("mothers").get(0).getAsJsonObject("gravidaVo");
    }

    /** The host opens route "check" with the mother's token; the permissions are granted, so no sheet asks. */
    public Activity openDeviceScreen() {
        GlobalMessageModule module = new GlobalMessageModule();
        // openNativePage needs the module's WXSDKInstance, built here on a launched PandoraEntry.
        module.mUniSDKInstance = new WXSDKInstance(driver.launch(PandoraEntry.class));
        JSONObject params = new JSONObject();
        params.put("token", TOKEN);
        module.openNativePage("check", params);
        waitFor(() -> driver.front() instanceof YxzMainActivity, 6000);
        // The extra 300 ms lets the device screen settle before it is returned.
        driver.run(300);
        return driver.front();
    }

    /** Lets the app run until the condition holds; fails after the time. */
    public void waitFor(BooleanSupplier condition, long millis) {
        // The deadline counts real time through System.currentTimeMillis, not app time; between
        // checks the app runs 50 ms. Example: waitFor(c, 6000) fails about 6 s of real time after
        // it starts, however many steps ran.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                driver.printScreen();
                // fail throws, so the loop ends here after the screen is printed.
                fail("timed out");
            }
            driver.run(50);
        }
    }

    /** The showing dialog that holds a view with this id, or null. */
    public static Dialog dialogWith(int id) {
        // The first matching dialog wins; a dialog without a window is skipped.
        for (Dialog d : AppDriver.dialogs()) {
            if (d.getWindow() != null && d.getWindow().getDecorView().findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /** Taps the view with this id in the showing dialog that has it. */
    public void tapInDialog(int id) {
        Dialog d = dialogWith(id);
        // A missing dialog prints the screen and fails; fail throws, so the lookup below never
        // sees null.
        if (d == null) {
            driver.printScreen();
            fail("no dialog with " + id);
        }
        View v = d.getWindow().getDecorView().findViewById(id);
        v.performClick();
        // The 100 ms run lets the click take effect before the caller's next check.
        driver.run(100);
    }

    /**
     * A record as the monitor leaves it on the phone (not yet in the database): the curve under the
     * record folder (ten values a packet, four packets a second, this heart rate and contraction
     * value) and the heart sound as MP3 beside it.
     */
    public static CheckRecord savedRecord(long begin, int seconds, int fhr, int toco) throws IOException {
        // Both folders are made first, so the writes below have somewhere to go.
        FileUtils.makeRootDirectory(FileUtils.FHR_Path);
        FileUtils.makeRootDirectory(FileUtils.Record_Path);
        LKWaveModel wave = new LKWaveModel();
        wave.begindate = begin;
        wave.tlong = String.valueOf(seconds);
        // Four packets a second: a 60 s record gets 240 packets, 2400 values. Each packet puts fhr
        // at index 0 and toco at index 3; the other values are fixed as written.
        for (int packet = 0; packet < seconds * 4; packet++) {
            for (int v : new int[] {fhr, 0, 0, toco, 3, 0, 0, 4, 0, 0}) {
                wave.data.add(v);
            }
        }
        // The curve is stored as begin.json under Record_Path, the same name fhrPath gets below.
        Files.write(new File(FileUtils.Record_Path, begin + ".json").toPath(),
                JSON.toJSONString(wave).getBytes(StandardCharsets.UTF_8));
        JNIMp3eNCODE mp3 = new JNIMp3eNCODE();
        mp3.initMp3(FileUtils.Record_Path + begin + ".mp3");
        short[] pcm = new short[200];
        // Writes 20 blocks of 200 samples for each second of the record; for example, 60 s gives
        // 1200 blocks.
        for (int block = 0; block < 20 * seconds; block++) {
            for (int i = 0; i < pcm.length; i++) {
                // The phase runs on across blocks through block * 200 + i, so the sine of
                // amplitude 2000 has no jump at block edges.
                pcm[i] = (short) (2000 * Math.sin((block * 200 + i) * 0.4));
            }
            mp3.encode(pcm, pcm.length);
        }
        // Closed once all blocks are encoded, before the record is built.
        mp3.closeMp3();
        CheckRecord record = new CheckRecord();
        // The id is begin with _5 appended; createTime is the end of the record, begin plus the
        // duration in milliseconds, such as begin + 60000 for 60 s.
        record.id = begin + "_5";
        record.checkDuration = String.valueOf(seconds);
        record.fhrPath = begin + ".json";
        record.audioPath = begin + ".mp3";
        // seconds * 1000L multiplies as long, so a long duration cannot overflow int.
        record.createTime = String.valueOf(begin + seconds * 1000L);
        record.deviceName = "eFM602021080218";
        return record;
    }

    public static String textOf(Activity activity, int id) {
        // Throws if the view is not a TextView; String.valueOf turns a null text into "null"
        // instead of throwing.
        return String.valueOf(((android.widget.TextView) activity.findViewById(id)).getText());
    }

    /** Closes the screens (their services and connections end), then the devices and the server. */
    public void close() {
        // Screens close first so their services and connections end before the devices are removed
        // and the server stops.
        driver.closeAll();
        driver.run(100);
        DopplerDevice.uninstallAll();
        server.stop();
    }
}
