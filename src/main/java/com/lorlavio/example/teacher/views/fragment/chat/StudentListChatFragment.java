/*
 * Lists the selected batch's chat conversations and serves as the base of the group list.
 * Subclasses override conversationType, emptyText and openNew, while loading and click handling
 * stay here. The adapter wraps the fragment's conversations list, and loadConversations clears and
 * refills it in place on each onResume, so coming back from a chat refreshes it. A tap on a row
 * opens ChatTeacherActivity with that row's conversation, and the add button calls openNew.
 */
package com.lorlavio.example.teacher.views.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.ChatConversationTeacherAdapter;
import com.lorlavio.example.teacher.dao.ChatConversationData;
import com.lorlavio.example.teacher.views.activity.chat.ChatTeacherActivity;
import com.lorlavio.example.teacher.views.activity.chat.NewChatTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The one-to-one chats with the batch's students. The add button picks a student for a new chat.
 * The list is reloaded whenever the page comes back, so a sent message shows as the last one.
 */
public class StudentListChatFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private TextView emptyStateText;
    private ChatConversationTeacherAdapter adapter;
    /**
     * Never reassigned, because the adapter holds this same list.
     */
    private ArrayList<ChatConversationData.ConversationsBean> conversations = new ArrayList<>();

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_chat, container, false);
        recyclerView = view.findViewById(R.id.rvChat);
        emptyStateText = view.findViewById(R.id.txtNoChat);
        // emptyText is called while the view is created, so overrides run when the fragment is
        // attached and can use getResources.
        emptyStateText.setText(emptyText());
        view.findViewById(R.id.fabAdd).setOnClickListener(this);
        adapter = new ChatConversationTeacherAdapter(getActivity(), conversations, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        return view;
    }

    /** "s" lists the one-to-one chats, "t" the groups. */
    protected String conversationType() {
        return "s";
    }

    protected String emptyText() {
        return getResources().getString(R.string.no_chats);
    }

    /** The add button: a new chat with a student. */
    protected void openNew() {
        startActivity(new Intent(getActivity(), NewChatTeacherActivity.class));
        Util.startAct(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConversations();
    }

    private void loadConversations() {
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        // The batch id is read from Config when the request is made, so a batch chosen elsewhere
        // takes effect on the next resume.
        api.getChatConversations(Config.getJwtToken(), Config.getSelectedBatchId(), conversationType()).enqueue(new Callback<ChatConversationData>() {
            @Override
            public void onResponse(Call<ChatConversationData> call, Response<ChatConversationData> response) {
                // A reply that arrives after the fragment was detached is dropped, because its
                // views and resources may no longer be usable.
                if (!isAdded()) {
                    return;
                }
                ChatConversationData data = response.body();
                // A null body or a code other than 200 shows the error snackbar and leaves the old
                // list on screen.
                if (data != null && data.getCode() == 200) {
                    conversations.clear();
                    conversations.addAll(data.getConversations());
                    adapter.notifyDataSetChanged();
                    emptyStateText.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ChatConversationData> call, Throwable t) {
                System.out.println(t.getCause());
                if (isAdded()) {
                    showError();
                }
            }
        });
    }

    private void showError() {
        // The snackbar anchor is looked up by id in the host activity, not in this fragment's
        // view.
        CoordinatorLayout coordinatorLayout = getActivity().findViewById(R.id.coordinatorLayout);
        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.llMain) {
            // The row view must carry its ConversationsBean as tag.
            startActivity(ChatTeacherActivity.intentFor(getActivity(), (ChatConversationData.ConversationsBean) v.getTag()));
            Util.startAct(getActivity());
        } else if (v.getId() == R.id.fabAdd) {
            openNew();
        }
    }
}
