package com.taltavel.ck.utils.other;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The report's combined grade: two grades averaged to a score and turned back into a grade. */
public class RSEmgReportToolsTest {

    @Test
    public void anAveragedScoreTurnsBackIntoTheGradeItCameFrom() {
        assertEquals("A", RSEmgReportTools.levelScore(RSEmgReportTools.score("A", "A")));
        assertEquals("A+", RSEmgReportTools.levelScore(RSEmgReportTools.score("A+", "A+")));
        // between two grades the lower one is given: "A+" and "A" average 95, an "A"
        assertEquals("A", RSEmgReportTools.levelScore(RSEmgReportTools.score("A+", "A")));
    }
}
