/*
 * Binds a consumable by picking a picture of a QR code from the album on the scan screen, then
 * checks that it appears in the list and on the server under the user's phone number. A content
 * provider registered under the media authority acts as the phone's picture store and answers
 * every query with the one file written by qrPicture, so the album lists exactly one picture. The
 * device is connected before the management screen opens.
 */
package com.selviro.ysframework.ui.me.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.common.activity.ImageSelectActivity;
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
import standin.device.YsfDevice;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class)
public class ConsumableManageActivityTest {

    /** The phone's pictures (MediaStore), holding the one picture the user took. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by the test before the album queries it; it is static because the framework, not the
         * test, builds the provider instance.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_data"});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private SdkRun run;

    @Before
    public void setUp() throws Exception {
        run = new SdkRun();
        // Registers the provider under the authority media, so queries on MediaStore content URIs
        // reach it.
        Robolectric.buildContentProvider(Pictures.class).create("media");
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void aQrCodeInAPictureBindsAConsumable() throws Exception {
        Pictures.path = qrPicture("YSF-C20-000101").getAbsolutePath();
        YsfDevice device = run.device("Medical-Y100", "C4:7F:0E:00:10:01");
        run.startSdk("吴九", "13200000008", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        run.connect(home, device);
        home.findViewById(R.id.tv_home_nav_me).performClick();
        run.driver.run(200);
        home.findViewById(R.id.tv_consumable_manage).performClick();
        ConsumableManageActivity manage = run.front(ConsumableManageActivity.class);

        manage.findViewById(R.id.btn_binding).performClick();
        QrcodeScanActivity scan = run.front(QrcodeScanActivity.class);
        // onRightClick with a null view opens the album, as the title bar's right button would.
        scan.onRightClick(null); // the album
        ImageSelectActivity album = run.front(ImageSelectActivity.class);
        RecyclerView pictures = album.findViewById(R.id.rv_image_select_list);
        // Waits for the one picture to load, then gives the list time to lay out so that position
        // 0 has a view holder.
        run.until(() -> pictures.getAdapter().getItemCount() == 1);
        run.driver.run(100);
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The album's right button confirms the selection.
        album.onRightClick(null);

        // The decoded QR text makes the app show a confirmation dialog naming the consumable;
        // tapping 确定 binds it.
        run.until(() -> AppDriver.dialogs().stream().anyMatch(d -> AppDriver.texts(d.getWindow().getDecorView()).contains("耗材名称：盆底肌电探头")));
        run.tap(AppDriver.dialogs().get(AppDriver.dialogs().size() - 1), "确定");
        RecyclerView list = manage.findViewById(R.id.recycler_view);
        run.until(() -> AppDriver.texts(list).contains("盆底肌电探头"));
        assertTrue(AppDriver.texts(list).contains("30"));
        // The server's consumable row carries the signed-in user's phone number.
        assertEquals("13200000008", run.server.table("ysf_consumables").get(0).get("phone").getAsString());
        assertTrue(run.driver.toasts().contains("绑定成功"));
    }

    private File qrPicture(String text) throws Exception {
        // Encodes the text as a 240 by 240 QR matrix; set cells become black pixels and the rest
        // white.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap bitmap = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        // Written to the app's cache as a lossless PNG, so the pixels read back are exactly the
        // ones drawn.
        File file = new File(run.driver.app().getCacheDir(), "consumable.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
