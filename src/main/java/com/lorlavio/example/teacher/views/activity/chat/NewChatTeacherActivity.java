/*
 * Lists the selected batch's students, fetched through ChatAPICall, and starts or reopens a
 * one-to-one chat with the tapped student. The students list is shared with the adapter and is
 * filled once; then the adapter is notified and the empty-state text is set. A row tap carries its
 * student as the view tag. On a successful answer, the returned conversation goes through
 * ChatTeacherActivity.intentFor and this screen finishes.
 */
package com.lorlavio.example.teacher.views.activity.chat;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.UserStudentChatAdapter;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.networking.ChatAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

/**
 * Picks a student of the selected batch to chat with. The tap opens the chat, the one already held
 * with that student or a new one, in place of this screen.
 */
public class NewChatTeacherActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private View emptyStateText;
    private UserStudentChatAdapter adapter;
    /**
     * Shared with the adapter and only appended to, once per screen.
     */
    private ArrayList<StudentData.StudentsBean> students = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat_teacher);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getResources().getString(R.string.new_chat));
        emptyStateText = findViewById(R.id.txtNoStudent);
        RecyclerView recyclerView = findViewById(R.id.rvStudents);
        adapter = new UserStudentChatAdapter(this, students, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        Util.showProDialog(this);
        ChatAPICall.getInstance().getStudentItems().observe(this, data -> {
            if (data != null && data.getCode() == 200) {
                students.addAll(data.getStudents());
                adapter.notifyDataSetChanged();
                // The empty-state text is set only after a successful load; on failure it stays as
                // the layout sets it.
                emptyStateText.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only list rows are handled here, and the adapter tags each one with its student.
        if (v.getId() == R.id.llMain) {
            StudentData.StudentsBean student = (StudentData.StudentsBean) v.getTag();
            Util.showProDialog(this);
            ChatAPICall.getInstance().startNewChat(student.get_id()).observe(this, data -> {
                if (data != null && data.getCode() == 200) {
                    // The server's conversation decides the thread's id, title and group flag
                    // through intentFor.
                    startActivity(ChatTeacherActivity.intentFor(this, data.getConversation()));
                    Util.startAct(this);
                    // Finishing after starting the chat means back from the thread skips this
                    // picker.
                    finish();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
                }
            });
        }
    }
}
