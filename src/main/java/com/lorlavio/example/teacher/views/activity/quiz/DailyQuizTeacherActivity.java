/*
 * Finds the newest quiz among the selected batch's tests and shows its report in two lists:
 * students who attempted it and students who did not. Loading runs in two steps. loadQuiz asks
 * TestAPICall for the batch's tests and passes the id of the first test whose type is "quiz" to
 * loadReport, which fills the quiz name and both adapters. When no test is a quiz, the scroll
 * layout is hidden and the empty text takes its place. Attempted rows use this activity as their
 * click listener, so a tap on a row's view button arrives in onClick, which opens that attempt's
 * web result.
 */
package com.lorlavio.example.teacher.views.activity.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.quiz.DailyQuizAdapter;
import com.lorlavio.example.teacher.adapter.quiz.DailyQuizNotAttemptAdapter;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.teacher.networking.TestAPICall;
import com.lorlavio.example.teacher.views.activity.test.TestWebResultActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * The report of the selected batch's latest daily quiz (its newest test of type "quiz"): the
 * students who attempted it with their score, and those who did not.
 */
public class DailyQuizTeacherActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private TextView noDataText, quizNameText;
    /**
     * Holds the quiz name and both lists as one block, hidden together when the batch has no quiz
     * so that noDataText stands alone.
     */
    private View quizLayout;
    private RecyclerView attemptedRecyclerView, notAttemptedRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_quiz_teacher);
        init();
    }

    private void init() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.daily_quiz));
        noDataText = findViewById(R.id.txtNoData);
        quizLayout = findViewById(R.id.nsvQuiz);
        quizNameText = findViewById(R.id.txtQuizName);
        attemptedRecyclerView = findViewById(R.id.rvAttempted);
        // Each list needs its own layout manager before the adapter set on it later can lay out
        // any rows.
        attemptedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        notAttemptedRecyclerView = findViewById(R.id.rvNotAttempted);
        notAttemptedRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Offline, nothing is requested and both lists stay empty; the toast is the only feedback.
        if (Util.hasInternet(Env.currentActivity)) {
            loadQuiz();
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }

    private void loadQuiz() {
        Util.showProDialog(Env.currentActivity);
        // Observing with this activity as lifecycle owner means the callback only runs while the
        // screen is started and the observer is dropped once the activity is destroyed.
        TestAPICall.getInstance().getTestFromServer(Config.getSelectedBatchId()).observe(this, data -> {
            // A null result or any code other than 200 stops here with an error snackbar, and no
            // quiz is looked for.
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            // The list comes newest first, so the first quiz is the latest one.
            for (TestAllData.TestsBean test : data.getTests()) {
                // Calling equals on the literal keeps a test with a null type from throwing; the
                // match is case-sensitive, so a type such as "Quiz" is skipped.
                if ("quiz".equals(test.getType())) {
                    loadReport(test.get_id());
                    // Returning right after the first match means older quizzes never start
                    // reports of their own, and the empty state below is not applied.
                    return;
                }
            }
            quizLayout.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
        });
    }

    private void loadReport(String testId) {
        Util.showProDialog(Env.currentActivity);
        TestAPICall.getInstance().getTestReportFromServer(testId).observe(this, data -> {
            // The report call leaves the progress dialog open, so it is closed here.
            Util.dismissProDialog();
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            quizNameText.setText(data.getSummary().getName());
            attemptedRecyclerView.setAdapter(new DailyQuizAdapter(this, this, data.getSummary().getAttempted_tests()));
            // The not-attempted adapter gets null as its listener, so only attempted rows lead
            // anywhere.
            notAttemptedRecyclerView.setAdapter(new DailyQuizNotAttemptAdapter(this, null, data.getSummary().getNot_attempted()));
        });
    }

    @Override
    public void onClick(View view) {
        // Only the view button of an attempted row reaches here; its tag is the AttemptedTestsBean
        // the adapter bound, and that bean's id names the result page to open.
        if (view.getId() == R.id.txtView) {
            Intent intent = new Intent(Env.currentActivity, TestWebResultActivity.class);
            intent.putExtra("resultId", ((TestReportTeacherData.SummaryBean.AttemptedTestsBean) view.getTag()).get_id());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        }
    }
}
