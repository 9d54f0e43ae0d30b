package com.lorlavio.example.student.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lorlavio.example.R;
import com.lorlavio.example.student.view.activity.editProfile.StudentProfileActivity;
import com.lorlavio.example.student.view.fragment.HomeFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;

/**
 * The student's home after login. It hosts HomeFragment above the bottom navigation (Home, Batch,
 * Daily quiz) and opens the student's profile. The home has no result handler of its own, so a
 * screen that returns RESULT_OK gets the home built again with fresh data.
 */
public class StudentDashboardActivity extends BaseActivity {

    private HomeFragment homeFragment;
    private BottomNavigationView bottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_dashboard);
        bottomNavigation = findViewById(R.id.bottomAppBar);
        bottomNavigation.setOnNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.home:
                    showHome(false);
                    return true;
                case R.id.quiz:
                    if (homeFragment != null) {
                        homeFragment.openDailyQuiz();
                    }
                    return false;
                case R.id.batch:
                    // The batches tab comes with the student batches screens.
                    return true;
            }
            return false;
        });
        if (savedInstanceState != null) {
            homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag("home");
        } else {
            showHome(false);
        }
    }

    private void showHome(boolean reload) {
        if (homeFragment == null || reload) {
            homeFragment = new HomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_frame_container, homeFragment, "home")
                    .commitAllowingStateLoss();
        }
    }

    public void openProfile() {
        startActivityForResult(new Intent(this, StudentProfileActivity.class), 101);
        Util.startAct(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            showHome(true);
        }
    }

    @Override
    public void onBackPressed() {
        // An open batch sheet closes first.
        if (homeFragment != null && homeFragment.mBottomSheetBehaviour != null
                && homeFragment.mBottomSheetBehaviour.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            homeFragment.mBottomSheetBehaviour.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
