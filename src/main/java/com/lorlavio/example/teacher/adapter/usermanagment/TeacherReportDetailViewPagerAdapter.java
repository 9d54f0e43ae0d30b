/*
 * Drives a two-tab pager for one teacher. Position 0 builds the teacher report fragment and
 * position 1 the permissions fragment, both from the teacher id given to the constructor. The
 * titles are string resources read through Env.currentActivity.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.fragment.usermanagment.PermissionFragment;
import com.lorlavio.example.teacher.views.fragment.usermanagment.ReportTeacherFragment;
import com.lorlavio.example.views.BaseView.Env;

public class TeacherReportDetailViewPagerAdapter extends FragmentStatePagerAdapter {


    /**
     * Two matches the cases 0 and 1 in getItem and getPageTitle.
     */
    private static int pageCount = 2;
    /**
     * The empty default is replaced in the constructor by whatever id the caller passes, null
     * included.
     */
    private String teacherId = "";

    public TeacherReportDetailViewPagerAdapter(FragmentManager fm, String teacherId) {
        super(fm);
        this.teacherId = teacherId;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                // Both tabs receive the same id, so every fragment shows the same teacher.
                return ReportTeacherFragment.newInstance(teacherId);
            case 1:
                return PermissionFragment.newInstance(teacherId);
        }

        return null;
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        switch (position) {
            case 0:
                // Env.currentActivity must be non-null whenever titles are requested, or these
                // lookups throw.
                return Env.currentActivity.getResources().getString(R.string.Report);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.permissions);
            default:
                return super.getPageTitle(position);
        }
    }

}
