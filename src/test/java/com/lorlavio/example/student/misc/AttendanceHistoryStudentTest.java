/*
 * Drives the student's attendance history screen under Robolectric. It opens the screen from the
 * dashboard grid, narrows the date range with the two date pickers, and checks the visible rows
 * against the attendance records held by the test backend's store.
 */
package com.lorlavio.example.student.misc;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.view.activity.attendance.AttendanceHistoryStudentActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class AttendanceHistoryStudentTest extends StudentMiscTest {

    /**
     * Taps the date field with this id, then sets and confirms the newest dialog. The cast assumes
     * the tap opened a DatePickerDialog and that it is the latest dialog shown. The month is
     * zero-based, as in DatePickerDialog, so 0 means January.
     */
    private static void pick(AttendanceHistoryStudentActivity screen, int id, int year, int month, int day) {
        click(screen, id);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void studentSeesOwnAttendanceInThePickedRange() throws Exception {
        AttendanceHistoryStudentActivity screen = openTile("Attendance", AttendanceHistoryStudentActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvAttendance);
        // The adapter is attached once the first load returns, so the pickers are only used after
        // that.
        waitFor(() -> list.getAdapter() != null);
        // A start of 2026-01-01 lets three of the student's records through; the count is polled
        // because each range change reloads the list.
        pick(screen, R.id.tvFromDate, 2026, 0, 1);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // An end of 2026-01-06 then drops one of the three, leaving two rows.
        pick(screen, R.id.tvToDate, 2026, 0, 6);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2026-01-06", text(screen, R.id.tvToDate));
        // Rows come newest first, so the later of the two remaining days sits at position 0.
        assertEquals(List.of("2026-01-06", "Class 9 Mathematics", "present"), row(list, 0));
        assertEquals(List.of("2026-01-05", "Class 9 Mathematics", "present"), row(list, 1));
        // The rows are the teacher's records of those days; the one of 2026-01-07 is outside the range.
        assertEquals("2026-01-07", backend.store.byId("attendance", "att-3").get("date").getAsString());
    }
}
