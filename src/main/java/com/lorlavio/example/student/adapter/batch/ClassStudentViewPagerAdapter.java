/*
 * Supplies a two-tab pager over one list of class batches, with the all-batch page at position 0
 * and the enrolled-batch page at position 1. The all-batch fragment also receives the filter
 * string passed to the constructor. instantiateItem keeps the fragment fields in step with the
 * pages the pager attaches, restored ones included, and getCurrentFrag returns them. Titles are
 * read from string resources through Env.currentActivity.
 */
package com.lorlavio.example.student.adapter.batch;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.view.fragment.batch.AllBatchFragment;
import com.lorlavio.example.student.view.fragment.batch.EnrolledBatchFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class ClassStudentViewPagerAdapter extends FragmentStatePagerAdapter {

    private static int pageCount = 2;
    private EnrolledBatchFragment enrolledBatchFragment;
    private AllBatchFragment allBatchFragment;
    /**
     * The only constructor overwrites this empty default with whatever the caller passes, null
     * included.
     */
    private String filter = "";
    private List<ClassStudentsData.BatchesBean> batches;

    public ClassStudentViewPagerAdapter(FragmentManager fm, String filter, List<ClassStudentsData.BatchesBean> batches) {
        super(fm);
        this.filter = filter;
        this.batches = batches;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        switch (position) {

            case 0: {
                allBatchFragment = new AllBatchFragment(filter, batches);
                return allBatchFragment;
            }
            case 1: {
                enrolledBatchFragment = new EnrolledBatchFragment(batches);
                return enrolledBatchFragment;
            }
            default:
                return null;
        }
    }

    public void getStreamedLiveClass(String noti_id) {

    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {

            case 0:
                return Env.currentActivity.getResources().getString(R.string.all);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.Enrolled);
        }
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);

        switch (position) {
            case 0:
                allBatchFragment = (AllBatchFragment) object;
                break;
            case 1:
                enrolledBatchFragment = (EnrolledBatchFragment) object;
                break;
        }
        return object;
    }

    /**
     * Position 0 gives the all fragment, or the enrolled fragment if the all one was never
     * attached; 1 gives the enrolled fragment or null; any other position gives null.
     */
    public Fragment getCurrentFrag(int position) {

        try {
            switch (position) {
                case 0: {
                    if (allBatchFragment != null) {
                        return allBatchFragment;
                    }
                    // falls through to the next page's fragment
                }
                case 1: {
                    if (enrolledBatchFragment != null) {
                        return enrolledBatchFragment;
                    }
                    break;
                }
                default:
                    return null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
