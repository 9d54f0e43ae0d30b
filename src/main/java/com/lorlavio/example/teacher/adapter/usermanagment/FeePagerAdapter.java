/*
 * Drives a three-tab pager over one student report's fees. Each position becomes a FeeListFragment
 * built from the position index and the same report object, and the tab titles come from string
 * resources read through the activity held in Env.currentActivity.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.teacher.views.fragment.usermanagment.FeeListFragment;
import com.lorlavio.example.views.BaseView.Env;

public class FeePagerAdapter extends FragmentStatePagerAdapter {

    private StudentReportData.DataBean.ReportBean report;
    /**
     * Three matches the titled positions 0 to 2; any other position falls back to the superclass
     * title.
     */
    private static int pageCount = 3;

    public FeePagerAdapter(@NonNull FragmentManager fm, StudentReportData.DataBean.ReportBean report) {
        super(fm);
        this.report = report;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The fragment receives the raw index, so the tab order here and the fragment's reading of
        // that index must stay in step.
        return FeeListFragment.newInstance(position, report);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                // Env.currentActivity must be non-null whenever the pager asks for titles, or
                // these lookups throw.
                return Env.currentActivity.getResources().getString(R.string.Due);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.Upcoming);
            case 2:
                return Env.currentActivity.getResources().getString(R.string.Paid);
            default:
                return super.getPageTitle(position);
        }
    }

}
