package com.selviro.ysframework;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import host.AppDriver;
import ysf.example.YsfExampleApp;

/** Scratch: walks the me-tab jobs and prints what shows (temporary). */
@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, shadows = com.selviro.ysframework.dfu.ShadowDfuArchiveInputStream.class)
public class MeExplore {
    SdkRun run;
    HomeActivity home;

    public static class Gallery extends ContentProvider {
        static String path;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            if (path != null) c.addRow(new Object[]{path});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        run = new SdkRun();
        run.driver.grantAll();
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        Robolectric.buildContentProvider(Gallery.class).create("media");
        run.startSdk("赵六", "13500000005", "H0001");
        home = run.front(HomeActivity.class);
        home.findViewById(R.id.tv_home_nav_me).performClick();
        run.driver.run(300);
    }

    @After
    public void tearDown() {
        run.stop();
    }

    void tap(View v) { v.performClick(); run.driver.run(400); }
    void tap(int id) { tap(run.driver.front().findViewById(id)); }
    Dialog dlg() { java.util.List<Dialog> d = AppDriver.dialogs(); return d.isEmpty() ? null : d.get(d.size() - 1); }
    void screen(String what) { System.out.println("===== " + what); run.driver.printScreen(); }
    void item(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1000, 3000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        tap(h.itemView);
    }
    RecyclerView findRv(View root) {
        if (root instanceof RecyclerView) return (RecyclerView) root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            RecyclerView r = findRv(((ViewGroup) root).getChildAt(i)); if (r != null) return r; }
        return null;
    }
    void result() {
        java.util.List<android.app.Activity> open = run.driver.open();
        android.app.Activity done = open.get(open.size() - 1);
        org.robolectric.Shadows.shadowOf(open.get(open.size() - 2)).receiveResult(done.getIntent(),
                org.robolectric.Shadows.shadowOf(done).getResultCode(), org.robolectric.Shadows.shadowOf(done).getResultIntent());
    }
    void back() { run.driver.front().finish(); run.driver.run(300); }

    @Test
    public void userInfo() throws Exception {
        tap(home.findViewById(R.id.tv_name));
        screen("user info");
        tap(R.id.sb_gender); screen("gender dialog");
        item(findRv(dlg().getWindow().getDecorView()), 0); run.driver.run(1000); screen("after gender");
        tap(R.id.sb_person_height_cm); item(findRv(dlg().getWindow().getDecorView()), 3); run.driver.run(1000);
        tap(R.id.sb_childbirth_date); screen("date dialog");
        tap(dlg().findViewById(R.id.tv_ui_confirm)); run.driver.run(1000); screen("after date");
        // avatar: a picture on the phone
        File pic = new File(run.driver.app().getCacheDir(), "me.jpg");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(pic)) { b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out); }
        Gallery.path = pic.getAbsolutePath();
        tap(R.id.sb_avatar); run.driver.run(1000); screen("image select");
        RecyclerView rv = findRv(run.driver.front().getWindow().getDecorView());
        System.out.println("images: " + rv.getAdapter().getItemCount() + " pic " + pic.length());
        item(rv, 0);
        ((com.selviro.ysframework.app.AppActivity) run.driver.front()).onRightClick(null);
        result();
        run.driver.run(3000); screen("after avatar");
        System.out.println(run.server.table("ysf_users"));
        System.out.println(run.server.calls);
    }

    @Test
    public void hospital() throws Exception {
        tap(home.findViewById(R.id.tv_hospital_home)); run.driver.run(1000);
        screen("hospital list");
        ((TextView) run.driver.front().findViewById(R.id.edit_name)).setText("南山");
        ((com.selviro.ysframework.app.AppActivity) run.driver.front()).onRightClick(null); run.driver.run(1000);
        screen("search 南山");
        ((TextView) run.driver.front().findViewById(R.id.edit_name)).setText("");
        ((com.selviro.ysframework.app.AppActivity) run.driver.front()).onRightClick(null); run.driver.run(1000);
        tap(R.id.tv_area); screen("city picker");
        for (Dialog d : AppDriver.dialogs()) System.out.println("dlg " + d + " " + AppDriver.texts(d.getWindow().getDecorView()));
        // confirm (default 广东 深圳 宝安)
        java.util.List<String> t = AppDriver.texts(dlg().getWindow().getDecorView());
        clickText(dlg().getWindow().getDecorView(), "确定"); run.driver.run(1000);
        screen("after area");
        RecyclerView rv = findRv(run.driver.front().getWindow().getDecorView());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1000, 3000);
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_binding));
        screen("bind confirm");
        tap(dlg().findViewById(R.id.tv_ui_confirm)); run.driver.run(1000);
        screen("after bind");
        item(findRv(run.driver.front().getWindow().getDecorView()), 0); run.driver.run(500);
        screen("details");
        tap(R.id.tv_store_nav_map); screen("map");
        if (dlg() != null) { item(findRv(dlg().getWindow().getDecorView()), 0); }
        System.out.println("started: " + org.robolectric.Shadows.shadowOf(run.driver.app()).peekNextStartedActivity());
        tap(R.id.btn_call_phone); screen("call");
        back();
        rv = findRv(run.driver.front().getWindow().getDecorView());
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1000, 3000);
        tap(rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_binding));
        tap(dlg().findViewById(R.id.tv_ui_confirm)); run.driver.run(1000);
        screen("after unbind");
        back();
        tap(home.findViewById(R.id.tv_nearby_store)); run.driver.run(1000);
        screen("stores");
        tap(R.id.tv_area); clickText(dlg().getWindow().getDecorView(), "确定"); run.driver.run(1000);
        screen("stores 宝安");
        item(findRv(run.driver.front().getWindow().getDecorView()), 0); run.driver.run(500);
        screen("store details");
    }

    boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) { tap(root); return true; }
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            if (clickText(((ViewGroup) root).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void job3() throws Exception {
        tap(home.findViewById(R.id.tv_recovery_appointment)); run.driver.run(500);
        screen("appointment");
        tap(R.id.switch_hint); screen("switch on");
        tap(R.id.sb_time); screen("time dialog");
        tap(dlg().findViewById(R.id.tv_ui_confirm)); screen("time set");
        tap(R.id.sb_repeat); screen("repeat dialog");
        RecyclerView rv = findRv(dlg().getWindow().getDecorView());
        item(rv, 0); item(rv, 2);
        tap(dlg().findViewById(R.id.tv_ui_confirm)); screen("repeat set");
        tap(R.id.btn_save); run.driver.run(1000); screen("saved");
        System.out.println(run.server.table("ysf_users"));
        back();
        tap(home.findViewById(R.id.tv_tease)); run.driver.run(500);
        screen("tease");
        System.out.println("submit enabled " + run.driver.front().findViewById(R.id.btn_submit).isEnabled());
        ((TextView) run.driver.front().findViewById(R.id.edit_content)).setText("训练时设备有时断开");
        ((TextView) run.driver.front().findViewById(R.id.edit_contact_way)).setText("13500000005");
        System.out.println("submit enabled " + run.driver.front().findViewById(R.id.btn_submit).isEnabled());
        tap(R.id.btn_submit); run.driver.run(1000); screen("tease submitted");
        run.driver.run(3000);
        System.out.println(run.server.table("ysf_feedback"));
        screen("after tease");
        tap(home.findViewById(R.id.tv_system_msg)); run.driver.run(1000);
        screen("messages");
        item(findRv(run.driver.front().getWindow().getDecorView()), 0); run.driver.run(1000);
        screen("message opened");
        back();
        screen("messages again");
        ((com.selviro.ysframework.app.AppActivity) run.driver.front()).onRightClick(null); run.driver.run(300);
        tap(dlg().findViewById(R.id.tv_ui_confirm)); run.driver.run(1000);
        screen("all read");
    }

    @Test
    public void settings() throws Exception {
        File junk = new File(run.driver.app().getCacheDir(), "junk/a.bin");
        junk.getParentFile().mkdirs();
        java.nio.file.Files.write(junk.toPath(), new byte[300 * 1024]);
        tap(home.findViewById(R.id.tv_setting)); run.driver.run(500);
        screen("settings");
        tap(R.id.sb_clear_cache); run.driver.run(2000); screen("cleared");
        System.out.println("junk exists " + junk.exists());
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        tap(R.id.switch_floating_window); run.driver.run(500); screen("floating");
        System.out.println("floating saved " + com.selviro.ysframework.other.UserSPUtils.readIsFloatingWindow());
        tap(R.id.switch_little_helper); run.driver.run(500); screen("helper");
        tap(R.id.sb_about); run.driver.run(2000); screen("about");
        back();
        tap(R.id.sb_privacy); run.driver.run(2000); screen("privacy"); back();
        tap(R.id.sb_user_agreement); run.driver.run(2000); screen("agreement"); back();
        tap(R.id.sb_contact_us); run.driver.run(300);
        System.out.println("started: " + org.robolectric.Shadows.shadowOf(run.driver.app()).peekNextStartedActivity());
        tap(R.id.sb_device_volume_setting); screen("volume w/o device");
        tap(R.id.sb_app_version_update); screen("app version");
    }

    File qr(String text) throws Exception {
        com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, m.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        File f = new File(run.driver.app().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out); }
        return f;
    }

    void connect() {
        home.findViewById(R.id.tv_home_nav_index).performClick();
        home.findViewById(R.id.layout_connect_device).performClick();
        run.until(() -> AppDriver.dialogs().stream().anyMatch(d -> AppDriver.texts(d.getWindow().getDecorView()).contains("C4:7F:0E:00:10:01")));
        run.tap(dlg(), "C4:7F:0E:00:10:01");
        run.until(() -> com.selviro.ysframework.other.BleUtils.getInstance().isConnected());
        run.driver.run(1500);
        home.findViewById(R.id.tv_home_nav_me).performClick();
        run.driver.run(300);
    }

    @Test
    public void consumables() throws Exception {
        standin.device.YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        connect();
        screen("connected");
        tap(home.findViewById(R.id.tv_consumable_manage)); run.driver.run(1000);
        screen("consumables");
        tap(R.id.btn_binding); run.driver.run(500);
        screen("scan");
        Gallery.path = qr("YSF-C20-000101").getAbsolutePath();
        ((com.selviro.ysframework.app.AppActivity) run.driver.front()).onRightClick(null); run.driver.run(1000);
        screen("pick");
        item(findRv(run.driver.front().getWindow().getDecorView()), 0);
        ((com.selviro.ysframework.app.AppActivity) run.driver.front()).onRightClick(null);
        android.app.Activity scan = run.driver.open().get(run.driver.open().size() - 2);
        result();
        long end = System.currentTimeMillis() + 8000;
        while (!scan.isFinishing() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        System.out.println("scan finishing " + scan.isFinishing());
        java.util.List<android.app.Activity> open = run.driver.open();
        org.robolectric.Shadows.shadowOf(open.get(open.size() - 3)).receiveResult(scan.getIntent(),
                org.robolectric.Shadows.shadowOf(scan).getResultCode(), org.robolectric.Shadows.shadowOf(scan).getResultIntent());
        run.driver.run(2000);
        screen("decoded");
        screen("bind dialog");
        if (dlg() != null) tap(dlg().findViewById(R.id.tv_ui_confirm));
        run.driver.run(2000);
        screen("bound");
        System.out.println(run.server.table("ysf_consumables"));
    }

    @Test
    public void deviceSettings() throws Exception {
        standin.device.YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        device.lease = 12; device.type = 'P';
        connect();
        tap(home.findViewById(R.id.tv_setting)); run.driver.run(500);
        tap(R.id.sb_device_volume_setting); run.driver.run(1500); screen("volume");
        if (dlg() != null && dlg().findViewById(R.id.iv_reduce) != null) { tap(dlg().findViewById(R.id.iv_reduce)); run.driver.run(1500); screen("volume reduced"); 
            System.out.println("device volume " + device.volume); tap(dlg().findViewById(R.id.tv_ui_cancel)); }
        if (dlg() != null) tap(dlg().findViewById(R.id.tv_ui_confirm));
        tap(R.id.sb_query_device_count); run.driver.run(1500); screen("lease");
        System.out.println(device.received);
    }

    public static class DfuDevice extends standin.device.YsfDevice {
        public final standin.device.YsfDfu dfu = new standin.device.YsfDfu(this);
        @Override public String name() { return dfu.inBootloader() ? dfu.bootloaderName() : name; }
        @Override public java.util.Map<String, java.util.List<String>> services() { return dfu.inBootloader() ? dfu.services() : super.services(); }
        @Override public void onWrite(String service, String characteristic, byte[] data, standin.device.BleLink link) {
            if (DFU.equals(characteristic)) { dfu.onWrite(data, link); return; }
            super.onWrite(service, characteristic, data, link);
        }
    }

    @Test
    public void dfu() throws Exception {
        run.device("x", "C4:7F:0E:00:10:01");
        DfuDevice device = new DfuDevice();
        device.name = "Medical-Y100"; device.mac = "C4:7F:0E:00:10:01";
        standin.device.BleHub.add(device);
        connect();
        tap(home.findViewById(R.id.tv_setting)); run.driver.run(500);
        tap(R.id.sb_device_info); run.driver.run(1500); screen("dfu screen");
        tap(R.id.dfuStart); run.driver.run(1500); screen("update offered");
        tap(dlg().findViewById(R.id.tv_update_update)); run.driver.run(3000); screen("downloaded");
        android.content.Intent service = null;
        long end = System.currentTimeMillis() + 15000;
        while (service == null && System.currentTimeMillis() < end) { run.driver.run(200); service = org.robolectric.Shadows.shadowOf(run.driver.app()).getNextStartedService(); }
        screen("service? " + service);
        if (service != null) {
            no.nordicsemi.android.dfu.DfuServiceListenerHelper.registerLogListener(run.driver.app(), (a, l, m) -> System.out.println("DFULOG " + m));
            org.robolectric.Robolectric.buildService(com.selviro.ysframework.dfu.DfuService.class, service).create().startCommand(0, 1);
            run.driver.run(20000);
        }
        screen("after");
        System.out.println(device.received);
    }

    @Test
    public void popup() throws Exception {
        home.findViewById(R.id.tv_home_nav_index).performClick();
        run.driver.run(500);
        screen("home with popup");
        tap(dlg().findViewById(R.id.tv_ui_confirm)); run.driver.run(1500);
        screen("message page");
        back();
        home.findViewById(R.id.tv_home_nav_me).performClick(); run.driver.run(300);
        tap(home.findViewById(R.id.tv_system_msg)); run.driver.run(1000);
        screen("messages");
        item(findRv(run.driver.front().getWindow().getDecorView()), 1); run.driver.run(1000);
        screen("message 2 opened");
        back(); screen("list after");
    }
}
