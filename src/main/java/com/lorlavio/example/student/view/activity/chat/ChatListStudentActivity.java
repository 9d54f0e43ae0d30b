/*
 * Keeps an up-to-date list of the student's conversations. onCreate wires the empty-state text,
 * the add button and a recycler whose adapter shares the conversations list. onResume calls
 * loadConversations each time the screen becomes visible, and that call refills the list in place
 * from the server. Row taps open the thread through ChatStudentActivity.intentFor, and the add
 * button opens NewChatStudentActivity.
 */
package com.lorlavio.example.student.view.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.chat.ChatConversationStudentAdapter;
import com.lorlavio.example.student.dao.ConversationStudentData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The student's chats with teachers and the groups the student is in. The add button picks a
 * teacher of the selected batch. The list is reloaded whenever the screen comes back, so a sent
 * message shows as the last one.
 */
public class ChatListStudentActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private TextView emptyStateText;
    private ChatConversationStudentAdapter adapter;
    /**
     * The adapter holds this same list object, so it is cleared and refilled rather than
     * reassigned; a new list would leave the adapter showing the old one.
     */
    private ArrayList<ConversationStudentData.ConversationsBean> conversations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list_student);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getResources().getString(R.string.chats));
        emptyStateText = findViewById(R.id.txtNoChat);
        emptyStateText.setText(getResources().getString(R.string.no_chats_student));
        findViewById(R.id.fabAdd).setOnClickListener(this);
        RecyclerView recyclerView = findViewById(R.id.rvChat);
        adapter = new ChatConversationStudentAdapter(this, conversations, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * onResume also runs right after onCreate, so the first load happens here too. Returning from
     * a thread or from the new chat screen refreshes the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadConversations();
    }

    private void loadConversations() {
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        api.getChatConversationsStudent(Config.getJwtToken()).enqueue(new Callback<ConversationStudentData>() {
            @Override
            public void onResponse(Call<ConversationStudentData> call, Response<ConversationStudentData> response) {
                ConversationStudentData data = response.body();
                if (data != null && data.getCode() == 200) {
                    // Clearing first keeps repeated resumes from appending the same conversations
                    // again.
                    conversations.clear();
                    conversations.addAll(data.getConversations());
                    adapter.notifyDataSetChanged();
                    // The empty text is updated only after a successful load; on error the
                    // previous rows and visibility stay as they were.
                    emptyStateText.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<ConversationStudentData> call, Throwable t) {
                // Only the cause is printed, and it can be null; the throwable itself is not
                // logged.
                System.out.println(t.getCause());
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Conversation rows carry their ConversationsBean as the view tag, and the cast fails for
        // any other tag.
        if (v.getId() == R.id.llMain) {
            startActivity(ChatStudentActivity.intentFor(this, (ConversationStudentData.ConversationsBean) v.getTag()));
            Util.startAct(this);
        } else if (v.getId() == R.id.fabAdd) {
            startActivity(new Intent(this, NewChatStudentActivity.class));
            Util.startAct(this);
        }
    }
}
