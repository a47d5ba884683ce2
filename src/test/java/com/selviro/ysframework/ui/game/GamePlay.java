/*
 * Helpers shared by the game tests, all static on a class that cannot be instantiated.
 * biofeedbackTab signs in with PHONE, connects the device, opens a tab of the pelvic-floor
 * training and returns that page's view. bindConsumable ties a server consumable to the same
 * PHONE, so the signed-in user owns it. chooseLevel and waitFor move the game forward, and drawn
 * finds where a bitmap made from a given resource was placed in the game's captured frame.
 */
package com.selviro.ysframework.ui.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.drill.activity.DrillEntryActivity;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import java.util.function.BooleanSupplier;

import host.AppDriver;
import host.WindowSurface;
import standin.device.YsfDevice;

/**
 * What the game tests share: the user signed in with the device connected and a consumable of
 * the kind bound to the phone, a biofeedback tab of the pelvic-floor training open, the level
 * chosen, waiting on the game's own clock, and where a piece of the game was drawn.
 */
public final class GamePlay {

    /**
     * Sign-in and bindConsumable both use this value, which is what makes the bound consumable
     * belong to the signed-in user.
     */
    public static final String PHONE = "13800000001";

    private GamePlay() {
    }

    /** Signs in, connects the device from home and opens this tab of the pelvic-floor training; returns its page. */
    public static View biofeedbackTab(SdkRun run, YsfDevice device, String tab, Class<? extends Fragment> page) {
        run.startSdk("张三", PHONE, "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        run.connect(home, device);
        home.findViewById(R.id.layout_pdjxl).performClick();
        DrillEntryActivity entry = run.front(DrillEntryActivity.class);
        run.tap(entry, tab);
        run.driver.run(300);
        // Searches only fragments attached directly to the entry's support fragment manager. The
        // first of the requested class gives its view, which can be null if it has none.
        for (Fragment f : entry.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** A consumable of this kind ("20" EMG probe, "30" pressure probe) bound to the user's phone. */
    public static JsonObject bindConsumable(SdkRun run, String pcode) {
        // Takes the first consumable in the server's table with this pcode and overwrites its
        // phone in that same object. The table must already hold one, or the assertion below
        // fails.
        for (JsonObject c : run.server.table("ysf_consumables")) {
            if (pcode.equals(c.get("pcode").getAsString())) {
                c.addProperty("phone", PHONE);
                return c;
            }
        }
        throw new AssertionError("no consumable " + pcode);
    }

    /** The dialog in front. */
    public static Dialog dialog() {
        // Throws IndexOutOfBoundsException when there is no dialog, which is why chooseLevel
        // checks for an empty list first.
        return AppDriver.dialogs().get(AppDriver.dialogs().size() - 1);
    }

    /** In the level dialog the game opens with: this level, then start. */
    public static void chooseLevel(SdkRun run, String level) {
        run.until(() -> !AppDriver.dialogs().isEmpty() && AppDriver.texts(dialog().getWindow().getDecorView()).contains(level));
        run.tap(dialog(), level);
        // dialog() is looked up again after the level tap, so the start tap goes to whichever
        // dialog is newest by then.
        run.tap(dialog(), "开始游戏");
    }

    /** Runs the app until the condition holds (the game's rounds take seconds). */
    public static void waitFor(SdkRun run, int seconds, BooleanSupplier condition) {
        // The limit is wall-clock time, computed in long. The app runs in 100 ms steps between
        // checks, and a timeout lists every dialog's texts.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; front " + run.driver.front() + ", dialogs "
                        + AppDriver.dialogs().stream().map(d -> AppDriver.texts(d.getWindow().getDecorView())).toList());
            }
            run.driver.run(100);
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Where the game last drew the piece made from this art, or null when it drew none. */
    public static Rect drawn(SurfaceView game, int art) {
        for (WindowSurface.Sprite sprite : WindowSurface.frame(game)) {
            // A sprite matches when its bitmap's shadow records creation from the resource id art.
            // The first match in frame order wins, so a piece drawn twice gives its first place.
            if (shadowOf(sprite.bitmap).getCreatedFromResId() == art) {
                return sprite.place;
            }
        }
        return null;
    }
}
