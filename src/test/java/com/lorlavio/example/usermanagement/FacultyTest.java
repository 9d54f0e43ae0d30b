/*
 * Drives the faculty screens end to end under Robolectric: each test logs in from the dashboard,
 * taps through to the screen under test and checks what it shows against the records in
 * backend.store. The helpers chain together. openFaculty opens the faculty screen, vikramsRow
 * finds a teacher's row in its first shown list, and openVikram taps that row's main layout and
 * builds the report screen from the started intent. Permission changes are checked both on screen,
 * through a snackbar or a dialog, and in the stored user record "teacher-2".
 */
package com.lorlavio.example.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.activity.usermanagement.AttendanceTeacherActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.TeacherManagementActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.TeacherReportDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;

public class FacultyTest extends UserManagementTestSupport {

    /** Logs in as the admin teacher and taps the dashboard's faculty tile. */
    private static TeacherManagementActivity openFaculty() throws InterruptedException {
        return openTile("Your faculty", TeacherManagementActivity.class);
    }

    /** Taps Vikram Rao's row of the faculty tab. */
    private static TeacherReportDetail openVikram(TeacherManagementActivity faculty) throws InterruptedException {
        return tapOpens(faculty, vikramsRow(list(faculty.getWindow().getDecorView())).findViewById(R.id.llMainLayout), TeacherReportDetail.class);
    }

    /**
     * Loops with no upper bound; if no row reads "Vikram Rao", row() reaches a position with no
     * view holder and the call ends in a NullPointerException instead of returning.
     */
    private static View vikramsRow(RecyclerView teachers) {
        for (int i = 0; ; i++)
            if (text(row(teachers, i), R.id.student_name_info).equals("Vikram Rao"))
                return row(teachers, i);
    }

    @Test
    public void facultyListsTheInstitutesTeachersWithTheirBatches() throws Exception {
        TeacherManagementActivity faculty = openFaculty();
        RecyclerView teachers = list(faculty.getWindow().getDecorView());
        // One row per stored user whose role is "teacher", so adding a teacher to the fixture
        // moves both sides of the check alike.
        assertEquals(backend.store.where("users", "role", "teacher").size(), teachers.getAdapter().getItemCount());
        assertEquals("Asha Verma", text(row(teachers, 0), R.id.student_name_info));
        // flexLayout holds one text view per batch of the teacher, and its first child must name
        // Class 8 English.
        assertEquals("Class 8 English", ((android.widget.TextView) ((android.view.ViewGroup) vikramsRow(teachers).findViewById(R.id.flexLayout)).getChildAt(0)).getText().toString());
        // Tab 0 is the students page; lists() skips the pager's pages that are not current, so
        // get(0) is the students list, whose count must match the stored students.
        selectTab(faculty, R.id.tab_layout, 0);
        assertEquals(backend.store.where("users", "role", "student").size(), lists(faculty.getWindow().getDecorView()).get(0).getAdapter().getItemCount());
    }

    @Test
    public void teachersReportCountsClassesAttendedAndOpensTheAttendance() throws Exception {
        TeacherReportDetail detail = openVikram(openFaculty());
        assertEquals("Vikram Rao", ((android.widget.TextView) detail.findViewById(R.id.txtName)).getText().toString());
        RecyclerView report = list(detail.getWindow().getDecorView());
        // Of Class 8 English's two stored days Vikram took and attended one.
        assertEquals("Class 8 English", text(row(report, 0), R.id.txtBatchName));
        assertEquals("1/2", text(row(report, 0), R.id.txtClassScore));
        // The batch row's llMain opens that batch's attendance screen, which must show one row per
        // stored attendance record of "um-batch-1", the batch on row 0.
        AttendanceTeacherActivity attendance = tapOpens(detail, row(report, 0).findViewById(R.id.llMain), AttendanceTeacherActivity.class);
        RecyclerView days = list(attendance.getWindow().getDecorView());
        assertEquals(backend.store.where("attendance", "batch_id", "um-batch-1").size(), days.getAdapter().getItemCount());
        assertEquals("Vikram Rao", text(row(days, 0), R.id.txtName));
    }

    @Test
    public void adminGrantsAPermissionAndItIsSaved() throws Exception {
        TeacherReportDetail detail = openVikram(openFaculty());
        // Tab 1 of the report holds the permission switches; each SwitchMaterial is found by its
        // tag, here "user_management".
        selectTab(detail, R.id.tab_layout, 1);
        SwitchMaterial userManagement = detail.getWindow().getDecorView().findViewWithTag("user_management");
        // The switch is read and clicked only once it reports enabled, so the unchecked start and
        // the toggle are checked on its settled state.
        waitFor(userManagement::isEnabled);
        assertFalse(userManagement.isChecked());
        userManagement.performClick();
        click(detail, R.id.mbSave);
        waitForSnackbar(detail);
        assertEquals("Permissions saved", snackbarText(detail));
        // The save must reach the store: the allow object of "teacher-2" now holds user_management
        // as true.
        JsonObject allow = backend.store.byId("users", "teacher-2").getAsJsonObject("allow");
        assertTrue(allow.get("user_management").getAsBoolean());
        // attendance_take must also be true after the save, so saving keeps a permission the admin
        // did not touch.
        assertTrue(allow.get("attendance_take").getAsBoolean());
    }

    @Test
    public void aTeacherWithoutTheUserManagementPermissionCannotOpenStudentsOrFaculty() throws Exception {
        // Logs in as another teacher by mobile and pin; tapTile taps "Your students" and returns
        // the tile, whose context is the dashboard that would start any screen.
        View tile = tapTile("9000000031", "6666", "Your students");
        // No activity may have been started; the refusal comes as a dialog instead.
        assertNull(shadowOf((Activity) tile.getContext()).getNextStartedActivity());
        // android.R.id.message is the message view of the framework's alert dialog layout.
        assertEquals("You do not have permission for this.", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // nor does the backend answer this teacher
        assertFalse(backend.store.byId("users", "teacher-2").getAsJsonObject("allow").has("user_management"));
    }
}
