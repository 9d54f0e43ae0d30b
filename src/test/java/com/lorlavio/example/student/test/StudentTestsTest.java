/*
 * Exercises the student's test list and attempt screens. openTests logs in through StudentHome,
 * selects a batch, taps the Test button and waits for the pager; tab then switches the pager and
 * takes the page's RecyclerView through the pager adapter. row, text, choose and insert are
 * package-visible helpers that the daily quiz and live class tests also call. Each test first
 * shapes the backend store, by editing a seeded test's publish settings or inserting tests,
 * attempts and purchases, then asserts the row labels and buttons and, where a tap opens a screen,
 * the intent or the stored records it left.
 */
package com.lorlavio.example.student.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonParser;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.StudentHome;
import com.lorlavio.example.student.adapter.test.TestViewPagerStudentAdapter;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.test.TestAttemptStudentActivity;
import com.lorlavio.example.student.view.activity.test.TestV2StudentActivity;
import com.lorlavio.example.teacher.views.activity.test.TestWebResultActivity;

import org.junit.Test;

import java.util.List;

/* The selected batch's tests by kind, their locked and out-of-attempts rows, and taking a test to its scored result. */
public class StudentTestsTest extends AppTest {

    /** The student's test screen for this batch, opened from the home's Test button, once loaded. */
    static TestV2StudentActivity openTests(String batchId) throws InterruptedException {
        StudentDashboardActivity dashboard = StudentHome.open();
        // Set after login and before the Test tap, so the tests screen starts with this batch
        // selected.
        Config.setSelectedBatchId(batchId);
        click(dashboard, R.id.imvTest);
        TestV2StudentActivity tests = StudentHome.next(dashboard, TestV2StudentActivity.class).get();
        // tab reads the pager's adapter, so it must exist before the screen is handed back.
        waitFor(() -> ((ViewPager) tests.findViewById(R.id.vpTest)).getAdapter() != null);
        return tests;
    }

    /** The list of the tab (0 mock tests, 1 quizzes, 2 previous-year papers). */
    static RecyclerView tab(TestV2StudentActivity tests, int tab) {
        ViewPager pager = tests.findViewById(R.id.vpTest);
        pager.setCurrentItem(tab);
        // Changing the page queues its fragment work on the main looper; idling runs it so
        // getCurrentFrag's view exists on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TestViewPagerStudentAdapter) pager.getAdapter()).getCurrentFrag(tab).getView().findViewById(R.id.recycler_view);
    }

    /** The row of the list whose text view holds this text. */
    static View row(RecyclerView list, int textId, String text) {
        // Measuring with spec 0 (unspecified, size 0) and laying out at 1000 by 4000 makes the
        // list bind its child views; only rows that fit in that height become children, so a row
        // further down is not found.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        // Compares the exact text, and the first matching child wins.
        for (int i = 0; i < list.getChildCount(); i++)
            if (text.equals(text(list.getChildAt(i), textId)))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /**
     * The id must name a TextView in the view; otherwise the cast or the lookup fails and the test
     * errors.
     */
    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Stores an item given as JSON (data only these tests need, so the shared seed stays as the other areas count it). */
    static void insert(String collection, String json) {
        // The JSON is parsed and stored as given; no id is added here, so tests that need one put
        // _id in the JSON.
        backend.store.insert(collection, JsonParser.parseString(json).getAsJsonObject());
    }

    @Test
    public void testsAreListedByKind() throws Exception {
        // Gives seeded test-2 a publish date far in the future; the Geometry practice row is then
        // checked below as an upcoming test without an Attempt button.
        backend.store.byId("tests", "test-2").add("publish", JsonParser.parseString("{\"publish_at\": \"2099-01-01T09:00:00.000Z\"}"));
        // A paper allowed one attempt, with that attempt inserted on the next line, so its row
        // must show none left.
        insert("tests", "{\"_id\": \"paper-1\", \"batch_id\": \"batch-1\", \"name\": \"Board exam 2024\", \"type\": \"paper\", \"published\": true, "
                + "\"created_at\": \"2026-03-01T09:00:00.000Z\", \"publish\": {\"attempts\": 1}, "
                + "\"questions\": [{\"question\": \"2 + 2 =\", \"options\": [\"4\", \"5\"], \"answer\": 0, \"marks\": 1, \"negative\": 0}]}");
        insert("test_attempts", "{\"_id\": \"paper-attempt-1\", \"test_id\": \"paper-1\", \"student_id\": \"student-1\", \"answers\": [0], \"created_at\": \"2026-03-02T10:00:00.000Z\"}");
        TestV2StudentActivity tests = openTests("batch-1");
        View mock = row(tab(tests, 0), R.id.txtTestName, "Algebra mock test");
        // The seeded mock has no attempts limit and already one attempt, so it offers both View
        // Results and Attempt.
        assertEquals("Attempts Left: Unlimited", text(mock, R.id.txtTestAttempt));
        assertEquals("View Results", text(mock, R.id.mbButton1));
        assertEquals("Attempt", text(mock, R.id.mbButton2));
        View upcoming = row(tab(tests, 0), R.id.txtTestName, "Geometry practice");
        assertEquals("Upcoming test", text(upcoming, R.id.txtTestAttempt));
        assertEquals(View.GONE, upcoming.findViewById(R.id.mbButton2).getVisibility());
        // The quiz tab holds exactly one test, the fractions quiz.
        assertEquals(1, tab(tests, 1).getAdapter().getItemCount());
        assertNotNull(row(tab(tests, 1), R.id.txtTestName, "Daily quiz: fractions"));

        // the paper's one attempt is used up: only its result is left, and it opens the stored attempt
        View paper = row(tab(tests, 2), R.id.txtTestName, "Board exam 2024");
        assertEquals("Attempts Left: 0", text(paper, R.id.txtTestAttempt));
        assertEquals(View.GONE, paper.findViewById(R.id.mbButton1).getVisibility());
        assertEquals("View Results", text(paper, R.id.mbButton2));
        paper.findViewById(R.id.mbButton2).performClick();
        // peek leaves the started intent queued for StudentHome.next to read on the next line.
        waitFor(() -> shadowOf(tests).peekNextStartedActivity() != null);
        // resultId carries the _id of the stored attempt, paper-attempt-1.
        assertEquals("paper-attempt-1", StudentHome.next(tests, TestWebResultActivity.class).getIntent().getStringExtra("resultId"));
    }

    @Test
    public void aLockedTestAsksToJoinTheBatch() throws Exception {
        // A mock in batch-home-1 whose publish type is locked; it has no questions since it is
        // never opened.
        insert("tests", "{\"batch_id\": \"batch-home-1\", \"name\": \"Number systems test\", \"type\": \"mock\", \"published\": true, "
                + "\"created_at\": \"2026-03-06T09:00:00.000Z\", \"publish\": {\"type\": \"locked\"}, \"questions\": []}");
        TestV2StudentActivity tests = openTests("batch-home-1");
        View locked = row(tab(tests, 0), R.id.txtTestName, "Number systems test");
        assertEquals("Join the batch to unlock", text(locked, R.id.mbButton2));
        locked.findViewById(R.id.mbButton2).performClick();
        waitForSnackbar(tests);
        assertEquals("Join the batch to unlock", snackbarText(tests));
        // The tap started no activity, only the snackbar.
        assertNull(shadowOf(tests).getNextStartedActivity());
    }

    @Test
    public void attemptsUsedUpElsewhereAreRefused() throws Exception {
        // Caps test-1 at two attempts; with its one seeded attempt the row shows 1 left.
        backend.store.byId("tests", "test-1").add("publish", JsonParser.parseString("{\"attempts\": 2}"));
        TestV2StudentActivity tests = openTests("batch-1");
        View mock = row(tab(tests, 0), R.id.txtTestName, "Algebra mock test");
        assertEquals("Attempts Left: 1", text(mock, R.id.txtTestAttempt));
        // the last attempt is used on another device while the list is open
        insert("test_attempts", "{\"test_id\": \"test-1\", \"student_id\": \"student-1\", \"answers\": [1, 1, 1], \"created_at\": \"2026-03-06T10:00:00.000Z\"}");
        // The list still shows one attempt left, so the tap opens the attempt screen, which
        // refuses with a snackbar and keeps the sections hidden.
        mock.findViewById(R.id.mbButton2).performClick();
        TestAttemptStudentActivity attempt = StudentHome.next(tests, TestAttemptStudentActivity.class).get();
        waitForSnackbar(attempt);
        assertEquals("No attempts left", snackbarText(attempt));
        assertEquals(View.GONE, attempt.findViewById(R.id.llSections).getVisibility());
        // Two attempts, the seeded one and the one inserted above; the refused attempt adds no
        // record.
        assertEquals(2, backend.store.where("test_attempts", "test_id", "test-1").size());
    }

    @Test
    public void aPurchasedTestKeepsItsResults() throws Exception {
        // Fields shared by both paid tests, spliced into each JSON below.
        String paid = "\"batch_id\": \"batch-home-1\", \"published\": true, \"created_at\": \"2026-03-01T09:00:00.000Z\", \"questions\": []";
        insert("tests", "{\"_id\": \"paper-paid\", \"name\": \"Board exam 2023\", \"type\": \"paper\", \"publish\": {\"type\": \"paid\", \"price\": 49, \"attempts\": 1}, " + paid + "}");
        insert("tests", "{\"_id\": \"mock-paid\", \"name\": \"Trigonometry mock\", \"type\": \"mock\", \"publish\": {\"type\": \"paid\", \"price\": 49}, " + paid + "}");
        // For each test, a purchase whose course_id is the test's id and an attempt whose id is
        // the test's id plus "-attempt".
        for (String test : List.of("paper-paid", "mock-paid")) {
            insert("purchases", "{\"user_id\": \"student-1\", \"course_id\": \"" + test + "\", \"amount\": 49}");
            insert("test_attempts", "{\"_id\": \"" + test + "-attempt\", \"test_id\": \"" + test + "\", \"student_id\": \"student-1\", \"answers\": [], \"created_at\": \"2026-03-02T10:00:00.000Z\"}");
        }
        TestV2StudentActivity tests = openTests("batch-home-1");
        // bought and attempted: the mock keeps its results beside Attempt, the used-up paper shows only its results
        View mock = row(tab(tests, 0), R.id.txtTestName, "Trigonometry mock");
        // The bought mock has no attempts limit, so it keeps View Results beside its Attempt
        // button.
        assertEquals(View.VISIBLE, mock.findViewById(R.id.mbButton1).getVisibility());
        assertEquals("View Results", text(mock, R.id.mbButton1));
        View paper = row(tab(tests, 2), R.id.txtTestName, "Board exam 2023");
        // The paper's single attempt is used, so its one visible button is View Results, which
        // opens that stored attempt.
        assertEquals("View Results", text(paper, R.id.mbButton2));
        paper.findViewById(R.id.mbButton2).performClick();
        waitFor(() -> shadowOf(tests).peekNextStartedActivity() != null);
        assertEquals("paper-paid-attempt", StudentHome.next(tests, TestWebResultActivity.class).getIntent().getStringExtra("resultId"));
    }

    /** Taps option (0 = A) of the question on screen. */
    static void choose(TestAttemptStudentActivity attempt, int option) {
        RecyclerView options = attempt.findViewById(R.id.rvOptions);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        options.getChildAt(option).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentTakesATestAndSeesItsScore() throws Exception {
        TestV2StudentActivity tests = openTests("batch-1");
        row(tab(tests, 0), R.id.txtTestName, "Algebra mock test").findViewById(R.id.mbButton2).performClick();
        TestAttemptStudentActivity attempt = StudentHome.next(tests, TestAttemptStudentActivity.class).get();
        RecyclerView sections = attempt.findViewById(R.id.rvSections);
        waitFor(() -> attempt.findViewById(R.id.llSections).getVisibility() == View.VISIBLE);
        View general = row(sections, R.id.txtName, "General");
        // The seeded General section of test-1 totals 12 marks over 3 questions with 30 minutes.
        assertEquals("12 Marks", text(general, R.id.txtMarks));
        assertEquals("3 Questions", text(general, R.id.txtQuestion));
        assertEquals("30 Minutes", text(general, R.id.txtTime));

        click(attempt, R.id.mbStart);
        assertEquals("If 2x + 3 = 11, x is", text(attempt.findViewById(R.id.llQuestion), R.id.txtQuestion));
        choose(attempt, 1);
        click(attempt, R.id.mbNext);
        choose(attempt, 1);
        click(attempt, R.id.mbNext);
        choose(attempt, 0);
        choose(attempt, 3); // changes the third answer to D (still wrong)
        click(attempt, R.id.mbSubmit);
        waitFor(() -> attempt.findViewById(R.id.llResult).getVisibility() == View.VISIBLE);
        // 4 + 4 - 1 against the stored key; the earlier attempt scored 3
        assertEquals("Score: 7.0 / 12.0", text(attempt.findViewById(R.id.llResult), R.id.txtScore));
        // 7 beats the earlier attempt's 3, so this attempt ranks first of the two.
        assertEquals("Rank 1 of 2", text(attempt.findViewById(R.id.llResult), R.id.txtRank));
        List<com.google.gson.JsonObject> stored = backend.store.where("test_attempts", "test_id", "test-1");
        assertEquals(2, stored.size());
        // The new attempt is the second record; its last answer is 3 because the later tap on D
        // replaced A.
        assertEquals("[1,1,3]", stored.get(1).get("answers").toString());

        // the review marks the answer given on the last question wrong and shows the right one
        click(attempt, R.id.mbReview);
        // Review starts at the first question, so two Nexts bring it to the third.
        click(attempt, R.id.mbNext);
        click(attempt, R.id.mbNext);
        // Laid out the same way as in choose so the option rows can be read by index.
        RecyclerView options = attempt.findViewById(R.id.rvOptions);
        options.measure(0, 0);
        options.layout(0, 0, 1000, 2000);
        assertEquals(View.VISIBLE, options.getChildAt(3).findViewById(R.id.imvCorrect).getVisibility());
        assertEquals(View.GONE, options.getChildAt(1).findViewById(R.id.imvCorrect).getVisibility());
        assertEquals(View.GONE, options.getChildAt(0).findViewById(R.id.imvCorrect).getVisibility());
        // Submit stays hidden while reviewing a submitted attempt.
        assertEquals(View.GONE, attempt.findViewById(R.id.mbSubmit).getVisibility());
    }
}
