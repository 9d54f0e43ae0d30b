/*
 * Shows the selected batch's scheduled and streamed live classes in two vertical lists, each
 * filled by its own LiveClassAPICall request. init sets up both lists, then starts both requests,
 * which run independently, each setting its list's adapter when its result arrives. Without
 * internet neither request is made and a toast says so.
 */
package com.lorlavio.example.teacher.views.activity.liveclass;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.liveclass.LiveClassTeacherAdapter;
import com.lorlavio.example.teacher.networking.LiveClassAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * The selected batch's live classes: those scheduled and those already streamed.
 */
public class LiveClassTeacherActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView scheduledRecyclerView, streamedRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_class_teacher);
        init();
    }

    private void init() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.live_classes));
        // The subtitle comes from the batch saved in Config, not from the intent.
        toolbar.setSubtitle(Config.getSelectedBatchName());
        scheduledRecyclerView = findViewById(R.id.rvScheduled);
        scheduledRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        streamedRecyclerView = findViewById(R.id.rvStreamed);
        streamedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Checked after both lists get their layout managers, so they are set up even when nothing
        // loads.
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showToast(getResources().getString(R.string.no_internet));
            return;
        }
        LiveClassAPICall.getInstance().getLiveClassFromServer().observe(this, data -> {
            // Only the scheduled request tells the user about a failure.
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            scheduledRecyclerView.setAdapter(new LiveClassTeacherAdapter(this, data.getScheduled()));
        });
        LiveClassAPICall.getInstance().getStreamLiveClassesFromServer().observe(this, data -> {
            // A failed or non-200 streamed request leaves its list without an adapter and shows no
            // message.
            if (data != null && data.getCode() == 200) {
                streamedRecyclerView.setAdapter(new LiveClassTeacherAdapter(this, data.getStreamed()));
            }
        });
    }

    @Override
    public void onClick(View view) {
    }
}
