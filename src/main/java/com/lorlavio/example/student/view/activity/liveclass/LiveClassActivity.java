/*
 * Fetches the live classes of a batch, whose id comes from the "batch_id" extra, and splits them
 * across two ViewPager tabs, scheduled and streamed. openClass takes the tapped button, a class id
 * and a name. A Buy Now button means the class is locked, so only a message is shown; any other
 * button opens the question thread with the id and name.
 */
package com.lorlavio.example.student.view.activity.liveclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.liveclass.LiveClassStudentViewPagerAdapter;
import com.lorlavio.example.student.networking.LiveClassAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * The selected batch's live classes in two tabs: those live now and upcoming, and those streamed
 * before. A class's Join or Watch opens its question thread; a locked class tells to join the batch.
 */
public class LiveClassActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class_student);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.live_classes));
        // The subtitle names the batch stored in Config, not one read from the intent.
        toolbar.setSubtitle(Config.getSelectedBatchName());
        ViewPager viewPager = findViewById(R.id.vpLive);
        TabLayout tabLayout = findViewById(R.id.tabLive);
        // Without a connection only a toast appears; no request is sent and the tabs stay empty.
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showToast(getResources().getString(R.string.no_internet));
            return;
        }
        Util.showProDialog(Env.currentActivity);
        LiveClassAPICall.getInstance().getWatchLiveClass(getIntent().getStringExtra("batch_id")).observe(this, data -> {
            // A null value or any code other than 200 counts as a failure, and the pager is left
            // without an adapter.
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            // The scheduled list feeds one page and the streamed list the other; the adapter is
            // built on the support fragment manager.
            viewPager.setAdapter(new LiveClassStudentViewPagerAdapter(getSupportFragmentManager(), data.getScheduled(), data.getStreamed()));
            // Tabs are linked after the adapter is set, so they are built from its pages.
            tabLayout.setupWithViewPager(viewPager);
        });
    }

    /** Opens a class's question thread, or says why a locked one can't be opened. */
    public void openClass(View button, String liveClassId, String name) {
        // A locked row's button carries the Buy Now id, which is how a locked class is told apart
        // from an open one.
        if (button.getId() == R.id.mbBuyNow) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.join_batch_to_unlock), Env.currentActivity);
            return;
        }
        Intent intent = new Intent(Env.currentActivity, LiveQuestionStudentActivity.class);
        intent.putExtra("liveClassId", liveClassId);
        intent.putExtra("name", name);
        startActivity(intent);
        Util.startAct(Env.currentActivity);
    }

    /**
     * No view in onCreate registers this activity as a click listener.
     */
    @Override
    public void onClick(View v) {
    }
}
