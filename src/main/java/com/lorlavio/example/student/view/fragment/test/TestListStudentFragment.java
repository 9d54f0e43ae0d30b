/*
 * Base for the student's test tabs: the constructor filters a shared test list down to one type, a
 * subclass supplies the adapter, and onCreateViewPost shows that list or an empty message. Row
 * buttons call back into onClick, which reads the test and its label from view tags. The label
 * then decides whether to start an attempt that returns a result, open the latest report, or have
 * the host activity show the label as an error. The host must be TestV2StudentActivity, because
 * onClick and openResult cast getActivity() to it.
 */
package com.lorlavio.example.student.view.fragment.test;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.networking.TestAPICall;
import com.lorlavio.example.student.view.activity.test.TestAttemptStudentActivity;
import com.lorlavio.example.student.view.activity.test.TestV2StudentActivity;
import com.lorlavio.example.teacher.views.activity.test.TestWebResultActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the student's tests: the tests of one kind (type 1 quiz, 2 mock, 3 previous-year paper).
 * A row's buttons carry their test and their shown label; the label decides the action.
 */
public abstract class TestListStudentFragment extends BaseFragment {

    /**
     * Filled only in the constructor; subclasses hand this list to their adapters, so it is
     * already populated when adapter() runs in onCreateViewPost.
     */
    protected final List<TestAllStudentData.TestsBean> tests = new ArrayList<>();

    /**
     * Input order is kept; for example, types [1, 2, 1] filtered with type 1 keep the first and
     * the third test.
     */
    protected TestListStudentFragment(List<TestAllStudentData.TestsBean> all, int type) {
        for (TestAllStudentData.TestsBean test : all) {
            if (test.getType() == type) {
                tests.add(test);
            }
        }
    }

    protected abstract RecyclerView.Adapter<?> adapter();

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_student, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // adapter() is called here, after construction, so the subclass builds its adapter on the
        // filtered tests field.
        recyclerView.setAdapter(adapter());
        TextView noDataText = view.findViewById(R.id.txtNoData);
        noDataText.setText(R.string.no_tests_of_kind);
        noDataText.setVisibility(tests.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onClick(View view) {
        TestAllStudentData.TestsBean test;
        String label;
        // The two buttons keep their test and label under different view-id tag keys, so the keys
        // read in each branch must be the ones set on that button.
        if (view.getId() == R.id.mbButton1) {
            test = (TestAllStudentData.TestsBean) view.getTag(R.id.txt_subject);
            label = (String) view.getTag(R.id.txt_teacher_name);
        } else if (view.getId() == R.id.mbButton2) {
            test = (TestAllStudentData.TestsBean) view.getTag(R.id.txt_subject_parent);
            label = (String) view.getTag(R.id.tvTeacherName);
        } else {
            return;
        }
        // The label is compared with the localized string resource, so it must be exactly the text
        // shown on the button; calling equals on the constant sends a null label to the error
        // branch.
        if (getString(R.string.attempt).equals(label)) {
            Intent intent = new Intent(Env.currentActivity, TestAttemptStudentActivity.class);
            intent.putExtra("testId", test.get_id());
            intent.putExtra("testName", test.getName());
            // Started through the activity rather than the fragment, so the REQUEST_ATTEMPT result
            // arrives at the activity's onActivityResult.
            getActivity().startActivityForResult(intent, TestV2StudentActivity.REQUEST_ATTEMPT);
            Util.startAct(Env.currentActivity);
        } else if (getString(R.string.viewresults).equals(label)) {
            openResult(test);
        } else {
            // purchase and join-to-unlock rows: the label tells what stands in the way
            ((TestV2StudentActivity) getActivity()).showError(label);
        }
    }

    /** Opens the student's latest result of the test. */
    private void openResult(TestAllStudentData.TestsBean test) {
        Util.showProDialog(Env.currentActivity);
        // The observer is tied to the view lifecycle, so it stops firing once the view is
        // destroyed; the progress dialog is dismissed first on every outcome.
        TestAPICall.getInstance().getTestReportFromServer(test.get_id()).observe(getViewLifecycleOwner(), data -> {
            Util.dismissProDialog();
            if (data == null || data.getCode() != 200 || data.getResults().isEmpty()) {
                ((TestV2StudentActivity) getActivity()).showError(getString(R.string.server_error_try));
                return;
            }
            Intent intent = new Intent(Env.currentActivity, TestWebResultActivity.class);
            // The first entry of results is opened; an empty list was already turned into an error
            // above.
            intent.putExtra("resultId", data.getResults().get(0).get_id());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        });
    }
}
