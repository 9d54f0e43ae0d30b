/*
 * Robolectric tests of the teacher's doubt screen. Each test opens the screen from the home tile
 * and waits for the two seeded doubts to load into the list. It then drives one row's reply, close
 * or delete button and checks both the rows shown and the record left in the backend store. The
 * reply test also acts out the image picker by answering the started get-content request with a
 * temporary file.
 */
package com.lorlavio.example.teacher.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.activity.doubt.DoubtTeacherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

public class DoubtTeacherActivityTest extends ChatAppTest {

    /**
     * Both fields are set by openDoubts, which every test calls first, so they are null until
     * then.
     */
    private DoubtTeacherActivity activity;
    private RecyclerView doubts;

    /** The teacher with the batch picked taps "Doubt Sessions" on the home. */
    private void openDoubts() throws InterruptedException {
        activity = openTile("Doubt Sessions", DoubtTeacherActivity.class);
        doubts = activity.findViewById(R.id.rvDoubts);
        // Waiting for two rows lets the index-based row lookups find both doubts bound; row 0 is
        // the balancing-equations doubt and row 1 the third-law one.
        waitForRows(doubts, 2);
    }

    @Test
    public void listsDoubtsAndRepliesWithAnImage() throws Exception {
        openDoubts();
        assertEquals("Balancing equations", text(row(doubts, 0), R.id.txtTitle));
        assertEquals("[1 image(s)]\nRohan Mehta: I tried 2Fe + O2 but it does not work", text(row(doubts, 0), R.id.txtReplies));
        assertEquals("Rohan Mehta", text(row(doubts, 1), R.id.txtStudent));

        tap(row(doubts, 1).findViewById(R.id.mbReply));
        assertEquals("Reply to: Newton's third law", text(activity.findViewById(R.id.llReply), R.id.txtReplyTo));
        type(activity, R.id.etReply, "They act on different bodies.");
        click(activity, R.id.mbAttach);
        // Attach starts a picker for a result, and the captured intent is the one the result must
        // be fed back to.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = File.createTempFile("doubt", ".jpg");
        // Five bytes are written, which is the size checked for the stored upload at the end.
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("[1 image(s)]", text(activity.findViewById(R.id.llReply), R.id.txtImages));
        click(activity, R.id.mbSendReply);
        // The reply is sent asynchronously, so the row is polled until its reply line shows the
        // new message with the image count, and only then is the reply panel expected hidden.
        waitFor(() -> text(row(doubts, 1), R.id.txtReplies).equals("Asha Verma: They act on different bodies. [1 image(s)]"));
        assertEquals(View.GONE, activity.findViewById(R.id.llReply).getVisibility());

        // Row 1 is stored as chat-doubt-1, while row 0 is chat-doubt-2, so list order and store
        // ids do not line up; the new reply is the first element of its replies array.
        JsonObject reply = backend.store.byId("doubts", "chat-doubt-1").getAsJsonArray("replies").get(0).getAsJsonObject();
        assertEquals("They act on different bodies.", reply.get("message").getAsString());
        String image = reply.getAsJsonArray("images").get(0).getAsString();
        assertEquals(5, backend.store.byId("uploads", image).get("size").getAsInt());
    }

    @Test
    public void closesADoubt() throws Exception {
        openDoubts();
        tap(row(doubts, 0).findViewById(R.id.mbClose));
        waitFor(() -> text(row(doubts, 0), R.id.txtStatus).equals("Closed"));
        assertEquals(View.GONE, row(doubts, 0).findViewById(R.id.mbReply).getVisibility());
        assertEquals("Doubt closed", snackbarText(activity));
        // Row 0 closed through the UI is the doubt stored as chat-doubt-2.
        assertTrue(backend.store.byId("doubts", "chat-doubt-2").get("closed").getAsBoolean());
    }

    @Test
    public void deletesADoubtOnceConfirmed() throws Exception {
        openDoubts();
        tap(row(doubts, 1).findViewById(R.id.mbDelete));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Deletion happens through the positive button of the confirmation dialog, after which the
        // list shrinks to the remaining doubt.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(doubts, 1);
        assertEquals("Balancing equations", text(row(doubts, 0), R.id.txtTitle));
        assertNull(backend.store.byId("doubts", "chat-doubt-1"));
    }
}
