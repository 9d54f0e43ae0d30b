/*
 * Builds the store tab from two requests that start only when online: home data supplies the
 * courses for a slider and a vertical list, and the store list supplies older courses for a second
 * slider, kept hidden until its data arrives. Every adapter is handed this fragment, and taps come
 * to onClick. There, three device checks run first, and any one of them can stop the tap with a
 * message; then the tapped view's tag type picks the older or the newer family of screens, and
 * whether the course is paid and not yet purchased picks which screen of that family opens.
 */
package com.lorlavio.example.student.view.fragment.store;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.store.StoreListStudentAdapter;
import com.lorlavio.example.student.adapter.store.StoreSliderAdapter;
import com.lorlavio.example.student.adapter.store.StoreSliderStudentAdapter;
import com.lorlavio.example.student.dao.StoreStudentData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.networking.HomeAPICall;
import com.lorlavio.example.student.networking.StoreAPICall;
import com.lorlavio.example.student.view.activity.store.CoursePlaylistActivity;
import com.lorlavio.example.student.view.activity.store.StoreBuyStudentV2Activity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentActivity;
import com.lorlavio.example.student.view.activity.store.StoreDetailsStudentV2Activity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

/**
 * The store's courses: a slider and a list of them, then a slider of the older store's courses.
 * A tap routes as the home's course slider does: a paid course not yet bought to its buy screen,
 * any other to its contents (the older store's: to its details, or its playlist).
 */
public class CoursesStudentFragment extends BaseFragment {

    private ViewPager sliderPager, olderPager;
    private RecyclerView coursesRecyclerView;
    /**
     * The label above the older slider; it is made visible together with that slider.
     */
    private View olderText;

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_courses_student, container, false);
        sliderPager = view.findViewById(R.id.vpSlider);
        olderPager = view.findViewById(R.id.vpOlderCourses);
        olderText = view.findViewById(R.id.txtOlderCourses);
        coursesRecyclerView = view.findViewById(R.id.rvCourses);
        coursesRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        coursesRecyclerView.setNestedScrollingEnabled(false);
        if (Util.hasInternet(Env.currentActivity)) {
            // Both requests are observed with the view's lifecycle owner, so replies are delivered
            // only while this view exists. Offline, nothing is requested, the slider and list keep
            // no adapter, and the older slider stays hidden.
            HomeAPICall.getInstance().getHomeDataFromServer().observe(getViewLifecycleOwner(), this::showCourses);
            StoreAPICall.getInstance().getStoreList().observe(getViewLifecycleOwner(), this::showOlderCourses);
        } else {
            Util.showNoInternetToast();
        }
        return view;
    }

    private void showCourses(StoreStudentV2Data data) {
        // A null reply or a null course list leaves both the slider and the list without an
        // adapter; the same course list feeds both.
        if (data != null && data.getCourses() != null) {
            sliderPager.setAdapter(new StoreSliderStudentAdapter(Env.currentActivity, data.getCourses(), this));
            coursesRecyclerView.setAdapter(new StoreListStudentAdapter(Env.currentActivity, this, data.getCourses()));
        }
    }

    /** Null when the older store has no course (or the request failed): its slider stays hidden. */
    private void showOlderCourses(StoreStudentData data) {
        // The label and the older slider become visible only when a reply is non-null.
        if (data != null) {
            olderPager.setAdapter(new StoreSliderAdapter(Env.currentActivity, data.getCourses(), this));
            olderText.setVisibility(View.VISIBLE);
            olderPager.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The guards run in this order and the first that trips ends the tap: developer options
        // on, then an emulator, then any non-empty message from appInstalledOrNot, which is shown
        // as it is.
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
            return;
        }
        if (Util.isEmulatorDetect()) {
            Util.showOKSettingIntentDialog("This Feature is not works on Emulator.");
            return;
        }
        String errorMessage = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(errorMessage)) {
            Util.showOKSettingIntentDialog(errorMessage);
            return;
        }
        Intent intent;
        // An older-store bean in the tag takes this branch; any other tag is cast to the newer
        // bean, so a tag of some third type would throw ClassCastException.
        if (v.getTag() instanceof StoreStudentData.CoursesBean) {
            StoreStudentData.CoursesBean course = (StoreStudentData.CoursesBean) v.getTag();
            // Only a course whose type is not "free", ignoring case, and that is not purchased
            // opens the details screen with the bean under "courseData". A type of "FREE" or a
            // purchased paid course opens the playlist and passes only the course id.
            if (!course.getType().equalsIgnoreCase("free") && !course.isPurchased()) {
                intent = new Intent(Env.currentActivity, StoreDetailsStudentActivity.class);
                intent.putExtra("courseData", course);
            } else {
                intent = new Intent(Env.currentActivity, CoursePlaylistActivity.class);
                intent.putExtra("courseId", course.get_id());
            }
        } else {
            StoreStudentV2Data.CoursesBean course = (StoreStudentV2Data.CoursesBean) v.getTag();
            // Same rule for the newer store: a paid, unpurchased course opens the buy screen,
            // anything else opens the section list; both receive the bean under "data", the extra
            // StoreDetailsStudentV2Activity reads back as its course.
            boolean buy = !course.getType().equalsIgnoreCase("free") && !course.isPurchased();
            intent = new Intent(Env.currentActivity, buy ? StoreBuyStudentV2Activity.class : StoreDetailsStudentV2Activity.class);
            intent.putExtra("data", course);
        }
        // Launched for a result with request code 111, so a result can come back to this fragment;
        // startAct then runs on the current activity.
        startActivityForResult(intent, 111);
        Util.startAct(Env.currentActivity);
    }
}
