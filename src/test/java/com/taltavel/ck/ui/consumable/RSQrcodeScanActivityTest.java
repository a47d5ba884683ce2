/*
 * Checks that the consumable scan screen reads a QR code from a picture chosen in the album and
 * binds only a code the server accepts. qrPicture draws a real QR code into a PNG in a per-test
 * temporary folder. pick opens the album from the scan screen, closes the picker, and hands the
 * scan screen a picker result holding that file, as if the user had chosen it. The test first
 * feeds an unknown code and expects a refusal with nothing bound, then a known one that must land
 * in ck_bound.
 */
package com.taltavel.ck.ui.consumable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.elnovo.yixiaozu.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.taltavel.ck.CkRun;
import com.taltavel.ck.ui.drill.activity.RSDrillHomeActivity;
import com.taltavel.common.model.Photo;
import com.taltavel.common.ui.XMImagePickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * Native graphics mode makes Robolectric load the PNG's real pixels, so whatever decodes the
 * picture in the app sees the drawn code.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RSQrcodeScanActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private CkRun run;

    @Before
    public void setUp() throws Exception {
        run = new CkRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    private File qrPicture(String name, String text) throws Exception {
        // ZXing returns a 240 by 240 matrix in which a set cell is dark; each set cell becomes a
        // black pixel and every other one white, so the PNG holds the code at one pixel per matrix
        // cell.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        // newFile fails if the name already exists in the folder, so each picture in a test needs
        // its own name, as unknown.png and code.png have.
        File file = folder.newFile(name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The user picks the picture in the album the scan screen opens. */
    private void pick(RSQrcodeScanActivity scan, File picture) {
        scan.findViewById(R.id.tv_setting).performClick(); // the album
        Activity picker = run.front(XMImagePickActivity.class);
        ArrayList<Photo> chosen = new ArrayList<>();
        // The chosen list is built before the picker closes; its absolute path is what points the
        // result at the drawn file.
        chosen.add(new Photo(1, picture.getName(), picture.getAbsolutePath(), null));
        picker.finish();
        // receiveResult finds the request code by matching this intent against the one the scan
        // screen started, so it must name the same picker class; the selected_photos extra carries
        // the chosen list.
        shadowOf(scan).receiveResult(new Intent(scan, XMImagePickActivity.class), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selected_photos", chosen));
    }

    @Test
    public void aCodeInAPictureIsReadAndBoundAndAnUnknownOneIsRefused() throws Exception {
        RSDrillHomeActivity home = run.openHomeLinked();
        home.findViewById(R.id.scan_view).performClick();
        RSQrcodeScanActivity scan = run.front(RSQrcodeScanActivity.class);

        // The unknown code goes first, so an empty ck_bound afterwards shows that a refused code
        // writes nothing.
        pick(scan, qrPicture("unknown.png", "HC-9999-0000"));
        run.until(() -> run.driver.toasts().contains("耗材码无效"));
        assertTrue(run.server.table("ck_bound").isEmpty());

        pick(scan, qrPicture("code.png", "HC-2026-0002"));
        run.until(() -> run.driver.toasts().contains("绑定成功"));
        // The bound row must keep the scanned text unchanged and the model type the linked device
        // reported.
        assertEquals("HC-2026-0002", run.server.table("ck_bound").get(0).get("code").getAsString());
        assertEquals(run.device.deviceType, run.server.table("ck_bound").get(0).get("deviceModel").getAsString());
    }
}
