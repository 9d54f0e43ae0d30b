/*
 * Lists the teachers a chat can be started with and opens the chosen chat. onCreate shows a
 * progress dialog and observes getTeacherItems, which fills the shared teachers list. A row tap
 * observes startNewChat with the teacher's id and, on code 200, opens the returned conversation
 * through ChatStudentActivity.intentFor and finishes this screen.
 */
package com.lorlavio.example.student.view.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.chat.UserTeacherChatAdapter;
import com.lorlavio.example.student.dao.TeacherData;
import com.lorlavio.example.student.networking.ChatAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

/**
 * Picks a teacher of the selected batch to chat with. The tap opens the chat, the one already held
 * with that teacher or a new one, in place of this screen.
 */
public class NewChatStudentActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private TextView emptyStateText;
    private UserTeacherChatAdapter adapter;
    /**
     * The adapter holds this list object, so teachers are appended to it rather than assigned a
     * new list.
     */
    private ArrayList<TeacherData.TeachersBean> teachers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_chat_teacher);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getResources().getString(R.string.new_chat));
        emptyStateText = findViewById(R.id.txtNoStudent);
        emptyStateText.setText(getResources().getString(R.string.no_batch_teachers));
        RecyclerView recyclerView = findViewById(R.id.rvStudents);
        adapter = new UserTeacherChatAdapter(this, teachers, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        Util.showProDialog(this);
        ChatAPICall.getInstance().getTeacherItems().observe(this, data -> {
            if (data != null && data.getCode() == 200) {
                teachers.addAll(data.getTeachers());
                adapter.notifyDataSetChanged();
                // The empty text changes only after a successful response; on error the list stays
                // empty and the snackbar shows.
                emptyStateText.setVisibility(teachers.isEmpty() ? View.VISIBLE : View.GONE);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llMain) {
            // Teacher rows carry their TeachersBean as the view tag.
            TeacherData.TeachersBean teacher = (TeacherData.TeachersBean) v.getTag();
            Util.showProDialog(this);
            // The conversation comes back in data.getConversation() whether it already existed or
            // was just made, so the same intentFor path serves both cases.
            ChatAPICall.getInstance().startNewChat(teacher.get_id()).observe(this, data -> {
                if (data != null && data.getCode() == 200) {
                    startActivity(ChatStudentActivity.intentFor(this, data.getConversation()));
                    Util.startAct(this);
                    // Finishing means back from the thread skips this picker. When the picker was
                    // opened from ChatListStudentActivity, that screen's onResume then reloads and
                    // shows the new chat.
                    finish();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
                }
            });
        }
    }
}
