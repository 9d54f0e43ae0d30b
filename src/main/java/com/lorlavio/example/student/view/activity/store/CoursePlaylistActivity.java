package com.lorlavio.example.student.view.activity.store;

import android.os.Bundle;
import android.view.View;

import com.lorlavio.example.R;
import com.lorlavio.example.views.BaseView.BaseActivity;

/*
 * The playlist of a free or bought older-store course (extra "courseId"). Nothing here fetches a
 * playlist, so it is the plainest screen that opens.
 */
public class CoursePlaylistActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_playlist);
    }

    @Override
    public void onClick(View v) {
    }
}
