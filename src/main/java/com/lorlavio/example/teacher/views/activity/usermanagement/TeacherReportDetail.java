/*
 * Shows one teacher's header and two tabs for that teacher, reusing the student report detail
 * layout. The teacher arrives as the serialized Student in the "TeacherData" extra. Its image,
 * name and phone fill the header, while the institute name comes from Config. Its id is handed to
 * TeacherReportDetailViewPagerAdapter, which builds the tab pages, and the tab strip is tied to
 * that pager.
 */
package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.adapter.usermanagment.TeacherReportDetailViewPagerAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/**
 * One teacher's header and the report and permissions tabs, the counterpart of
 * StudentReportDetail. The teacher comes from the "TeacherData" extra (a row of the faculty list).
 */
public class TeacherReportDetail extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_report_detail);
        // Callers must pass this extra, because every header line and the pager below read from
        // the object without a check.
        Student teacher = (Student) getIntent().getSerializableExtra("TeacherData");

        // Images are cached in memory and on disk, and EXIF orientation is honoured, so reopening
        // the same teacher can be served from the cache.
        DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        // The stored profile image value is a path appended to the fixed media host.
        ImageLoader.getInstance().displayImage("https://api.media-host.example/" + teacher.getProfileimage(), (CircleImageView) findViewById(R.id.civProfileImage), imageOptions);
        ((TextView) findViewById(R.id.txtName)).setText(teacher.getName());
        ((TextView) findViewById(R.id.txtMobileNumber)).setText("+91-" + teacher.getPhone_number());
        ((TextView) findViewById(R.id.txtCochingName)).setText(Config.getInstituteName());

        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // The teacher's id is the only data the tab pages receive from this screen.
        viewPager.setAdapter(new TeacherReportDetailViewPagerAdapter(getSupportFragmentManager(), teacher.getId()));
        // setupWithViewPager builds the tabs from the pager, taking their titles from the
        // adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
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
