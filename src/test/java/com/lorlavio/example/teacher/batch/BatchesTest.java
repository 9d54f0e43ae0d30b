/*
 * Robolectric tests of the teacher's batch screens, run against the backend store. openBatches
 * opens the dashboard's batches tab. rows lays out a RecyclerView and keeps only rows that have a
 * name, and names turns those rows into a sorted set. Tests compare that set with stored, which
 * reads the expected names of institute inst-1's batches from the store by payment type. detailOf
 * taps a row's view button and builds the detail activity from the intent the dashboard started,
 * and tab shows one pager page of that detail. Where a change makes the detail rebuild its tabs,
 * tests keep the old adapter from tabs and wait for a different one before reading pages again.
 */
package com.lorlavio.example.teacher.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.TeacherHome;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.batch.ClassDetailTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.CreateBatchV2Activity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialListActivity;
import com.lorlavio.example.teacher.views.activity.batch.StudyMaterialUploadActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeSet;

import backend.Store;

/* The teacher's batches, from the dashboard's batches tab: list, filter, create, detail, edit, delete, students, material report. */
public class BatchesTest extends AppTest {

    /** Opens the dashboard's batches tab and waits for its list. */
    static TeacherDashboardActivity openBatches() throws InterruptedException {
        TeacherDashboardActivity dashboard = TeacherHome.open();
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_batches);
        // Rows without a txtName are left out by rows. Waiting for more than one named row, plus
        // the add button, means the fetched list is showing.
        waitFor(() -> dashboard.findViewById(R.id.btnAddNew) != null && rows(dashboard).size() > 1);
        return dashboard;
    }

    /** The rows of the list under root, laid out. */
    static List<View> rows(View root) {
        // Searches from root, so the same helper serves the dashboard's decor view and a detail
        // tab's fragment view.
        RecyclerView list = root.findViewById(R.id.recycler_view);
        List<View> rows = new ArrayList<>();
        // A missing or hidden list gives no rows. tab relies on this to fall back to the page's
        // empty text.
        if (list == null || list.getVisibility() != View.VISIBLE)
            return rows;
        // The width is fixed at exactly 900 and the height left unspecified, and the list is then
        // laid out at its measured height. This lets the list grow to hold its rows as children,
        // instead of being cut off at a fixed height.
        list.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 900, list.getMeasuredHeight());
        // Loading placeholder rows (no name) are not rows yet.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.txtName) != null)
                rows.add(list.getChildAt(i));
        // Only attached children are returned, in their on-screen order.
        return rows;
    }

    static List<View> rows(Activity activity) {
        // Reads from the decor view, so the list may sit in any fragment of the activity.
        return rows(activity.getWindow().getDecorView());
    }

    static Set<String> names(List<View> rows) {
        // A TreeSet makes comparisons ignore row order and collapses two rows of the same name
        // into one entry.
        Set<String> names = new TreeSet<>();
        for (View row : rows)
            names.add(((TextView) row.findViewById(R.id.txtName)).getText().toString());
        return names;
    }

    /**
     * Returns the first row whose name matches exactly, or null. detailOf waits on that null
     * before tapping.
     */
    static View row(List<View> rows, String name) {
        for (View row : rows)
            if (name.equals(((TextView) row.findViewById(R.id.txtName)).getText().toString()))
                return row;
        return null;
    }

    /** The names of the teacher's batches of these payment types ("free" also takes those with none). */
    static Set<String> stored(String... types) {
        Set<String> names = new TreeSet<>();
        // Only batches of institute inst-1 are counted, the same set the dashboard list is
        // expected to show.
        for (JsonObject batch : backend.store.where("batches", "institute_id", "inst-1")) {
            // A batch with no payments object counts as "free". So stored("free") includes such
            // batches, which the chipFree check depends on.
            String type = batch.has("payments") ? Store.str(batch.getAsJsonObject("payments"), "type") : "free";
            if (List.of(types).contains(type))
                names.add(Store.str(batch, "name"));
        }
        return names;
    }

    /** Taps the batch's view button and opens the detail it starts. */
    static ClassDetailTeacherActivity openDetail(TeacherDashboardActivity dashboard, String name) throws InterruptedException {
        // Only the activity is needed here. Callers that must recreate it use detailOf for the
        // controller.
        return detailOf(dashboard, name).get();
    }

    /** Taps the batch's view button and returns the controller of the detail it starts, once shown. */
    static ActivityController<ClassDetailTeacherActivity> detailOf(TeacherDashboardActivity dashboard, String name) throws InterruptedException {
        // The row may not be bound yet. The rows are fetched again on the next line because rows
        // returns fresh views on each call.
        waitFor(() -> row(rows(dashboard), name) != null);
        row(rows(dashboard), name).findViewById(R.id.mbView).performClick();
        // getNextStartedActivity takes the intent off the started queue. Robolectric does not
        // launch it, so the test builds the detail itself from that intent.
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ClassDetailTeacherActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<ClassDetailTeacherActivity> detail = Robolectric.buildActivity(ClassDetailTeacherActivity.class, next).setup();
        // The name filled into etName marks that the detail has fetched its batch.
        waitFor(() -> name.equals(((EditText) detail.get().findViewById(R.id.etName)).getText().toString()));
        return detail;
    }

    /** The detail's tabs, which it rebuilds once the batch is fetched again after a change. */
    static Object tabs(ClassDetailTeacherActivity detail) {
        // Returned as Object because tests only compare identities: a different adapter means the
        // tabs were rebuilt.
        return ((ViewPager) detail.findViewById(R.id.viewPager)).getAdapter();
    }

    /** Shows the detail's tab and returns its fragment's view once its list or empty text shows. */
    static View tab(ClassDetailTeacherActivity detail, int position, int emptyId) throws InterruptedException {
        ViewPager pager = detail.findViewById(R.id.viewPager);
        pager.setCurrentItem(position);
        // On a FragmentStatePagerAdapter, instantiateItem hands back the fragment already made for
        // that position, so this reads the page the pager shows.
        Fragment page = (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
        // Waits for the page's view and then for either named rows or the empty view of emptyId.
        // emptyId must exist in that page, or the lookup throws.
        waitFor(() -> page.getView() != null && (!rows(page.getView()).isEmpty() || page.getView().findViewById(emptyId).getVisibility() == View.VISIBLE));
        return page.getView();
    }

    @Test
    public void listsSearchesAndFiltersTheBatches() throws Exception {
        TeacherDashboardActivity dashboard = openBatches();
        // All four payment types together, so the unfiltered list holds every batch of the
        // institute.
        waitFor(() -> names(rows(dashboard)).equals(stored("free", "ot", "sub", "priv")));

        // Batches with no payments are free, and those after them still show.
        click(dashboard, R.id.chipFree);
        // Free covers the batches with no payments. Class 10 Science is one of them, and checking
        // it shows rows after it are not dropped.
        assertEquals(stored("free"), names(rows(dashboard)));
        assertTrue(names(rows(dashboard)).contains("Class 10 Science"));
        click(dashboard, R.id.chipPaid);
        // Paid covers both the ot and sub payment types.
        assertEquals(stored("ot", "sub"), names(rows(dashboard)));
        click(dashboard, R.id.chipPrivate);
        assertEquals(Set.of("Olympiad Coaching (private)"), names(rows(dashboard)));
        click(dashboard, R.id.chipAll);
        assertEquals(stored("free", "ot", "sub", "priv"), names(rows(dashboard)));

        click(dashboard, R.id.imbSearch);
        ((SearchView) dashboard.findViewById(R.id.searchView)).setQuery("neet", false);
        assertEquals(Set.of("NEET Biology (paid)"), names(rows(dashboard)));
    }

    @Test
    public void createsABatchWithItsTeachers() throws Exception {
        TeacherDashboardActivity dashboard = openBatches();
        click(dashboard, R.id.btnAddNew);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(CreateBatchV2Activity.class.getName(), next.getComponent().getClassName());
        CreateBatchV2Activity create = Robolectric.buildActivity(CreateBatchV2Activity.class, next).setup().get();
        android.widget.LinearLayout teachers = create.findViewById(R.id.llTeachers);
        // The teacher checkboxes fill in after a fetch.
        waitFor(() -> teachers.getChildCount() > 0);
        // The teacher signed in is ticked, the others not.
        for (int i = 0; i < teachers.getChildCount(); i++) {
            android.widget.CheckBox box = (android.widget.CheckBox) teachers.getChildAt(i);
            // Each box is ticked only when its text is the signed-in teacher's name.
            assertEquals(box.getText().equals("Asha Verma"), box.isChecked());
        }

        // A paid batch needs its price.
        type(create, R.id.etName, "Crash Course Chemistry");
        click(create, R.id.rbOt);
        // The one-time type is chosen but no amount is entered, so the create is refused and no
        // batch of that name reaches the store.
        click(create, R.id.btnCreate);
        waitForSnackbar(create);
        assertEquals("Please enter the amount of a paid batch", snackbarText(create));
        assertTrue(backend.store.where("batches", "name", "Crash Course Chemistry").isEmpty());

        type(create, R.id.etAmount, "1500");
        click(create, R.id.btnCreate);
        waitFor(create::isFinishing);
        // On success the screen finishes with result code 105.
        assertEquals(105, shadowOf(create).getResultCode());
        JsonObject batch = backend.store.where("batches", "name", "Crash Course Chemistry").get(0);
        assertEquals("ot", Store.str(batch.getAsJsonObject("payments"), "type"));
        assertEquals(1500, batch.getAsJsonObject("payments").get("ot_amount").getAsInt());
        // Only the ticked teacher is saved on the new batch.
        assertEquals("[\"teacher-1\"]", batch.get("teachers").toString());

        // Robolectric does not hand the result back on its own. Passing the same code to the
        // dashboard makes it reload the list, which then shows the new batch.
        shadowOf(dashboard).receiveResult(next, 105, null);
        waitFor(() -> names(rows(dashboard)).contains("Crash Course Chemistry"));
    }

    @Test
    public void showsABatchsDetails() throws Exception {
        ClassDetailTeacherActivity detail = openDetail(openBatches(), "NEET Biology (paid)");
        assertEquals("NEET Biology (paid)", ((androidx.appcompat.widget.Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Ninety days of biology", ((EditText) detail.findViewById(R.id.etDescription)).getText().toString());
        assertEquals("ot", ((TextView) detail.findViewById(R.id.txtType)).getText().toString());
        // The stored price comes back as decimal text, 2500 shown as "2500.0".
        assertEquals("2500.0", ((EditText) detail.findViewById(R.id.etAmount)).getText().toString());
        assertEquals("Asha Verma", ((TextView) detail.findViewById(R.id.txtTeachers)).getText().toString());
        assertEquals("2 students", ((TextView) detail.findViewById(R.id.txtStudentCount)).getText().toString());
    }

    @Test
    public void editsABatch() throws Exception {
        ClassDetailTeacherActivity detail = openDetail(openBatches(), "NEET Biology (paid)");
        type(detail, R.id.etName, "NEET Biology 2026");
        type(detail, R.id.etAmount, "2800");
        click(detail, R.id.mbSave);
        waitForSnackbar(detail);
        assertEquals("Batch updated", snackbarText(detail));
        JsonObject batch = backend.store.byId("batches", "tb-batch-ot");
        assertEquals("NEET Biology 2026", Store.str(batch, "name"));
        assertEquals(2800, batch.getAsJsonObject("payments").get("ot_amount").getAsInt());
        // A successful save sets result code 105 on the detail.
        assertEquals(105, shadowOf(detail).getResultCode());

        // A paid batch needs a price: the server's reason shows.
        type(detail, R.id.etAmount, "0");
        // The server rejects an amount of 0 for a paid batch, and its message is shown. The stored
        // amount stays at 2800.
        click(detail, R.id.mbSave);
        waitFor(() -> "A paid batch needs an amount".equals(snackbarText(detail)));
        assertEquals(2800, backend.store.byId("batches", "tb-batch-ot").getAsJsonObject("payments").get("ot_amount").getAsInt());

        // A batch needs a name: nothing changes without one.
        type(detail, R.id.etName, " ");
        // A blank name is refused before any request, which is why the snackbar is read right
        // after the click without waiting.
        click(detail, R.id.mbSave);
        assertEquals("Please enter the batch name", snackbarText(detail));
        assertEquals("NEET Biology 2026", Store.str(backend.store.byId("batches", "tb-batch-ot"), "name"));
    }

    @Test
    public void savesAMonthlyBatchWithItsMonths() throws Exception {
        // The seeded monthly batch shows its per-month price, and a rename keeps its months.
        TeacherDashboardActivity dashboard = openBatches();
        ClassDetailTeacherActivity detail = openDetail(dashboard, "Class 11 Maths Monthly");
        assertEquals("500.0", ((EditText) detail.findViewById(R.id.etAmount)).getText().toString());
        // The monthly JSON is kept as text so it can be compared after the rename.
        String months = backend.store.byId("batches", "sb-batch-sub").getAsJsonObject("payments").get("monthly").toString();
        type(detail, R.id.etName, "Class 11 Maths (monthly)");
        click(detail, R.id.mbSave);
        waitFor(() -> "Batch updated".equals(snackbarText(detail)));
        assertEquals("Class 11 Maths (monthly)", Store.str(backend.store.byId("batches", "sb-batch-sub"), "name"));
        assertEquals(months, backend.store.byId("batches", "sb-batch-sub").getAsJsonObject("payments").get("monthly").toString());

        // One made on the create screen has twelve months to upload material into.
        click(dashboard, R.id.btnAddNew);
        Intent next = shadowOf(dashboard).getNextStartedActivity();
        CreateBatchV2Activity create = Robolectric.buildActivity(CreateBatchV2Activity.class, next).setup().get();
        type(create, R.id.etName, "Class 9 Maths Monthly");
        // rbSub makes the new batch monthly, with 400 as its price.
        click(create, R.id.rbSub);
        type(create, R.id.etAmount, "400");
        click(create, R.id.btnCreate);
        waitFor(create::isFinishing);
        // The dashboard gets the create screen's result so its list reloads.
        shadowOf(dashboard).receiveResult(next, 105, null);
        waitFor(() -> names(rows(dashboard)).contains("Class 9 Maths Monthly"));
        ((BottomNavigationView) dashboard.findViewById(R.id.bottomNavigation)).setSelectedItemId(R.id.navigation_home);
        waitFor(() -> dashboard.findViewById(R.id.imvMaterial) != null);
        TeacherHome.pickBatch(dashboard, "Class 9 Maths Monthly");
        click(dashboard, R.id.imvMaterial);
        StudyMaterialListActivity list = Robolectric.buildActivity(StudyMaterialListActivity.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        click(list, R.id.fbUpload);
        StudyMaterialUploadActivity upload = Robolectric.buildActivity(StudyMaterialUploadActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        Spinner uploadMonths = upload.findViewById(R.id.spnBatchMonth);
        // The upload screen offers one spinner entry per month, and twelve are expected for the
        // new monthly batch.
        waitFor(() -> uploadMonths.getAdapter() != null && uploadMonths.getAdapter().getCount() == 12);
    }

    @Test
    public void deletesABatch() throws Exception {
        TeacherDashboardActivity dashboard = openBatches();
        ClassDetailTeacherActivity detail = openDetail(dashboard, "Olympiad Coaching (private)");
        click(detail, R.id.mbDelete);
        // Delete asks for confirmation first. The positive button confirms it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertEquals(105, shadowOf(detail).getResultCode());
        // The batch and every enrolment pointing at it are gone from the store.
        assertNull(backend.store.byId("batches", "tb-batch-priv"));
        assertTrue(backend.store.where("enrolments", "batch_id", "tb-batch-priv").isEmpty());
    }

    @Test
    public void showsEnrolsAndBlocksTheStudentsByKind() throws Exception {
        TeacherDashboardActivity dashboard = openBatches();
        ClassDetailTeacherActivity paid = openDetail(dashboard, "NEET Biology (paid)");
        // Priya's one-time enrolment has ended: only Rohan is active.
        View active = tab(paid, 0, R.id.txtNoLiveClass);
        assertEquals(Set.of("Rohan Mehta"), names(rows(active)));
        // txtBy shows how the student came to be enrolled, here by purchase.
        assertEquals("Purchased", ((TextView) rows(active).get(0).findViewById(R.id.txtBy)).getText().toString());

        ClassDetailTeacherActivity free = openDetail(dashboard, "Class 10 Science");
        // On the free batch, tab 2 lists enrolled students and tab 3 lists blocked ones.
        assertEquals(Set.of("Rohan Mehta"), names(rows(tab(free, 2, R.id.txtNoLiveClass))));
        assertEquals(Set.of("Kabir Singh"), names(rows(tab(free, 3, R.id.txtNoLiveClass))));

        // Enrol Priya by her mobile number.
        Object tabs = tabs(free);
        type(free, R.id.etMobile, "9000000012");
        click(free, R.id.mbAddStudent);
        // Waits for both the store change and the rebuilt tabs, so the tab read next shows fresh
        // data.
        waitFor(() -> backend.store.byId("batches", "batch-1").get("students").toString().contains("student-2") && tabs(free) != tabs);
        assertEquals(Set.of("Priya Nair", "Rohan Mehta"), names(rows(tab(free, 2, R.id.txtNoLiveClass))));

        // Block Rohan: he leaves the batch and shows among the blocked.
        Object enrolled = tabs(free);
        row(rows(tab(free, 2, R.id.txtNoLiveClass)), "Rohan Mehta").findViewById(R.id.imvBlock).performClick();
        // Rohan, who is student-1, leaves the batch's students array.
        waitFor(() -> !backend.store.byId("batches", "batch-1").get("students").toString().contains("student-1") && tabs(free) != enrolled);
        assertEquals(Set.of("Kabir Singh", "Rohan Mehta"), names(rows(tab(free, 3, R.id.txtNoLiveClass))));
        assertEquals(Set.of("Priya Nair"), names(rows(tab(free, 2, R.id.txtNoLiveClass))));

        // A blocked student can't be enrolled again.
        type(free, R.id.etMobile, "9000000002");
        click(free, R.id.mbAddStudent);
        waitFor(() -> "The student could not be changed".equals(snackbarText(free)));
        assertFalse(backend.store.byId("batches", "batch-1").get("students").toString().contains("student-1"));
    }

    @Test
    public void theStudentTabsOutliveARotation() throws Exception {
        ActivityController<ClassDetailTeacherActivity> paid = detailOf(openBatches(), "NEET Biology (paid)");
        tab(paid.get(), 0, R.id.txtNoLiveClass);
        // recreate destroys and rebuilds the activity the way a rotation does.
        paid.recreate();
        // The new activity fetches the batch again, and its name marks that the fetch is done.
        waitFor(() -> "NEET Biology (paid)".equals(((EditText) paid.get().findViewById(R.id.etName)).getText().toString()));
        // The tab is read from the new activity, not the destroyed one.
        assertEquals(Set.of("Rohan Mehta"), names(rows(tab(paid.get(), 0, R.id.txtNoLiveClass))));
    }

    @Test
    public void showsAPurchaseAtTheDevicesTime() throws Exception {
        // The default zone is saved so the finally block can restore it for later tests in the
        // same process.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            ClassDetailTeacherActivity batch = openDetail(openBatches(), "Class 8 English");
            // Kabir bought it at 11:00 UTC, 16:30 in India.
            View row = row(rows(tab(batch, 5, R.id.txtNoLiveClass)), "Kabir Singh");
            // Worked example: 16:30 in India is shown as 04:30, so the time is printed on a
            // 12-hour clock with no AM or PM.
            assertEquals("2026/02/05, 04:30", ((TextView) row.findViewById(R.id.txtDate)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void reportsTheMaterialUseByBatchAndByDates() throws Exception {
        ClassDetailTeacherActivity detail = openDetail(openBatches(), "Olympiad Coaching (private)");
        // Tab 6 is the material report, whose empty view is txtNoReport.
        View report = tab(detail, 6, R.id.txtNoReport);
        // Priya, the batch's one student, opened material once for 600 s.
        assertEquals(Set.of("Priya Nair"), names(rows(report)));
        // Worked example: 600 s is shown as 10 min 0 s.
        assertEquals("Opened 1 times · 10 min 0 s", ((TextView) rows(report).get(0).findViewById(R.id.txtUsage)).getText().toString());

        ((EditText) report.findViewById(R.id.etFromDate)).setText("2026-01-06");
        ((EditText) report.findViewById(R.id.etToDate)).setText("2026-01-06");
        // Searching by dates replaces the whole-batch report with the usage in that range.
        report.findViewById(R.id.mbByDate).performClick();
        waitFor(() -> names(rows(report)).equals(Set.of("Kabir Singh")));
        // Worked example: 125 s is 2 min 5 s.
        assertEquals("Opened 1 times · 2 min 5 s", ((TextView) rows(report).get(0).findViewById(R.id.txtUsage)).getText().toString());
    }
}
