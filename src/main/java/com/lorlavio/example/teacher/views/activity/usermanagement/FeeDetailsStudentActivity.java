/*
 * Shows one student's fee details in tabs. onCreate reads the serialized report entry under
 * "feeData", sets the layout and runs init. init passes the entry to a FeePagerAdapter inside the
 * ViewPager and links the TabLayout to the pager, so each page gets a tab. The toolbar shows the
 * student's name, and the back button finishes the activity.
 */
package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.usermanagment.FeePagerAdapter;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

public class FeeDetailsStudentActivity extends BaseActivity {

    private TabLayout tabLayout;
    private CoordinatorLayout coordinatorLayout;
    private ImageView backButton;
    private ViewPager viewPager;
    private FeePagerAdapter feePagerAdapter;
    private Toolbar toolbar;

    /**
     * This is null without a "feeData" extra; init then fails at getStudentName at the latest, and
     * the exception is only logged.
     */
    private StudentReportData.DataBean.ReportBean reportBean = null;

    private void init() {
        try {
            tabLayout = findViewById(R.id.tablayout);
            toolbar = findViewById(R.id.txtToolbar);
            coordinatorLayout =findViewById(R.id.coordinatorLayout);
            backButton = findViewById(R.id.imvBack);
            backButton.setOnClickListener(this);
            viewPager = findViewById(R.id.viewpager_report);
            // The pager adapter is built with the support FragmentManager, so its pages are
            // fragments that get this report entry.
            feePagerAdapter = new FeePagerAdapter(getSupportFragmentManager(),reportBean);
            viewPager.setAdapter(feePagerAdapter);
            // setupWithViewPager builds the tabs from the adapter's pages and titles, so it has to
            // run after setAdapter.
            tabLayout.setupWithViewPager(viewPager);
            toolbar.setTitle(reportBean.getStudentName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportBean = getIntent().hasExtra("feeData") ? (StudentReportData.DataBean.ReportBean) getIntent().getSerializableExtra("feeData") : null;
        setContentView(R.layout.activity_fee_datails_student);
        // Because onCreate is already on the UI thread, init runs immediately after setContentView
        // has inflated the views it looks up.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks on any other view reach this method but are ignored.
        if (id == R.id.imvBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }

    }
}
