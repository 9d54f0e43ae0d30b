package com.lorlavio.example.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.activity.test.TestWebResultActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.AttendanceStudentActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.FeeDetailsStudentActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.StudentManagementActivity;
import com.lorlavio.example.teacher.views.activity.usermanagement.StudentReportDetail;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class StudentReportTest extends UserManagementTestSupport {

    /** Logs in as the admin teacher, taps the dashboard's students tile and Kabir Singh's row. */
    private static StudentReportDetail openKabirsReport() throws InterruptedException {
        StudentManagementActivity students = openTile("Your students", StudentManagementActivity.class);
        RecyclerView list = list(students.getWindow().getDecorView());
        int position = 0;
        while (!text(row(list, position), R.id.student_name_info).equals("Kabir Singh"))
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
        StudentReportDetail report = openKabirsReport();
        // Kabir is in two stored batches; in Class 9 Mathematics he was present on 2 of 3 days.
        assertEquals(backend.store.find("batches", b -> b.has("students") && b.getAsJsonArray("students").toString().contains("\"student-3\"")).size(),
                list(report.getWindow().getDecorView()).getAdapter().getItemCount());
        View maths = batchRow(report, "Class 9 Mathematics");
        assertEquals("66.67%", text(maths, R.id.txtClassAttend));
        assertEquals("Teachers: Asha Verma ,", text(maths, R.id.txtTeacherName));
        AttendanceStudentActivity attendance = tapOpens(report, maths.findViewById(R.id.rlAttendance), AttendanceStudentActivity.class);
        RecyclerView days = list(attendance.getWindow().getDecorView());
        assertEquals(3, days.getAdapter().getItemCount());
        assertEquals("Kabir Singh", text(row(days, 0), R.id.txtName));
        assertEquals("2026-01-05", text(row(days, 0), R.id.txtDate));
    }

    @Test
    public void testsOfABatchListTheStudentsScoresAndOpenAResult() throws Exception {
        StudentReportDetail report = openKabirsReport();
        View science = batchRow(report, "Class 8 English");
        // One right answer (+5) and one wrong (-1) of 10 marks.
        assertEquals("40%", text(science, R.id.txtTest));
        science.findViewById(R.id.rlTest).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView results = list(dialog.getWindow().getDecorView());
        assertEquals("Score: 4/10", text(row(results, 0), R.id.txtScore));
        assertEquals("student-3", Store.str(backend.store.byId("test_attempts", "um-attempt-1"), "student_id"));
        TestWebResultActivity result = tapOpens(report, row(results, 0).findViewById(R.id.mbViewResult), TestWebResultActivity.class);
        assertEquals("um-attempt-1", result.getIntent().getStringExtra("resultId"));
    }

    @Test
    public void feesOpenInDueUpcomingAndPaidTabs() throws Exception {
        StudentReportDetail report = openKabirsReport();
        View science = batchRow(report, "Class 8 English");
        assertEquals("Yes", text(science, R.id.txtFeeDue));
        FeeDetailsStudentActivity fees = tapOpens(report, science.findViewById(R.id.rlFee), FeeDetailsStudentActivity.class);
        RecyclerView due = list(fees.getWindow().getDecorView());
        assertEquals(1, due.getAdapter().getItemCount());
        assertEquals("Class 8 English • February tuition", text(row(due, 0), R.id.txtBatchName));
        assertEquals("Kabir Singh", text(row(due, 0), R.id.txtName));
        selectTab(fees, R.id.tablayout, 2);
        RecyclerView paid = lists(fees.getWindow().getDecorView()).get(0);
        assertEquals("2026-01-08", text(row(paid, 0), R.id.txtDate));
        assertTrue(backend.store.byId("fees", "um-fee-1").get("paid").getAsBoolean());
        assertFalse(backend.store.byId("fees", "um-fee-2").get("paid").getAsBoolean());
    }

    @Test
    public void purchasesTabListsCourseAndBatchPurchases() throws Exception {
        StudentReportDetail report = openKabirsReport();
        selectTab(report, R.id.tab_layout, 1);
        RecyclerView purchases = lists(report.getWindow().getDecorView()).get(0);
        assertEquals(backend.store.where("purchases", "user_id", "student-3").size(), purchases.getAdapter().getItemCount());
        // newest first: the batch's (paid through Paytm, interrupted), then the course's through Razorpay
        assertEquals("Class 8 English", text(row(purchases, 0), R.id.tvTestSeriesName));
        assertEquals("Interrupted", text(row(purchases, 0), R.id.tvTestSeriesStatus));
        assertEquals("Algebra Crash Course", text(row(purchases, 1), R.id.tvTestSeriesName));
        assertEquals("Amount Rs499.0", text(row(purchases, 1), R.id.tvTestSeriesPrice));
    }

    @Test
    public void profileTabShowsTheStoredProfile() throws Exception {
        StudentReportDetail report = openKabirsReport();
        selectTab(report, R.id.tab_layout, 2);
        layout(report.getWindow().getDecorView());
        View profile = report.findViewById(R.id.txtJoined).getRootView();
        assertEquals("Joined: " + Store.str(backend.store.byId("users", "student-3"), "created_at").substring(0, 10), text(profile, R.id.txtJoined));
        assertEquals(View.GONE, profile.findViewById(R.id.txtEmail).getVisibility()); // none stored
    }
}
