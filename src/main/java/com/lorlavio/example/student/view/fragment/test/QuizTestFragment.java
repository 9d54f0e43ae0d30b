/*
 * The quiz tab: the base constructor keeps only tests of type 1. LiveTestAdapter shows them and
 * gets this fragment as its listener, so row button clicks go to the shared onClick in the base
 * class.
 */
package com.lorlavio.example.student.view.fragment.test;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.student.adapter.test.LiveTestAdapter;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

/**
 * The tab of quizzes (tests of type 1).
 */
public class QuizTestFragment extends TestListStudentFragment {

    public QuizTestFragment(List<TestAllStudentData.TestsBean> tests) {
        super(tests, 1);
    }

    @Override
    protected RecyclerView.Adapter<?> adapter() {
        return new LiveTestAdapter(Env.currentActivity, this, tests);
    }
}
