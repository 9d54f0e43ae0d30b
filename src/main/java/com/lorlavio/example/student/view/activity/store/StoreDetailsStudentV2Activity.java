package com.lorlavio.example.student.view.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.store.SectionListStudentAdapter;
import com.lorlavio.example.student.dao.StoreDetailStudentData;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** A free or bought course: its sections, each opening its contents. Extra "data" (V2 course). */
public class StoreDetailsStudentV2Activity extends BaseActivity {

    StoreStudentV2Data.CoursesBean course;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView sectionsRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_details_student_v2);
        course = (StoreStudentV2Data.CoursesBean) getIntent().getSerializableExtra("data");
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(course.getName());
        ((TextView) findViewById(R.id.txtDescription)).setText(course.getDescription());
        sectionsRecyclerView = findViewById(R.id.rvSections);
        sectionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        findViewById(R.id.imbBack).setOnClickListener(this);
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            APIInterface api = APIClient.getClient().create(APIInterface.class);
            api.getStoreCourseStudent(Config.getJwtToken(), course.get_id()).enqueue(new Callback<StoreDetailStudentData>() {
                @Override
                public void onResponse(Call<StoreDetailStudentData> call, Response<StoreDetailStudentData> response) {
                    Util.dismissProDialog();
                    StoreDetailStudentData data = response.body();
                    if (data != null && data.getCode() == 200) {
                        sectionsRecyclerView.setAdapter(new SectionListStudentAdapter(Env.currentActivity, StoreDetailsStudentV2Activity.this, data.getCourse().getSections()));
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<StoreDetailStudentData> call, Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            });
        } else {
            Util.showNoInternetToast();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        } else if (v.getTag() instanceof StoreDetailStudentData.CourseBean.SectionsBean) {
            // a free section opens the course's free sections; any other, its paid ones
            Intent intent = new Intent(Env.currentActivity, ContentDetailsStudentActivity.class);
            intent.putExtra("data", course);
            intent.putExtra("isFree", ((StoreDetailStudentData.CourseBean.SectionsBean) v.getTag()).isFree());
            intent.putExtra("isLock", false);
            intent.putExtra("isBuy", false);
            startActivityForResult(intent, 105);
            Util.startAct(Env.currentActivity);
        }
    }
}
