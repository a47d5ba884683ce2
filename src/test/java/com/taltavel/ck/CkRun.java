/*
 * Setup shared by the pelvic-floor tests. Constructing a CkRun starts the server, turns on
 * Bluetooth and GPS, grants permissions, places the device in BleHub and seeds a mother row for
 * TOKEN. openHome opens "openMMK" from the host page. openHomeLinked also connects the device
 * through the scan dialog. until polls the app for up to 20 s and fails with a snapshot of the
 * screen, toasts and recent server calls. stop must run after each test because it disconnects,
 * clears BleHub and stops the server.
 */
package com.taltavel.ck;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.uniplugin.GlobalMessagePlugin;
import com.google.gson.JsonObject;
import com.taltavel.ck.ui.drill.activity.RSDrillHomeActivity;
import com.taltavel.ck.utils.other.RSBleUtils;
import com.taobao.weex.WXSDKInstance;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import host.AppDriver;
import io.dcloud.PandoraEntry;
import standin.device.BleHub;
import standin.device.PelvicFloorDevice;
import standin.server.StandInServer;

/**
 * What the pelvic-floor tests share: the stand-in server, the driver that plays the system, the
 * stand-in device in range, a phone whose Bluetooth and location are on and whose permissions are
 * granted, and the uni-app page that opens the drill home by its route.
 */
public final class CkRun {

    /**
     * The same token is seeded into the mothers row and sent with the route, so the server can
     * match the app's requests to that row.
     */
    static final String TOKEN = "ck-test-token";

    public final StandInServer server;
    public final AppDriver driver = new AppDriver();
    /**
     * Each run has a new device, which the constructor adds to BleHub.
     */
    public final PelvicFloorDevice device = new PelvicFloorDevice();

    public CkRun() throws Exception {
        server = StandInServer.startForApp();
        BluetoothAdapter.getDefaultAdapter().enable();
        shadowOf(driver.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.CAMERA);
        LocationManager location = (LocationManager) driver.app().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so the app sees location as on.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BleHub.add(device);
        JsonObject mother = new JsonObject();
        mother.addProperty("token", TOKEN);
        JsonObject user = new JsonObject();
        user.addProperty("id", "u1");
        user.addProperty("headPic", "head.png");
        mother.add("loginUser", user);
        JsonObject gravida = new JsonObject();
        gravida.addProperty("realName", "王丽");
        mother.add("gravidaVo", gravida);
        // The mother row has only a user id, a head picture and a real name.
        server.table("mothers").add(mother);
    }

    /** The uni-app page opens the drill home by its route, as the host does. */
    public RSDrillHomeActivity openHome() {
        new GlobalMessagePlugin().onCreate(driver.app());
        GlobalMessageModule module = new GlobalMessageModule();
        module.mUniSDKInstance = new WXSDKInstance(driver.launch(PandoraEntry.class));
        JSONObject params = new JSONObject();
        params.put("token", TOKEN);
        params.put("phone", "13800000000");
        params.put("lotType", "1");
        module.openNativePage("openMMK", params);
        // Waits up to 20 s for the drill home to come to the front.
        return front(RSDrillHomeActivity.class);
    }

    /** Opens the home and links the stand-in device through the scan dialog. */
    public RSDrillHomeActivity openHomeLinked() {
        RSDrillHomeActivity home = openHome();
        home.findViewById(com.elnovo.yixiaozu.R.id.ll_bluetooth).performClick();
        // The Supplier form of until returns the connect button once a showing dialog has it.
        View connect = until(() -> view(com.elnovo.yixiaozu.R.id.btn_connect));
        connect.performClick();
        // Linking is complete only when the RSBleUtils singleton reports a connection.
        until(() -> RSBleUtils.getInstance().isConnected());
        return home;
    }

    /** A finger's tap on the view: down, then up in its middle. */
    public void tap(View view) {
        // Both events share downTime t. The up event comes 50 ms later at the same view-local
        // point; a 400-wide view is hit at x = 200.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        driver.run(50);
    }

    /** Lets app time pass quickly: a second at a time on the main looper (no network meanwhile). */
    public void pass(long millis) {
        // Rounds up to whole seconds: 2500 runs for done = 0, 1000 and 2000, which is 3000 ms.
        for (long done = 0; done < millis; done += 1000) {
            // Advances the main looper clock a second and runs what falls due. driver.step then
            // follows each second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            driver.step();
        }
    }

    /** The server holds a bound consumable with uses left. */
    public void consumableBound() {
        // Ten uses left, bound at time 0.
        JsonObject row = new JsonObject();
        row.addProperty("code", "HC-TEST");
        row.addProperty("count", 10);
        row.addProperty("boundAt", 0L);
        server.table("ck_bound").add(row);
    }

    /** Runs the app until the condition holds (at most 20 s of app time). */
    public void until(BooleanSupplier condition) {
        // Maps the condition to TRUE or null so both forms share one polling loop.
        until(() -> condition.getAsBoolean() ? Boolean.TRUE : null);
    }

    public <T> T until(java.util.function.Supplier<T> value) {
        // 1000 rounds of 20 ms is 20 000 ms of app time before the AssertionError is thrown.
        for (int i = 0; i < 1000; i++) {
            T got = value.get();
            if (got != null) {
                return got;
            }
            driver.run(20);
        }
        // Keeps at most the last six calls. With only four calls, Math.max gives subList(0, 4).
        int calls = server.calls.size();
        // With no front activity the screen part is left empty, so building the message does not
        // itself fail.
        throw new AssertionError("timed out; front " + driver.front() + ", toasts " + driver.toasts()
                + ", last calls " + server.calls.subList(Math.max(0, calls - 6), calls)
                + ", screen " + (driver.front() == null ? "" : AppDriver.texts(driver.front().getWindow().getDecorView())));
    }

    public <T extends Activity> T front(Class<T> type) {
        until(() -> type.isInstance(driver.front()));
        return type.cast(driver.front());
    }

    /** A view with this id in a showing dialog, or null. */
    public View view(int id) {
        // The first shown match wins. Hidden views are skipped so a closed dialog's button is not
        // returned.
        for (Dialog dialog : AppDriver.dialogs()) {
            View v = dialog.findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** Taps the view with this id in the dialog showing it, once one does. */
    public void tapInDialog(int id) {
        // Throws through until when no showing dialog has the id within 20 s.
        until(() -> view(id)).performClick();
        driver.run(50);
    }

    public void stop() {
        // Activities are finished and run out before the Bluetooth link is dropped. The device
        // then leaves BleHub and the server stops last.
        for (Activity activity : driver.open()) {
            activity.finish();
        }
        driver.run(100);
        RSBleUtils.getInstance().disConnect();
        BleHub.clear();
        server.stop();
    }
}
