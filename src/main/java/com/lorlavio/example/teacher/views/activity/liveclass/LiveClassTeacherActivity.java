package com.lorlavio.example.teacher.views.activity.liveclass;

import android.os.Bundle;
import android.view.View;

import com.lorlavio.example.R;
import com.lorlavio.example.views.BaseView.BaseActivity;

/* PLACEHOLDER (issue 8 replaces it): an empty screen, so that the screens that open it compile. */
public class LiveClassTeacherActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_placeholder);
    }

    @Override
    public void onClick(View v) {
    }
}
