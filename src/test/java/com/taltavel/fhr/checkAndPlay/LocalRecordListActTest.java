/*
 * Checks the local record list using one record that FhrRig.savedRecord writes and that is
 * inserted into the database before each test. The test opens the list, replays the record and
 * expects the heart rate and contraction values the record was built with. It then submits the
 * record and checks the uploaded row and an MP3 upload.
 */
package com.taltavel.fhr.checkAndPlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.elnovo.yixiaozu.R;
import com.google.gson.JsonObject;
import com.taltavel.app.vc.detail.DoctorDetailActivity;
import com.taltavel.fhr.FhrRig;
import com.taltavel.fhr.fhrPlay.PlayActivity;
import com.taltavel.greendao.RecordDBManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Local records: the list of what the monitor saved, its replay and its submission. */
@RunWith(RobolectricTestRunner.class)
public class LocalRecordListActTest {
    /**
     * The record's begin time in milliseconds; it names the record's files and must come back as
     * beginDate on upload.
     */
    private static final long BEGIN = 1767000000000L;
    private FhrRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new FhrRig();
        // A 60 s record with heart rate 150 and contraction 12, inserted after the rig has pointed
        // storage at FileUtils' folder.
        RecordDBManager.insertARecord(FhrRig.savedRecord(BEGIN, 60, 150, 12));
    }

    @After
    public void tearDown() {
        rig.close();
    }

    @Test
    public void aLocalRecordReplaysAndSubmits() {
        Activity list = rig.driver.launch(LocalRecordListAct.class);
        RecyclerView rows = list.findViewById(R.id.recordList);
        rig.driver.run(100);
        // Exactly one row is expected: the record inserted in setUp.
        assertEquals(1, rows.getAdapter().getItemCount());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        rig.waitFor(() -> rig.driver.front() instanceof PlayActivity, 4000);
        Activity play = rig.driver.front();

        play.findViewById(R.id.play).performClick();
        // Every packet holds the same values, so whichever packet is showing after 1200 ms of
        // playback reads 150 and 12.
        rig.driver.run(1200);
        assertEquals("150", FhrRig.textOf(play, R.id.fhr));
        assertEquals("12", FhrRig.textOf(play, R.id.toco));

        play.findViewById(R.id.doAsk).performClick();
        rig.driver.run(100);
        // under 20 minutes the prompt warns; "提交" submits anyway
        rig.tapInDialog(R.id.button_sure);
        // Submitting uploads the record and opens the doctor page; up to 16 s are allowed for
        // this.
        rig.waitFor(() -> rig.driver.front() instanceof DoctorDetailActivity, 16000);
        JsonObject uploaded = rig.server.table("records").get(0);
        assertEquals("eFM602021080218", uploaded.get("deviceModel").getAsString());
        // timeLong must carry the record's 60 s duration.
        assertEquals(60, uploaded.get("timeLong").getAsInt());
        assertEquals(String.valueOf(BEGIN), uploaded.get("beginDate").getAsString());
        // calls logs every request the server got; the audio must have been sent by a PUT to a
        // path ending in .mp3.
        assertTrue(rig.server.calls.stream().anyMatch(c -> c.path.endsWith(".mp3") && "PUT".equals(c.method)));
    }
}
