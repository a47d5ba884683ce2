package com.selviro.ysframework;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selviro.ysframework.other.BleUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import host.AppDriver;
import standin.device.BleHub;
import standin.device.YsfDevice;
import standin.server.StandInServer;
import ysf.example.HostActivity;

/**
 * What the SDK's tests share: the stand-in server, the driver that plays the system, and the
 * host's start of the SDK (startMainActivity through the example host screen).
 */
public final class SdkRun {

    public final StandInServer server;
    public final AppDriver driver = new AppDriver();

    public SdkRun() throws Exception {
        server = StandInServer.startForApp();
        // the preferences helper keeps its files across tests: each test starts signed out
        SPUtils.getInstance("user").clear();
        SPUtils.getInstance("app").clear();
        // no device from an earlier test is in range, and the SDK's link to one starts afresh
        BleHub.clear();
        // Sets the static field named instance on BleUtils to null, so nothing held from a
        // previous test's link is reached through it. If that field is renamed, getDeclaredField
        // throws NoSuchFieldException out of the constructor.
        Field link = BleUtils.class.getDeclaredField("instance");
        link.setAccessible(true);
        link.set(null, null);
    }

    /** A device in range, with the phone's Bluetooth on and the app allowed what it asks for. */
    public YsfDevice device(String name, String mac) {
        BluetoothAdapter.getDefaultAdapter().enable();
        driver.grantAll();
        YsfDevice device = new YsfDevice();
        device.name = name;
        device.mac = mac;
        BleHub.add(device);
        return device;
    }

    /**
     * Connects the device from the home tab as the user does (the scan dialog, a tap on the
     * device) and waits for its function table.
     */
    public void connect(Activity home, YsfDevice device) {
        home.findViewById(com.selviro.ysframework.R.id.layout_connect_device).performClick();
        // Waits for any dialog that lists the device's MAC. The tap below then goes to the newest
        // dialog, which is taken to be the scan list.
        until(() -> AppDriver.dialogs().stream().anyMatch(d -> AppDriver.texts(d.getWindow().getDecorView()).contains(device.mac)));
        tap(AppDriver.dialogs().get(AppDriver.dialogs().size() - 1), device.mac);
        // A live link alone is not enough: the wait also needs a server call whose path ends in
        // BILoadAuthDevice. The extra 300 ms lets the reply be handled.
        until(() -> BleUtils.getInstance().isConnected() && server.calls.stream().anyMatch(c -> c.path.endsWith("BILoadAuthDevice")));
        driver.run(300);
    }

    /** The host opens the SDK for this user, as its button does. */
    public HostActivity startSdk(String name, String phone, String hospital) {
        HostActivity host = driver.launch(HostActivity.class, new Intent(driver.app(), HostActivity.class)
                .putExtra("name", name).putExtra("phone", phone).putExtra("hospital", hospital));
        host.findViewById(android.R.id.button1).performClick();
        return host;
    }

    /** Runs the app until the condition holds (at most 10 s). */
    public void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before the app runs, so one that already holds returns at once.
        // The 10 s limit is wall-clock time, not the app's clock.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; front " + driver.front() + ", toasts " + driver.toasts());
            }
            driver.run(30);
        }
    }

    public <T extends Activity> T front(Class<T> type) {
        until(() -> type.isInstance(driver.front()));
        return type.cast(driver.front());
    }

    public void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Taps what shows this text, as a finger on it would: the nearest view under it that listens for taps. */
    public void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps what shows this text in a dialog. */
    public void tap(Dialog dialog, String text) {
        tap(dialog.getWindow().getDecorView(), text);
    }

    private void tap(View root, String text) {
        View view = find(root, text);
        // Climbs from the matched label to its nearest ancestor with a click listener, such as a
        // row wrapping the label. The window root's parent is not a View, so the climb ends there
        // with null.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows \"" + text + "\" in " + AppDriver.texts(root));
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // Pre-order depth-first search. An invisible or gone view hides its whole subtree, and the
        // first TextView in child order whose trimmed text equals the argument wins, so a label "
        // OK " matches "OK".
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public String lastToast() {
        List<String> toasts = driver.toasts();
        // Null when no toast has appeared, otherwise the most recent toast.
        return toasts.isEmpty() ? null : toasts.get(toasts.size() - 1);
    }

    public void stop() {
        driver.closeAll();
        server.stop();
    }
}
