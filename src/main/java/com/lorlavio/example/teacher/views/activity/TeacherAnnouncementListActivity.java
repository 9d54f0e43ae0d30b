package com.lorlavio.example.teacher.views.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lorlavio.example.R;
import com.lorlavio.example.views.BaseView.BaseActivity;

/* Opened from the teacher home's grid; it gets no data, so it shows its title only. */
public class TeacherAnnouncementListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_plain);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.title_announcements);
    }

    @Override
    public void onClick(View v) {
    }
}
