/*
 * Walks one questionnaire from the knowledge tab through answering and submitting, then checks how
 * the list shows it afterwards. The list rows are read as flat text pairs of title and state, so
 * index 1 holds the first questionnaire's state and index 3 the second's. On the details screen,
 * tv_step counts the answered questions and the children of step_view mark progress. The first
 * question is answered twice to show that a changed answer replaces the old one and is not counted
 * again. After submitting, the answers must reach the server as one array in question order, and
 * tapping a finished questionnaire must only show a toast.
 */
package com.selviro.ysframework.ui.mmk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selviro.ysframework.R;
import com.selviro.ysframework.SdkRun;
import com.selviro.ysframework.ui.main.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import host.AppDriver;
import ysf.example.YsfExampleApp;

@RunWith(RobolectricTestRunner.class)
@Config(application = YsfExampleApp.class, qualifiers = "w360dp-h640dp-xhdpi")
public class QuestionEvaluationActivityTest {

    private SdkRun run;

    @Before
    public void setUp() throws Exception {
        run = new SdkRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void answeredQuestionsAreSavedAndTheQuestionnaireReadsBackAsDone() {
        run.startSdk("张三", "13800000001", "H0001");
        HomeActivity home = run.front(HomeActivity.class);
        home.findViewById(R.id.tv_home_nav_knowledge).performClick();
        run.driver.run(200);
        home.findViewById(R.id.tv_questionnaire_evaluation).performClick();
        QuestionEvaluationActivity list = run.front(QuestionEvaluationActivity.class);
        // The list loads from the server, so the test waits for the first title to appear before
        // it reads the rows.
        run.until(() -> AppDriver.texts(list.getWindow().getDecorView()).contains("盆底功能自评问卷"));
        assertEquals(List.of("盆底功能自评问卷", "未完成", "产后康复满意度调查", "未完成"), rows(list));

        run.tap(list, "盆底功能自评问卷");
        QuestionEvaluationDetailsActivity details = run.front(QuestionEvaluationDetailsActivity.class);
        TextView step = details.findViewById(R.id.tv_step);
        run.until(() -> "共3题，已答0题".equals(step.getText().toString()));
        for (String answer : new String[]{"经常", "偶尔", "是"}) { // the first answer changed
            run.tap(details, answer);
            run.driver.run(100);
        }
        // There were three taps but only two questions are answered, because the second tap on
        // question one replaced its answer.
        assertEquals("共3题，已答2题", step.getText().toString());
        ViewGroup steps = details.findViewById(R.id.step_view);
        assertEquals(3, steps.getChildCount());
        // With two questions answered, the line of step 1 is selected and the line of step 2 is
        // not.
        assertTrue(steps.getChildAt(1).findViewById(R.id.view_line).isSelected());
        assertTrue(!steps.getChildAt(2).findViewById(R.id.view_line).isSelected());
        run.tap(details, "轻微");
        details.findViewById(R.id.btn_submit).performClick();
        run.until(details::isFinishing); // the tip that the answers went in closes the screen

        // the server keeps the answers, one per question in order, and the list reads the questionnaire back as done
        run.until(() -> run.driver.front() == list && rows(list).get(1).equals("已完成"));
        JsonObject answer = run.server.table("ysf_question_answers").get(0);
        // 偶尔 comes first in the saved array, which shows that the changed answer replaced 经常.
        assertEquals("[\"偶尔\",\"是\",\"轻微\"]", answer.get("questionansweranswer").toString());
        assertEquals("13800000001", answer.get("questionanswerphone").getAsString());
        // The second questionnaire was never answered, so it keeps its 未完成 state.
        assertEquals("未完成", rows(list).get(3));
        run.tap(list, "盆底功能自评问卷");
        run.driver.run(100);
        assertEquals("已完成", run.lastToast());
        // The list is still in front, so a finished questionnaire only shows the 已完成 toast and
        // does not open its details.
        assertTrue(run.driver.front() == list);
    }

    /**
     * Collects every text under the recycler view in order, so each row contributes its title and
     * then its state.
     */
    private static List<String> rows(QuestionEvaluationActivity list) {
        return AppDriver.texts(list.findViewById(R.id.recycler_view));
    }
}
