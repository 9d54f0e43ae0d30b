/*
 * Drives the three-tab pager of a student report screen. Position 0 builds the batch report list
 * from the student and reports, position 1 the purchase list, and position 2 the profile from the
 * student and the student bean. Every fragment is built from objects handed to the constructor,
 * and the tab titles are fixed English strings rather than resources.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.teacher.views.fragment.usermanagment.PurchaseFragment;
import com.lorlavio.example.teacher.views.fragment.usermanagment.ReportProfileFragment;
import com.lorlavio.example.teacher.views.fragment.usermanagment.ReportStudentFragment;

import java.util.List;

public class StudentReportDetailViewPagerAdapter extends FragmentStatePagerAdapter {


    /**
     * Three matches the cases 0 to 2 in getItem and getPageTitle; getItem yields a fragment only
     * for those positions.
     */
    private static int pageCount = 3;
    private Student student;
    private List<StudentReportData.DataBean.ReportBean> reports;
    private List<StudentReportData.DataBean.PurchasesBean> purchases;
    private StudentReportData.StudentBean studentBean;

    public StudentReportDetailViewPagerAdapter(FragmentManager fm, Student student, StudentReportData.StudentBean studentBean, List<StudentReportData.DataBean.PurchasesBean> purchases, List<StudentReportData.DataBean.ReportBean> reports) {
        super(fm);
        this.student = student;
        this.reports = reports;
        this.purchases = purchases;
        this.studentBean = studentBean;
    }

    @Override
    public Fragment getItem(int position) {

        // Each call builds a new fragment, and FragmentStatePagerAdapter decides when to call this
        // and when to restore saved state.
        switch (position) {
            case 0:
                return ReportStudentFragment.newInstance(student, reports);
            case 1:
                return PurchaseFragment.newInstance(purchases);
            case 2:
                return ReportProfileFragment.newInstance(student,studentBean);
        }

        return null;
    }


    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // The title order must match the fragment order in getItem.
        switch (position) {
            case 0:
                return "Batches";
            case 1:
                return "Purchases";
            case 2:
                return "Profile";
            default:
                return super.getPageTitle(position);
        }
    }

}
