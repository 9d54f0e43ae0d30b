/*
 * Finds the batch's quiz among the tests fetched for Config.getSelectedBatchId(), taking the first
 * one of type 1 with status 0, and shows exactly one state: the no-data layout, the Attempt
 * layout, or the quiz and board layouts once the student has attempted it. In the attempted state
 * loadBoard requests the quiz report to fill the list and chart, then makes a nested request for
 * the student's own result to set score and rank. The quiz field is shared by loadQuiz, loadBoard
 * and onClick, and an OK result from the attempt screen reruns loadQuiz.
 */
package com.lorlavio.example.student.view.activity.quiz;

import android.content.Intent;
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
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.SmoothLineChart;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.networking.TestAPICall;
import com.lorlavio.example.student.view.activity.test.TestAttemptStudentActivity;
import com.lorlavio.example.teacher.adapter.quiz.DailyQuizAdapter;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.teacher.views.activity.test.TestWebResultActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * Student view of the daily quiz (the selected batch's newest quiz): the Attempt button until the
 * student has taken it, then the score, rank, chart and board of who attempted it; the list state
 * kept in recyclerState is reapplied on each resume.
 */
public class DailyQuizStudentActivity extends BaseActivity {

    private MaterialButton attemptButton;
    private TextView scoreText,rankText;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ImageButton backButton;
    private Parcelable recyclerState = null;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private LinearLayoutCompat quizLayout, quizAttemptLayout, boardLayout, noDataLayout;
    private SmoothLineChart chart;

    /**
     * Attempt rows from the quiz report, in the order the server sends them; loadBoard replaces
     * the list before building the adapter and chart from it, and the nested result callback
     * counts ranks over it.
     */
    private List<TestReportTeacherData.SummaryBean.AttemptedTestsBean> attemptedTests = new ArrayList<>();
    /**
     * The chosen quiz, or null when no test matched; onClick ignores Attempt while it is null, and
     * loadBoard reads its id.
     */
    private TestAllStudentData.TestsBean quiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quiz_student);
        // onCreate already runs on the main thread, so runOnUiThread runs init at once rather than
        // posting it; init must follow setContentView because it looks up views in that layout.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    @Override
    public void onResume() {
        //restore recycler view at same position
        super.onResume();
        restoreListState();
    }


    //restore recycler view at same position
    private void restoreListState() {
        // Exceptions are printed rather than thrown, so a failed restore never breaks the resume.
        try {
            if (recyclerState != null) {

                layoutManager.onRestoreInstanceState(recyclerState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void init() {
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
            recyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            // Called last because its callback writes to the views looked up above.
            loadQuiz();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadQuiz() {
        Util.showProDialog(Env.currentActivity);
        TestAPICall.getInstance().getTestFromServer(Config.getSelectedBatchId()).observe(this, data -> {
            // The progress dialog is dismissed before any check, so it also closes on the error
            // path.
            Util.dismissProDialog();
            // A null reply or any code other than 200 leaves the layouts as they were and shows a
            // retry message.
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            // Cleared first so a reload that finds no matching test drops the previous quiz
            // instead of keeping it.
            quiz = null;
            // The list comes newest first, so the first published quiz is today's.
            for (TestAllStudentData.TestsBean test : data.getTests()) {
                if (test.getType() == 1 && test.getStatus() == 0) {
                    quiz = test;
                    break;
                }
            }
            // Any attempt count above zero counts as attempted. Example: no match shows only
            // noDataLayout; a match with attempted 0 shows only the Attempt layout; attempted 2
            // shows quiz and board and starts loadBoard.
            boolean attempted = quiz != null && quiz.getAttempted() > 0;
            noDataLayout.setVisibility(quiz == null ? View.VISIBLE : View.GONE);
            quizAttemptLayout.setVisibility(quiz != null && !attempted ? View.VISIBLE : View.GONE);
            quizLayout.setVisibility(attempted ? View.VISIBLE : View.GONE);
            boardLayout.setVisibility(attempted ? View.VISIBLE : View.GONE);
            if (attempted) {
                loadBoard();
            }
        });
    }

    /** Who attempted the quiz, best first, and the student's own latest score and its rank among them. */
    private void loadBoard() {
        // Uses the teacher-side report call for the full list of attempts; unlike loadQuiz it
        // shows no progress dialog.
        com.lorlavio.example.teacher.networking.TestAPICall.getInstance().getTestReportFromServer(quiz.get_id()).observe(this, report -> {
            if (report == null || report.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            attemptedTests = report.getSummary().getAttempted_tests();
            // The adapter gets this activity as its click listener; onClick expects a clicked
            // txtView to carry its AttemptedTestsBean as the view tag.
            recyclerView.setAdapter(new DailyQuizAdapter(Env.currentActivity, this, attemptedTests));
            // One chart point per attempt, in list order; an empty list gives an empty array.
            float[] points = new float[attemptedTests.size()];
            for (int i = 0; i < points.length; i++) {
                points[i] = (float) attemptedTests.get(i).getMarks_scored();
            }
            chart.setData(points);
            // The student-side call with the same id supplies this student's result; it starts
            // only after the full list is in, since the rank is counted over attemptedTests.
            TestAPICall.getInstance().getTestReportFromServer(quiz.get_id()).observe(this, mine -> {
                // On failure or an empty result list the score and rank texts are left unchanged,
                // with no message.
                if (mine == null || mine.getCode() != 200 || mine.getResults().isEmpty()) {
                    return;
                }
                double marks = mine.getResults().get(0).getMarks_scored();
                // Rank is one plus the number of attempts with strictly higher marks, so ties
                // share a rank. Example: marks 7 against scores 9, 7, 7, 5 counts one higher
                // score, giving rank 2 of 4.
                int rank = 1;
                for (TestReportTeacherData.SummaryBean.AttemptedTestsBean attemptedTest : attemptedTests) {
                    if (attemptedTest.getMarks_scored() > marks) {
                        rank++;
                    }
                }
                // The total marks shown come from the first attempt row.
                scoreText.setText(getResources().getString(R.string.daily_quiz_score_value, String.valueOf(marks), String.valueOf(attemptedTests.get(0).getTotal_marks())));
                rankText.setText(getResources().getString(R.string.daily_quiz_rank_value, rank, attemptedTests.size()));
            });
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads, whatever the request code, so the layouts reflect the quiz state
        // after an attempt.
        if (resultCode == RESULT_OK) {
            loadQuiz();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        } else if (view.getId() == R.id.mbAttempt && quiz != null) {
            Intent intent = new Intent(Env.currentActivity, TestAttemptStudentActivity.class);
            intent.putExtra("testId", quiz.get_id());
            intent.putExtra("testName", quiz.getName());
            startActivityForResult(intent, 108);
            Util.startAct(Env.currentActivity);
        } else if (view.getId() == R.id.txtView) {
            Intent intent = new Intent(Env.currentActivity, TestWebResultActivity.class);
            intent.putExtra("resultId", ((TestReportTeacherData.SummaryBean.AttemptedTestsBean) view.getTag()).get_id());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        }
    }
}
