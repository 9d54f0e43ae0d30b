/*
 * Shows a batch's material in swipeable tabs. onCreate checks the connection, shows a progress
 * dialog and asks BatchAPICall for the material of the "batch_id" extra. The observer dismisses
 * the dialog, then either builds the pager adapter and binds the tabs to it, or shows a server
 * error snackbar when the result or its materials are null.
 */
package com.lorlavio.example.student.view.activity.batch;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.batch.BatchMaterialStudentViewPagerAdapter;
import com.lorlavio.example.student.networking.BatchAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * A batch's content before the student buys it ("batch_id"), one tab each for tests, videos,
 * documents, photos and live classes. The "month" and "year" extras of a subscription month are
 * not needed for it: the preview lists the whole batch.
 */
public class BatchMaterialActivity extends BaseActivity {

    /**
     * Root view that the error snackbar is anchored to.
     */
    private CoordinatorLayout coordinatorLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_material);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.batch_material);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Offline, only a toast is shown and the pager stays without an adapter; nothing retries
        // later.
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            BatchAPICall.getInstance().getMaterial(getIntent().getStringExtra("batch_id")).observe(this, materialData -> {
                Util.dismissProDialog();
                if (materialData != null && materialData.getMaterials() != null) {
                    viewPager.setAdapter(new BatchMaterialStudentViewPagerAdapter(getSupportFragmentManager(), materialData.getMaterials()));
                    // With a limit of 4, up to four pages on each side of the current one stay
                    // alive, so all five tabs keep their fragments while the student swipes.
                    viewPager.setOffscreenPageLimit(4);
                    // Called after setAdapter so the tabs are built from the adapter's pages.
                    tabLayout.setupWithViewPager(viewPager);
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            });
        } else {
            Util.showNoInternetToast();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed closes this screen; endAct then runs on the activity held in
        // Env.currentActivity.
        Util.endAct(Env.currentActivity);
    }

    /**
     * No view on this screen gets this activity as its click listener, so the override does
     * nothing.
     */
    @Override
    public void onClick(View v) {
    }
}
