package com.lorlavio.example.student.view.activity.quiz;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.SmoothLineChart;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * Student view of the daily quiz; only the back button acts on clicks, and the list state kept in
 * recyclerState is reapplied on each resume.
 */
public class DailyQuizStudentActivity extends BaseActivity {

    private MaterialButton attemptButton;
    private TextView scoreText,rankText;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ImageButton backButton;
    /**
     * Stays null unless assigned elsewhere, in which case restoreListState does nothing.
     */
    private Parcelable recyclerState = null;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LinearLayoutCompat quizLayout, quizAttemptLayout, boardLayout, noDataLayout;
    private SmoothLineChart chart;

    private List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quiz_student);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                init();
            }
        };
        // onCreate already runs on the UI thread, so init runs right away, after setContentView
        // has inflated the views it looks up.
        runOnUiThread(runnable);
    }

    @Override
    public void onResume() {
        //restore recycler view at same position
        super.onResume();
        // Runs after init on first start, so layoutManager is already set when a saved state is
        // applied.
        restoreListState();
    }


    //restore recycler view at same position
    private void restoreListState() {
        // layoutManager is null if init failed before creating it; the catch keeps resume from
        // crashing in that case.
        try {
            if (recyclerState != null) {

                layoutManager.onRestoreInstanceState(recyclerState);
            }
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }


    private void init() {
        // Any missing view aborts the rest of init silently, leaving later fields null.
        try {
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.daily_quiz));
            backButton = findViewById(R.id.imbBack);
            attemptButton = findViewById(R.id.mbAttempt);
            rankText = findViewById(R.id.txtRank);
            scoreText = findViewById(R.id.txtScore);
            quizAttemptLayout = findViewById(R.id.llQuizAttempt);
            quizLayout = findViewById(R.id.llQuiz);
            boardLayout = findViewById(R.id.llBoard);
            noDataLayout = findViewById(R.id.llNoData);
            chart = findViewById(R.id.smoothChartES);
            backButton.setOnClickListener(this::onClick);
            attemptButton.setOnClickListener(this::onClick);
            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            // Nested scrolling is turned off both directly and through ViewCompat so the list
            // scrolls with its parent on older platform versions too.
            recyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            // Uses Env.currentActivity rather than this, so it relies on that field pointing at
            // this activity when init runs.
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }
}
