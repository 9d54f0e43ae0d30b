/*
 * Robolectric tests of the teacher's chat list and the screens it opens: threads, the new-chat
 * student picker and the group editor. Results are checked against the conversations and messages
 * in the backend store. openChats reaches the list from the dashboard and keeps its controller in
 * a field, which one test pauses and resumes so the list reloads. page reads the view of one pager
 * tab. Activities that a tap starts are built by next from the started intent. pick ticks rows in
 * the group editor's student and teacher tabs.
 */
package com.lorlavio.example.teacher.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.TeacherHome;
import com.lorlavio.example.teacher.views.activity.TeacherDashboardActivity;
import com.lorlavio.example.teacher.adapter.ChatEditViewPagerAdapter;
import com.lorlavio.example.teacher.adapter.ChatViewPagerAdapter;
import com.lorlavio.example.teacher.views.activity.chat.ChatListTeacherActivity;
import com.lorlavio.example.teacher.views.activity.chat.ChatTeacherActivity;
import com.lorlavio.example.teacher.views.activity.chat.GroupChatTeacherActivity;
import com.lorlavio.example.teacher.views.activity.chat.NewChatTeacherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import backend.Store;

public class ChatListTeacherActivityTest extends ChatAppTest {

    /**
     * Set by openChats. createsAGroupAndEditsItsMembers uses it to pause and resume the list.
     */
    private ActivityController<ChatListTeacherActivity> controller;

    /** The teacher with the batch picked taps "Chats" on the home. */
    private ChatListTeacherActivity openChats() throws InterruptedException {
        TeacherDashboardActivity dashboard = TeacherHome.open();
        TeacherHome.pickBatch(dashboard, "Class 10 Science");
        // tapTile returns the controller rather than the activity, so the lifecycle can be driven
        // later.
        controller = TeacherHome.tapTile(dashboard, "Chats", ChatListTeacherActivity.class);
        return controller.get();
    }

    /** The tab's page: 0 the students' chats, 1 the groups. */
    private static View page(ChatListTeacherActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.vpChat);
        // getCurrentFrag returns the fragment held for that tab, and its view holds that tab's
        // list.
        return ((ChatViewPagerAdapter) pager.getAdapter()).getCurrentFrag(position).getView();
    }

    @Test
    public void listsTheBatchsConversations() throws Exception {
        ChatListTeacherActivity activity = openChats();
        RecyclerView chats = page(activity, 0).findViewById(R.id.rvChat);
        waitForRows(chats, 1);
        assertEquals("Rohan Mehta", text(row(chats, 0), R.id.txtStudentName));
        assertEquals("Yes ma'am. Is the test on Friday too?", text(row(chats, 0), R.id.txtMessage));
        // The row's unread marker shows.
        assertEquals(View.VISIBLE, row(chats, 0).findViewById(R.id.viewRead).getVisibility());
        View groups = page(activity, 1);
        // The group tab shows its empty text because the batch has no groups yet.
        waitFor(() -> groups.findViewById(R.id.txtNoChat).getVisibility() == View.VISIBLE);
        // Listing the conversations leaves the message unread.
        assertFalse(backend.store.byId("messages", "chat-msg-2").get("read").getAsBoolean());
    }

    @Test
    public void opensAThreadAndSendsAMessage() throws Exception {
        ChatListTeacherActivity activity = openChats();
        RecyclerView chats = page(activity, 0).findViewById(R.id.rvChat);
        waitForRows(chats, 1);
        tap(row(chats, 0).findViewById(R.id.llMain));
        ChatTeacherActivity thread = next(activity, ChatTeacherActivity.class);
        RecyclerView messages = thread.findViewById(R.id.rvChat);
        waitForRows(messages, 2);
        assertEquals("Yes ma'am. Is the test on Friday too?", text(row(messages, 1), R.id.txtMessage));
        // Opening the thread marks the last message as read in the store.
        assertTrue(backend.store.byId("messages", "chat-msg-2").get("read").getAsBoolean());

        type(thread, R.id.etMessage, "Yes, the test is on Friday.");
        click(thread, R.id.mbSend);
        waitForRows(messages, 3);
        assertEquals("Yes, the test is on Friday.", text(row(messages, 2), R.id.txtMessage));
        // The input is cleared once the message is sent.
        assertEquals("", text(thread, R.id.etMessage));
        List<JsonObject> stored = backend.store.where("messages", "conversation_id", "chat-conv-1");
        // The newest stored message of the conversation is taken to be the one just sent.
        JsonObject sent = stored.get(stored.size() - 1);
        assertEquals("Yes, the test is on Friday.", Store.str(sent, "message"));
        assertEquals("teacher-1", Store.str(sent, "from_id"));
    }

    @Test
    public void startsAChatWithAStudentOrReopensTheOneHeld() throws Exception {
        ChatListTeacherActivity activity = openChats();
        tap(page(activity, 0).findViewById(R.id.fabAdd));
        NewChatTeacherActivity picker = next(activity, NewChatTeacherActivity.class);
        RecyclerView students = picker.findViewById(R.id.rvStudents);
        waitForRows(students, 1);
        tap(rowWith(students, R.id.student_name_info, "Rohan Mehta"));
        // The chat starts after a lookup, so the test waits for an intent to appear.
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        // The student already chatted with gets the same chat back, not a second one.
        assertEquals("chat-conv-1", shadowOf(picker).getNextStartedActivity().getStringExtra("conversationId"));
        assertTrue(picker.isFinishing());

        // With the conversation gone, the same tap has to create one.
        backend.store.remove("conversations", "chat-conv-1");
        // Built without an intent, the way the picker opens from a fresh start.
        NewChatTeacherActivity again = Robolectric.buildActivity(NewChatTeacherActivity.class).setup().get();
        RecyclerView list = again.findViewById(R.id.rvStudents);
        waitForRows(list, 1);
        tap(rowWith(list, R.id.student_name_info, "Rohan Mehta"));
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        ChatTeacherActivity thread = next(again, ChatTeacherActivity.class);
        assertEquals("Rohan Mehta", ((Toolbar) thread.findViewById(R.id.toolbar)).getTitle().toString());
        List<JsonObject> held = backend.store.where("conversations", "student_id", "student-1");
        // Exactly one conversation for Rohan: the one just made, held by the signed-in teacher
        // alone.
        assertEquals(1, held.size());
        assertEquals("[\"teacher-1\"]", held.get(0).get("teachers").toString());
        // The thread was opened with the id of the stored conversation.
        assertEquals(thread.getIntent().getStringExtra("conversationId"), Store.str(held.get(0), "_id"));
    }

    @Test
    public void createsAGroupAndEditsItsMembers() throws Exception {
        ChatListTeacherActivity activity = openChats();
        tap(page(activity, 1).findViewById(R.id.fabAdd));
        GroupChatTeacherActivity editor = next(activity, GroupChatTeacherActivity.class);
        // Rohan and Neha Rao are ticked but no name is entered yet.
        pick(editor, "Rohan Mehta", "Neha Rao");
        click(editor, R.id.mbSave);
        // Read right after the click, so the missing name is caught before any request.
        assertEquals("Please enter the group name", snackbarText(editor));
        type(editor, R.id.etGroupName, "Science doubts");
        click(editor, R.id.mbSave);
        waitFor(editor::isFinishing);
        JsonObject group = backend.store.where("conversations", "group_name", "Science doubts").get(0);
        assertEquals("[\"student-1\"]", group.get("students").toString());
        // The teacher signed in comes first, and Neha Rao is stored as chat-teacher-2.
        assertEquals("[\"teacher-1\",\"chat-teacher-2\"]", group.get("teachers").toString());

        // Pausing and resuming the list makes it reload, and the new group appears on tab 1.
        controller.pause().resume();
        RecyclerView groups = page(activity, 1).findViewById(R.id.rvChat);
        waitForRows(groups, 1);
        assertEquals("Science doubts", text(row(groups, 0), R.id.txtStudentName));
        tap(row(groups, 0).findViewById(R.id.llMain));
        ChatTeacherActivity thread = next(activity, ChatTeacherActivity.class);
        // Clicks again on each check until a start is seen, because the edit button only opens the
        // editor once the thread has loaded.
        waitFor(() -> {
            thread.findViewById(R.id.mbEditGroup).performClick();
            return shadowOf(thread).peekNextStartedActivity() != null;
        });
        GroupChatTeacherActivity edit = next(thread, GroupChatTeacherActivity.class);
        assertEquals("Science doubts", text(edit, R.id.etGroupName));
        // Tapping a ticked member unticks them; a group keeps at least one student.
        pick(edit, "Rohan Mehta", "Neha Rao");
        click(edit, R.id.mbSave);
        assertEquals("Please select at least one student", snackbarText(edit));
        // Only Rohan is ticked again. Neha stays unticked, leaving teacher-1 as the only teacher.
        pick(edit, "Rohan Mehta", null);
        click(edit, R.id.mbSave);
        waitFor(edit::isFinishing);
        assertEquals("[\"student-1\"]", group.get("students").toString());
        assertEquals("[\"teacher-1\"]", group.get("teachers").toString());
    }

    /** Taps the student's and the teacher's select icons in the group editor's two tabs. */
    private static void pick(GroupChatTeacherActivity editor, String student, String teacher) throws InterruptedException {
        ChatEditViewPagerAdapter pages = (ChatEditViewPagerAdapter) ((ViewPager) editor.findViewById(R.id.vpGroup)).getAdapter();
        // Tab 0 lists students and tab 1 lists teachers.
        RecyclerView students = pages.getCurrentFrag(0).getView().findViewById(R.id.rvList);
        RecyclerView teachers = pages.getCurrentFrag(1).getView().findViewById(R.id.rvList);
        waitForRows(students, 1);
        // More than one teacher row must be present, so there is someone besides the signed-in
        // teacher to tick.
        waitFor(() -> teachers.getChildCount() > 1);
        // The tap goes to the row's image, which acts as the select icon, not to the row itself.
        tap(rowWith(students, R.id.txtName, student).findViewById(R.id.image));
        // A null teacher leaves the teacher tab untouched.
        if (teacher != null)
            tap(rowWith(teachers, R.id.txtName, teacher).findViewById(R.id.image));
    }

    private static String text(android.app.Activity activity, int id) {
        // This overload is for activities: it reads the view from the decor view through the
        // inherited text(View, int).
        return text(activity.getWindow().getDecorView(), id);
    }
}
