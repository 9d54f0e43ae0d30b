/*
 * Robolectric tests for the teacher's course store, reached by tapping the dashboard's slider.
 * openStore waits until the course list has one row per course of the institute in the backend
 * store. The tests read row text views and compare them with store records. Rows and slides open
 * the course detail screen, which is built from the intent the dashboard started and shows
 * sections or purchases.
 */
package com.lorlavio.example.teacher.store;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.TeacherHome;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.store.CourseDetailTeacherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

public class StoreTeacherTest extends AppTest {

    /** Logs the teacher in and taps the first course on the home's slider, which opens the store. */
    private static TeacherDashboardActivity openStore() throws InterruptedException {
        TeacherDashboardActivity dashboard = TeacherHome.open();
        ViewPager slider = dashboard.findViewById(R.id.viewPager);
        // The slider has no child to tap until its adapter has built at least one page.
        waitFor(() -> slider.getAdapter() != null && slider.getChildCount() > 0);
        tap(slider.getChildAt(0));
        // The expected row count is taken from the store, so the wait matches whatever courses are
        // seeded for inst-1.
        int stored = backend.store.where("courses", "institute_id", "inst-1").size();
        RecyclerView courses = dashboard.findViewById(R.id.rvCourses);
        // courses can be null until the tap has shown the store layout, so it is checked first.
        waitFor(() -> courses != null && courses.getAdapter() != null && courses.getChildCount() == stored);
        return dashboard;
    }

    /** The row of the list that shows this course name. */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (name.equals(text(list.getChildAt(i), R.id.txtName)))
                return list.getChildAt(i);
        // Fails with the missing name rather than returning null, so a wrong row never reaches the
        // text checks.
        throw new AssertionError("no row shows " + name);
    }

    private static void tap(View view) {
        view.performClick();
        // Idling the main looper runs the work the click posted before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static CourseDetailTeacherActivity courseScreen(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        assertEquals(CourseDetailTeacherActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CourseDetailTeacherActivity.class, intent).setup().get();
    }

    @Test
    public void sliderOpensTheStoreWithAllCoursesAndThePublishedOnesListed() throws Exception {
        TeacherDashboardActivity dashboard = openStore();
        RecyclerView courses = dashboard.findViewById(R.id.rvCourses);
        View algebra = row(courses, "Algebra Crash Course"), physics = row(courses, "Free Physics Primer");
        assertEquals("Published", text(algebra, R.id.txtPublished));
        // The price reads original, then discounted, then the percentage off: 500 down to 400 is
        // 20% off.
        assertEquals("\u20B9500.0  \u20B9400.0  20.0% OFF", text(algebra, R.id.txtAmount));
        assertEquals("12", text(algebra, R.id.txtCount));
        assertEquals("Unpublished", text(physics, R.id.txtPublished));
        assertEquals("Free", text(physics, R.id.txtAmount));
        // The slider shows one slide per course row.
        assertEquals(courses.getChildCount(), ((ViewPager) dashboard.findViewById(R.id.vpSlider)).getAdapter().getCount());

        // The store lists only what is stored as published.
        RecyclerView store = dashboard.findViewById(R.id.rvStore);
        // Counts store courses whose published flag is true, the number of rows the store list
        // should reach.
        int published = backend.store.find("courses", c -> c.get("published").getAsBoolean()).size();
        waitFor(() -> store.getAdapter() != null && store.getChildCount() == published);
        // In store rows the txtDate view holds the price with two decimals.
        assertEquals("\u20B9500.00", text(row(store, "Algebra Crash Course"), R.id.txtDate));
        for (int i = 0; i < store.getChildCount(); i++)
            assertEquals(true, backend.store.where("courses", "name", text(store.getChildAt(i), R.id.txtName)).get(0).get("published").getAsBoolean());
    }

    @Test
    public void aSlideOfTheStoreOpensTheCoursesSections() throws Exception {
        TeacherDashboardActivity dashboard = openStore();
        ViewPager slider = dashboard.findViewById(R.id.vpSlider);
        View slide = null;
        // Swipes on until the course's slide is shown.
        for (int page = 0; slide == null; page++) {
            slider.setCurrentItem(page);
            shadowOf(Looper.getMainLooper()).idle();
            // Slides are matched by the course object in their tag, not by their position.
            for (int i = 0; i < slider.getChildCount(); i++)
                if ("Algebra Crash Course".equals(((StoreTeacherData.CoursesBean) slider.getChildAt(i).getTag()).getName()))
                    slide = slider.getChildAt(i);
        }
        tap(slide);

        CourseDetailTeacherActivity course = courseScreen(dashboard);
        assertEquals("Algebra Crash Course", ((Toolbar) course.findViewById(R.id.toolbar)).getTitle());
        RecyclerView sections = course.findViewById(R.id.rvSections);
        waitFor(() -> sections.getAdapter() != null && sections.getChildCount() == 3);
        assertEquals("1. Linear equations", text(sections.getChildAt(0), R.id.intro));
        // The first section shows the free label and the third hides it.
        assertEquals(View.VISIBLE, sections.getChildAt(0).findViewById(R.id.txtFree).getVisibility());
        assertEquals("3. Graphs", text(sections.getChildAt(2), R.id.intro));
        assertEquals(View.GONE, sections.getChildAt(2).findViewById(R.id.txtFree).getVisibility());
        // The store holds three sections for this course, the same count as the rows shown.
        assertEquals(3, backend.store.byId("courses", "course-home-1").getAsJsonArray("sections").size());
    }

    @Test
    public void aStoreRowOpensTheCoursesPurchasesNewestFirst() throws Exception {
        TeacherDashboardActivity dashboard = openStore();
        RecyclerView store = dashboard.findViewById(R.id.rvStore);
        waitFor(() -> store.getAdapter() != null && store.getChildCount() > 0);
        tap(row(store, "Algebra Crash Course"));

        CourseDetailTeacherActivity course = courseScreen(dashboard);
        ((TabLayout) course.findViewById(R.id.tabCourse)).getTabAt(1).select();
        RecyclerView purchases = course.findViewById(R.id.rvPurchases);
        waitFor(() -> purchases.getAdapter() != null && purchases.getChildCount() == 2);
        assertEquals(View.GONE, course.findViewById(R.id.rvSections).getVisibility());
        // Newest first puts Kabir's purchase at position 0 and Priya's at 1.
        View kabir = purchases.getChildAt(0), priya = purchases.getChildAt(1);
        assertEquals("Kabir Singh", text(kabir, R.id.txtName));
        assertEquals("+91 9000000013", text(kabir, R.id.txtNumber));
        assertEquals("Algebra Crash Course", text(kabir, R.id.txtCourseName));
        // Purchase prices have a space after the rupee sign, unlike the store list.
        assertEquals("\u20B9 400.5", text(kabir, R.id.txtCoursePrice));
        assertEquals("NOT SETTLED", text(kabir, R.id.txtSttele));
        assertEquals("Priya Nair", text(priya, R.id.txtName));
        assertEquals("SETTLED", text(priya, R.id.txtSttele));
        // Checks that purchase-home-2 is stored against student-3.
        assertEquals("student-3", Store.str(backend.store.byId("purchases", "purchase-home-2"), "user_id"));
    }
}
