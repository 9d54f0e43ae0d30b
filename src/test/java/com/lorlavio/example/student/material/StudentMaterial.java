/*
 * Shared helpers for the material tests. home() opens the dashboard through StudentHome, opens the
 * batch picker, and selects a batch by searching for it. row, count and text read RecyclerView
 * rows. Call row before any getChildAt on a list, because Robolectric creates no row views until
 * the list has been measured and laid out.
 */
package com.lorlavio.example.student.material;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.student.StudentHome;
import com.lorlavio.example.student.adapter.batch.ActiveClassStudentViewPagerAdapter;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;

/* The student's way to the study material: log in, pick "Class 10 Science" in the batch sheet, and rows of the lists. */
final class StudentMaterial {

    /** The dashboard with "Class 10 Science" picked as the active batch. */
    static StudentDashboardActivity home() throws InterruptedException {
        StudentDashboardActivity dashboard = StudentHome.open();
        ViewPager pager = dashboard.findViewById(R.id.vpLiveClass);
        // The batch list is read from this pager's adapter below, so the adapter must be set
        // first.
        AppTest.waitFor(() -> pager.getAdapter() != null);
        AppTest.click(dashboard, R.id.rlBatchName);
        ((TabLayout) dashboard.findViewById(R.id.tabLiveClass)).getTabAt(0).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // getCurrentFrag(0) gives the fragment of the first tab, and its view holds the batch
        // search field and the batch list.
        View page = ((ActiveClassStudentViewPagerAdapter) pager.getAdapter()).getCurrentFrag(0).getView();
        ((TextView) page.findViewById(R.id.search_bar)).setText("Class 10 Science");
        row(page.findViewById(R.id.batch_recycler_view), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /** The row at this position of a list, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        // A 4000-pixel-tall layout area lets long lists bind rows further down.
        list.layout(0, 0, 1000, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return list.getChildAt(position);
    }

    static int count(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        // A missing adapter or a hidden list counts as zero rows, so callers can poll this before
        // the data arrives.
        return list.getAdapter() == null || list.getVisibility() != View.VISIBLE ? 0 : list.getAdapter().getItemCount();
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
