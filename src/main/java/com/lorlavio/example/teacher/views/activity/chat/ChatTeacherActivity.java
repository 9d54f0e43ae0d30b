/*
 * Shows one conversation, loaded by its id through ChatAPICall and observed as LiveData, and sends
 * new messages through the Retrofit API. Each load clears and refills the chats list that the
 * adapter also holds, then notifies the adapter. The answer is kept in chatData so the edit-group
 * button can pass on the group's name and members. Loads run on every resume and after each
 * message sent, so returning from the group editor shows its changes.
 */
package com.lorlavio.example.teacher.views.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.ChatTeacherAdapter;
import com.lorlavio.example.teacher.dao.ChatConversationData;
import com.lorlavio.example.teacher.dao.ChatTeacherData;
import com.lorlavio.example.teacher.networking.ChatAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One conversation's messages and a box to send a new one. A group thread shows who wrote each
 * message and offers to edit the group.
 */
public class ChatTeacherActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private EditText messageEdit;
    private View editGroupButton;
    private ChatTeacherAdapter adapter;
    /**
     * Shared with the adapter, so it is cleared and refilled in place, never replaced.
     */
    private ArrayList<ChatTeacherData.ChatsBean> chats = new ArrayList<>();
    /**
     * Null until the first successful load; the edit-group button does nothing until then.
     */
    private ChatTeacherData chatData;
    private String conversationId;

    /** The thread of a conversation row, or of a chat just started. */
    public static Intent intentFor(Context context, ChatConversationData.ConversationsBean conversation) {
        Intent intent = new Intent(context, ChatTeacherActivity.class);
        intent.putExtra("conversationId", conversation.get_id());
        intent.putExtra("isGroup", conversation.isGroup());
        // A group thread is titled by its group name. A one-to-one thread gets the student's name
        // and picture, and neither is set when the row has no student.
        if (conversation.isGroup()) {
            intent.putExtra("name", conversation.getGroup_name());
        } else if (conversation.getStudent_id() != null) {
            intent.putExtra("name", conversation.getStudent_id().getName());
            intent.putExtra("profileImage", conversation.getStudent_id().getProfileimage());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_teacher);
        conversationId = getIntent().getStringExtra("conversationId");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("name"));
        recyclerView = findViewById(R.id.rvChat);
        messageEdit = findViewById(R.id.etMessage);
        editGroupButton = findViewById(R.id.mbEditGroup);
        boolean group = getIntent().getBooleanExtra("isGroup", false);
        editGroupButton.setVisibility(group ? View.VISIBLE : View.GONE);
        editGroupButton.setOnClickListener(this);
        findViewById(R.id.mbSend).setOnClickListener(this);
        // The picture extra is only set for one-to-one threads, so null is passed for groups.
        adapter = new ChatTeacherAdapter(this, chats, this, getIntent().getStringExtra("profileImage"), group);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short thread at the bottom, next to the input box.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up messages and group edits made while this screen was hidden.
        loadChats();
    }

    private void loadChats() {
        ChatAPICall.getInstance().chatConversation(conversationId).observe(this, data -> {
            if (data != null && data.getCode() == 200) {
                chatData = data;
                // The server's group name overrides the title from the intent, so a rename shows
                // after returning.
                if (data.isGroup()) {
                    toolbar.setTitle(data.getGroup_name());
                }
                chats.clear();
                chats.addAll(data.getChats());
                adapter.notifyDataSetChanged();
                if (!chats.isEmpty()) {
                    // Scrolls to the newest message, the last in the list. The scroll is skipped
                    // when the list is empty, where the index would be -1.
                    recyclerView.scrollToPosition(chats.size() - 1);
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
            }
        });
    }

    private void sendMessage() {
        // The text is trimmed, so a message of only spaces is never sent.
        String message = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Util.showProDialog(this);
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        api.sendChatMessage(Config.getJwtToken(), conversationId, message).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.body().getCode() == 200) {
                    // The box is cleared only on success, so the text of a failed message stays
                    // and can be sent again.
                    messageEdit.setText("");
                    loadChats();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mbSend) {
            sendMessage();
        } else if (v.getId() == R.id.mbEditGroup && chatData != null) {
            Intent intent = new Intent(this, GroupChatTeacherActivity.class);
            intent.putExtra("conversationId", conversationId);
            intent.putExtra("groupName", chatData.getGroup_name());
            // Copied into ArrayLists, which the group screen reads back as its ticked ids.
            intent.putExtra("studentIds", new ArrayList<>(chatData.getStudents()));
            intent.putExtra("teacherIds", new ArrayList<>(chatData.getTeachers()));
            startActivity(intent);
            Util.startAct(this);
        }
    }
}
