/*
 * Robolectric tests for the daily quiz report and the live class lists. openDailyQuiz sets the
 * working batch in Config, then taps the dashboard button and builds the screen it started.
 * Because the quiz data is read when the screen is built, a fresh screen is opened after an
 * attempt is inserted into the backend store. Login, tapping and row lookup come from
 * TeacherTestsTest.
 */
package com.lorlavio.example.teacher.test;

import static com.lorlavio.example.teacher.test.TeacherTestsTest.openDashboard;
import static com.lorlavio.example.teacher.test.TeacherTestsTest.row;
import static com.lorlavio.example.teacher.test.TeacherTestsTest.tap;
import static com.lorlavio.example.teacher.test.TeacherTestsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.liveclass.LiveClassTeacherActivity;
import com.lorlavio.example.teacher.views.activity.quiz.DailyQuizTeacherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/* The daily-quiz report and the live classes of the teacher's selected batch. */
public class DailyQuizAndLiveClassTest extends AppTest {

    /** Opens the daily quiz from the dashboard's button for the working batch. */
    private static DailyQuizTeacherActivity openDailyQuiz(TeacherDashboardActivity dashboard, String batchId) {
        // Config is set before the click so the started screen loads this batch.
        Config.setSelectedBatchId(batchId);
        click(dashboard, R.id.fabDailyQuiz);
        Intent started = shadowOf(dashboard).getNextStartedActivity();
        return Robolectric.buildActivity(DailyQuizTeacherActivity.class, started).setup().get();
    }

    @Test
    public void dailyQuizListsWhoAttemptedAndWhoDidNot() throws Exception {
        TeacherDashboardActivity dashboard = openDashboard();
        // Rohan has not attempted yet, so he is listed under not attempted and the attempted list
        // is empty.
        DailyQuizTeacherActivity before = openDailyQuiz(dashboard, "batch-1");
        RecyclerView notAttempted = before.findViewById(R.id.rvNotAttempted);
        waitFor(() -> notAttempted.getAdapter() != null);
        assertEquals("Daily quiz: fractions", ((TextView) before.findViewById(R.id.txtQuizName)).getText().toString());
        assertNotNull(row(notAttempted, R.id.txtStudentName, "Rohan Mehta"));
        assertEquals(0, ((RecyclerView) before.findViewById(R.id.rvAttempted)).getAdapter().getItemCount());

        // The student answers the first question right and the second wrong.
        backend.store.insert("test_attempts", JsonParser.parseString("{\"test_id\": \"test-3\", \"student_id\": \"student-1\", "
                + "\"answers\": [1, 1], \"created_at\": \"2026-03-05T07:30:00.000Z\"}").getAsJsonObject());
        // The attempt is inserted after the first screen loaded, so a new screen is built to see
        // it.
        DailyQuizTeacherActivity after = openDailyQuiz(dashboard, "batch-1");
        RecyclerView attempted = after.findViewById(R.id.rvAttempted);
        waitFor(() -> attempted.getAdapter() != null);
        // With one of two answers right the row reads 50%, and Rohan leaves the not-attempted
        // list.
        assertEquals("50%", text(row(attempted, R.id.txtStudentName, "Rohan Mehta"), R.id.txtScore));
        assertEquals(0, ((RecyclerView) after.findViewById(R.id.rvNotAttempted)).getAdapter().getItemCount());
    }

    @Test
    public void aBatchWithoutAQuizShowsNoData() throws Exception {
        // batch-home-1 has no daily quiz, so the screen shows the no-data view and hides the quiz
        // view.
        DailyQuizTeacherActivity activity = openDailyQuiz(openDashboard(), "batch-home-1");
        waitFor(() -> activity.findViewById(R.id.txtNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.nsvQuiz).getVisibility());
    }

    @Test
    public void liveClassesAreSplitIntoScheduledAndStreamed() throws Exception {
        // The live-class tile opens this screen through the same tap helper as the test tile.
        LiveClassTeacherActivity activity = tap(openDashboard(), R.id.imvLive, LiveClassTeacherActivity.class);
        RecyclerView scheduled = activity.findViewById(R.id.rvScheduled);
        RecyclerView streamed = activity.findViewById(R.id.rvStreamed);
        waitFor(() -> scheduled.getAdapter() != null && streamed.getAdapter() != null);
        assertEquals(1, scheduled.getAdapter().getItemCount());
        // Scheduled rows prefix the teacher's name with "By".
        assertEquals("By Asha Verma", text(row(scheduled, R.id.txtClassName, "Algebra doubt clearing"), R.id.txtTeacherName));
        assertEquals(1, streamed.getAdapter().getItemCount());
        assertNotNull(row(streamed, R.id.txtClassName, "Quadratic equations"));
        // Checks that live-2 is stored under batch-1.
        assertEquals("batch-1", backend.store.byId("live_classes", "live-2").get("batch_id").getAsString());
    }
}
