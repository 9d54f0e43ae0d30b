package com.lorlavio.example.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.activity.usermanagement.AttendanceStudentActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.FeeDetailsStudentActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.StudentManagementActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.StudentReportDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class StudentReportTest extends UserManagementTestSupport {

    /** Logs in as the admin teacher, taps the dashboard's students tile and Rohan Mehta's row. */
    private static StudentReportDetail openRohansReport() throws InterruptedException {
        StudentManagementActivity students = openTile("Your students", StudentManagementActivity.class);
        RecyclerView list = list(students.getWindow().getDecorView());
        int position = 0;
        while (!text(row(list, position), R.id.student_name_info).equals("Rohan Mehta"))
            position++;
        StudentReportDetail report = tapOpens(students, row(list, position).findViewById(R.id.llMainLayout), StudentReportDetail.class);
        waitFor(() -> !lists(report.getWindow().getDecorView()).isEmpty());
        return report;
    }

    /** The Batches tab's row of this batch. */
    private static View batchRow(StudentReportDetail report, String batch) throws InterruptedException {
        RecyclerView list = list(report.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (text(row(list, i), R.id.txtBatchName).equals(batch))
                return row(list, i);
        throw new AssertionError("no row for " + batch);
    }

    @Test
    public void batchesTabShowsEachBatchAndItsAttendanceOpens() throws Exception {
        StudentReportDetail report = openRohansReport();
        // Rohan is in three stored batches; in Class 9 Mathematics he was present on 2 of 3 days.
        assertEquals(backend.store.find("batches", b -> b.has("students") && b.getAsJsonArray("students").toString().contains("\"student-1\"")).size(),
                list(report.getWindow().getDecorView()).getAdapter().getItemCount());
        View maths = batchRow(report, "Class 9 Mathematics");
        assertEquals("66.67%", text(maths, R.id.txtClassAttend));
        assertEquals("Teachers: Asha Verma ,", text(maths, R.id.txtTeacherName));
        AttendanceStudentActivity attendance = tapOpens(report, maths.findViewById(R.id.rlAttendance), AttendanceStudentActivity.class);
        RecyclerView days = list(attendance.getWindow().getDecorView());
        assertEquals(3, days.getAdapter().getItemCount());
        assertEquals("Rohan Mehta", text(row(days, 0), R.id.txtName));
        assertEquals("2026-01-05", text(row(days, 0), R.id.txtDate));
    }

    @Test
    public void testsOfABatchListTheStudentsScores() throws Exception {
        StudentReportDetail report = openRohansReport();
        View science = batchRow(report, "Class 10 Science");
        // One right answer (+5) and one wrong (-1) of 10 marks.
        assertEquals("40%", text(science, R.id.txtTest));
        science.findViewById(R.id.rlTest).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView results = list(dialog.getWindow().getDecorView());
        assertEquals("Score: 4/10", text(row(results, 0), R.id.txtScore));
        assertEquals("student-1", Store.str(backend.store.byId("test_attempts", "um-attempt-1"), "student_id"));
    }

    @Test
    public void feesOpenInDueUpcomingAndPaidTabs() throws Exception {
        StudentReportDetail report = openRohansReport();
        View science = batchRow(report, "Class 10 Science");
        assertEquals("Yes", text(science, R.id.txtFeeDue));
        FeeDetailsStudentActivity fees = tapOpens(report, science.findViewById(R.id.rlFee), FeeDetailsStudentActivity.class);
        RecyclerView due = list(fees.getWindow().getDecorView());
        assertEquals(1, due.getAdapter().getItemCount());
        assertEquals("Class 10 Science • February tuition", text(row(due, 0), R.id.txtBatchName));
        assertEquals("Rohan Mehta", text(row(due, 0), R.id.txtName));
        selectTab(fees, R.id.tablayout, 2);
        RecyclerView paid = lists(fees.getWindow().getDecorView()).get(0);
        assertEquals("2026-01-08", text(row(paid, 0), R.id.txtDate));
        assertTrue(backend.store.byId("fees", "um-fee-1").get("paid").getAsBoolean());
        assertFalse(backend.store.byId("fees", "um-fee-2").get("paid").getAsBoolean());
    }

    @Test
    public void purchasesTabListsCourseAndBatchPurchases() throws Exception {
        StudentReportDetail report = openRohansReport();
        selectTab(report, R.id.tab_layout, 1);
        RecyclerView purchases = lists(report.getWindow().getDecorView()).get(0);
        assertEquals(backend.store.where("purchases", "user_id", "student-1").size(), purchases.getAdapter().getItemCount());
        assertEquals("Algebra Crash Course", text(row(purchases, 0), R.id.tvTestSeriesName));
        assertEquals("Amount Rs499.0", text(row(purchases, 0), R.id.tvTestSeriesPrice));
        assertEquals("Class 10 Science", text(row(purchases, 1), R.id.tvTestSeriesName));
        assertEquals("Interrupted", text(row(purchases, 1), R.id.tvTestSeriesStatus));
    }

    @Test
    public void profileTabShowsTheStoredProfile() throws Exception {
        StudentReportDetail report = openRohansReport();
        selectTab(report, R.id.tab_layout, 2);
        layout(report.getWindow().getDecorView());
        View profile = report.findViewById(R.id.txtEmail).getRootView();
        assertEquals("Email: " + Store.str(backend.store.byId("users", "student-1"), "email"), text(profile, R.id.txtEmail));
        assertEquals("Date of birth: 2008-04-12", text(profile, R.id.txtDob));
    }
}
