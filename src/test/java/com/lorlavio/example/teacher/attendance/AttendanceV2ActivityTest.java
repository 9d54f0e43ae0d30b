/*
 * Robolectric tests of the attendance screen for one batch, reached through the teacher dashboard.
 * Each test sets the teacher's take and retake rights, opens the screen with open, toggles rows
 * and saves. It then checks the snackbar or dialog and the record that today finds in the backend
 * store. takenToday seeds a record taken earlier. Called before open, the screen starts from that
 * record; called after open, it stands for a take made elsewhere while the screen was showing. Row
 * positions in the take list line up with the students array that present reads by index, as the
 * first test's true, false, true check shows.
 */
package com.lorlavio.example.teacher.attendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorlavio.example.AppTest;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.TeacherHome;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.views.activity.attendance.AttendanceV2Activity;
import com.lorlavio.example.utils.Util;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import backend.Store;

public class AttendanceV2ActivityTest extends AppTest {

    /** Logs in as a teacher (not admin) with these attendance rights, picks the attendance batch and taps the tile. */
    private static AttendanceV2Activity open(boolean take, boolean retake) throws Exception {
        // The rights go onto the teacher-1 object before the dashboard opens, and is_admin is set
        // false, so the take and retake flags are what each test exercises.
        JsonObject teacher = backend.store.byId("users", "teacher-1");
        teacher.addProperty("is_admin", false);
        JsonObject allow = new JsonObject();
        allow.addProperty("attendance_take", take);
        allow.addProperty("attendance_retake", retake);
        teacher.add("allow", allow);
        TeacherDashboardActivity dashboard = TeacherHome.open();
        TeacherHome.pickBatch(dashboard, "Class 9 Mathematics");
        AttendanceV2Activity activity = TeacherHome.openTile(dashboard, "Attendance", AttendanceV2Activity.class);
        // The batch has three students. rows reports 0 until the adapter is set, so this wait does
        // not throw while the list is still empty.
        waitFor(() -> rows(activity, R.id.rvTake) == 3);
        return activity;
    }

    private static int rows(AttendanceV2Activity activity, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) activity.findViewById(list)).getAdapter();
        // A null adapter counts as no rows rather than failing.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private static TextView cell(AttendanceV2Activity activity, int list, int row, int id) {
        RecyclerView recyclerView = activity.findViewById(list);
        // Measuring with zero specs (unspecified, size 0) and then laying out at a fixed 480 by
        // 2000 binds the rows. Without this, findViewHolderForAdapterPosition could return null
        // for the row and the next line would throw.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 480, 2000);
        return recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private static JsonObject today() {
        // Matches on the same string Util.getTodayDate returns, so the record takenToday inserts
        // is found. If none exists this returns null, and a caller reading from it fails.
        List<JsonObject> found = backend.store.find("attendance", record -> "att-batch-1".equals(Store.str(record, "batch_id"))
                && Util.getTodayDate().equals(Store.str(record, "date")));
        return found.isEmpty() ? null : found.get(0);
    }

    private static boolean present(JsonObject record, int index) {
        // Reads the present flag of the student at this index in the stored students array.
        return record.getAsJsonArray("students").get(index).getAsJsonObject().get("present").getAsBoolean();
    }

    /** Today's attendance, taken earlier by the teacher: Rohan present, the others absent. */
    private static void takenToday() {
        // Uses today's date so both today() and the screen treat it as today's take. student-1 is
        // present; student-2 and student-3 are absent.
        backend.store.insert("attendance", JsonParser.parseString("{\"batch_id\": \"att-batch-1\", \"date\": \"" + Util.getTodayDate()
                + "\", \"status\": 1, \"taken_by\": \"teacher-1\", \"students\": [{\"id\": \"student-1\", \"present\": true},"
                + " {\"id\": \"student-2\", \"present\": false}, {\"id\": \"student-3\", \"present\": false}]}").getAsJsonObject());
    }

    @Test
    public void teacherTakesTodaysAttendance() throws Exception {
        AttendanceV2Activity activity = open(true, false);
        // Before any tap, row 0 shows A. Tapping rows 0 and 2 turns them to P and leaves row 1
        // absent.
        assertEquals("A", cell(activity, R.id.rvTake, 0, R.id.txtIsPresent).getText().toString());
        cell(activity, R.id.rvTake, 0, R.id.txtIsPresent).performClick();
        cell(activity, R.id.rvTake, 2, R.id.txtIsPresent).performClick();
        click(activity, R.id.mbSave);
        waitForSnackbar(activity);
        assertEquals("Attendance saved", snackbarText(activity));
        // After the save, the taken-by line becomes visible and names the signed-in teacher.
        waitFor(() -> activity.findViewById(R.id.txtTakenBy).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) activity.findViewById(R.id.txtTakenBy)).getText().toString().contains("Asha Verma"));
        assertEquals("P", cell(activity, R.id.rvTake, 0, R.id.txtIsPresent).getText().toString());

        JsonObject record = today();
        assertEquals(1, record.get("status").getAsInt());
        assertEquals("teacher-1", Store.str(record, "taken_by"));
        assertTrue(present(record, 0));
        assertFalse(present(record, 1));
        assertTrue(present(record, 2));
    }

    @Test
    public void teacherRetakesTheDayAlreadyTaken() throws Exception {
        // Seeded before open, so the screen loads the day as already taken: txtTakenBy is visible
        // and row 0 shows P.
        takenToday();
        AttendanceV2Activity activity = open(false, true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtTakenBy).getVisibility());
        assertEquals("P", cell(activity, R.id.rvTake, 0, R.id.txtIsPresent).getText().toString());
        // The taps flip row 0 from present to absent and row 1 from absent to present.
        cell(activity, R.id.rvTake, 0, R.id.txtIsPresent).performClick();
        cell(activity, R.id.rvTake, 1, R.id.txtIsPresent).performClick();
        click(activity, R.id.mbSave);
        waitForSnackbar(activity);
        assertEquals("Attendance updated", snackbarText(activity));

        JsonObject record = today();
        assertFalse(present(record, 0));
        assertTrue(present(record, 1));
        // Still one record for today's date across the store, so the retake changed the existing
        // record instead of adding another.
        assertEquals(1, backend.store.where("attendance", "date", Util.getTodayDate()).size());
    }

    @Test
    public void teacherSearchesADateRange() throws Exception {
        AttendanceV2Activity activity = open(true, false);
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 shows the search form.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llSearch).getVisibility());
        type(activity, R.id.etFromDate, "2026-01-01");
        type(activity, R.id.etToDate, "2026-01-06");
        click(activity, R.id.mbSearch);
        // Three rows, one per student of the batch.
        waitFor(() -> rows(activity, R.id.rvSearch) == 3);
        // Of the two days taken in the range Rohan was present on both and Priya on one.
        assertEquals("Rohan Mehta", cell(activity, R.id.rvSearch, 0, R.id.txtName).getText().toString());
        // Worked numbers: present on 2 of 2 taken days gives 100.0%, and 1 of 2 gives 50.0%,
        // printed with one decimal place.
        assertEquals("100.0%", cell(activity, R.id.rvSearch, 0, R.id.txtScore).getText().toString());
        assertEquals("50.0%", cell(activity, R.id.rvSearch, 1, R.id.txtScore).getText().toString());
    }

    @Test
    public void dayTakenAlreadyCannotBeRetakenWithoutTheRetakeRight() throws Exception {
        takenToday();
        // The day is taken, and the teacher has only the take right, so saving brings up the
        // no_permission dialog instead of a request.
        AttendanceV2Activity activity = open(true, false);
        cell(activity, R.id.rvTake, 1, R.id.txtIsPresent).performClick();
        click(activity, R.id.mbSave);
        TextView message = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.no_permission), message.getText().toString());
        // Row 1 stays absent in the store, so nothing was written.
        assertFalse(present(today(), 1));
    }

    @Test
    public void aSecondTakeOfTheSameDayIsRefused() throws Exception {
        // The screen opens before any record exists, so it still treats the day as untaken when
        // the save is sent.
        AttendanceV2Activity activity = open(true, false);
        takenToday(); // taken on another device while this screen was open
        cell(activity, R.id.rvTake, 1, R.id.txtIsPresent).performClick();
        click(activity, R.id.mbSave);
        waitForSnackbar(activity);
        // The stored take makes the save fail, and the screen shows the generic server_error_try
        // text. Row 1 stays absent.
        assertEquals(activity.getString(R.string.server_error_try), snackbarText(activity));
        assertFalse(present(today(), 1));
    }
}
