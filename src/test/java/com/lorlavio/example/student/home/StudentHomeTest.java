/*
 * Robolectric tests of the student home. openDashboard signs the seeded student in, takes the
 * intent the login screen started and builds StudentDashboardActivity from it, then waits for the
 * greeting before returning. studentSeesTheHome uses that dashboard to check the ticker, the
 * banner and course pagers, the feature grid, and two ways of leaving the home. openDashboard is
 * static, so the profile tests in this package also start from it. Each check waits on a view
 * state before asserting, because the home fills its views from replies that arrive after setup.
 */
package com.lorlavio.example.student.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.login.LoginActivity;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;
import com.lorlavio.example.student.view.activity.ebook.EBookListStudentActivity;
import com.lorlavio.example.student.view.activity.quiz.DailyQuizStudentActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

public class StudentHomeTest extends AppTest {

    /** Logs the seeded student in from the launcher and opens the dashboard the login starts. */
    static StudentDashboardActivity openDashboard() throws InterruptedException {
        // Selects the student radio option and signs in with the seeded student's credentials
        // through AppTest's login helper.
        LoginActivity login = login(R.id.rbStudent, "9000000002", "2222");
        // getNextStartedActivity pops the intent the login screen fired, so the dashboard is built
        // with the same extras the app would pass it.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(StudentDashboardActivity.class.getName(), intent.getComponent().getClassName());
        // setup() moves the dashboard through create, start, resume and visible, and from there it
        // begins asking for its data.
        StudentDashboardActivity dashboard = Robolectric.buildActivity(StudentDashboardActivity.class, intent).setup().get();
        // The greeting shows the name only once the profile reply has been applied, so waiting for
        // it means the dashboard has loaded before callers touch its other views.
        waitFor(() -> ((TextView) dashboard.findViewById(R.id.txtName)).getText().toString().equals("Hello, Rohan Mehta"));
        return dashboard;
    }

    @Test
    public void studentSeesTheHome() throws Exception {
        StudentDashboardActivity dashboard = openDashboard();
        // Checked straight after the dashboard loads: the saved user image path already holds the
        // seeded student's value.
        assertEquals("uploads/rohan.png", Config.getUserImage());
        // the ticker comes with the profile, which the home asks for when it opens
        TextView ticker = dashboard.findViewById(R.id.txtTicker);
        waitFor(() -> ticker.getText().toString().equals("Admissions open for the new session"));

        ViewPager banners = dashboard.findViewById(R.id.viewPagerBanner);
        // The banner adapter is set only after the banners arrive, so the count is read only after
        // the adapter exists. Two is the seeded banner count.
        waitFor(() -> banners.getAdapter() != null);
        assertEquals(2, banners.getAdapter().getCount());

        ViewPager courses = dashboard.findViewById(R.id.viewPager);
        // The course pager becomes visible once the courses are loaded. Its children are only the
        // pages created so far, so the check uses contains instead of comparing a full list.
        waitFor(() -> courses.getVisibility() == View.VISIBLE);
        List<String> names = new ArrayList<>();
        // Each page's rlMain view carries its course bean as a tag, and that tag is how the course
        // name is read back.
        for (int i = 0; i < courses.getChildCount(); i++)
            names.add(((StoreStudentV2Data.CoursesBean) courses.getChildAt(i).findViewById(R.id.rlMain).getTag()).getName());
        assertTrue(names.toString(), names.contains("Algebra Crash Course"));

        RecyclerView grid = dashboard.findViewById(R.id.recycler_viewGrid);
        // the tiles that the features' flags show, without those that have no student screen
        assertEquals(8, grid.getAdapter().getItemCount());
        // Robolectric creates no child views in a RecyclerView until it is measured and laid out,
        // so getChildAt would return null. The 1000 by 3000 box is big enough for the eight tiles,
        // and idling the main looper runs any layout work that was posted.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 3000);
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is the Downloaded tile and position 7, the last of the eight, is Share App.
        assertEquals("Downloaded", ((TextView) grid.getChildAt(0).findViewById(R.id.txtTitle)).getText().toString());
        assertNotNull(grid.getChildAt(7));
        assertEquals("Share App", ((TextView) grid.getChildAt(7).findViewById(R.id.txtTitle)).getText().toString());

        // the EBook tile and the daily quiz tab open their screens
        assertEquals("EBook", ((TextView) grid.getChildAt(6).findViewById(R.id.txtTitle)).getText().toString());
        // A tile click starts an activity instead of showing it, so the test reads the intent that
        // was started.
        grid.getChildAt(6).performClick();
        assertEquals(EBookListStudentActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomAppBar)).setSelectedItemId(R.id.quiz);
        // The EBook intent was already popped above, so the next started intent is the one from
        // the quiz item in the bottom bar.
        assertEquals(DailyQuizStudentActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
