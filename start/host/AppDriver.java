/*
 * Simulates the Android system around the app inside Robolectric. A stack of activity controllers
 * (the front one last) and a list of service controllers are the shared state that launch, home,
 * back and step keep in line with the real lifecycle. Every interaction ends in step, which drains
 * the main looper, draws a frame, and keeps turning started intents, downloads, service starts and
 * finishing activities into lifecycle calls until a pass changes nothing. Touches reach their
 * target through windows, which orders visible windows top first, and place, which maps each to
 * screen pixels. Read-out methods report texts, dialogs, toasts and notifications as a user would
 * see them.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.DownloadManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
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
    /**
     * Controllers of the open activities in start order, the last being the front; every lifecycle
     * change goes through these so the list and the activities' states stay in step.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * One controller per service class, reused when the same class is started again.
     */
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /**
     * Counts up from 1 across all service starts, so each onStartCommand gets a new start id.
     */
    private int startId;
    /** The downloads the phone's download manager took on, and where Robolectric's keeps its queue. */
    private final java.util.Set<Long> downloads = new java.util.HashSet<>();
    /**
     * Reflective handle on the shadow's static request map, found once and kept for every driver;
     * the set above takes each id once, so a queued request is fetched a single time however many
     * passes of step see it.
     */
    private static Field downloadQueue;
    /** The phone's photo store, once the phone is made. */
    private PhotoStore photoStore;
    /** The app is in the background: the home key was pressed. */
    private boolean home;
    /** For an activity started for a result: the activity that asked and the intent it sent. */
    private final Map<Activity, Object[]> resultTo = new HashMap<>();

    public AppDriver() {
        // The media framework plays what it can read (a local file, an http address, a raw
        // resource of the app) when it is a WAV, MP4 or MP3, for as long as it lasts; anything else
        // fails to open, as on a phone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            try {
                // The provider gets only the DataSource, whose string is in a private field, so it
                // is read by reflection.
                Field field = DataSource.class.getDeclaredField("dataSource");
                field.setAccessible(true);
                // A resource name in place of a number, an unreadable file or an unknown format
                // all end as null: parse failures are RuntimeExceptions caught below, and -1 maps
                // to null.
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
        // The WAV check needs 12 bytes for the RIFF tag at 0 and WAVE at 8; an MP4 is recognised
        // by its first box being ftyp, whose type sits at offset 4. Everything else, an empty
        // array included, goes to the MP3 scan, which yields -1 when it finds no frame.
        if (d.length >= 12 && new String(d, 0, 4).equals("RIFF") && new String(d, 8, 4).equals("WAVE")) {
            return wavDurationMillis(d);
        }
        if (d.length >= 8 && new String(d, 4, 4).equals("ftyp")) {
            return mp4DurationMillis(d);
        }
        return mp3DurationMillis(d);
    }

    private static int wavDurationMillis(byte[] d) {
        // RIFF sizes are little-endian. Chunks start at offset 12, each with a 4-byte id and a
        // 4-byte size, and the next chunk starts 8 + size bytes later.
        ByteBuffer b = ByteBuffer.wrap(d).order(ByteOrder.LITTLE_ENDIAN);
        int byteRate = 0;
        for (int at = 12; at + 8 <= d.length; at += 8 + b.getInt(at + 4)) {
            String id = new String(d, at, 4);
            if (id.equals("fmt ")) {
                // Inside fmt, after the 8-byte chunk header come audio format (2 bytes), channels
                // (2) and sample rate (4), so the byte rate sits at chunk offset 16.
                byteRate = b.getInt(at + 16);
            }
            // fmt must precede data: a data chunk seen first is passed over, and with no later one
            // the result is -1. Example: byte rate 176400 and data size 352800 give 352800 * 1000
            // / 176400 = 2000 ms; multiplying as long keeps large sizes from overflowing.
            if (id.equals("data") && byteRate > 0) {
                return (int) (b.getInt(at + 4) * 1000L / byteRate);
            }
        }
        return -1;
    }

    /** The movie header's duration. */
    private static int mp4DurationMillis(byte[] bytes) {
        // Box fields are big-endian, ByteBuffer's default: a 4-byte size then a 4-byte type.
        // Top-level boxes are skipped by their size.
        ByteBuffer data = ByteBuffer.wrap(bytes);
        for (int at = 0; at + 8 <= data.limit(); ) {
            int size = data.getInt(at);
            String type = new String(bytes, at + 4, 4);
            if (type.equals("mvhd")) {
                // Byte 8 is the box version. Version 0 has 4-byte creation and modification times,
                // putting the timescale at 20 and a 4-byte duration at 24; version 1 has 8-byte
                // times, putting them at 28 and an 8-byte duration at 32. Example: timescale 600,
                // duration 3000 → 3000 * 1000 / 600 = 5000 ms.
                boolean v1 = data.get(at + 8) == 1;
                // The mask reads the 32-bit fields as unsigned.
                long scale = data.getInt(at + (v1 ? 28 : 20)) & 0xFFFFFFFFL;
                long length = v1 ? data.getLong(at + 32) : data.getInt(at + 24) & 0xFFFFFFFFL;
                return scale == 0 ? -1 : (int) (length * 1000 / scale);
            } else if (type.equals("moov")) {
                // Only moov's own 8-byte header is skipped, so the walk continues through its
                // children to reach mvhd.
                at += 8;
            } else if (size < 8) {
                // A size below 8, including 0 (to end of file) and 1 (64-bit size), ends the walk
                // with -1; it also keeps a zero size from leaving the walk standing still.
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
        // An ID3v2 tag stores its size in bytes 6–9 as four 7-bit groups, after a 10-byte header;
        // bytes 0, 0, 2, 1 give (2 << 7) | 1 = 257, so frames are searched from offset 267.
        if (d.length > 10 && d[0] == 'I' && d[1] == 'D' && d[2] == '3') {
            at = 10 + ((d[6] & 0x7F) << 21 | (d[7] & 0x7F) << 14 | (d[8] & 0x7F) << 7 | (d[9] & 0x7F));
        }
        // Sample rates are indexed by the header's version field (0 = MPEG 2.5, 2 = MPEG 2, 3 =
        // MPEG 1; 1 is reserved, hence null), then by the 2-bit rate index. The bitrate tables are
        // layer III's: kbpsV1 for MPEG 1, kbpsV2 for MPEG 2 and 2.5.
        int[][] rates = {{11025, 12000, 8000}, null, {22050, 24000, 16000}, {44100, 48000, 32000}};
        int[] kbpsV1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
        int[] kbpsV2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
        double seconds = 0;
        int frames = 0;
        while (at + 4 <= d.length) {
            int h = (d[at] & 0xFF) << 24 | (d[at + 1] & 0xFF) << 16 | (d[at + 2] & 0xFF) << 8 | (d[at + 3] & 0xFF);
            // Header bits: 11 sync bits at the top, version at bits 19–20, layer at 17–18 (1 means
            // layer III), bitrate index at 12–15, sample-rate index at 10–11, padding at bit 9.
            int version = (h >> 19) & 3, layer = (h >> 17) & 3, bitrate = (h >> 12) & 15, rate = (h >> 10) & 3;
            // Anything that is not a valid layer III header (no sync, reserved version or rate,
            // free or bad bitrate) moves on one byte, so the scan also steps through junk or tag
            // bytes it was not told about.
            if ((h >>> 21) != 0x7FF || version == 1 || layer != 1 || bitrate == 0 || bitrate == 15 || rate == 3) {
                at++;
                continue;
            }
            int sampleRate = rates[version][rate];
            boolean v1 = version == 3;
            int kbps = (v1 ? kbpsV1 : kbpsV2)[bitrate];
            // An MPEG 1 frame holds 1152 samples and an MPEG 2 or 2.5 frame 576, so a frame at
            // 44100 Hz adds 1152 / 44100 ≈ 0.0261 s.
            seconds += (v1 ? 1152.0 : 576.0) / sampleRate;
            frames++;
            // Frame length in bytes: MPEG 1 at 128 kbps and 44100 Hz is 144 * 128 * 1000 / 44100 =
            // 417 by integer division, plus 1 when the padding bit is set.
            at += (v1 ? 144 : 72) * kbps * 1000 / sampleRate + ((h >> 9) & 1);
        }
        // Rounded to the nearest millisecond; a scan that found no frame reports -1.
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
            // requestedPermissions is null when the manifest asks for none.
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

    /** Makes this activity the host app's launcher screen, as the host's manifest does: its icon and launch intent open it. */
    public void launcher(Class<? extends Activity> type) {
        // Registering the component and a MAIN/LAUNCHER filter lets the package manager resolve
        // the package's launch intent to this activity.
        ComponentName screen = new ComponentName(app(), type);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(screen);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(screen, main);
    }

    /** Starts an activity as the system would and returns it once it is in front. */
    public <T extends Activity> T launch(Class<T> type, Intent intent) {
        // The lifecycle order follows the system's: the current front is paused, the new activity
        // is created, started and resumed by setup, and only then is the old one stopped. At the
        // home screen there is nothing below to pause, since home already paused and stopped the
        // front.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        Activity below = home ? null : front();
        if (below != null) {
            stack.get(stack.size() - 1).pause();
        }
        controller.setup();
        if (below != null) {
            stack.get(stack.size() - 1).stop();
        }
        // Starting any activity brings the app back to the foreground.
        home = false;
        stack.add(controller);
        return controller.get();
    }

    public <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app(), type));
    }

    /** Closes every open activity, as when the app's task ends. */
    public void closeAll() {
        // finish only marks them; the following step destroys them from the top down and delivers
        // any results.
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
        // Time here is the wall clock, not the looper's. Each turn advances the main looper 20 ms
        // of its own clock, then sleeps 20 ms for real so network and device threads progress; one
        // more step after the deadline picks up what they posted. run(100) takes about five turns.
        long end = System.currentTimeMillis() + millis;
        do {
            step();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt restores the flag and ends the wait early.
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        step();
    }

    /** One turn: runs what is due on the main looper and draws a frame, then starts and finishes activities. */
    public void step() {
        // Advances the paused main looper's clock by 20 ms and runs everything due in that time,
        // delayed messages included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (View root : windows()) {
            frame(root);
        }
        // Repeats until a whole pass finds nothing new, since launching, finishing or starting a
        // service can each post work that starts or finishes further activities.
        boolean changed = true;
        while (changed) {
            changed = false;
            Intent next = shadowOf(app()).getNextStartedActivity();
            // An intent whose component is not one of the app's activity classes is only printed,
            // since what it opens is outside the app.
            Class<?> type = next == null ? null : activityOfApp(next);
            if (next != null && type == null) {
                System.out.println("[system] opens " + outside(next)); // another app or the system's page
            } else if (next != null && home && next.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                home = false; // the app's launch intent brings its task back as it was
                stack.get(stack.size() - 1).restart().resume();
            } else if (next != null) {
                Activity starter = front();
                // The starter's last startActivityForResult is only peeked, and consumed only when
                // its intent matches the one being launched, so a plain startActivity is never
                // taken for one awaiting a result.
                ShadowActivity.IntentForResult forResult =
                        starter == null ? null : shadowOf(starter).peekNextStartedActivityForResult();
                Activity started = launch(type.asSubclass(Activity.class), next);
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    shadowOf(starter).getNextStartedActivityForResult();
                    resultTo.put(started, new Object[] {starter, next});
                }
            }
            changed |= next != null;
            // download reports true only for requests not fetched before, so downloads cannot keep
            // this loop going.
            changed |= download();
            // Each pass prints whatever the photo store's saved() reports.
            for (File picture : photoStore == null ? List.<File>of() : photoStore.saved()) {
                System.out.println("[system] saved picture " + picture.getName() + ", " + picture.length() + " bytes");
            }
            Intent service = shadowOf(app()).getNextStartedService();
            // A service intent without a component is taken off the queue and not run.
            if (service != null && service.getComponent() != null) {
                startService(service);
                changed = true;
            }
            // Walks from the top down so removing index i does not shift entries still to be
            // visited; several finishing activities are all handled in one pass.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    boolean wasFront = i == stack.size() - 1;
                    stack.remove(i);
                    // It is off the stack before its callbacks run, so front() no longer returns
                    // it meanwhile.
                    c.pause().stop().destroy();
                    Object[] asked = resultTo.remove(c.get());
                    // The result goes back only if the asking activity is not itself finishing;
                    // the code and data are what the finished activity set with setResult.
                    if (asked != null && !((Activity) asked[0]).isFinishing()) {
                        shadowOf((Activity) asked[0]).receiveResult((Intent) asked[1],
                                shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                    // The activity below resumes only when the removed one was in front and the
                    // app is not at the home screen; finishing one lower down leaves the front as
                    // it is.
                    if (wasFront && !stack.isEmpty() && !home) {
                        stack.get(stack.size() - 1).restart().resume();
                    }
                    changed = true;
                }
            }
            // Runs what the lifecycle calls posted, without moving the clock, before the next pass
            // looks again.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Taps what a user would: the view with this id name, or else the one showing this text, on the
     * screen (the top window first). Returns false when nothing on the screen matches.
     */
    public boolean tap(String idOrText) {
        return tap(idOrText, 0);
    }

    /** Taps the n-th (from 0) of the views that match, in screen order: a list repeats its rows' texts. */
    public boolean tap(String idOrText, int nth) {
        // A tap holds the finger 50 ms, well under the long-press timeout.
        return touch(find(idOrText, nth), 50);
    }

    /** Like tap, but the finger stays down until the press counts as long. */
    public boolean longPress(String idOrText, int nth) {
        // 100 ms beyond the timeout, so the long-press callback has fired before the finger lifts.
        return touch(find(idOrText, nth), ViewConfiguration.getLongPressTimeout() + 100);
    }

    /** A finger's tap at this point of the screen (pixels), given to the top window there. */
    public boolean tapAt(float x, float y) {
        return swipe(x, y, x, y);
    }

    /** A finger's swipe across the screen (pixels), as it scrolls a list or turns a page; a tap when both points are one. */
    public boolean swipe(float x1, float y1, float x2, float y2) {
        // windows lists the top window first, so the first window that takes the touch gets it.
        for (View root : windows()) {
            Rect place = place(root);
            int flags = root.getLayoutParams() instanceof WindowManager.LayoutParams
                    ? ((WindowManager.LayoutParams) root.getLayoutParams()).flags : 0;
            // a window that is not touch-modal lets a touch outside it through to the ones below
            if (place.contains((int) x1, (int) y1) || (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0) {
                // Either the start point is inside this window, or the window is touch-modal and
                // takes even a touch outside it, so nothing below sees it. A swipe lasts 300 ms, a
                // tap 50 ms.
                touch(root, place, x1, y1, x2, y2, x1 == x2 && y1 == y2 ? 50 : 300);
                return true;
            }
        }
        // False only when no window qualifies, such as at the home screen with no window of the
        // app's own.
        return false;
    }

    /** Types text into the field with this id name (or showing this text or hint), as the keyboard does. */
    public boolean type(String idOrText, String text) {
        View target = find(idOrText, 0);
        // Only a TextView (an EditText included) can take text; setText replaces the whole content
        // at once, and the step after lets work posted by text watchers run.
        if (target instanceof TextView) {
            target.requestFocus();
            ((TextView) target).setText(text);
            step();
            return true;
        }
        return false;
    }

    /**
     * The user's part of a start, one entry: ["tap", "id name or text"(, n)], ["longPress", ...],
     * ["type", "field", "text"], ["tapAt", x, y], ["swipe", x1, y1, x2, y2] (pixels of the screen),
     * ["home"] (the home key), ["back"] (the back key),
     * ["wait", ms] (the user waits while the app runs).
     * Prints what it did; returns false when the entry is none of these.
     */
    public boolean user(String entry, List<Object> args) {
        // Arguments are read through String.valueOf, so numbers and strings both work; a missing
        // argument throws IndexOutOfBoundsException, a non-number NumberFormatException.
        boolean done;
        switch (entry) {
            case "tap": done = tap(String.valueOf(args.get(0)), nth(args)); break;
            case "longPress": done = longPress(String.valueOf(args.get(0)), nth(args)); break;
            case "type": done = type(String.valueOf(args.get(0)), String.valueOf(args.get(1))); break;
            case "tapAt": done = tapAt(number(args, 0), number(args, 1)); break;
            case "swipe": done = swipe(number(args, 0), number(args, 1), number(args, 2), number(args, 3)); break;
            case "home": done = home(); break;
            // wait prints nothing and steps on its own through run.
            case "wait": run(Long.parseLong(String.valueOf(args.get(0)))); return true;
            case "back": done = back(); break;
            default: return false;
        }
        System.out.println("[host] " + (done ? entry + " " : "found nothing for " + entry + ": ") + args);
        // A step after every action lets what it started settle before the next entry.
        step();
        return true;
    }

    /** The back key: it goes to the top dialog, or else to the front activity. */
    private boolean back() {
        // The last dialog onScreen lists is taken as the top one; at the home screen the list is
        // empty, and back does nothing.
        List<Dialog> shown = onScreen();
        if (!shown.isEmpty()) {
            shown.get(shown.size() - 1).onBackPressed();
        } else if (front() != null && !home) {
            front().onBackPressed();
        } else {
            return false;
        }
        return true;
    }

    private static float number(List<Object> args, int i) {
        return Float.parseFloat(String.valueOf(args.get(i)));
    }

    private static int nth(List<Object> args) {
        // The optional second argument picks among matches, counted from 0; without it the first
        // is taken.
        return args.size() > 1 ? Integer.parseInt(String.valueOf(args.get(1))) : 0;
    }

    /** The home key: the app's front activity goes to the background and stays open below the home screen. */
    public boolean home() {
        if (front() == null || home) {
            return false;
        }
        // userLeaving, pause and stop, in the order a home key press drives them. The activity
        // stays on the stack, and home makes windows, onScreen and back treat it as hidden until a
        // launcher intent or a newly started activity brings the app back.
        stack.get(stack.size() - 1).userLeaving().pause().stop();
        home = true;
        return true;
    }

    /**
     * The n-th view on the screen with this id name, or else showing this text, the top window
     * first and in screen order in each; null when nothing on the screen matches.
     */
    private View find(String idOrText, int nth) {
        // getIdentifier returns 0 when the string is not one of the app's id names, and then only
        // texts are matched.
        int id = app().getResources().getIdentifier(idOrText, "id", app().getPackageName());
        for (View root : windows()) {
            List<View> matches = new ArrayList<>();
            matching(root, id, idOrText, matches);
            // An id name that matches nothing in this window is tried as text too, in the same
            // window.
            if (matches.isEmpty() && id != 0) {
                matching(root, 0, idOrText, matches);
            }
            // Sorted by position in the window: top to bottom, then left to right.
            matches.sort((a, b) -> {
                int[] pa = new int[2], pb = new int[2];
                a.getLocationInWindow(pa);
                b.getLocationInWindow(pb);
                return pa[1] != pb[1] ? Integer.compare(pa[1], pb[1]) : Integer.compare(pa[0], pb[0]);
            });
            if (matches.size() > nth) {
                return matches.get(nth);
            }
            // nth carries over windows: asking for the third match (nth 2) when the top window has
            // one leaves nth 1 for the next window.
            nth -= matches.size();
        }
        return null;
    }

    /** The views on the screen with this id (when not 0) or else showing this text or hint. */
    private static void matching(View view, int id, String text, List<View> into) {
        // A hidden view, or one with no part on screen, is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // With an id only the id counts; without, shown text is compared trimmed and a hint as it
        // is.
        if (id != 0 ? view.getId() == id : view instanceof TextView
                && (text.equals(String.valueOf(((TextView) view).getText()).trim())
                || text.equals(String.valueOf(((TextView) view).getHint())))) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                matching(group.getChildAt(i), id, text, into);
            }
        }
    }

    /** A finger on the middle of the part of this view that shows, held this long. */
    private boolean touch(View view, long hold) {
        if (view == null) {
            return false;
        }
        // getGlobalVisibleRect gives coordinates in the window; adding the window's place turns
        // the centre into screen pixels, which event subtracts again before dispatch. A partly
        // cut-off view is tapped at the centre of the part that shows.
        Rect shown = new Rect();
        view.getGlobalVisibleRect(shown);
        View root = view.getRootView();
        Rect place = place(root);
        float x = place.left + shown.exactCenterX();
        float y = place.top + shown.exactCenterY();
        touch(root, place, x, y, x, y, hold);
        return true;
    }

    /**
     * Down at one point of the screen, held there or moved to the other, then up: given to the
     * window, as the phone's touch screen does.
     */
    private void touch(View root, Rect place, float x1, float y1, float x2, float y2, long hold) {
        long downAt = SystemClock.uptimeMillis();
        event(root, place, downAt, MotionEvent.ACTION_DOWN, x1, y1);
        // A tap waits once for the whole hold; a swipe makes 10 moves, each after hold / 10 ms,
        // each a tenth further on: from y 1000 to 200 the first move is at 920.
        int moves = x1 == x2 && y1 == y2 ? 1 : 10;
        for (int i = 1; i <= moves; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(hold / moves));
            if (moves > 1) {
                event(root, place, downAt, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / moves, y1 + (y2 - y1) * i / moves);
            }
        }
        event(root, place, downAt, MotionEvent.ACTION_UP, x2, y2);
        step();
    }

    private static void event(View root, Rect place, long downAt, int action, float x, float y) {
        // All events of one gesture share the down time, so the view sees one gesture; meta state
        // is 0.
        MotionEvent event = MotionEvent.obtain(downAt, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        // Screen pixels become the window's own coordinates, which its views expect.
        event.offsetLocation(-place.left, -place.top);
        root.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatch is done.
        event.recycle();
    }

    /**
     * The windows a user sees, the top one first: windows the app added itself (popups, floating
     * windows), the dialogs over the front activity and its own window; at the home screen only the
     * floating ones.
     */
    private List<View> windows() {
        // Activity and dialog windows are collected so the loop below can tell them apart from
        // windows the app added itself.
        List<View> activities = new ArrayList<>();
        for (Activity a : open()) {
            activities.add(a.getWindow().getDecorView());
        }
        List<View> dialogs = new ArrayList<>();
        for (Dialog d : dialogs()) {
            dialogs.add(d.getWindow().getDecorView());
        }
        List<View> shown = new ArrayList<>();
        for (Dialog d : onScreen()) {
            shown.add(d.getWindow().getDecorView());
        }
        List<View> out = new ArrayList<>();
        List<View> all = WindowManagerGlobal.getInstance().getWindowViews();
        // WindowManagerGlobal lists windows in the order they were added; walking it backwards
        // puts the newest, taken as the top, first.
        for (int i = all.size() - 1; i >= 0; i--) {
            View root = all.get(i);
            boolean own = !activities.contains(root) && !dialogs.contains(root);
            // An activity's window is kept only for the front activity and not at home, a dialog's
            // only if onScreen lists it, and the app's own windows whenever attached and visible.
            if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE
                    && (own || shown.contains(root) || !home && front() != null && root == front().getWindow().getDecorView())) {
                out.add(root);
            }
        }
        return out;
    }

    /** Where a window stands on the screen, by its size, gravity and offsets, as the window manager places it. */
    private Rect place(View root) {
        DisplayMetrics screen = app().getResources().getDisplayMetrics();
        Rect out = new Rect();
        if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
            WindowManager.LayoutParams p = (WindowManager.LayoutParams) root.getLayoutParams();
            // Places a window of its laid-out size in the screen with the x and y offsets: a
            // 600x400 window with centre gravity on a 1080x1920 screen and no offsets stands at
            // left 240, top 760. A root without window layout params gets an empty rect at 0,0,
            // which contains no point.
            Gravity.apply(Gravity.getAbsoluteGravity(p.gravity, View.LAYOUT_DIRECTION_LTR), root.getWidth(), root.getHeight(),
                    new Rect(0, 0, screen.widthPixels, screen.heightPixels), p.x, p.y, out);
        }
        return out;
    }

    /** A frame of the display: scrolls in progress move on, as drawing a frame moves them on a phone. */
    private static void frame(View view) {
        // computeScroll moves a running Scroller or OverScroller on a step, as drawing would on a
        // device; every view is visited since any may be scrolling.
        view.computeScroll();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                frame(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The app's activity class an intent opens, or null when it goes to another app or the system. */
    private static Class<?> activityOfApp(Intent intent) {
        try {
            // Only an explicit intent whose class loads here and is an Activity counts; an
            // implicit intent or another app's component yields null.
            Class<?> type = intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
            return type != null && Activity.class.isAssignableFrom(type) ? type : null;
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** What an intent that leaves the app asks for, where it goes, and what it carries. */
    private String outside(Intent intent) {
        // The target is the component's package, else the intent's own package, else the system; a
        // package the package manager does not know is marked not installed.
        String to = intent.getComponent() != null ? intent.getComponent().getPackageName() : intent.getPackage();
        StringBuilder out = new StringBuilder(to == null ? "the system" : to + (installed(to) ? "" : " (not installed)"));
        // With no action, the component's short class name is shown.
        out.append(": ").append(intent.getAction() != null ? intent.getAction() : intent.getComponent().getShortClassName());
        if (intent.getDataString() != null) {
            out.append(' ').append(intent.getDataString());
        }
        if (intent.getType() != null) {
            out.append(' ').append(intent.getType());
        }
        if (intent.getExtras() != null) {
            // Extras are listed sorted by key so output does not vary; byte arrays show only their
            // length, and null values are left out.
            for (String key : new java.util.TreeSet<>(intent.getExtras().keySet())) {
                Object value = intent.getExtras().get(key);
                if (value != null) {
                    out.append(", ").append(key).append('=').append(value instanceof byte[]
                            ? ((byte[]) value).length + " bytes" : value);
                }
            }
        }
        return out.toString();
    }

    private boolean installed(String packageName) {
        try {
            app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The phone as the starts' options make it: -Dapps=package,... installs those apps,
     * -Dphotos=file,... puts those pictures into its photo store.
     */
    public void phoneFromProperties() {
        // Both properties are comma-separated; blank entries are skipped, so an unset property
        // installs nothing.
        for (String name : System.getProperty("apps", "").split(",")) {
            if (!name.trim().isEmpty()) {
                PackageInfo app = new PackageInfo();
                app.packageName = name.trim();
                app.applicationInfo = new ApplicationInfo();
                app.applicationInfo.packageName = app.packageName;
                // Each installed app gets the signature certificate gives its name.
                app.signatures = new Signature[] {new Signature(certificate(app.packageName))};
                shadowOf(app().getPackageManager()).installPackage(app);
            }
        }
        List<File> photos = new ArrayList<>();
        for (String name : System.getProperty("photos", "").split(",")) {
            if (!name.trim().isEmpty()) {
                // Relative photo paths are resolved against the working directory.
                photos.add(new File(name.trim()).getAbsoluteFile());
            }
        }
        // The photo store becomes the content provider for the MediaStore authority, so the app's
        // media queries and inserts go to it.
        photoStore = new PhotoStore(photos);
        ProviderInfo store = new ProviderInfo();
        store.authority = MediaStore.AUTHORITY;
        photoStore.attachInfo(app(), store);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, photoStore);
    }

    /**
     * The certificate an app on the phone is signed with: WeChat's is the one that its SDK checks
     * for before it sends WeChat anything; another app has one of its own.
     */
    private static String certificate(String packageName) {
        if (!packageName.equals("com.tencent.mm")) {
            // Any other package gets the hex of its name's bytes, one distinct certificate per
            // name: "ab" is bytes 0x61 0x62, giving "6162".
            return new java.math.BigInteger(1, packageName.getBytes()).toString(16);
        }
        try {
            // For com.tencent.mm the value is read reflectively from the SDK's own constant, so it
            // is exactly what the SDK compares; a missing SDK class or field is an error.
            Field wechat = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            wechat.setAccessible(true);
            return (String) wechat.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone's download manager: fetches what the app queued, then says it is complete. */
    private boolean download() {
        boolean any = false;
        try {
            // The field is static, so it is found once and kept.
            if (downloadQueue == null) {
                downloadQueue = ShadowDownloadManager.class.getDeclaredField("requestMap");
                downloadQueue.setAccessible(true);
            }
            @SuppressWarnings("unchecked")
            Map<Long, DownloadManager.Request> queued = (Map<Long, DownloadManager.Request>) downloadQueue.get(null);
            // Copied first, since a broadcast receiver may enqueue more while this loop runs;
            // those are picked up on a later pass.
            for (Map.Entry<Long, DownloadManager.Request> e : new ArrayList<>(queued.entrySet())) {
                ShadowDownloadManager.ShadowRequest request = shadowOf(e.getValue());
                // add returns false for an id already handled, so a request that stays in the
                // shadow's map is still fetched only once.
                if (!downloads.add(e.getKey())) {
                    continue;
                }
                // The destination is a file URI; its path is written after missing parent
                // directories are made.
                File to = new File(request.getDestination().getPath());
                try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                    to.getParentFile().mkdirs();
                    // Total size and bytes so far are both the copied length, as a finished
                    // download reports.
                    long size = Files.copy(in, to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                    request.setTotalSize(size);
                    request.setBytesSoFar(size);
                    request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                    System.out.println("[system] downloaded " + request.getUri() + ": " + size + " bytes to " + to);
                } catch (IOException failed) {
                    request.setStatus(DownloadManager.STATUS_FAILED);
                    System.out.println("[system] download failed " + request.getUri() + ": " + failed);
                }
                // The completion broadcast goes out on failure too, carrying the id as a long, so
                // the app can query the status itself.
                app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                        .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) e.getKey()));
                any = true;
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return any;
    }

    /** The address each web view in this window loaded: the platform's web view draws nothing here. */
    private static void printWeb(View view) {
        if (view instanceof WebView) {
            // The shadow records the last URL loaded, which is all there is to report.
            System.out.println("[web] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // Only visible groups are searched.
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printWeb(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs a service of the app that it started, as the system does (one instance a class). */
    private void startService(Intent intent) {
        try {
            Class<?> type = Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = null;
            // A controller is added only when none of the class exists, so at most one matches.
            for (ServiceController<? extends Service> c : services) {
                if (c.get().getClass() == type) {
                    controller = c;
                }
            }
            if (controller == null) {
                // create runs once per instance; every start, the first included, then goes
                // through startCommand with flags 0 and the next start id.
                controller = Robolectric.buildService(type.asSubclass(Service.class), intent).create();
                services.add(controller);
            }
            // withIntent hands the service this start's intent, not the one it was built with.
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
        // A hidden view hides its whole subtree; unlike find, a visible view scrolled out of sight
        // still counts.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are left out and the others trimmed; the order is depth-first, a parent
            // before its children.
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
        if (home) {
            return list;
        }
        for (Dialog d : dialogs()) {
            Context c = d.getContext();
            // A dialog's context may wrap the activity, so wrappers are peeled off until an
            // activity or a plain context is reached.
            while (c instanceof ContextWrapper && !(c instanceof Activity)) {
                c = ((ContextWrapper) c).getBaseContext();
            }
            // A dialog not tied to an activity always counts as on screen; one tied to an activity
            // only when that activity is in front.
            if (!(c instanceof Activity) || c == front()) {
                list.add(d);
            }
        }
        return list;
    }

    /** Dialogs that are showing now. */
    public static List<Dialog> dialogs() {
        List<Dialog> showing = new ArrayList<>();
        // Only dialogs still showing are kept from the shadow's list.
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
                // The text is read from the shadow's private text field; a shadow without it
                // yields "?", so the list still has one entry per toast.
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
            // A missing title or text appears as "null".
            out.add(n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        return out;
    }

    /** Prints what a user would see now. */
    public void printScreen() {
        Activity front = front();
        // At the home screen the front activity is reported as in the background, and its texts
        // are not printed.
        System.out.println("[screen] front activity: " + (front == null ? "none"
                : home ? "none, the home screen (" + front.getClass().getName() + " in the background)" : front.getClass().getName()));
        if (front != null && !home) {
            System.out.println("[screen] texts: " + texts(front.getWindow().getDecorView()));
        }
        for (View root : windows()) {
            // Any window that is neither the front activity's nor an on-screen dialog's is printed
            // on its own; with no activity open, every window is.
            if (front == null || root != front.getWindow().getDecorView() && !onScreen().stream().anyMatch(d -> d.getWindow().getDecorView() == root)) {
                System.out.println("[window] " + texts(root)); // a window the app added: a popup, a floating window
            }
            // Web views are reported for every window, since their pages draw nothing here.
            printWeb(root);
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
        // At least one pixel each way, since a bitmap cannot be zero-sized, as before the first
        // layout.
        int w = Math.max(1, decor.getWidth());
        int h = Math.max(1, decor.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : onScreen()) {
            View dv = d.getWindow().getDecorView();
            canvas.save();
            // Dialogs are drawn centred over the activity whatever their gravity, each between
            // save and restore so one shift does not carry to the next.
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
