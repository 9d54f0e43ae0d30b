/*
 * Robolectric test of the student assignment flow. It opens the Assignment tile through
 * StudentMiscTest's openTile, picks the first assignment, submits an answer and then edits that
 * answer. The private submission() helper reads back the stored submission for asg-2 and returns
 * null when none exists, so the test can check the backend after each save.
 */
package com.lorlavio.example.student.misc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.student.view.activity.assignment.AssignmentDetailStudentActivity;
import com.lorlavio.example.student.view.activity.assignment.AssignmentListStudentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class AssignmentStudentTest extends StudentMiscTest {

    private JsonObject submission() {
        // The match is on assignment_id only, so it finds the record no matter which student made
        // it. The test checks the student id separately.
        List<JsonObject> found = backend.store.find("assignment_submissions", s -> "asg-2".equals(s.get("assignment_id").getAsString()));
        return found.isEmpty() ? null : found.get(0);
    }

    @Test
    public void studentSubmitsAnAssignmentAndUpdatesTheAnswer() throws Exception {
        AssignmentListStudentActivity list = openTile("Assignment", AssignmentListStudentActivity.class);
        ListView assignments = list.findViewById(R.id.lvAssignments);
        waitFor(() -> assignments.getAdapter() != null);
        assertEquals(2, assignments.getAdapter().getCount());
        assertEquals("Periodic table quiz", assignments.getAdapter().getItem(0).toString());
        // performItemClick runs the list's item click listener, and that listener starts the
        // detail screen.
        shadowOf(assignments).performItemClick(0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        AssignmentDetailStudentActivity detail = Robolectric.buildActivity(AssignmentDetailStudentActivity.class, intent).setup().get();
        TextView button = detail.findViewById(R.id.mbSubmit);
        // The status text fills in once the assignment loads, so waiting on it means the screen is
        // ready.
        waitFor(() -> "Not submitted yet".equals(text(detail, R.id.txtSubmission)));
        assertEquals("Name the first twenty elements", text(detail, R.id.txtDescription));

        type(detail, R.id.etAnswer, "H, He, Li, Be");
        click(detail, R.id.mbSubmit);
        // After the first submit the button changes to an update label.
        waitFor(() -> "Update submission".equals(button.getText().toString()));
        assertEquals("H, He, Li, Be", submission().get("answer").getAsString());
        assertEquals("student-1", submission().get("student_id").getAsString());

        type(detail, R.id.etAnswer, "H, He, Li, Be, B, C, N, O");
        click(detail, R.id.mbSubmit);
        waitFor(() -> "H, He, Li, Be, B, C, N, O".equals(submission().get("answer").getAsString()));
        // Submitting a second time replaces the answer instead of adding a record, so there is
        // still exactly one submission.
        assertEquals(1, backend.store.find("assignment_submissions", s -> "asg-2".equals(s.get("assignment_id").getAsString())).size());
    }
}
