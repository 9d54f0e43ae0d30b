/*
 * Lists the tests of the batch given in the "batch_id" extra and lets the teacher publish,
 * unpublish, delete or view the report of each one. Every row button and every report row calls
 * onClick on this activity, which tells them apart by view id and reads the bound bean from the
 * view's tag. Publish, unpublish and delete each return a LiveData that observeChange watches, and
 * it reloads the list through loadTests when the server answers 200. A report replaces the list in
 * place: loadReport hides the list and shows the report layout, and onBackPressed reverses that
 * before it lets the screen close.
 */
package com.lorlavio.example.teacher.views.activity.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.quiz.DailyQuizAdapter;
import com.lorlavio.example.teacher.adapter.test.TestV2Adapter;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.teacher.dao.TestReportTeacherData;
import com.lorlavio.example.teacher.networking.TestAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * The tests of the batch passed in "batch_id": publish, unpublish or delete one, or open its
 * report, whose rows lead to each student's result page.
 */
public class TestV2Activity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView, reportRecyclerView;
    private TextView noDataText, reportTitleText;
    private LinearLayout reportLayout;
    /**
     * Empty rather than null when no extra was passed, so the tests request always receives a
     * string.
     */
    private String batchId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_v2);
        // hasExtra is checked first so that an intent without the key leaves the id empty.
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        init();
    }

    private void init() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.Tests));
        // The "batchName" extra is used as given; when it is absent the subtitle is null and
        // nothing shows under the title.
        toolbar.setSubtitle(getIntent().getStringExtra("batchName"));
        noDataText = findViewById(R.id.txtNoData);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        reportLayout = findViewById(R.id.llReport);
        reportTitleText = findViewById(R.id.txtReportTitle);
        reportRecyclerView = findViewById(R.id.rvReport);
        reportRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadTests();
    }

    private void loadTests() {
        // Offline, a toast is shown and the current rows stay as they are; this also applies to
        // the reloads that follow a change.
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showToast(getResources().getString(R.string.no_internet));
            return;
        }
        Util.showProDialog(Env.currentActivity);
        TestAPICall.getInstance().getTestFromServer(batchId).observe(this, data -> {
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            // The empty text follows the size of the returned list, and an empty list still gets
            // an adapter, so rows from an earlier load are cleared.
            noDataText.setVisibility(data.getTests().isEmpty() ? View.VISIBLE : View.GONE);
            // The adapter receives this activity as its click listener, which is how the publish,
            // delete and report buttons reach onClick.
            recyclerView.setAdapter(new TestV2Adapter(this, this, data.getTests()));
        });
    }

    /** Shows the server's message for a publish, unpublish or delete, and reloads the list when it succeeded. */
    private void observeChange(MutableLiveData<GenericData> change) {
        change.observe(this, data -> {
            if (data != null && data.getCode() == 200) {
                // Success shows the server's own status text, then loadTests refetches so the row
                // shows its new published state or is gone after a delete.
                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                loadTests();
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }

    private void loadReport(TestAllData.TestsBean test) {
        Util.showProDialog(Env.currentActivity);
        TestAPICall.getInstance().getTestReportFromServer(test.get_id()).observe(this, data -> {
            // The report call leaves the progress dialog open, so it is closed here.
            Util.dismissProDialog();
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            // The title joins the Report string and the test's name, for example "Report: Unit 3".
            reportTitleText.setText(getResources().getString(R.string.Report) + ": " + data.getSummary().getName());
            // Reuses the daily-quiz row adapter, whose view button has the id txtView handled in
            // onClick; only attempted tests are listed.
            reportRecyclerView.setAdapter(new DailyQuizAdapter(this, this, data.getSummary().getAttempted_tests()));
            // Hiding the list and empty text and showing the report layout puts the screen in
            // report mode, which onBackPressed checks.
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.GONE);
            reportLayout.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mbPublish:
                // The tag is the TestsBean the adapter bound to this row.
                TestAllData.TestsBean test = (TestAllData.TestsBean) view.getTag();
                Util.showProDialog(Env.currentActivity);
                // The test's current published flag chooses the call: a published test is
                // unpublished, and any other test is published.
                observeChange(test.isPublished() ? TestAPICall.getInstance().unPublishTest(test.get_id()) : TestAPICall.getInstance().publishTest(test.get_id()));
                break;
            case R.id.mbDelete:
                Util.showProDialog(Env.currentActivity);
                // The delete request is sent straight from the click, and the list reloads only
                // when the server answers 200.
                observeChange(TestAPICall.getInstance().deleteTest(((TestAllData.TestsBean) view.getTag()).get_id()));
                break;
            case R.id.mbReport:
                // loadReport opens its own progress dialog, so none is shown here.
                loadReport((TestAllData.TestsBean) view.getTag());
                break;
            case R.id.txtView:
                Intent intent = new Intent(Env.currentActivity, TestWebResultActivity.class);
                // Here the tag is an AttemptedTestsBean from the report list, and its id is passed
                // on as "resultId".
                intent.putExtra("resultId", ((TestReportTeacherData.SummaryBean.AttemptedTestsBean) view.getTag()).get_id());
                startActivity(intent);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While a report is open, back returns to the tests list instead of closing the activity.
        if (reportLayout.getVisibility() == View.VISIBLE) {
            reportLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            return;
        }
        // Otherwise the activity closes normally, and Util.endAct is called afterwards.
        super.onBackPressed();
        Util.endAct(Env.currentActivity);
    }
}
