package com.lorlavio.example.student.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.batch.ActiveClassStudentViewPagerAdapter;
import com.lorlavio.example.student.view.activity.StudentDashboardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.Store;

public class StudentBatchSheetTest extends AppTest {

    /** Opens the batch sheet from the home and returns the tab's page, after typing the search. */
    private static View openTab(StudentDashboardActivity dashboard, int tab, String search) throws InterruptedException {
        ViewPager pager = dashboard.findViewById(R.id.vpLiveClass);
        waitFor(() -> pager.getAdapter() != null);
        click(dashboard, R.id.rlBatchName);
        ((TabLayout) dashboard.findViewById(R.id.tabLiveClass)).getTabAt(tab).view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((ActiveClassStudentViewPagerAdapter) pager.getAdapter()).getCurrentFrag(tab).getView();
        ((TextView) page.findViewById(R.id.search_bar)).setText(search);
        return page;
    }

    /** The names of the rows the tab shows. */
    private static List<String> rows(View page) {
        RecyclerView list = page.findViewById(R.id.batch_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_subject_parent)).getText().toString());
        return names;
    }

    private static void tapRow(View page, String name) {
        RecyclerView list = page.findViewById(R.id.batch_recycler_view);
        rows(page);
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_subject_parent)).getText().toString().equals(name))
                list.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentPicksAnEnrolledBatchBySearch() throws Exception {
        StudentDashboardActivity dashboard = StudentHomeTest.openDashboard();
        View page = openTab(dashboard, 0, "s");
        // only the batches the student is enrolled in, also while searching
        assertTrue(rows(page).contains("JEE Physics Crash Course"));
        assertFalse(rows(page).contains("Chemistry Monthly"));
        assertFalse(rows(page).contains("Foundation Maths (free)"));

        ((TextView) page.findViewById(R.id.search_bar)).setText("physics");
        assertEquals(List.of("JEE Physics Crash Course"), rows(page));
        tapRow(page, "JEE Physics Crash Course");
        assertEquals("sh-batch-ot", Config.getSelectedBatchId());
        assertEquals("ot", Config.getSelectedBatchType());
        assertEquals("uploads/sh-physics.png", Config.getSelectedBatchImage());
        assertEquals("JEE Physics Crash Course", ((TextView) dashboard.findViewById(R.id.txtBatchName)).getText().toString());
    }

    @Test
    public void studentPicksAnyBatchFromTheAllTab() throws Exception {
        StudentDashboardActivity dashboard = StudentHomeTest.openDashboard();
        View page = openTab(dashboard, 1, "chem");
        assertEquals(List.of("Chemistry Monthly"), rows(page));
        tapRow(page, "Chemistry Monthly");
        assertEquals("sh-batch-sub", Config.getSelectedBatchId());
        assertEquals("sub", Config.getSelectedBatchType());
        assertEquals("Chemistry Monthly", ((TextView) dashboard.findViewById(R.id.txtBatchName)).getText().toString());
    }

    @Test
    public void aBatchWithoutPaymentsTheStudentHasNotJoinedAsksToEnrol() throws Exception {
        StudentDashboardActivity dashboard = StudentHomeTest.openDashboard();
        String selected = Config.getSelectedBatchId();
        View page = openTab(dashboard, 1, "clinic");
        tapRow(page, "Saturday Doubt Clinic");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(selected, Config.getSelectedBatchId());
    }

    @Test
    public void aRemovedSelectedBatchFallsBackToTheFirstWithItsImage() throws Exception {
        StudentDashboardActivity dashboard = StudentHomeTest.openDashboard();
        View page = openTab(dashboard, 0, "physics");
        tapRow(page, "JEE Physics Crash Course");
        assertEquals("uploads/sh-physics.png", Config.getSelectedBatchImage());

        backend.store.remove("batches", "sh-batch-ot");
        StudentDashboardActivity again = Robolectric.buildActivity(StudentDashboardActivity.class).setup().get();
        waitFor(() -> !Config.getSelectedBatchId().equals("sh-batch-ot"));
        String first = backend.store.find("batches", b -> "inst-1".equals(Store.str(b, "institute_id"))).get(0).get("_id").getAsString();
        assertEquals(first, Config.getSelectedBatchId());
        String picture = Store.str(backend.store.byId("batches", first), "picture");
        assertEquals(picture == null ? "" : picture, Config.getSelectedBatchImage());
        assertEquals(Store.str(backend.store.byId("batches", first), "name"), ((TextView) again.findViewById(R.id.txtBatchName)).getText().toString());
    }
}
