/*
 * The mock-test tab: the base constructor keeps only tests of type 2. MockTestAdapter draws them
 * and gets this fragment as its click listener, so row buttons reach the shared onClick in the
 * base class.
 */
package com.lorlavio.example.student.view.fragment.test;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.student.adapter.test.MockTestAdapter;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

/**
 * The tab of mock tests (tests of type 2).
 */
public class MockTestFragment extends TestListStudentFragment {

    public MockTestFragment(List<TestAllStudentData.TestsBean> tests) {
        super(tests, 2);
    }

    @Override
    protected RecyclerView.Adapter<?> adapter() {
        return new MockTestAdapter(Env.currentActivity, this, tests);
    }
}
