package com.lorlavio.example.teacher.views.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lorlavio.example.R;
import com.lorlavio.example.views.BaseView.BaseFragment;

/* PLACEHOLDER (issue 9 replaces it): an empty fragment, so that the screens that open it compile. */
public class StoreTeacherV2Fragment extends BaseFragment {

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_placeholder, container, false);
    }

    @Override
    public void onClick(View v) {
    }
}
