package host;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.elnovo.jjs.elnovo.PGPlugintest;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.elnovo.uniplugin.GlobalMessagePlugin;
import com.solvorix.plugin.DSKVideoOverlayModule;
import com.solvorix.plugin.TXUniPlayer;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.PandoraEntry;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Method;
import java.util.HashMap;

import standin.device.DopplerDevice;
import standin.device.PelvicFloorDevice;
import standin.server.StandInServer;

/**
 * The start command: does the uni-app host's part and no more. It starts the app with the
 * manifest's Application, calls GlobalMessagePlugin.onCreate, opens the host's activity with a uni
 * page on it, then makes the calls given on the command line, lets the app run and prints what a
 * user would see. Run through Maven (see README):
 *   -Dcalls='[["openNativePage","check",{"token":"t1"}]]'   one call a row: entry, then its arguments
 *   -Dwait=4000   how long the app runs after each call (ms)
 *   -Ddata=file.json   what the stand-in server holds at the start (default start/seed.json)
 *   -Ddoppler.device=ble|spp[,name[,mac]] -Ddoppler.fhr=142   a Doppler device near the phone
 *   -Dmmk.device='{}'   the pelvic-floor device near the phone (JSON, see PelvicFloorDevice)
 * Entries: sendMessage, sendNotification, openNativePage (GlobalMessageModule); PluginTestFunction
 * (PGPlugintest, its arguments are the array); video.show/hide/pause/resume/stop
 * (DSKVideoOverlayModule); player.startPlay/stopPlay/pause/resume/isPlaying (TXUniPlayer on the page);
 * and the user's part (AppDriver.user): ["tap", "view id name or text"(, n-th match)] taps it on the
 * screen, ["longPress", ...] presses it, ["type", "field id name or text", "text"] types into a field,
 * ["tapAt", x, y] taps that point of the screen, ["swipe", x1, y1, x2, y2] moves a finger across it,
 * ["home"] and ["back"] press those keys, ["wait", ms] lets the app run.
 *   -Dapps=package,...   apps installed on the phone; -Dphotos=file,...   pictures in its photo store
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = VideoPlayer.class)
public class HostStart {

    @Test
    public void start() throws Exception {
        // The server starts and is loaded before the app exists, so whatever the app asks for from
        // its first moment finds the seeded data.
        StandInServer server = StandInServer.startForApp();
        server.load(new File(System.getProperty("data", "start/seed.json")));
        AppDriver driver = new AppDriver();
        // Bluetooth, permissions, installed apps, photos and devices are all set before
        // GlobalMessagePlugin.onCreate and the activity launch, so anything those read at startup
        // already sees them.
        BluetoothAdapter.getDefaultAdapter().enable(); // the phone's Bluetooth is on
        driver.grantAll(); // the user allows what the app asks for
        driver.phoneFromProperties(); // -Dapps, -Dphotos
        driver.launcher(PandoraEntry.class); // the host app's own screen opens from its icon
        DopplerDevice.installFromProperties();
        PelvicFloorDevice.installFromProperties();
        new GlobalMessagePlugin().onCreate(driver.app());
        Activity host = driver.launch(PandoraEntry.class);
        // This one page is handed to both modules and to the player, so events from any of them
        // collect in page.globalEvents, which is printed at the end.
        WXSDKInstance page = new WXSDKInstance(host);
        // A value that is not a number throws here, before any call is made.
        long wait = Long.parseLong(System.getProperty("wait", "4000"));

        Object module = withPage(new GlobalMessageModule(), page);
        Object video = withPage(new DSKVideoOverlayModule(), page);
        TXUniPlayer player = null;
        // With no -Dcalls the array is empty, the loop is skipped and only the final screen and
        // events are printed.
        JSONArray calls = JSON.parseArray(System.getProperty("calls", "[]"));
        for (int i = 0; i < calls.size(); i++) {
            JSONArray call = calls.getJSONArray(i);
            String entry = call.getString(0);
            // Everything after the entry becomes the arguments:
            // ["openNativePage","check",{"token":"t1"}] gives entry openNativePage and args
            // ["check",{"token":"t1"}]. A row holding only its entry gives no arguments.
            JSONArray args = new JSONArray(call.subList(1, call.size()));
            System.out.println("[host] calls " + entry + " " + args);
            try {
                // The driver is asked first and returns false for entries that are not the user's,
                // so a user action name takes precedence over every module entry.
                if (driver.user(entry, args)) {
                    // the user's part: the driver did it and printed it
                } else if (entry.equals("PluginTestFunction")) {
                    // The webview only prints what the plugin reports back, with the callback id
                    // and status.
                    IWebview webview = (id, message, status, keep) ->
                            System.out.println("[uni] callback " + id + " status " + status + ": " + message);
                    // The arguments pass through their JSON text because PluginTestFunction takes
                    // an org.json array, not the fastjson one.
                    new PGPlugintest().PluginTestFunction(webview, new org.json.JSONArray(args.toJSONString()));
                } else if (entry.startsWith("video.")) {
                    // Six characters strip "video.", so "video.show" calls show on
                    // DSKVideoOverlayModule.
                    invoke(video, entry.substring(6), args);
                } else if (entry.startsWith("player.")) {
                    // The player is created on the first player.* call: its FrameLayout replaces
                    // the activity's content, and later calls reuse the same player.
                    if (player == null) {
                        FrameLayout container = new FrameLayout(host);
                        host.setContentView(container);
                        player = new TXUniPlayer(page, new AbsVContainer(container),
                                new AbsComponentData("player", new HashMap<>()));
                        player.createView();
                    }
                    // Seven characters strip "player.", so "player.startPlay" calls startPlay.
                    invoke(player, entry.substring(7), args);
                } else {
                    // Any other entry is looked up on GlobalMessageModule; a name it lacks only
                    // prints "no entry" and the run goes on.
                    invoke(module, entry, args);
                }
                // The app runs only after a call that returned; a throw skips this and goes to the
                // catch.
                driver.run(wait);
            } catch (Throwable crash) {
                // the app's process would end here: say so, and show what was on the screen
                Throwable cause = crash instanceof java.lang.reflect.InvocationTargetException ? crash.getCause() : crash;
                System.out.println("[app] stopped: " + cause);
                for (StackTraceElement frame : cause.getStackTrace()) {
                    // Only the first frame outside java., android. and org.robolectric. is
                    // printed, which points at the app's own code that threw.
                    if (!frame.getClassName().startsWith("java.") && !frame.getClassName().startsWith("android.")
                            && !frame.getClassName().startsWith("org.robolectric.")) {
                        System.out.println("[app]   at " + frame);
                        break;
                    }
                }
                // The remaining calls are dropped, as they would be after the process ended, but
                // the printing below still runs.
                break;
            }
        }
        driver.printScreen();
        for (Object event : page.globalEvents) {
            System.out.println("[uni] global event " + event);
        }
        if (player != null) {
            for (Object event : player.firedEvents) {
                System.out.println("[uni] component event " + event);
            }
        }
        driver.screenshot(new File("target/start/screen.png"));
        server.stop();
    }

    /**
     * Setting mUniSDKInstance gives the module its page, as the host would before calling it.
     */
    private static <T extends UniModule> T withPage(T module, WXSDKInstance page) {
        module.mUniSDKInstance = page;
        return module;
    }

    /** Calls the method of that name, converting the JSON arguments; a callback is added last. */
    private static void invoke(Object target, String name, JSONArray args) throws Exception {
        // The first public method with the right name and argument count is called; a trailing
        // UniJSCallback is not counted, so a method taking (String, JSONObject, UniJSCallback)
        // matches two arguments.
        for (Method m : target.getClass().getMethods()) {
            Class<?>[] types = m.getParameterTypes();
            boolean callback = types.length > 0 && types[types.length - 1] == UniJSCallback.class;
            if (!m.getName().equals(name) || types.length - (callback ? 1 : 0) != args.size()) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int i = 0; i < args.size(); i++) {
                // A JSONObject parameter takes the argument as it is; any other type is converted
                // by fastjson to that parameter type.
                values[i] = types[i] == JSONObject.class ? args.getJSONObject(i) : args.getObject(i, types[i]);
            }
            if (callback) {
                // The callback only prints what the module sends back, marking results sent
                // through invokeAndKeepAlive as kept.
                values[types.length - 1] = new UniJSCallback() {
                    @Override
                    public void invoke(Object data) {
                        System.out.println("[uni] callback " + name + ": " + data);
                    }

                    @Override
                    public void invokeAndKeepAlive(Object data) {
                        System.out.println("[uni] callback " + name + " (kept): " + data);
                    }
                };
            }
            m.invoke(target, values);
            return;
        }
        // Reached only when no method matched by both name and count.
        System.out.println("[host] no entry " + name + " with " + args.size() + " arguments");
    }
}
