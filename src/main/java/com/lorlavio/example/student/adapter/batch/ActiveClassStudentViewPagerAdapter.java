/*
 * Supplies a two-tab pager over one list of class batches, with the enrolled-batch page at
 * position 0 and the all-batch page at position 1. The all-batch page also receives the title
 * TextView. getItem builds each fragment from the shared list. instantiateItem then updates the
 * adapter's fragment fields whenever the pager attaches a page, including pages the
 * FragmentManager restored instead of building, and getCurrentFrag hands those fields back to
 * callers. Tab titles are read from string resources through Env.currentActivity, which must be
 * set before the tabs ask for titles.
 */
package com.lorlavio.example.student.adapter.batch;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.view.fragment.batch.ActiveAllBatchFragment;
import com.lorlavio.example.student.view.fragment.batch.ActiveEnrolledBatchFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class ActiveClassStudentViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Fixed page count; getItem, getPageTitle and instantiateItem each handle exactly positions 0
     * and 1.
     */
    private static int pageCount = 2;
    private ActiveEnrolledBatchFragment enrolledBatchFragment;
    private ActiveAllBatchFragment allBatchFragment;
    private TextView titleView;
    private List<ClassStudentsData.BatchesBean> batches;

    public ActiveClassStudentViewPagerAdapter(FragmentManager fm, TextView title, List<ClassStudentsData.BatchesBean> batches) {
        super(fm);
        this.batches = batches;
        titleView = title;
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
                enrolledBatchFragment = new ActiveEnrolledBatchFragment(batches);
                return enrolledBatchFragment;
            }
            case 1: {
                allBatchFragment = new ActiveAllBatchFragment(batches, titleView);
                return allBatchFragment;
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
                return Env.currentActivity.getResources().getString(R.string.Enrolled);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.all);
        }
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);

        switch (position) {
            case 0:
                enrolledBatchFragment = (ActiveEnrolledBatchFragment) object;
                break;
            case 1:
                allBatchFragment = (ActiveAllBatchFragment) object;
                break;
        }
        return object;
    }

    /**
     * For position 0 this gives the enrolled fragment, or the all fragment if the enrolled one was
     * never attached; for 1 it gives the all fragment or null; any other position gives null.
     */
    public Fragment getCurrentFrag(int position) {

        try {
            switch (position) {
                case 0: {
                    if (enrolledBatchFragment != null) {
                        return enrolledBatchFragment;
                    }
                    // falls through to the next page's fragment
                }
                case 1: {
                    if (allBatchFragment != null) {
                        return allBatchFragment;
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
