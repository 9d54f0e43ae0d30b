/*
 * Backs a two-tab pager, with the student report at position 0 and the teacher report at position
 * 1, and takes the tab titles from the current activity's resources. getItem builds new fragments.
 * instantiateItem then records whichever instance the FragmentManager actually attaches, which may
 * be a restored one, so the two fragment fields point at the live pages. getItemPosition returns
 * POSITION_NONE, so a data change rebuilds every page.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.views.fragment.StudentReportFragment;
import com.lorlavio.example.teacher.views.fragment.TeacherReportFragment;
import com.lorlavio.example.views.BaseView.Env;

public class UserManagementPagerAdapter extends FragmentStatePagerAdapter {
    private StudentReportFragment studentFragment;
    /**
     * Fixed at two to match the two positions handled in getItem, getPageTitle and
     * instantiateItem.
     */
    private static int pageCount = 2;
    private TeacherReportFragment teacherFragment;


    public UserManagementPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                studentFragment = new StudentReportFragment();
                return studentFragment;
            case 1:
                teacherFragment = new TeacherReportFragment();
                return teacherFragment;
        }
        // getCount is 2, so the pager only asks for positions 0 and 1.
        return null;
    }

    public void getStudentList() {

    }

    public void getTeacherList() {
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Reads resources through Env.currentActivity, which must be set before the pager
                // asks for its titles.
                return Env.currentActivity.getResources().getString(R.string.Student);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.teacher);
        }
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may hand back a fragment restored from saved state instead of calling
        // getItem, so the fields are reassigned here from the instance really in use.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);

        switch (position) {
            case 0:
                studentFragment = (StudentReportFragment) fragment;
                break;
            case 1:
                teacherFragment = (TeacherReportFragment) fragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Marking every page as changed makes notifyDataSetChanged destroy and recreate both
        // fragments instead of keeping the old ones.
        return POSITION_NONE;
    }
}
