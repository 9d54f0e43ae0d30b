/*
 * Shows one conversation and sends messages into it. Callers build the Intent through intentFor,
 * which packs the conversation id, the group flag, a title and a picture. onCreate reads these
 * back, sets up an adapter over the shared chats list with the picture and flag, and calls
 * loadChats. After a successful send, sendMessage clears the box and calls loadChats again, so the
 * thread shows what the server holds rather than a locally added message.
 */
package com.lorlavio.example.student.view.activity.chat;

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
import com.lorlavio.example.student.adapter.chat.ChatStudentAdapter;
import com.lorlavio.example.student.dao.ChatStudentData;
import com.lorlavio.example.student.dao.ConversationStudentData;
import com.lorlavio.example.student.networking.ChatAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One conversation's messages and a box to send a new one. A group thread shows who wrote each
 * message; a one-to-one thread shows the teacher's picture on the teacher's messages.
 */
public class ChatStudentActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private EditText messageEdit;
    private ChatStudentAdapter adapter;
    /**
     * Shared with the adapter and changed only by clear and addAll, so the adapter keeps seeing
     * the same list.
     */
    private ArrayList<ChatStudentData.ChatsBean> chats = new ArrayList<>();
    /**
     * Set once from the "conversationId" extra and used for both the fetch and the send.
     */
    private String conversationId;

    /** The thread of a conversation row, or of a chat just started. */
    public static Intent intentFor(Context context, ConversationStudentData.ConversationsBean conversation) {
        Intent intent = new Intent(context, ChatStudentActivity.class);
        intent.putExtra("conversationId", conversation.get_id());
        intent.putExtra("isGroup", conversation.isGroup());
        // A group gets its group name as the title; a one-to-one thread gets the teacher's name
        // and picture. When teacher_id is null neither is set, and the toolbar title and picture
        // are null.
        if (conversation.isGroup()) {
            intent.putExtra("name", conversation.getGroup_name());
        } else if (conversation.getTeacher_id() != null) {
            intent.putExtra("name", conversation.getTeacher_id().getName());
            intent.putExtra("profileImage", conversation.getTeacher_id().getProfileimage());
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_teacher);
        conversationId = getIntent().getStringExtra("conversationId");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getIntent().getStringExtra("name"));
        recyclerView = findViewById(R.id.rvChat);
        messageEdit = findViewById(R.id.etMessage);
        findViewById(R.id.mbSend).setOnClickListener(this);
        adapter = new ChatStudentAdapter(this, chats, this, getIntent().getStringExtra("profileImage"), getIntent().getBooleanExtra("isGroup", false));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short thread at the bottom of the screen, next to the
        // input box.
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        loadChats();
    }

    private void loadChats() {
        ChatAPICall.getInstance().chatConversation(conversationId).observe(this, data -> {
            if (data != null && data.getCode() == 200) {
                chats.clear();
                chats.addAll(data.getChats());
                adapter.notifyDataSetChanged();
                if (!chats.isEmpty()) {
                    // Jumps to the newest message at the last index, e.g. position 11 for 12
                    // messages; the guard is needed because an empty list would give -1.
                    recyclerView.scrollToPosition(chats.size() - 1);
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
            }
        });
    }

    private void sendMessage() {
        String message = messageEdit.getText().toString().trim();
        // Text that is only whitespace trims to empty and is dropped silently, with no request and
        // no message.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Util.showProDialog(this);
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        api.sendChatMessageStudent(Config.getJwtToken(), conversationId, message).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.body().getCode() == 200) {
                    // The box is cleared only on success, so a failed message stays in it to be
                    // sent again.
                    messageEdit.setText("");
                    // Reloads the whole thread instead of appending locally, so the new message
                    // shows with the server's order and data.
                    loadChats();
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // Prints only the cause, which may be null.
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
        }
    }
}
