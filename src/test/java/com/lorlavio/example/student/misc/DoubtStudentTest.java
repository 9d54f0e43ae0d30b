/*
 * Covers the student's doubt screen under Robolectric: asking a new doubt with an attached image,
 * and replying to an open one. The test plays the image picker by answering the screen's
 * activity-for-result request with a temporary file. It then checks the list's rows and the doubt,
 * reply and upload documents in the backend store. Both tests start from the two seeded doubts of
 * batch-1.
 */
package com.lorlavio.example.student.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.student.view.activity.doubt.DoubtStudentActivity;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class DoubtStudentTest extends StudentMiscTest {

    @Test
    public void studentAsksADoubtWithAnImageInTheBatch() throws Exception {
        DoubtStudentActivity screen = openTile("Doubt Sessions", DoubtStudentActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvDoubts);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(row(list, 0).contains("Balancing equations"));
        // Closing and deleting are the teacher's.
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(0).findViewById(R.id.mbClose).getVisibility());

        click(screen, R.id.mbAsk);
        type(screen, R.id.etTitle, "Refraction");
        type(screen, R.id.etReply, "Why does a pencil look bent in water?");
        // Attach starts an activity for a result. The test takes that request and answers it with
        // a three-byte temporary file, playing the image picker.
        click(screen, R.id.mbAttach);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        File image = File.createTempFile("pencil", ".jpg");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        click(screen, R.id.mbSendReply);
        // The new doubt lands at the top, making three rows.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(row(list, 0).contains("Refraction"));

        JsonObject asked = backend.store.find("doubts", d -> "Refraction".equals(d.get("title").getAsString())).get(0);
        assertEquals("batch-1", asked.get("batch_id").getAsString());
        assertEquals("student-1", asked.get("student_id").getAsString());
        assertEquals("Why does a pencil look bent in water?", asked.get("description").getAsString());
        JsonArray images = asked.getAsJsonArray("images");
        assertEquals(1, images.size());
        // The upload's stored size of 3 matches the three bytes written, so the file's content was
        // sent and the doubt refers to that upload by id.
        assertEquals(3, backend.store.byId("uploads", images.get(0).getAsString()).get("size").getAsInt());
    }

    @Test
    public void studentRepliesToAnOpenDoubt() throws Exception {
        DoubtStudentActivity screen = openTile("Doubt Sessions", DoubtStudentActivity.class);
        RecyclerView list = screen.findViewById(R.id.rvDoubts);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Lays the list out so the second row's view exists before its reply button is pressed.
        row(list, 1);
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.mbReply).performClick();
        // Reply mode names the doubt being answered and hides the title field, which only a new
        // doubt uses.
        assertEquals("Reply to: Newton's third law", text(screen, R.id.txtReplyTo));
        assertEquals(View.GONE, screen.findViewById(R.id.etTitle).getVisibility());
        type(screen, R.id.etReply, "Because the forces act on different bodies?");
        click(screen, R.id.mbSendReply);
        // The reply is shown under the doubt, prefixed with the student's name.
        waitFor(() -> row(list, 1).contains("Rohan Mehta: Because the forces act on different bodies?"));

        JsonObject reply = backend.store.byId("doubts", "chat-doubt-1").getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals("s", reply.get("from").getAsString());
        assertEquals("student-1", reply.get("from_id").getAsString());
    }
}
