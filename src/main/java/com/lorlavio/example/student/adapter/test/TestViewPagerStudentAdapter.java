/*
 * Supplies three tabbed pages of test lists, mock tests, quizzes and year papers, each built from
 * the same tests list. The pager obtains pages through instantiateItem, which may hand back a
 * fragment restored by the framework instead of calling getItem. Both paths store the result in
 * the matching field, so getCurrentFrag can return the live fragment for a tab. Page titles are
 * read from string resources through Env.currentActivity, which has to be set before the pager
 * asks for titles.
 */
package com.lorlavio.example.student.adapter.test;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.student.view.fragment.test.MockTestFragment;
import com.lorlavio.example.student.view.fragment.test.QuizTestFragment;
import com.lorlavio.example.student.view.fragment.test.TestPeparFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class TestViewPagerStudentAdapter extends FragmentStatePagerAdapter {

    /**
     * Number of pages; positions 0 to 2 map to mock, quiz and year-paper fragments in that order.
     */
    private static int pageCount = 3;
    private MockTestFragment mockFragment;
    private QuizTestFragment quizFragment;
    private TestPeparFragment yearPrepFragment;
    /**
     * Shared by all three fragments; each receives the same list reference.
     */
    private List<TestAllStudentData.TestsBean> tests;

    public TestViewPagerStudentAdapter(FragmentManager fragmentManager, List<TestAllStudentData.TestsBean> data) {
        super(fragmentManager);
        this.tests = data;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    /**
     * Returns the cached fragment for a tab, or null if none has been created yet. Because of the
     * fall-through, position 1 with no quiz fragment yet gives the mock fragment if one exists,
     * then the year-paper one; position 0 can fall to the year-paper fragment; position 2 only
     * ever gives its own. Any other position gives null.
     */
    public Fragment getCurrentFrag(int position) {
        Fragment frag = null;
        try {
            // A missing cached fragment falls through to the next case
            switch (position) {
                case 1:
                    frag = quizFragment;
                    if (frag != null) {
                        return frag;
                    }
                case 0:
                    frag = mockFragment;
                    if (frag != null) {
                        return frag;
                    }
                case 2:
                    frag = yearPrepFragment;
                    if (frag != null) {
                        return frag;
                    }
                default:
                    return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        // Called only when the pager has no existing fragment for the position; each call builds a
        // new fragment and replaces the cached reference.
        switch (position) {

            case 0:
                mockFragment = new MockTestFragment(tests);
                return mockFragment;
            case 1:
                quizFragment = new QuizTestFragment(tests);
                return quizFragment;
            case 2:
                yearPrepFragment = new TestPeparFragment(tests);
                return yearPrepFragment;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Depends on Env.currentActivity being non-null at the time titles are requested.
                return Env.currentActivity.getResources().getString(R.string.mock_tests);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.quizzes);
            case 2:
                return Env.currentActivity.getResources().getString(R.string.year_perpar);
        }
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either returns a fragment restored from saved state or creates one
        // through getItem; caching it here keeps the fields pointing at the fragments the pager
        // actually shows.
        Fragment createdFragment = (Fragment) super.instantiateItem(container, position);

        switch (position) {

            case 0:
                mockFragment = (MockTestFragment) createdFragment;
                break;
            case 1:
                quizFragment = (QuizTestFragment) createdFragment;
                break;
            case 2:
                yearPrepFragment = (TestPeparFragment) createdFragment;
                break;
        }
        return createdFragment;
    }
}
