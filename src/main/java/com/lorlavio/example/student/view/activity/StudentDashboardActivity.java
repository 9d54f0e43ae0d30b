package com.lorlavio.example.student.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.razorpay.PaymentResultListener;
import com.lorlavio.example.R;
import com.lorlavio.example.student.view.activity.editProfile.StudentProfileActivity;
import com.lorlavio.example.student.view.fragment.HomeFragment;
import com.lorlavio.example.student.view.fragment.batch.StudentBatchFragment;
import com.lorlavio.example.student.view.fragment.store.StoreStudentFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;

/**
 * The student's home after login. It hosts HomeFragment above the bottom navigation (Home, Batch,
 * Store, Daily quiz) and opens the student's profile. The home has no result handler of its own, so a
 * screen that returns RESULT_OK gets the home built again with fresh data. The batch tab's
 * Razorpay checkout reports here; either outcome reloads the batches, which show a batch as
 * bought only once the server has confirmed its payment.
 */
public class StudentDashboardActivity extends BaseActivity implements PaymentResultListener {

    private HomeFragment homeFragment;
    /** The batch or store tab, shown over the home. */
    private Fragment tabFragment;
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
                    showTab(new StudentBatchFragment(), "batch");
                    return true;
                case R.id.store:
                    showTab(new StoreStudentFragment(), "store");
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
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tabFragment != null) {
            transaction.remove(tabFragment);
            tabFragment = null;
        }
        if (homeFragment == null || reload) {
            homeFragment = new HomeFragment();
            transaction.replace(R.id.home_frame_container, homeFragment, "home");
        } else {
            transaction.show(homeFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /** A tab built afresh (the batch tab from the cached batch list); the home stays behind it. */
    private void showTab(Fragment tab, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (tabFragment != null) {
            transaction.remove(tabFragment);
        }
        tabFragment = tab;
        transaction.add(R.id.home_frame_container, tab, tag);
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onPaymentSuccess(String razorpayPaymentId) {
        if (tabFragment instanceof StudentBatchFragment) {
            ((StudentBatchFragment) tabFragment).reloadBatches();
        }
    }

    @Override
    public void onPaymentError(int code, String description) {
        if (tabFragment instanceof StudentBatchFragment) {
            ((StudentBatchFragment) tabFragment).reloadBatches();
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
