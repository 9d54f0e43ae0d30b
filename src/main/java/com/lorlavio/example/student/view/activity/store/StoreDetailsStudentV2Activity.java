/*
 * Shows one store course passed in by the launching screen: its name as the toolbar title, its
 * description, and a list of its sections fetched by course id through
 * StoreBuyStudentV2Activity.loadCourse. The section adapter is handed this activity, and onClick
 * routes a tapped section to the same static opener the buy screen uses, while the back button
 * closes the screen.
 */
package com.lorlavio.example.student.view.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.store.SectionListStudentAdapter;
import com.lorlavio.example.student.dao.StoreDetailStudentData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

/** A free or bought course: its sections, each opening its contents. Extra "data" (V2 course). */
public class StoreDetailsStudentV2Activity extends BaseActivity {

    /**
     * The course bean read from the "data" extra; its id, name and description drive the whole
     * screen, and onClick hands it on to the section opener.
     */
    StoreStudentV2Data.CoursesBean course;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView sectionsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details_student_v2);
        // getSerializableExtra returns null when the extra is absent, and the very next lines read
        // fields of course, so the caller must always supply a course bean under "data".
        course = (StoreStudentV2Data.CoursesBean) getIntent().getSerializableExtra("data");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(course.getName());
        ((TextView) findViewById(R.id.txtDescription)).setText(course.getDescription());
        sectionsRecyclerView = findViewById(R.id.rvSections);
        sectionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.imbBack).setOnClickListener(this);
        // The adapter is set only when loadCourse delivers the course, so the section list stays
        // empty until then and also stays empty if that load never delivers data.
        StoreBuyStudentV2Activity.loadCourse(coordinatorLayout, course.get_id(), data ->
                sectionsRecyclerView.setAdapter(new SectionListStudentAdapter(Env.currentActivity, this, data.getSections())));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        } else if (v.getTag() instanceof StoreDetailStudentData.CourseBean.SectionsBean) {
            // Only a view whose tag is a sections bean is treated as a section row; any other
            // click that is not the back button is ignored.
            StoreBuyStudentV2Activity.openSection(this, course, v, false, false);
        }
    }
}
