package com.lorlavio.example.student.view.activity.batch;

import android.os.Bundle;
import android.view.View;

import com.lorlavio.example.R;
import com.lorlavio.example.views.BaseView.BaseActivity;

/* PLACEHOLDER (issue 13 replaces it): an empty screen, so that the screens that open it compile. */
public class StudyMaterialStudentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
    }

    @Override
    public void onClick(View v) {
    }
}
