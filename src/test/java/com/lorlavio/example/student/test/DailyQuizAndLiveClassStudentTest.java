/*
 * Drives the student app under Robolectric against the test backend's store. Each test opens the
 * dashboard, sets the selected batch through Config, taps into a screen and waits for it to load,
 * then checks both the views shown and the records the backend stored. The quiz test hands the
 * attempt screen's own intent back to the quiz screen as an OK result, and the summary is then
 * checked after that result. The live tests reach pager pages through the fragment manager with
 * page, and they reuse row, text and choose from StudentTestsTest.
 */
package com.lorlavio.example.student.test;

import static com.lorlavio.example.student.test.StudentTestsTest.choose;
import static com.lorlavio.example.student.test.StudentTestsTest.row;
import static com.lorlavio.example.student.test.StudentTestsTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.StudentHome;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.liveclass.LiveClassActivity;
import com.lorlavio.example.student.view.activity.liveclass.LiveQuestionStudentActivity;
import com.lorlavio.example.student.view.activity.quiz.DailyQuizStudentActivity;
import com.lorlavio.example.student.view.activity.test.TestAttemptStudentActivity;
import com.lorlavio.example.student.view.fragment.liveclass.LiveFragment;
import com.lorlavio.example.student.view.fragment.liveclass.StreamedClassFragment;

import org.junit.Test;

import java.util.List;

/* The daily quiz from the quiz tab: attempt it, then its score and rank; the live classes and a class's question thread. */
public class DailyQuizAndLiveClassStudentTest extends AppTest {

    @Test
    public void studentTakesTheDailyQuizAndSeesScoreAndRank() throws Exception {
        StudentDashboardActivity dashboard = StudentHome.open();
        // Set after the dashboard opens but before the quiz tab is selected, so the screen started
        // next runs with batch-1 selected.
        Config.setSelectedBatchId("batch-1");
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.quiz);
        DailyQuizStudentActivity quiz = StudentHome.next(dashboard, DailyQuizStudentActivity.class).get();
        // Before any attempt only the attempt panel shows; the score panel llQuiz stays gone, as
        // the next line checks.
        waitFor(() -> quiz.findViewById(R.id.llQuizAttempt).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, quiz.findViewById(R.id.llQuiz).getVisibility());

        click(quiz, R.id.mbAttempt);
        TestAttemptStudentActivity attempt = StudentHome.next(quiz, TestAttemptStudentActivity.class).get();
        waitFor(() -> attempt.findViewById(R.id.llSections).getVisibility() == View.VISIBLE);
        click(attempt, R.id.mbStart);
        // Picks option B of the first question and, after Next, option A of the second; these
        // indexes are what the store records as [1,0].
        choose(attempt, 1);
        click(attempt, R.id.mbNext);
        choose(attempt, 0);
        click(attempt, R.id.mbSubmit);
        waitFor(() -> attempt.findViewById(R.id.llResult).getVisibility() == View.VISIBLE);
        // The attempt is found by test id test-3, the daily quiz this screen served.
        assertEquals("[1,0]", backend.store.where("test_attempts", "test_id", "test-3").get(0).get("answers").toString());

        // Delivers the attempt's intent with RESULT_OK to the quiz screen, as if the attempt
        // screen had returned.
        shadowOf(quiz).receiveResult(attempt.getIntent(), Activity.RESULT_OK, null);
        // Waiting on the rank text as well as the panel's visibility ensures the asserted summary
        // is the one shown after the result.
        waitFor(() -> quiz.findViewById(R.id.llQuiz).getVisibility() == View.VISIBLE && text(quiz.findViewById(R.id.llQuiz), R.id.txtRank).startsWith("Rank: 1"));
        // Both answers right gives full marks, 2.0 of 2.0; as the only attempt it ranks 1 of 1.
        assertEquals("Score: 2.0 / 2.0", text(quiz.findViewById(R.id.llQuiz), R.id.txtScore));
        assertEquals("Rank: 1 of 1", text(quiz.findViewById(R.id.llQuiz), R.id.txtRank));
        assertEquals(View.GONE, quiz.findViewById(R.id.llQuizAttempt).getVisibility());
        // row throws AssertionError when no leaderboard row holds this name, so this call is
        // itself the check.
        row(quiz.findViewById(R.id.recycler_view), R.id.txtStudentName, "Rohan Mehta");
    }

    /**
     * Returns the first fragment of this type that the activity's fragment manager holds, failing
     * the test if there is none; the pager's pages must already be attached, hence the looper idle
     * before each call.
     */
    private static <T extends Fragment> T page(LiveClassActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return type.cast(fragment);
        throw new AssertionError("no " + type.getSimpleName());
    }

    @Test
    public void studentSeesLiveClassesAndAsksAQuestion() throws Exception {
        // Inserted before the dashboard opens, so the first load of the live screen already
        // includes this batch-1 class with no start time.
        StudentTestsTest.insert("live_classes", "{\"batch_id\": \"batch-1\", \"name\": \"Projectile motion\", \"teacher_id\": \"teacher-1\", \"type\": 2, "
                + "\"scheduled_time\": \"2026-01-10T11:00:00.000Z\", \"start_time\": null}");
        StudentDashboardActivity dashboard = StudentHome.open();
        Config.setSelectedBatchId("batch-1");
        click(dashboard, R.id.imvLive);
        LiveClassActivity live = StudentHome.next(dashboard, LiveClassActivity.class).get();
        waitFor(() -> ((ViewPager) live.findViewById(R.id.vpLive)).getAdapter() != null);
        // The adapter alone does not attach the pages; idling the main looper runs the pending
        // work so each page's view exists before page reads it.
        shadowOf(Looper.getMainLooper()).idle();
        View now = page(live, LiveFragment.class).getView();
        // Exactly one live row, which the next line shows to be the inserted class with its Join
        // button.
        assertEquals(1, ((RecyclerView) now.findViewById(R.id.rvLive)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(now.findViewById(R.id.rvLive), R.id.txtClassName, "Projectile motion").findViewById(R.id.mbJoin).getVisibility());
        // The upcoming row comes from the seed data; its teacher line reads "By " followed by the
        // teacher's name.
        assertEquals("By Asha Verma", text(row(now.findViewById(R.id.rvUpcoming), R.id.txtClassName, "Algebra doubt clearing"), R.id.txtTeacherName));

        // a streamed class's Watch opens its question thread
        row(page(live, StreamedClassFragment.class).getView().findViewById(R.id.recycler_view), R.id.txtClassName, "Quadratic equations").findViewById(R.id.mbWatch).performClick();
        LiveQuestionStudentActivity thread = StudentHome.next(live, LiveQuestionStudentActivity.class).get();
        RecyclerView messages = thread.findViewById(R.id.recycler_view);
        waitFor(() -> messages.getAdapter() != null);
        // The thread opens holding one message, the prompt checked here, so a sent question makes
        // the count two.
        row(messages, R.id.txtMessage, "Ask here what was not clear in class");

        type(thread, R.id.etMessage, "Why do we take the positive root?");
        click(thread, R.id.mbSend);
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        row(messages, R.id.txtMessage, "Why do we take the positive root?");
        // The new question is the second record stored for live-1; it carries from as "s" and the
        // student's id.
        List<JsonObject> stored = backend.store.where("live_questions", "live_class_id", "live-1");
        assertEquals("s", stored.get(1).get("from").getAsString());
        assertEquals("student-1", stored.get(1).get("user_id").getAsString());
    }

    @Test
    public void liveClassesOfABatchNotJoinedAreLocked() throws Exception {
        StudentDashboardActivity dashboard = StudentHome.open();
        Config.setSelectedBatchId("batch-1");
        // Removes the first entry of batch-1's students array after login but before the live
        // screen loads, so that screen sees the batch as not joined.
        backend.store.byId("batches", "batch-1").getAsJsonArray("students").remove(0);
        click(dashboard, R.id.imvLive);
        LiveClassActivity live = StudentHome.next(dashboard, LiveClassActivity.class).get();
        waitFor(() -> ((ViewPager) live.findViewById(R.id.vpLive)).getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        View upcoming = row(page(live, LiveFragment.class).getView().findViewById(R.id.rvUpcoming), R.id.txtClassName, "Algebra doubt clearing");
        assertEquals(View.VISIBLE, upcoming.findViewById(R.id.imvLock).getVisibility());
        // On a locked row the buy button shows a snackbar rather than opening a screen.
        upcoming.findViewById(R.id.mbBuyNow).performClick();
        waitForSnackbar(live);
        assertEquals("Join the batch to unlock", snackbarText(live));
    }
}
