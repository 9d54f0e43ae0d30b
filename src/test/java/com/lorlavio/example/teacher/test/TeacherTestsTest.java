/*
 * Robolectric tests for the teacher's tests of a batch, plus helpers that
 * DailyQuizAndLiveClassTest imports. openDashboard logs in and builds the dashboard from the
 * launcher's intent; tap and openTests open a screen from a home tile. Each test changes tests or
 * attempts through the list's buttons, then waits for the screen to update and checks the backend
 * store.
 */
package com.lorlavio.example.teacher.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.login.LoginActivity;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.test.TestV2Activity;
import com.lorlavio.example.teacher.views.activity.test.TestWebResultActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

/* The teacher's tests of a batch: listing, publishing, deleting, a report and a student's result. */
public class TeacherTestsTest extends AppTest {

    /** Logs in as the teacher, with batch-1 picked earlier as the working batch, and opens the dashboard the launcher starts. */
    static TeacherDashboardActivity openDashboard() throws InterruptedException {
        // After login the launcher's intent is queued on the login screen, and the dashboard is
        // built from it.
        LoginActivity login = login(R.id.rbTeacher, "9000000001", "1111");
        // The batch is set before the dashboard is built so the screens it opens read batch-1.
        Config.setSelectedBatchId("batch-1");
        TeacherDashboardActivity dashboard = Robolectric.buildActivity(TeacherDashboardActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        // The test tile appears only once the dashboard has loaded.
        waitFor(() -> dashboard.findViewById(R.id.imvTest) != null);
        return dashboard;
    }

    /** Taps a tile of the home and opens the screen it starts. */
    static <T extends Activity> T tap(Activity from, int tile, Class<T> screen) {
        click(from, tile);
        Intent started = shadowOf(from).getNextStartedActivity();
        // Fails with both class names if the tile started a different screen.
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    /** Opens the tests from the home's test tile and waits for the list. */
    static TestV2Activity openTests() throws InterruptedException {
        TestV2Activity activity = tap(openDashboard(), R.id.imvTest, TestV2Activity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    /** The row of the list whose text view holds this text, or null. */
    static View row(RecyclerView list, int textId, String text) {
        // Measuring and laying out the list at 1000 by 4000 makes the RecyclerView bind rows, so
        // getChildCount covers the items that fit.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (text.equals(((TextView) child.findViewById(textId)).getText().toString()))
                return child;
        }
        // Returning null lets callers assert that a row is gone.
        return null;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheBatchsTestsNewestFirst() throws Exception {
        TestV2Activity activity = openTests();
        // The list screen receives the working batch as the batch_id extra.
        assertEquals("batch-1", activity.getIntent().getStringExtra("batch_id"));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The daily quiz is newest, so it is the first of the three rows.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Daily quiz: fractions", text(list.getChildAt(0), R.id.txtTestName));
        View algebra = row(list, R.id.txtTestName, "Algebra mock test");
        // The detail joins type, question count, total marks and attempt count.
        assertEquals("mock · 3 questions · 12 marks · 1 attempts", text(algebra, R.id.txtTestDetail));
        assertEquals("Published", text(algebra, R.id.txtStatus));
        assertEquals("Not published", text(row(list, R.id.txtTestName, "Geometry practice"), R.id.txtStatus));
    }

    @Test
    public void publishesAndUnpublishesATest() throws Exception {
        TestV2Activity activity = openTests();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        row(list, R.id.txtTestName, "Geometry practice").findViewById(R.id.mbPublish).performClick();
        waitFor(() -> "Test published".equals(snackbarText(activity)));
        // The row is looked up again on each poll because the list rebinds after the change.
        waitFor(() -> "Published".equals(text(row(list, R.id.txtTestName, "Geometry practice"), R.id.txtStatus)));
        assertTrue(backend.store.byId("tests", "test-2").get("published").getAsBoolean());

        View geometry = row(list, R.id.txtTestName, "Geometry practice");
        // Once published, the same button reads Unpublish and reverses the change.
        assertEquals("Unpublish", text(geometry, R.id.mbPublish));
        geometry.findViewById(R.id.mbPublish).performClick();
        waitFor(() -> "Not published".equals(text(row(list, R.id.txtTestName, "Geometry practice"), R.id.txtStatus)));
        assertFalse(backend.store.byId("tests", "test-2").get("published").getAsBoolean());
    }

    @Test
    public void deletesATestWithItsAttempts() throws Exception {
        TestV2Activity activity = openTests();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        row(list, R.id.txtTestName, "Algebra mock test").findViewById(R.id.mbDelete).performClick();
        // Deleting drops the adapter from three items to two and shows a snackbar.
        waitFor(() -> list.getAdapter().getItemCount() == 2 && "Test deleted".equals(snackbarText(activity)));
        assertNull(row(list, R.id.txtTestName, "Algebra mock test"));
        assertNull(backend.store.byId("tests", "test-1"));
        // The test's attempts are removed from the store together with the test.
        assertTrue(backend.store.where("test_attempts", "test_id", "test-1").isEmpty());
    }

    @Test
    public void opensAReportAndAStudentsResult() throws Exception {
        TestV2Activity activity = openTests();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        row(list, R.id.txtTestName, "Algebra mock test").findViewById(R.id.mbReport).performClick();
        RecyclerView report = activity.findViewById(R.id.rvReport);
        waitFor(() -> report.getAdapter() != null);
        // 4 for the right answer, -1 for the wrong one, 0 for the skipped one: 3 of 12.
        View rohan = row(report, R.id.txtStudentName, "Rohan Mehta");
        // 3 out of 12 marks is 0.25, shown as 25%.
        assertEquals("25%", text(rohan, R.id.txtScore));

        rohan.findViewById(R.id.txtView).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The View button passes the attempt's id as resultId.
        assertEquals("test-attempt-1", started.getStringExtra("resultId"));
        TestWebResultActivity result = Robolectric.buildActivity(TestWebResultActivity.class, started).setup().get();
        WebView webView = result.findViewById(R.id.webview);
        // The result page is loaded as HTML through loadDataWithBaseURL, which Robolectric
        // records, so the test waits until something has been loaded.
        waitFor(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String page = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("Score: 3.0 / 12.0"));
        assertTrue(page.contains("Your answer: 2a + 2b (wrong)"));
        assertEquals("student-1", Store.str(backend.store.byId("test_attempts", "test-attempt-1"), "student_id"));
    }

    @Test
    public void aResultThatIsGoneShowsTheServerError() throws Exception {
        TestV2Activity activity = openTests();
        // No attempt test-attempt-9 exists in the store, so the lookup fails.
        Intent intent = new Intent(activity, TestWebResultActivity.class).putExtra("resultId", "test-attempt-9");
        TestWebResultActivity result = Robolectric.buildActivity(TestWebResultActivity.class, intent).setup().get();
        waitForSnackbar(result);
        assertEquals("Server error, please try again", snackbarText(result));
        // On the error the web view loads nothing.
        assertNull(shadowOf((WebView) result.findViewById(R.id.webview)).getLastLoadDataWithBaseURL());
    }
}
