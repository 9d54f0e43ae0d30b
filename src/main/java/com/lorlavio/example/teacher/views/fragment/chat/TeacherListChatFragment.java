package com.lorlavio.example.teacher.views.fragment.chat;

import android.content.Intent;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.activity.chat.GroupChatTeacherActivity;
import com.lorlavio.example.utils.Util;

/**
 * The group chats of the batch, where teachers talk with the students they picked. The add button
 * creates a group.
 */
public class TeacherListChatFragment extends StudentListChatFragment {

    @Override
    protected String conversationType() {
        return "t";
    }

    @Override
    protected String emptyText() {
        return getResources().getString(R.string.no_groups);
    }

    @Override
    protected void openNew() {
        startActivity(new Intent(getActivity(), GroupChatTeacherActivity.class));
        Util.startAct(getActivity());
    }
}
