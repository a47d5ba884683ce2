package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the Android system for the start command and the tests: an activity that the app starts
 * is created and brought to the front, a finished one is destroyed (its result goes to the one that
 * asked for it) and the one below it comes back, a service the app starts runs, and the main looper runs while background threads (network, device) do their work.
 * It also reads off what a user would see.
 */
public final class AppDriver {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    private int startId;
    /** For an activity started for a result: the activity that asked and the intent it sent. */
    private final Map<Activity, Object[]> resultTo = new HashMap<>();

    public AppDriver() {
        // The media framework plays what it can read (a local file, an http address, a raw
        // resource of the app) when it is a WAV, MP4 or MP3, for as long as it lasts; anything else
        // fails to open, as on a phone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                int duration = durationMillis(read((String) field.get(source)));
                return duration < 0 ? null : new ShadowMediaPlayer.MediaInfo(duration, 0);
            } catch (ReflectiveOperationException | IOException | RuntimeException e) {
                return null;
            }
        });
    }

    private byte[] read(String source) throws IOException {
        if (source.startsWith("android.resource://")) {
            int id = Integer.parseInt(source.substring(source.lastIndexOf('/') + 1));
            try (InputStream in = app().getResources().openRawResource(id)) {
                return in.readAllBytes();
            }
        }
        if (source.startsWith("http://") || source.startsWith("https://")) {
            try (InputStream in = new URL(source).openStream()) {
                return in.readAllBytes();
            }
        }
        return Files.readAllBytes(new File(source.replaceFirst("^file://", "")).toPath());
    }

    /** How long a WAV, MP4 or MP3 lasts by its headers, or -1 when the bytes are none of them. */
    static int durationMillis(byte[] d) {
        if (d.length >= 12 && new String(d, 0, 4).equals("RIFF") && new String(d, 8, 4).equals("WAVE")) {
            return wavDurationMillis(d);
        }
        if (d.length >= 8 && new String(d, 4, 4).equals("ftyp")) {
            return mp4DurationMillis(d);
        }
        return mp3DurationMillis(d);
    }

    private static int wavDurationMillis(byte[] d) {
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        int byteRate = 0;
        for (int at = 12; at + 8 <= d.length; at += 8 + b.getInt(at + 4)) {
            String id = new String(d, at, 4);
            if (id.equals("fmt ")) {
                byteRate = b.getInt(at + 16);
            }
            if (id.equals("data") && byteRate > 0) {
                return (int) (b.getInt(at + 4) * 1000L / byteRate);
            }
        }
        return -1;
    }

    /** The movie header's duration. */
    private static int mp4DurationMillis(byte[] bytes) {
        ByteBuffer data = ByteBuffer.wrap(bytes);
        for (int at = 0; at + 8 <= data.limit(); ) {
            int size = data.getInt(at);
            String type = new String(bytes, at + 4, 4);
            if (type.equals("mvhd")) {
                boolean v1 = data.get(at + 8) == 1;
                long scale = data.getInt(at + (v1 ? 28 : 20)) & 0xFFFFFFFFL;
                long length = v1 ? data.getLong(at + 32) : data.getInt(at + 24) & 0xFFFFFFFFL;
                return scale == 0 ? -1 : (int) (length * 1000 / scale);
            } else if (type.equals("moov")) {
                at += 8;
            } else if (size < 8) {
                return -1;
            } else {
                at += size;
            }
        }
        return -1;
    }

    /** The frames' total length (MPEG 1/2/2.5 layer III). */
    private static int mp3DurationMillis(byte[] d) {
        int at = 0;
        if (d.length > 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
            at = 10 + ((d[6] & 0x7F) << 21 | (d[7] & 0x7F) << 14 | (d[8] & 0x7F) << 7 | (d[9] & 0x7F));
        }
        int[][] rates = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};
        int[] kbpsV1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] kbpsV2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        double seconds = 0;
        int frames = 0;
        while (at + 4 <= d.length) {
            int h = (d[at] & 0xFF) << 24 | (d[at + 1] & 0xFF) << 16 | (d[at + 2] & 0xFF) << 8 | (d[at + 3] & 0xFF);
            int version = (h >> 19) & 3, layer = (h >> 17) & 3, bitrate = (h >> 12) & 15, rate = (h >> 10) & 3;
            if ((h >>> 21) != 0x7FF || version == 1 || layer != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
                at++;
                continue;
            }
            int sampleRate = rates[version][rate];
            boolean v1 = version == 3;
            int kbps = (v1 ? kbpsV1 : kbpsV2)[bitrate];
            seconds += (v1 ? 1152.0 : 576.0) / sampleRate;
            frames++;
            at += (v1 ? 144 : 72) * kbps * 1000 / sampleRate + ((h >> 9) & 1);
        }
        return frames == 0 ? -1 : (int) Math.round(seconds * 1000);
    }

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Grants every permission the manifest asks for, as a user who allows them all. */
    public void grantAll() {
        try {
            String[] asked = app().getPackageManager().getPackageInfo(app().getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            if (asked != null) {
                shadowOf(app()).grantPermissions(asked);
            }
            // and the ones granted on a settings page: installing packages, drawing over other apps
            shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
            ShadowSettings.setCanDrawOverlays(true);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts an activity as the system would and returns it once it is in front. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        Activity below = front();
        if (below != null) {
            stack.get(stack.size() - 1).pause();
        }
        controller.setup();
        if (below != null) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(controller);
        return controller.get();
    }

    public <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    /** Closes every open activity, as when the app's task ends. */
    public void closeAll() {
        for (Activity activity : open()) {
            activity.finish();
        }
        step();
    }

    /** The activity in front, or null when none is open. */
    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Every activity still open, the front one last. */
    public List<Activity> open() {
        List<Activity> list = new ArrayList<>();
        for (ActivityController<? extends Activity> c : stack) {
            list.add(c.get());
        }
        return list;
    }

    /** Lets the app run for about this long: the main looper, started and finished activities. */
    public void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        step();
    }

    /** One turn: runs what is due on the main looper, then starts and finishes activities. */
    public void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(app()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class<?> type = Class.forName(next.getComponent().getClassName());
                    if (Activity.class.isAssignableFrom(type)) {
                        Activity starter = front();
                        ShadowActivity.IntentForResult forResult =
                                starter == null ? null : shadowOf(starter).peekNextStartedActivityForResult();
                        Activity started = launch(type.asSubclass(Activity.class), next);
                        if (forResult != null && forResult.intent.filterEquals(next)) {
                            shadowOf(starter).getNextStartedActivityForResult();
                            resultTo.put(started, new Object[] {starter, next});
                        }
                        changed = true;
                    }
                } catch (ClassNotFoundException e) {
                    System.out.println("[system] no activity " + next.getComponent().getClassName());
                }
            }
            Intent service = shadowOf(app()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
                changed = true;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean wasFront = i == stack.size() - 1;
                    stack.remove(i);
                    c.pause().stop().destroy();
                    Object[] asked = resultTo.remove(c.get());
                    if (asked != null && !((Activity) asked[0]).isFinishing()) {
                        shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1],
                                shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                    if (wasFront && !stack.isEmpty()) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Taps what a user would: the view with this id name, or else the one showing this text, in the
     * top dialog or else the front activity; the tap lands on the nearest clickable view or list row.
     * Returns false when nothing on the screen matches.
     */
    public boolean tap(String idOrText) {
        return tap(idOrText, 0);
    }

    /** Taps the n-th (from 0) of the views that match, in screen order: a list repeats its rows' texts. */
    public boolean tap(String idOrText, int nth) {
        View target = find(idOrText, nth);
        if (target != null) {
            click(target);
            step();
        }
        return target != null;
    }

    /** Like tap, but a long press, on the nearest long-clickable view. */
    public boolean longPress(String idOrText, int nth) {
        View target = find(idOrText, nth);
        if (target != null) {
            longClick(target);
            step();
        }
        return target != null;
    }

    /** Types text into the field with this id name (or showing this text or hint), as the keyboard does. */
    public boolean type(String idOrText, String text) {
        View target = find(idOrText, 0);
        if (target instanceof TextView) {
            target.requestFocus();
            ((TextView) target).setText(text);
            step();
            return true;
        }
        return false;
    }

    /**
     * The view with this id name, or else the n-th one showing this text, in the top dialog or else
     * the front activity; null when nothing on the screen matches.
     */
    private View find(String idOrText, int nth) {
        List<View> roots = new ArrayList<>();
        List<Dialog> shown = onScreen();
        for (int i = shown.size() - 1; i >= 0; i--) {
            roots.add(shown.get(i).getWindow().getDecorView());
        }
        if (front() != null) {
            roots.add(front().getWindow().getDecorView());
        }
        int id = app().getResources().getIdentifier(idOrText, "id", app().getPackageName());
        for (View root : roots) {
            View byId = id != 0 ? root.findViewById(id) : null;
            if (byId != null && byId.getVisibility() == View.VISIBLE) {
                return byId;
            }
            List<View> matches = new ArrayList<>();
            withText(root, idOrText, matches);
            if (matches.size() > nth) {
                return matches.get(nth);
            }
            nth -= matches.size();
        }
        return null;
    }

    private static void withText(View view, String text, List<View> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (text.equals(String.valueOf(((TextView) view).getText()).trim())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                withText(group.getChildAt(i), text, into);
            }
        }
    }

    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && !v.isClickable()) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                return;
            }
        }
        // nothing clickable: the view reacts to touches alone, so a finger goes down and up on it
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static void longClick(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.getParent() instanceof AdapterView && !v.isLongClickable()) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
            if (v.isLongClickable()) {
                v.performLongClick();
                return;
            }
        }
        view.performLongClick();
    }

    /** Runs a service of the app that it started, as the system does (one instance a class). */
    private void startService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = null;
            for (ServiceController<? extends Service> c : services) {
                if (c.get().getClass() == type) {
                    controller = c;
                }
            }
            if (controller == null) {
                controller = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
                services.add(controller);
            }
            controller.withIntent(intent).startCommand(0, ++startId);
        } catch (ClassNotFoundException e) {
            System.out.println("[system] no service " + intent.getComponent().getClassName());
        }
    }

    /** The texts a user sees in a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Dialogs showing over the front activity (those of the activities below go with them). */
    public List<Dialog> onScreen() {
        List<Dialog> list = new ArrayList<>();
        for (Dialog d : dialogs()) {
            Context c = d.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            if (!(c instanceof Activity) || c == front()) {
                list.add(d);
            }
        }
        return list;
    }

    /** Dialogs that are showing now. */
    public static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                showing.add(d);
            }
        }
        return showing;
    }

    /** The texts of every toast shown so far. */
    public List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast toast : shadowOf(app()).getShownToasts()) {
            try {
                Field text = shadowOf(toast).getClass().getDeclaredField("text");
                text.setAccessible(true);
                out.add(String.valueOf(text.get(shadowOf(toast))));
            } catch (ReflectiveOperationException e) {
                out.add("?");
            }
        }
        return out;
    }

    /** The notifications posted so far, as "title: text". */
    public List<String> notifications() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> out = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            out.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out;
    }

    /** Prints what a user would see now. */
    public void printScreen() {
        Activity front = front();
        System.out.println("[screen] front activity: " + (front == null ? "none" : front.getClass().getName()));
        if (front != null) {
            System.out.println("[screen] texts: " + texts(front.getWindow().getDecorView()));
        }
        for (Dialog d : onScreen()) {
            System.out.println("[dialog] " + d.getClass().getName() + " " + texts(d.getWindow().getDecorView()));
        }
        for (String t : toasts()) {
            System.out.println("[toast] " + t);
        }
        for (String n : notifications()) {
            System.out.println("[notification] " + n);
        }
    }

    /** Draws the front activity's window, and the dialogs over it, into a PNG file. */
    public void screenshot(File png) throws IOException {
        Activity front = front();
        if (front == null) {
            return;
        }
        View decor = front.getWindow().getDecorView();
        int w = Math.max(1, decor.getWidth());
        int h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : onScreen()) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            canvas.translate((w - dv.getWidth()) / 2f, (h - dv.getHeight()) / 2f);
            dv.draw(canvas);
            canvas.restore();
        }
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[screen] picture: " + png.getPath());
    }
}
