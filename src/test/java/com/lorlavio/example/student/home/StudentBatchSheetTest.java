/*
 * Checks the home screen's batch sheet. openTab opens the sheet from the batch name, picks page 0
 * (enrolled batches only) or page 1 (All) and types a search, while rows and tapRow lay out the
 * list and read or tap rows by name. Tests confirm that a tap stores the batch's id, type and
 * image in Config and shows its name in the header. An unjoined batch without payments raises a
 * dialog instead. A removed selected batch falls back to the institute's first batch on the next
 * dashboard start.
 */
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
import com.google.gson.JsonObject;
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
        // The sheet's pages come from vpLiveClass's adapter, so the test waits until it exists
        // before tapping rlBatchName.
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
        // The list is measured and laid out in a fixed box so its rows bind under Robolectric; the
        // 3000 height limits how many rows become children.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txt_subject_parent)).getText().toString());
        return names;
    }

    private static void tapRow(View page, String name) {
        RecyclerView list = page.findViewById(R.id.batch_recycler_view);
        // rows is called only for its layout side effect, so the children exist before the loop
        // looks for name.
        rows(page);
        // Every row whose name matches is clicked, not just the first one.
        for (int i = 0; i < list.getChildCount(); i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_subject_parent)).getText().toString().equals(name))
                list.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void studentPicksAnEnrolledBatchBySearch() throws Exception {
        StudentDashboardActivity dashboard = StudentHomeTest.openDashboard();
        // With the search s, only enrolled batches appear: Class 10 Science shows, while Class 12
        // Physics, which also contains s, does not.
        View page = openTab(dashboard, 0, "s");
        // only the batches the student is enrolled in, also while searching
        assertTrue(rows(page).contains("Class 10 Science"));
        assertFalse(rows(page).contains("Class 12 Physics"));

        ((TextView) page.findViewById(R.id.search_bar)).setText("science");
        assertEquals(List.of("Class 10 Science"), rows(page));
        tapRow(page, "Class 10 Science");
        // The tap stores the batch's id and its free type in Config and puts its name in the
        // header.
        assertEquals("batch-1", Config.getSelectedBatchId());
        assertEquals("free", Config.getSelectedBatchType());
        assertEquals("Class 10 Science", ((TextView) dashboard.findViewById(R.id.txtBatchName)).getText().toString());
    }

    @Test
    public void studentPicksAnyBatchFromTheAllTab() throws Exception {
        StudentDashboardActivity dashboard = StudentHomeTest.openDashboard();
        View page = openTab(dashboard, 1, "12 physics");
        assertEquals(List.of("Class 12 Physics"), rows(page));
        tapRow(page, "Class 12 Physics");
        assertEquals("batch-home-2", Config.getSelectedBatchId());
        // A batch from the All tab is selected the same way, here with its sub type.
        assertEquals("sub", Config.getSelectedBatchType());
        assertEquals("Class 12 Physics", ((TextView) dashboard.findViewById(R.id.txtBatchName)).getText().toString());
    }

    @Test
    public void aBatchWithoutPaymentsTheStudentHasNotJoinedAsksToEnrol() throws Exception {
        StudentDashboardActivity dashboard = StudentHomeTest.openDashboard();
        String selected = Config.getSelectedBatchId();
        View page = openTab(dashboard, 1, "doubt hour");
        // Open Doubt Hour has no payments and student-1 is not in it, so the tap shows an
        // AlertDialog and leaves the earlier selection unchanged.
        tapRow(page, "Open Doubt Hour");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(selected, Config.getSelectedBatchId());
    }

    @Test
    public void aRemovedSelectedBatchFallsBackToTheFirstWithItsImage() throws Exception {
        // batch-home-2 gets a picture before the dashboard loads, so selecting it stores that path
        // as the selected image.
        backend.store.byId("batches", "batch-home-2").addProperty("picture", "uploads/physics.png");
        StudentDashboardActivity dashboard = StudentHomeTest.openDashboard();
        View page = openTab(dashboard, 1, "12 physics");
        tapRow(page, "Class 12 Physics");
        assertEquals("uploads/physics.png", Config.getSelectedBatchImage());

        backend.store.remove("batches", "batch-home-2");
        // The selected batch is removed from the store and a new dashboard is started, which must
        // replace the stale selection.
        StudentDashboardActivity again = Robolectric.buildActivity(StudentDashboardActivity.class).setup().get();
        waitFor(() -> !Config.getSelectedBatchId().equals("batch-home-2"));
        // The expected fallback is the store's first batch of inst-1; if it has no picture field,
        // the selected image must be empty.
        JsonObject first = backend.store.where("batches", "institute_id", "inst-1").get(0);
        assertEquals(Store.str(first, "_id"), Config.getSelectedBatchId());
        assertEquals(first.has("picture") ? Store.str(first, "picture") : "", Config.getSelectedBatchImage());
        assertEquals(Store.str(first, "name"), ((TextView) again.findViewById(R.id.txtBatchName)).getText().toString());
    }
}
