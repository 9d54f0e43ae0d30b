/*
 * Builds the teacher's store page from two independent LiveData sources. HomeAPICall's home data
 * fills the slider and the course list, and StoreAPICall's store list fills the store list. Both
 * are observed for the view's lifetime, and only when Util reports an internet connection;
 * otherwise a toast shows and all lists stay without adapters. The fragment is the click listener
 * for every adapter, and onClick turns the tapped view's tag, of either course type, into the
 * extras for CourseDetailTeacherActivity.
 */
package com.lorlavio.example.teacher.views.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.store.StoreListAdapter;
import com.lorlavio.example.teacher.adapter.store.StoreListTeacherAdapter;
import com.lorlavio.example.teacher.adapter.store.StoreSliderTeacherAdapter;
import com.lorlavio.example.teacher.dao.StoreData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.teacher.networking.HomeAPICall;
import com.lorlavio.example.teacher.networking.StoreAPICall;
import com.lorlavio.example.teacher.views.activity.store.CourseDetailTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

/**
 * The institute's store: a slider and a list of all its courses (published or not), and the
 * courses the store lists. A tap on any course opens its sections and purchases.
 */
public class StoreTeacherV2Fragment extends BaseFragment {

    private ViewPager sliderPager;
    private RecyclerView coursesRecyclerView, storeRecyclerView;

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_teacher, container, false);
        sliderPager = view.findViewById(R.id.vpSlider);
        coursesRecyclerView = view.findViewById(R.id.rvCourses);
        storeRecyclerView = view.findViewById(R.id.rvStore);
        coursesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        storeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        coursesRecyclerView.setNestedScrollingEnabled(false);
        storeRecyclerView.setNestedScrollingEnabled(false);
        view.findViewById(R.id.imbBack).setOnClickListener(this);

        // The progress dialog and both requests start only when online.
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            HomeAPICall.getInstance().getHomeDataFromServer().observe(getViewLifecycleOwner(), this::showCourses);
            StoreAPICall.getInstance().getStoreList().observe(getViewLifecycleOwner(), this::showStore);
        } else {
            Util.showNoInternetToast();
        }
        return view;
    }

    private void showCourses(StoreTeacherData data) {
        // A null reply or a null course list leaves both the slider and the course list without
        // adapters.
        if (data != null && data.getCourses() != null) {
            sliderPager.setAdapter(new StoreSliderTeacherAdapter(Env.currentActivity, data.getCourses(), this));
            coursesRecyclerView.setAdapter(new StoreListTeacherAdapter(Env.currentActivity, this, data.getCourses()));
        }
    }

    /** Null when the store lists no course (or the request failed): the list stays empty. */
    private void showStore(StoreData data) {
        if (data != null) {
            storeRecyclerView.setAdapter(new StoreListAdapter(Env.currentActivity, this, data.getCourses()));
        }
    }

    @Override
    public void onClick(View v) {
        // The back button hands control to the host activity's back handling.
        if (v.getId() == R.id.imbBack) {
            getActivity().onBackPressed();
            return;
        }
        // Slider pages and the teacher's rows carry a StoreTeacherData course, store rows a StoreData one.
        Intent intent = new Intent(Env.currentActivity, CourseDetailTeacherActivity.class);
        // Both course types yield the same two extras, course_id and course_name, so the detail
        // screen does not need to know which list was tapped.
        if (v.getTag() instanceof StoreTeacherData.CoursesBean) {
            StoreTeacherData.CoursesBean course = (StoreTeacherData.CoursesBean) v.getTag();
            intent.putExtra("course_id", course.get_id());
            intent.putExtra("course_name", course.getName());
        } else if (v.getTag() instanceof StoreData.CoursesBean) {
            StoreData.CoursesBean course = (StoreData.CoursesBean) v.getTag();
            intent.putExtra("course_id", course.get_id());
            intent.putExtra("course_name", course.getName());
        } else {
            return;
        }
        startActivity(intent);
        Util.startAct(Env.currentActivity);
    }
}
