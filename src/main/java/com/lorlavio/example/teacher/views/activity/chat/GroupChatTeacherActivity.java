/*
 * Builds a group chat from a name and the ids ticked in two pager tabs, then sends it through
 * ChatAPICall. It is a create when no conversation id was given, and an edit of that conversation
 * otherwise. The ids passed in seed sets that the pager adapter hands to its tabs. save reads the
 * current selection back from the fragments at positions 0 and 1. The screen closes once the call
 * answers with any non-null result.
 */
package com.lorlavio.example.teacher.views.activity.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.ChatEditViewPagerAdapter;
import com.lorlavio.example.teacher.dao.CreateGroupRequest;
import com.lorlavio.example.teacher.dao.EditGroupRequest;
import com.lorlavio.example.teacher.networking.ChatAPICall;
import com.lorlavio.example.teacher.views.fragment.chat.StudentEditListChatFragment;
import com.lorlavio.example.teacher.views.fragment.chat.TeacherEditListChatFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Creates a group chat in the selected batch, or edits one when started with "conversationId"
 * (plus "groupName", "studentIds" and "teacherIds", which come ticked). The members are picked in
 * a students' and a teachers' tab.
 */
public class GroupChatTeacherActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private EditText groupNameEdit;
    private ChatEditViewPagerAdapter pagerAdapter;
    private String conversationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_chat_teacher);
        // Null means a new group; it decides both the toolbar title and which request save sends.
        conversationId = getIntent().getStringExtra("conversationId");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getResources().getString(conversationId == null ? R.string.new_group : R.string.edit_group));
        groupNameEdit = findViewById(R.id.etGroupName);
        groupNameEdit.setText(getIntent().getStringExtra("groupName"));
        findViewById(R.id.mbSave).setOnClickListener(this);

        // Sets drop duplicate ids and stay empty for a new group.
        HashSet<String> studentIds = new HashSet<>();
        HashSet<String> teacherIds = new HashSet<>();
        // ChatTeacherActivity puts both lists together, so testing the students' list decides for
        // both.
        if (getIntent().getStringArrayListExtra("studentIds") != null) {
            studentIds.addAll(getIntent().getStringArrayListExtra("studentIds"));
            teacherIds.addAll(getIntent().getStringArrayListExtra("teacherIds"));
        }
        ViewPager viewPager = findViewById(R.id.vpGroup);
        pagerAdapter = new ChatEditViewPagerAdapter(getSupportFragmentManager(), studentIds, teacherIds);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabGroup)).setupWithViewPager(viewPager);
    }

    private void save() {
        String name = groupNameEdit.getText().toString().trim();
        // The fragments are asked for their selection at save time, so ticks made in either tab
        // count, even when that tab is not showing.
        ArrayList<String> students = new ArrayList<>(((StudentEditListChatFragment) pagerAdapter.getCurrentFrag(0)).getSelectedIds());
        ArrayList<String> teachers = new ArrayList<>(((TeacherEditListChatFragment) pagerAdapter.getCurrentFrag(1)).getSelectedIds());
        // A group name is required, and so is at least one student; the teachers may be left
        // empty.
        if (TextUtils.isEmpty(name)) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.enter_group_name), Env.currentActivity);
            return;
        }
        if (students.isEmpty()) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_group_students), Env.currentActivity);
            return;
        }
        Util.showProDialog(this);
        // Example: opened from a thread, conversationId is set, so an EditGroupRequest with that
        // id goes out. Otherwise a create carrying the selected batch id is sent.
        MutableLiveData<GenericData> result = conversationId == null
                ? ChatAPICall.getInstance().createGroup(new CreateGroupRequest(Config.getSelectedBatchId(), name, students, teachers))
                : ChatAPICall.getInstance().editGroup(new EditGroupRequest(conversationId, name, students, teachers));
        result.observe(this, data -> {
            // Any non-null result closes the screen; its code is not checked, and only null shows
            // the error.
            if (data != null) {
                finish();
                Util.endAct(this);
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.something_went_wrong), Env.currentActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.mbSave) {
            save();
        }
    }
}
