/*
 * Exercises the student's chat screens: the conversation list, a conversation thread, sending a
 * message, and starting a conversation with a teacher of the batch. Each step moves to the next
 * screen through next, which takes the intent the current screen started and builds that activity
 * from it, so extras such as the conversation id carry over. Assertions check both the texts of
 * laid-out rows and the documents the backend store now holds. Waits poll because loading and
 * sending run asynchronously.
 */
package com.lorlavio.example.student.misc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.student.view.activity.chat.ChatListStudentActivity;
import com.lorlavio.example.student.view.activity.chat.ChatStudentActivity;
import com.lorlavio.example.student.view.activity.chat.NewChatStudentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class ChatStudentTest extends StudentMiscTest {

    /**
     * Waits until the activity starts another, then pops that intent. getNextStartedActivity
     * consumes it, so a second call sees the following one. It checks the intent targets the
     * expected class and builds the activity with setup, which runs it up to resumed with the same
     * extras.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * row is called first only to measure and lay out the list. Without a layout,
     * findViewByPosition has no view for the position and the click would fail.
     */
    private static void tapRow(RecyclerView list, int position) {
        row(list, position);
        list.getLayoutManager().findViewByPosition(position).findViewById(R.id.llMain).performClick();
    }

    @Test
    public void studentOpensAChatWithTheTeacherAndSendsAMessage() throws Exception {
        ChatListStudentActivity chats = openTile("Chats", ChatListStudentActivity.class);
        RecyclerView list = chats.findViewById(R.id.rvChat);
        // The seeded data gives the student exactly one conversation, whose row shows the
        // teacher's name and the last message.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(row(list, 0).containsAll(List.of("Asha Verma", "Yes ma'am. Is the test on Friday too?")));

        tapRow(list, 0);
        ChatStudentActivity thread = next(chats, ChatStudentActivity.class);
        RecyclerView messages = thread.findViewById(R.id.rvChat);
        // Both of the thread's seeded messages load, the teacher's opening one at position 0.
        waitFor(() -> messages.getAdapter().getItemCount() == 2);
        assertTrue(row(messages, 0).contains("Hello Rohan, revise chapter 3 for Friday."));
        // Opening the thread marks the teacher's messages read.
        assertTrue(backend.store.byId("messages", "chat-msg-1").get("read").getAsBoolean());

        // The message is typed and sent from the thread screen. A third row appears once the send
        // completes, and the stored message then carries the conversation id and the student's "s"
        // sender tag.
        type(thread, R.id.etMessage, "Thank you, I will revise it.");
        click(thread, R.id.mbSend);
        waitFor(() -> messages.getAdapter().getItemCount() == 3);
        assertTrue(row(messages, 2).contains("Thank you, I will revise it."));
        JsonObject sent = backend.store.find("messages", m -> "Thank you, I will revise it.".equals(m.get("message").getAsString())).get(0);
        assertEquals("chat-conv-1", sent.get("conversation_id").getAsString());
        assertEquals("s", sent.get("from").getAsString());
        assertEquals("student-1", sent.get("from_id").getAsString());
    }

    @Test
    public void aRowShowsTheTickOfItsOwnConversation() throws Exception {
        ChatListStudentActivity chats = openTile("Chats", ChatListStudentActivity.class);
        RecyclerView list = chats.findViewById(R.id.rvChat);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        row(list, 0);
        // Ticks the checkbox of the only row before the screen is left and re-entered.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.mbCheckBox).performClick();
        // coming back to the screen reloads the conversations, none of them ticked, into the same rows
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(chats);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(chats);
        // Each poll lays the list out again, because the reload rebinds the row some time after
        // resume.
        waitFor(() -> {
            row(list, 0);
            return !((CheckBox) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.mbCheckBox)).isChecked();
        });
    }

    @Test
    public void studentPicksATeacherOfTheBatchAndStartsAChat() throws Exception {
        // Gives batch-1 a teacher list naming chat-teacher-2, so the picker then lists two
        // teachers with the added one second.
        JsonArray teachers = new JsonArray();
        teachers.add("chat-teacher-2");
        backend.store.byId("batches", "batch-1").add("teachers", teachers);
        ChatListStudentActivity chats = openTile("Chats", ChatListStudentActivity.class);
        click(chats, R.id.fabAdd);
        NewChatStudentActivity picker = next(chats, NewChatStudentActivity.class);
        RecyclerView list = picker.findViewById(R.id.rvStudents);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The picker row shows the teacher's name and an empty second text.
        assertEquals(List.of("Neha Rao", ""), row(list, 1));

        tapRow(list, 1);
        ChatStudentActivity thread = next(picker, ChatStudentActivity.class);
        // The picker finishes itself once it has started the thread.
        assertTrue(picker.isFinishing());
        assertEquals("Neha Rao", thread.getIntent().getStringExtra("name"));
        // Exactly one conversation names the new teacher. Its student is student-1, and its
        // generated _id is the one handed to the thread as the conversationId extra.
        List<JsonObject> started = backend.store.find("conversations", c -> c.get("teachers").getAsJsonArray().contains(new com.google.gson.JsonPrimitive("chat-teacher-2")));
        assertEquals(1, started.size());
        assertEquals("student-1", started.get(0).get("student_id").getAsString());
        assertEquals(started.get(0).get("_id").getAsString(), thread.getIntent().getStringExtra("conversationId"));
    }
}
