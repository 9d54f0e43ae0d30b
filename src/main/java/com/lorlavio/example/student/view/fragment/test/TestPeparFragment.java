/*
 * The previous-year paper tab: the base constructor keeps only tests of type 3.
 * LastYearPeprarTestAdapter draws them with this fragment as its listener, so row buttons reach
 * the shared onClick in the base class.
 */
package com.lorlavio.example.student.view.fragment.test;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.student.adapter.test.LastYearPeprarTestAdapter;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

/**
 * The tab of previous-year papers (tests of type 3).
 */
public class TestPeparFragment extends TestListStudentFragment {

    public TestPeparFragment(List<TestAllStudentData.TestsBean> tests) {
        super(tests, 3);
    }

    @Override
    protected RecyclerView.Adapter<?> adapter() {
        return new LastYearPeprarTestAdapter(Env.currentActivity, this, tests);
    }
}
