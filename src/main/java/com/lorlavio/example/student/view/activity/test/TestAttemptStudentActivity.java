/*
 * Runs one test from its start to its review. startTest fetches the test, seeds one answer slot
 * per question with -1 and shows the sections overview; the start button then pages through the
 * questions with showQuestion, whose option taps edit the answers list at the current index.
 * submitTest sends that list, keeps the reply in submitted, returns RESULT_OK to the caller and
 * shows the score. From then on showQuestion draws the review marks instead of the choices and
 * option taps are ignored. The sections, question and result layouts share one screen and are
 * switched by visibility.
 */
package com.lorlavio.example.student.view.activity.test;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.test.TestChoiceAnswerGridAdapter;
import com.lorlavio.example.student.adapter.test.TestChoiceGridAdapter;
import com.lorlavio.example.student.adapter.test.TestSectionAdapter;
import com.lorlavio.example.student.dao.TestChoiceData;
import com.lorlavio.example.student.dao.TestStartData;
import com.lorlavio.example.student.dao.test.SubmitTestData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Taking one test: the overview of its sections, then its questions one at a time (tap an option
 * to choose it, tap it again to leave the question unanswered), the submission and its score, and a
 * review of each question with the answer given and the right one.
 */
public class TestAttemptStudentActivity extends BaseActivity {

    private APIInterface apiService;
    private CoordinatorLayout coordinatorLayout;
    private View sectionsLayout, questionLayout, resultLayout, submitButton;
    private TextView questionCountText, questionText;
    private RecyclerView optionsRecyclerView;
    /**
     * Comes from the "testId" extra and is sent both when the test starts and when it is
     * submitted.
     */
    private String testId = "";
    private TestStartData.TestBean test;
    /**
     * One entry per question, in question order, holding the chosen option's index or -1 for no
     * answer; this list is what submitTest sends.
     */
    private List<Integer> answers = new ArrayList<>();
    /**
     * Null while the test is being answered; once set, showQuestion switches to review mode and
     * option taps stop changing answers.
     */
    private SubmitTestData submitted;
    /**
     * Index of the question shown last, used by Previous, Next and option taps.
     */
    private int current = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_attempt_student);
        testId = getIntent().getStringExtra("testId");
        apiService = APIClient.createService(APIInterface.class);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("testName"));
        sectionsLayout = findViewById(R.id.llSections);
        questionLayout = findViewById(R.id.llQuestion);
        resultLayout = findViewById(R.id.llResult);
        submitButton = findViewById(R.id.mbSubmit);
        questionCountText = findViewById(R.id.txtQuestionCount);
        questionText = findViewById(R.id.txtQuestion);
        optionsRecyclerView = findViewById(R.id.rvOptions);
        optionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Previous, Next, Submit, Start and Review all report to onClick; option rows reach it
        // through the choice adapter, which is also handed this activity.
        for (int id : new int[]{R.id.mbStart, R.id.mbPrevious, R.id.mbNext, R.id.mbSubmit, R.id.mbReview}) {
            findViewById(id).setOnClickListener(this);
        }
        startTest();
    }

    /** The message of a refused request ({"error": text}), or the general one. */
    private String errorText(Response<?> response) {
        try {
            // Any failure falls back to the general message: no error body, a body that is not
            // JSON, or JSON without an "error" key; for example a body {"message": "x"} yields the
            // general text.
            return new JSONObject(response.errorBody().string()).getString("error");
        } catch (Exception e) {
            return getResources().getString(R.string.server_error_try);
        }
    }

    private void startTest() {
        // Offline, only a toast is shown and nothing is loaded, so no layout becomes visible and
        // test stays null.
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showToast(getResources().getString(R.string.no_internet));
            return;
        }
        Util.showProDialog(Env.currentActivity);
        apiService.startTestStudent(Config.getJwtToken(), testId).enqueue(new Callback<TestStartData>() {
            @Override
            public void onResponse(Call<TestStartData> call, Response<TestStartData> response) {
                Util.dismissProDialog();
                // A refused or empty reply leaves test null and the answers list empty, so the
                // sections layout is never shown.
                if (!response.isSuccessful() || response.body() == null) {
                    Util.showErrorSnackBar(coordinatorLayout, errorText(response), Env.currentActivity);
                    return;
                }
                test = response.body().getTest();
                for (int i = 0; i < test.getQuestions().size(); i++) {
                    // Every question starts unanswered; for a test of 3 questions answers becomes
                    // [-1, -1, -1], matching the indexes showQuestion and onClick use.
                    answers.add(-1);
                }
                RecyclerView sectionsRecyclerView = findViewById(R.id.rvSections);
                sectionsRecyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
                // The section adapter receives this activity as well, which is how the Start
                // button inside the overview can reach onClick.
                sectionsRecyclerView.setAdapter(new TestSectionAdapter(Env.currentActivity, TestAttemptStudentActivity.this, test.getSections(), test.getDuration(), test));
                sectionsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure(Call<TestStartData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }

    /** Shows question i: while answering, the chosen option; in review, the answer given and the right one. */
    private void showQuestion(int i) {
        // current is updated first so that later option taps and Previous/Next act on the question
        // now on screen.
        current = i;
        TestStartData.TestBean.QuestionsBean question = test.getQuestions().get(i);
        questionCountText.setText(getResources().getString(R.string.question_count, i + 1, test.getQuestions().size()));
        questionText.setText(Html.fromHtml(question.getQ_id().getMain_html()));
        List<String> options = question.getQ_id().getOptions();
        List<TestChoiceData> choices = new ArrayList<>();
        for (int o = 0; o < options.size(); o++) {
            // Options are lettered by position: index 0 gives "A" and index 2 gives "C".
            String letter = String.valueOf((char) ('A' + o));
            if (submitted == null) {
                // While answering, an option is marked chosen only when it equals the stored
                // index; with answer -1 no option matches, so none is marked.
                choices.add(new TestChoiceData(letter, answers.get(i) == o, false, false));
            } else {
                // In review the answered and correct values are strings compared with the option's
                // index as text. With answered "1" and correct "2", option 1 gets the third flag
                // (given, wrong), option 2 the second (right, not given) and every other option
                // none; answered "2" would give option 2 the first flag only.
                SubmitTestData.ResultBean.AnswersBean answer = submitted.getResult().getAnswers().get(i);
                boolean given = String.valueOf(o).equals(answer.getAnswered());
                boolean right = String.valueOf(o).equals(answer.getQ_id().getAnswer());
                choices.add(new TestChoiceData(letter, given && right, right && !given, given && !right));
            }
        }
        // Only the answering adapter receives this activity as its second argument; the review
        // adapter gets null there.
        optionsRecyclerView.setAdapter(submitted == null
                ? new TestChoiceGridAdapter(this, this, choices, options, this)
                : new TestChoiceAnswerGridAdapter(this, null, choices, options, this));
        sectionsLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        questionLayout.setVisibility(View.VISIBLE);
        // Submit is offered only before submission, so the review pages cannot send the answers
        // again.
        submitButton.setVisibility(submitted == null ? View.VISIBLE : View.GONE);
    }

    private void submitTest() {
        Util.showProDialog(Env.currentActivity);
        // The answers list is sent as it stands, with -1 for every question left unanswered.
        apiService.submitTestStudent(Config.getJwtToken(), testId, answers).enqueue(new Callback<SubmitTestData>() {
            @Override
            public void onResponse(Call<SubmitTestData> call, Response<SubmitTestData> response) {
                Util.dismissProDialog();
                if (!response.isSuccessful() || response.body() == null) {
                    Util.showErrorSnackBar(coordinatorLayout, errorText(response), Env.currentActivity);
                    return;
                }
                submitted = response.body();
                // the test list counts this attempt when it comes back
                setResult(RESULT_OK);
                // submitted is stored before the result is shown because the Review button later
                // reuses showQuestion, which needs submitted.getResult() for its marks.
                showResult(submitted.getDetailed_result());
            }

            @Override
            public void onFailure(Call<SubmitTestData> call, Throwable t) {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }

    /**
     * Fills score, rank and accuracy from the detailed result and hides the question layout; the
     * sections layout is already hidden, since showQuestion ran before Submit could be pressed.
     */
    private void showResult(SubmitTestData.DetailedResultBean result) {
        ((TextView) findViewById(R.id.txtScore)).setText(getResources().getString(R.string.test_score, String.valueOf(result.getMarks()), String.valueOf(result.getTotal_marks())));
        ((TextView) findViewById(R.id.txtRank)).setText(getResources().getString(R.string.test_rank, result.getRank(), result.getRank_total()));
        ((TextView) findViewById(R.id.txtAccuracy)).setText(getResources().getString(R.string.test_accuracy, result.getAccuracy(), result.getAttempted(), result.getSkipped()));
        questionLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.llOption && submitted == null) {
            // The option row's tag carries the option index. Tapping the chosen option again
            // clears it: with answer 2, tapping 2 stores -1 and tapping 1 stores 1; the question
            // is then redrawn to show the new choice.
            int option = (Integer) view.getTag();
            answers.set(current, answers.get(current) == option ? -1 : option);
            showQuestion(current);
        } else if (id == R.id.mbStart || id == R.id.mbReview) {
            // Start and Review both open question 0; whether choices or review marks are shown
            // depends only on whether submitted is set.
            showQuestion(0);
        } else if (id == R.id.mbPrevious && current > 0) {
            showQuestion(current - 1);
        } else if (id == R.id.mbNext && current < test.getQuestions().size() - 1) {
            showQuestion(current + 1);
        } else if (id == R.id.mbSubmit) {
            submitTest();
        }
    }
}
