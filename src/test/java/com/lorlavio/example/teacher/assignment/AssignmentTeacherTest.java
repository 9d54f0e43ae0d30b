/*
 * Tests the teacher's assignment screens, opened from the dashboard's Assignment tile with batch-1
 * chosen through TeacherTiles.openTile. A screen the list or detail starts for result is built
 * from the intent it sent, and the list is refreshed by handing it an OK result. Each test checks
 * the ListView rows, read as the adapter items' toString, and the records in the backend store,
 * including that refused input leaves the stored record unchanged. The delete confirmation and the
 * grading form are reached as Robolectric's latest dialog.
 */
package com.lorlavio.example.teacher.assignment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.TeacherTiles;
import com.lorlavio.example.teacher.views.activity.assignment.AddAssignmentTeacherActivity;
import com.lorlavio.example.teacher.views.activity.assignment.AssignmentDetailTeacherActivity;
import com.lorlavio.example.teacher.views.activity.assignment.AssignmentTeacher;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import backend.Store;

/**
 * Batch-1 is seeded with two assignments, asg-1 and asg-2, which open waits for.
 */
public class AssignmentTeacherTest extends TeacherTiles {

    /** Logs in as the teacher, picks batch-1 on the home and taps the dashboard's "Assignment" tile. */
    private static AssignmentTeacher open() throws Exception {
        AssignmentTeacher activity = openTile("Assignment", AssignmentTeacher.class, "batch-1");
        // Waits until both seeded assignments are in the list's adapter.
        waitFor(() -> rows(activity, R.id.lvAssignments) == 2);
        return activity;
    }

    private static int rows(Activity activity, int list) {
        ListView listView = activity.findViewById(list);
        // A list without an adapter counts as empty, so waitFor can poll before the data arrives.
        return listView.getAdapter() == null ? 0 : listView.getAdapter().getCount();
    }

    private static String row(Activity activity, int list, int position) {
        // The text compared is the adapter item's toString, not the row view's text.
        return ((ListView) activity.findViewById(list)).getAdapter().getItem(position).toString();
    }

    /** Starts the screen the given one asked for, from the Intent it sent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the intent that was started for result; Robolectric returns null when there is
        // none, and this line then throws.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the detail of the list row at this position and waits for it to load. */
    private static AssignmentDetailTeacherActivity detail(AssignmentTeacher list, int position) throws Exception {
        ListView listView = list.findViewById(R.id.lvAssignments);
        // The click passes no row view and uses the position as the item id.
        listView.performItemClick(null, position, position);
        AssignmentDetailTeacherActivity activity = next(list, AssignmentDetailTeacherActivity.class);
        // Non-empty max marks text is the signal that the detail has loaded.
        waitFor(() -> ((TextView) activity.findViewById(R.id.txtMaxMarks)).getText().length() > 0);
        return activity;
    }

    /**
     * Sets the text directly on the dialog's EditText, with no key events.
     */
    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static JsonObject stored(String title) {
        List<JsonObject> found = backend.store.where("assignments", "title", title);
        // Returns the first assignment with this title, or null when none has it.
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void teacherListsTheBatchsAssignmentsLatestDueFirst() throws Exception {
        AssignmentTeacher activity = open();
        // Latest due date first: Periodic table quiz (asg-2, due 2026-03-27) comes before Newton's
        // laws worksheet (asg-1, due 2026-03-20).
        assertEquals("Periodic table quiz", row(activity, R.id.lvAssignments, 0));
        assertEquals("Newton's laws worksheet", row(activity, R.id.lvAssignments, 1));
    }

    @Test
    public void teacherOpensAnAssignmentsDetail() throws Exception {
        // Position 1 is Newton's laws worksheet, asg-1.
        AssignmentDetailTeacherActivity activity = detail(open(), 1);
        assertEquals("Due 2026-03-20", ((TextView) activity.findViewById(R.id.txtDueDate)).getText().toString());
        assertEquals("Out of 20 marks", ((TextView) activity.findViewById(R.id.txtMaxMarks)).getText().toString());
        // A submission that has no marks yet reads as the student's name followed by ": not
        // checked".
        assertEquals("Rohan Mehta: not checked", row(activity, R.id.lvSubmissions, 0));
    }

    @Test
    public void teacherAddsAnAssignment() throws Exception {
        AssignmentTeacher list = open();
        click(list, R.id.fbAddAssignment);
        AddAssignmentTeacherActivity add = next(list, AddAssignmentTeacherActivity.class);
        type(add, R.id.etAssignmentTitle, "Acids and bases");
        type(add, R.id.etAssignmentDescription, "Litmus test report");
        // Given as yyyy-mm-dd, the form the refused-update test shows the server requires.
        type(add, R.id.etDueDate, "2026-04-03");
        type(add, R.id.etMaxMarks, "25");
        click(add, R.id.mbSave);
        waitFor(add::isFinishing);
        JsonObject assignment = stored("Acids and bases");
        assertEquals("batch-1", Store.str(assignment, "batch_id"));
        assertEquals(25, assignment.get("max_marks").getAsInt());
        // An OK result makes the list reload; the new assignment, due 2026-04-03, is the latest
        // and sorts first among three.
        shadowOf(list).receiveResult(shadowOf(list).peekNextStartedActivity(), Activity.RESULT_OK, null);
        waitFor(() -> rows(list, R.id.lvAssignments) == 3);
        assertEquals("Acids and bases", row(list, R.id.lvAssignments, 0));
    }

    @Test
    public void teacherUpdatesAnAssignment() throws Exception {
        // Position 0 is Periodic table quiz, asg-2, the record checked after saving.
        AssignmentDetailTeacherActivity detail = detail(open(), 0);
        click(detail, R.id.mbEdit);
        AddAssignmentTeacherActivity edit = next(detail, AddAssignmentTeacherActivity.class);
        assertEquals("Periodic table quiz", ((EditText) edit.findViewById(R.id.etAssignmentTitle)).getText().toString());
        type(edit, R.id.etDueDate, "2026-03-30");
        type(edit, R.id.etMaxMarks, "15");
        click(edit, R.id.mbSave);
        waitFor(edit::isFinishing);
        JsonObject assignment = backend.store.byId("assignments", "asg-2");
        assertEquals("2026-03-30", Store.str(assignment, "due_date"));
        assertEquals(15, assignment.get("max_marks").getAsInt());
    }

    @Test
    public void aRefusedUpdateShowsTheServersMessageAndChangesNothing() throws Exception {
        AssignmentDetailTeacherActivity detail = detail(open(), 0);
        click(detail, R.id.mbEdit);
        AddAssignmentTeacherActivity edit = next(detail, AddAssignmentTeacherActivity.class);
        // Not a yyyy-mm-dd date, so the save is refused with the server's message and the screen
        // stays open.
        type(edit, R.id.etDueDate, "next week");
        click(edit, R.id.mbSave);
        waitForSnackbar(edit);
        assertEquals("Please enter the due date as yyyy-mm-dd", snackbarText(edit));
        assertFalse(edit.isFinishing());
        // asg-2 keeps its seeded due date.
        assertEquals("2026-03-27", Store.str(backend.store.byId("assignments", "asg-2"), "due_date"));
    }

    @Test
    public void teacherDeletesAnAssignmentWithItsSubmissions() throws Exception {
        AssignmentDetailTeacherActivity detail = detail(open(), 1);
        click(detail, R.id.mbDelete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(detail::isFinishing);
        assertNull(backend.store.byId("assignments", "asg-1"));
        // Deleting the assignment also removes its submissions from the store.
        assertTrue(backend.store.where("assignment_submissions", "assignment_id", "asg-1").isEmpty());
    }

    @Test
    public void teacherGradesASubmission() throws Exception {
        AssignmentDetailTeacherActivity detail = detail(open(), 1);
        ((ListView) detail.findViewById(R.id.lvSubmissions)).performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog, R.id.etMarks, "17");
        type(dialog, R.id.etRemark, "Neat work");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A graded row reads as the student's name followed by marks over the maximum: 17 of 20
        // here.
        waitFor(() -> "Rohan Mehta: 17/20".equals(row(detail, R.id.lvSubmissions, 0)));
        JsonObject submission = backend.store.byId("assignment_submissions", "asg-sub-1");
        assertTrue(submission.get("checked").getAsBoolean());
        assertEquals(17, submission.get("marks").getAsInt());
        assertEquals("Neat work", Store.str(submission, "remark"));
    }

    @Test
    public void marksAboveTheMaximumAreRefused() throws Exception {
        AssignmentDetailTeacherActivity detail = detail(open(), 1);
        ((ListView) detail.findViewById(R.id.lvSubmissions)).performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // 25 is above asg-1's maximum of 20, so the dialog's save is refused.
        type(dialog, R.id.etMarks, "25");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForSnackbar(detail);
        assertEquals("Marks must be between 0 and 20", snackbarText(detail));
        // The refused grade writes no marks field to the submission.
        assertFalse(backend.store.byId("assignment_submissions", "asg-sub-1").has("marks"));
    }
}
