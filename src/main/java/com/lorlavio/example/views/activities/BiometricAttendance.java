package com.lorlavio.example.views.activities;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lorlavio.example.R;
import com.lorlavio.example.views.BaseView.BaseActivity;

/* Opened from the teacher home's grid; it gets no data, so it shows its title only. */
public class BiometricAttendance extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_plain);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(R.string.title_biometrics);
    }

    @Override
    public void onClick(View v) {
    }
}
