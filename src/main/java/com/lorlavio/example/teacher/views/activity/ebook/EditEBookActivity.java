package com.lorlavio.example.teacher.views.activity.ebook;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.lorlavio.example.R;
import com.lorlavio.example.views.BaseView.BaseActivity;

/* PLACEHOLDER (issue 9 replaces it): the e-book editor that EBookListActivity's create button opens. */
public class EditEBookActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_ebook);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle("E-Book");
    }

    @Override
    public void onClick(View v) {
    }
}
