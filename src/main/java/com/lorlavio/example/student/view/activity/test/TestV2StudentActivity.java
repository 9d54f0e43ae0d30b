/*
 * Loads the tests of the batch named by the "batch_id" extra and lays them out in a tab pager.
 * loadTests runs on create and again whenever an activity started with REQUEST_ATTEMPT returns
 * RESULT_OK; each load rebuilds the pager adapter but keeps the tab that was open. showError lets
 * other code put a message on this screen's snackbar.
 */
package com.lorlavio.example.student.view.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.test.TestViewPagerStudentAdapter;
import com.lorlavio.example.student.networking.TestAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * The selected batch's tests in three tabs (mock tests, quizzes, previous-year papers); a test's
 * attempt or result opens from its row, and the list reloads when an attempt comes back.
 */
public class TestV2StudentActivity extends BaseActivity {

    /**
     * Request code compared in onActivityResult; only results carrying it can trigger a reload.
     */
    public static final int REQUEST_ATTEMPT = 107;

    private CoordinatorLayout coordinatorLayout;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String batchId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_v2_student);
        // A missing extra gives an empty batch id rather than null, and that value is what the
        // test request receives.
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.Tests));
        toolbar.setSubtitle(getIntent().getStringExtra("batchName"));
        viewPager = findViewById(R.id.vpTest);
        tabLayout = findViewById(R.id.tabTest);
        loadTests();
    }

    private void loadTests() {
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showToast(getResources().getString(R.string.no_internet));
            return;
        }
        Util.showProDialog(Env.currentActivity);
        TestAPICall.getInstance().getTestFromServer(batchId).observe(this, data -> {
            // The test calls leave the progress dialog open, so it is closed here.
            Util.dismissProDialog();
            // A null reply or any code other than 200 shows the general error and leaves the pager
            // as it was.
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            // The open page is read before the adapter is replaced and restored after the tabs are
            // rebound, so a reload after an attempt from the second tab lands back on the second
            // tab instead of the first.
            int page = viewPager.getCurrentItem();
            viewPager.setAdapter(new TestViewPagerStudentAdapter(getSupportFragmentManager(), data.getTests()));
            tabLayout.setupWithViewPager(viewPager);
            viewPager.setCurrentItem(page);
        });
    }

    /** The message of a refused request, shown from the tabs. */
    public void showError(String message) {
        Util.showErrorSnackBar(coordinatorLayout, message, Env.currentActivity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code must be RESULT_OK as well, so an attempt left without submitting does
        // not reload the list.
        if (requestCode == REQUEST_ATTEMPT && resultCode == RESULT_OK) {
            loadTests();
        }
    }

    @Override
    public void onClick(View v) {
    }
}
