/*
 * Shows one course's sections as tabs over a ViewPager, one ContentStudentFragment per section.
 * The course comes from the "data" extra or, failing that, the "dataMy" extra, and its id feeds a
 * single courseContentStudent request while a skeleton covers the main layout. When isFree is set
 * only free sections become tabs, otherwise only paid ones, each paid fragment receiving isLock;
 * tab titles are then set in the same filtered order. When isBuy is set, both back paths set
 * result code 105 for the caller.
 */
package com.lorlavio.example.student.view.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.lorlavio.example.student.dao.StudentMyPurchaseData;
import com.lorlavio.example.student.view.fragment.store.ContentStudentFragment;
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The course and all flags come from the launching intent and are read once in onCreate before
 * init runs.
 */
public class ContentDetailsStudentActivity extends BaseActivity {
    private StoreStudentV2Data.CoursesBean course = null;
    /**
     * Each flag is true only when its extra is present and true; an absent extra leaves it false.
     */
    private boolean isFree = false;
    private boolean isBuy = false;
    private boolean isLock = false;
    private ImageButton backButton;
    private TabLayout tabLayout;
    private TextView noDataText;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    private CoordinatorLayout coordinatorLayout;
    private View.OnClickListener clickListener;
    private Toolbar toolbar;
    private RelativeLayout mainLayout;
    private StudentMyPurchaseData.CoursesBean myCourse = null;
    private SkeletonScreen skeletonScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When both extras are given, init uses course and ignores myCourse.
        course = getIntent().hasExtra("data") ? (StoreStudentV2Data.CoursesBean) getIntent().getSerializableExtra("data") : null;
        myCourse = getIntent().hasExtra("dataMy") ? (StudentMyPurchaseData.CoursesBean) getIntent().getSerializableExtra("dataMy") : null;
        isFree = getIntent().hasExtra("isFree") && getIntent().getBooleanExtra("isFree", false);
        isBuy = getIntent().hasExtra("isBuy") && getIntent().getBooleanExtra("isBuy", false);
        isLock = getIntent().hasExtra("isLock") && getIntent().getBooleanExtra("isLock", false);
        setContentView(R.layout.activity_content_details);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // setResult comes before super, which finishes the activity, so the caller sees 105 only
        // when isBuy is set.
        if (isBuy) {
            setResult(105);
        }
        super.onBackPressed();
    }

    private void loadCourseContent(String id) {
        // The skeleton is shown over mainLayout before the request and hidden in both callbacks.
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.item_class_details_skeleton).show();
        APIInterface apiCall = APIClient.getClient().create(APIInterface.class);
        // The request carries the stored JWT from Config together with the course id.
        apiCall.courseContentStudent(Config.getJwtToken(), id).enqueue(new Callback<CourseContentTeacherData>() {
            @Override
            public void onFailure(Call<CourseContentTeacherData> call, Throwable t) {
                // A network failure only prints the cause and removes the skeleton; no message is
                // shown.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }

            @Override
            public void onResponse(Call<CourseContentTeacherData> call, Response<CourseContentTeacherData> response) {
                // Hidden before parsing so the skeleton goes away even if showSections throws.
                skeletonScreen.hide();
                try {
                    CourseContentTeacherData data = response.body();
                    // A missing body or any code other than 200 shows the retry snackbar and
                    // builds no tabs.
                    if (data != null) {
                        if (data.getCode() == 200) {
                            showSections(data.getCourse());
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showSections(CourseContentTeacherData.CourseBean courseData) {
        try {
            if (courseData != null) {
                // An empty section list builds nothing and leaves noDataText as the layout set it.
                if (courseData.getSections().size() > 0) {
                    for (CourseContentTeacherData.CourseBean.SectionsBean b : courseData.getSections()) {
                        // Free mode keeps only free sections and never locks them; paid mode keeps
                        // only paid sections, passing the isLock flag from the intent.
                        if (isFree) {
                            if (b.isFree()) {
                                fragments.add(new ContentStudentFragment(b, false));
                            }
                        } else {
                            if (!b.isFree()) {
                                fragments.add(new ContentStudentFragment(b, isLock));
                            }
                        }
                    }
                    // The adapter is set only when at least one section passed the filter.
                    if (fragments.size() > 0) {
                        noDataText.setVisibility(View.GONE);
                        FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                        viewPager.setAdapter(fragmentAdapter);
                        // Tabs are titled after setupWithViewPager because that call rebuilds the
                        // tabs from the adapter, so titles set earlier would be lost.
                        tabLayout.setupWithViewPager(viewPager);
                        if (isFree) {
                            // tabs exist only for free sections, so they are counted separately
                            int tabIndex = 0;
                            // Example: sections A free, B paid, C free give tabs 0 and 1 titled A
                            // and C; section B advances i but not tabIndex.
                            for (int i = 0; i < courseData.getSections().size(); i++) {
                                if (courseData.getSections().get(i).isFree()) {
                                    tabLayout.getTabAt(tabIndex).setText(courseData.getSections().get(i).getName());
                                    tabIndex++;
                                }
                            }
                        } else {
                            // Paid mode collects the paid sections in order so list index equals
                            // tab index. Example: A free, B paid gives one tab, titled B.
                            List<CourseContentTeacherData.CourseBean.SectionsBean> paidList = new ArrayList<>();
                            for (CourseContentTeacherData.CourseBean.SectionsBean b : courseData.getSections()) {
                                if (!b.isFree()) {
                                    paidList.add(b);
                                }
                            }
                            for (int i = 0; i < paidList.size(); i++) {
                                tabLayout.getTabAt(i).setText(paidList.get(i).getName());
                            }
                        }
                    } else {
                        noDataText.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null section list, is printed and stops tab building at
            // that point.
            e.printStackTrace();
        }
    }

    private void init() {
        try {
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            tabLayout = findViewById(R.id.tabDoubt);
            viewPager = findViewById(R.id.vpDoubt);
            // The fragment list is created before any request so showSections can add to it.
            fragments = new ArrayList<>();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton.setOnClickListener(this::onClick);
            toolbar = findViewById(R.id.toolbar);
            noDataText = findViewById(R.id.txtNoData);
            mainLayout = findViewById(R.id.rlMain);
            if (course != null) {
                toolbar.setTitle(course.getName());
                // Without internet a toast is shown and neither the request nor the skeleton
                // starts.
                if (Util.hasInternet(Env.currentActivity)) {
                    loadCourseContent(course.get_id());
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else if (myCourse != null) {
                toolbar.setTitle(myCourse.getName());
                if (Util.hasInternet(Env.currentActivity)) {
                    loadCourseContent(myCourse.get_id());
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                // With neither extra there is no course id to load, so only the error snackbar
                // appears.
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imbBack) {
            // Mirrors onBackPressed: result 105 is set before finish when isBuy is set, then the
            // exit transition runs.
            if (isBuy) {
                setResult(105);
            }
            finish();
            Util.endAct(Env.currentActivity);
        }
    }
}
