package com.lorlavio.example.teacher.views.activity.chat;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.ChatViewPagerAdapter;
import com.lorlavio.example.views.BaseView.BaseActivity;

/**
 * The teacher's chats in the selected batch: the students' tab holds the one-to-one chats, the
 * teachers' tab the group chats that teachers hold with their students.
 */
public class ChatListTeacherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_list_teacher);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.chats));
        toolbar.setSubtitle(Config.getSelectedBatchName());
        ViewPager viewPager = findViewById(R.id.vpChat);
        viewPager.setAdapter(new ChatViewPagerAdapter(getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tabChat)).setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
    }
}
