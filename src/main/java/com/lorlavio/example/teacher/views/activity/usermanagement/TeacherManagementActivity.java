package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.usermanagment.UserManagementPagerAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * User management from the home grid: a students tab and a teachers (faculty) tab.
 */
public class TeacherManagementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_management);
        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        viewPager.setAdapter(new UserManagementPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // The faculty is what the grid's tile is for, so its tab is shown first.
        viewPager.setCurrentItem(1);
        findViewById(R.id.imvBack).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imvBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }
}
