/*
 * Checks the report of a record a doctor has already read. Opening it draws the report, stores the
 * image in the object store and marks the server row. Saving it keeps the picture in the phone's
 * photos, or passes it to the com.tencent.mm package when that package is installed. setUp writes
 * a local record through FhrRig, copies its files into the object store and adds row 602 with an
 * AI score, a reply and hasReport 0. openReport walks list → DskAnalysisActivity →
 * YxzReportActivity, waiting at each step.
 */
package com.taltavel.app.vc.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.elnovo.uniplugin.GlobalMessageModule;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taltavel.app.vc.analysis.DskAnalysisActivity;
import com.taltavel.checkutils.FileUtils;
import com.taltavel.fhr.FhrRig;
import com.taltavel.greendao.CheckRecord;
import com.taobao.weex.WXSDKInstance;

import host.AppDriver;
import io.dcloud.PandoraEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import standin.server.ObjectStore;

/** The report of a read record is drawn, uploaded to the object store and the record updated. */
@RunWith(RobolectricTestRunner.class)
public class YxzReportActivityTest {
    private static final long BEGIN = 1767200000000L;
    private FhrRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new FhrRig();
        // The 120, 138 and 12 passed here are values of the local monitor record whose files are
        // copied below.
        CheckRecord local = FhrRig.savedRecord(BEGIN, 120, 138, 12);
        ObjectStore.put(rig.server, "prod/taltavel/fhr/77/d.json",
                Files.readAllBytes(new File(FileUtils.Record_Path, local.fhrPath).toPath()), "application/json");
        ObjectStore.put(rig.server, "prod/taltavel/audio/77/d.mp3",
                Files.readAllBytes(new File(FileUtils.Record_Path, local.audioPath).toPath()), "audio/mpeg");
        // Builds five items, each with value 2. The first has key 138 and the rest key 3, so the
        // text begins {"key":138,"value":2,"column":[]},{"key":3,....
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            items.append(i == 0 ? "" : ",").append("{\"key\":").append(i == 0 ? 138 : 3).append(",\"value\":2,\"column\":[]}");
        }
        // timeLong 1260 s is 21 minutes. The reply and its remark are dated one hour, 3 600 000
        // ms, after the start.
        rig.server.table("records").add(JsonParser.parseString("{\"id\":\"602\",\"token\":\"" + FhrRig.TOKEN + "\","
                + "\"beginDate\":\"" + BEGIN + "\",\"createTime\":" + BEGIN + ",\"timeLong\":1260,\"hasReport\":0,"
                + "\"hasAiScore\":1,\"score\":10,\"autoScore\":{\"success\":true,\"param\":{\"score\":\"10\",\"classifyResult\":1,"
                + "\"items\":[" + items + "]}},\"hasAsk\":1,\"replyDate\":\"" + (BEGIN + 3_600_000) + "\","
                + "\"recordScore\":[{\"createTm\":" + (BEGIN + 3_600_000) + ",\"remark\":\"反应型\"}],"
                + "\"doctorVo\":{\"doctorName\":\"李医生\"},\"fhrPath\":\"/prod/taltavel/fhr/77/d.json\","
                + "\"audioPath\":\"/prod/taltavel/audio/77/d.mp3\"}").getAsJsonObject());
    }

    @After
    public void tearDown() {
        rig.close();
    }

    /** The host opens the record list; the user opens the read record and its report. */
    private void openReport() {
        GlobalMessageModule module = new GlobalMessageModule();
        module.mUniSDKInstance = new WXSDKInstance(rig.driver.launch(PandoraEntry.class));
        JSONObject params = new JSONObject();
        params.put("token", FhrRig.TOKEN);
        module.openNativePage("checkList", params);
        // tap returns whether it found the text, so it is retried until the list row shows it, at
        // most 4000.
        rig.waitFor(() -> rig.driver.tap("查看专家解读"), 4000);
        // The reading screen counts as loaded once the doctor's name is among its texts.
        rig.waitFor(() -> rig.driver.front() instanceof DskAnalysisActivity
                && AppDriver.texts(rig.driver.front().getWindow().getDecorView()).contains("李医生"), 8000);
        rig.driver.tap("报告");
        rig.waitFor(() -> rig.driver.front() instanceof YxzReportActivity, 4000);
    }

    @Test
    public void theReportIsUploadedAndTheRecordUpdated() {
        openReport();
        JsonObject record = rig.server.table("records").get(0);
        // Polls the row until it carries reportUrl, up to 8000. Only then are hasReport and the
        // image checked.
        rig.waitFor(() -> record.has("reportUrl"), 8000);
        assertEquals(1, record.get("hasReport").getAsInt());
        // filed under the signed-in user
        assertTrue(record.get("reportUrl").getAsString().startsWith("fhr/report/77/"));
        byte[] image = ObjectStore.get(rig.server, record.get("reportUrl").getAsString());
        // the report drawn on the screen, as a JPEG
        assertTrue(image.length > 1000 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8);
    }

    @Test
    public void saveKeepsThePictureInThePhotosWithoutWeChatAndSendsItToWeChatWithIt() {
        rig.driver.phoneFromProperties(); // no apps
        openReport();
        rig.driver.tap("保存");
        rig.waitFor(() -> rig.driver.toasts().contains("已保存至系统相册"), 4000);
        // MediaStore is queried for image sizes. The first saved image must exceed 1000 bytes.
        try (Cursor photos = rig.driver.app().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] {MediaStore.Images.Media.SIZE}, null, null, null)) {
            assertTrue(photos.moveToFirst() && photos.getLong(0) > 1000);
        }

        // phoneFromProperties reads "apps" when it is called, so the property is cleared right
        // after and does not reach later runs.
        System.setProperty("apps", "com.tencent.mm");
        rig.driver.phoneFromProperties();
        System.clearProperty("apps");
        // System.out is swapped for a buffer so the app's printed launch line can be awaited. The
        // finally block restores it even when waitFor fails.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            rig.driver.tap("保存");
            rig.waitFor(() -> printed.toString().contains("[system] opens com.tencent.mm"), 4000);
        } finally {
            System.setOut(out);
        }
        // The printed request must carry scene=0 in its _wxapi_sendmessagetowx_req_scene field.
        assertTrue(printed.toString().contains("_wxapi_sendmessagetowx_req_scene=0"));
    }
}
