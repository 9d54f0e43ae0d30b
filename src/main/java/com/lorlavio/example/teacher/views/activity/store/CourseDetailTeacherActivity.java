/*
 * Shows one store course in two tabs. The sections are requested from StoreAPICall as soon as the
 * screen opens. The purchases are fetched through the Retrofit API only when the second tab is
 * selected and have not loaded yet. The "course_id" extra is shared by both requests, and the
 * "course_name" extra becomes the toolbar title. showTab alone decides which list and whether the
 * empty text is visible; loadPurchases calls it again once data arrives, so the view matches
 * whichever tab is selected at that moment.
 */
package com.lorlavio.example.teacher.views.activity.store;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.store.SectionListAdapter;
import com.lorlavio.example.teacher.adapter.store.StorePurchasesTeacherAdapter;
import com.lorlavio.example.teacher.dao.StoreDetailsTeacherData;
import com.lorlavio.example.teacher.dao.StorePurchasesTeacherData;
import com.lorlavio.example.teacher.networking.StoreAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One course of the store: its sections (first tab) and its purchases (second tab, loaded when first
 * shown). Extras "course_id" and "course_name".
 */
public class CourseDetailTeacherActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView sectionsRecyclerView, purchasesRecyclerView;
    private TextView noDataText;
    private TabLayout tabLayout;
    private String courseId;
    /**
     * Set only after a successful purchases response; a failed request leaves it false, so the
     * next selection of the purchases tab tries again.
     */
    private boolean purchasesLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail_teacher);
        // Read once and reused by the purchases request; it is null when the extra is absent.
        courseId = getIntent().getStringExtra("course_id");
        ((Toolbar) findViewById(R.id.toolbar)).setTitle(getIntent().getStringExtra("course_name"));
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        sectionsRecyclerView = findViewById(R.id.rvSections);
        purchasesRecyclerView = findViewById(R.id.rvPurchases);
        noDataText = findViewById(R.id.txtNoData);
        sectionsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        purchasesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The back button is routed to this activity's onClick.
        findViewById(R.id.imbBack).setOnClickListener(this);
        tabLayout = findViewById(R.id.tabCourse);
        // Only a fresh selection switches lists; reselecting the current tab does nothing, and the
        // listener is not called for the tab already selected when it is added.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            // The method reference hands each emitted StoreDetailsTeacherData to showSections, a
            // null one included.
            StoreAPICall.getInstance().getStoreDetail(courseId).observe(this, this::showSections);
        } else {
            Util.showNoInternetToast();
        }
    }

    private void showSections(StoreDetailsTeacherData data) {
        // A null result is the only error case here; unlike the purchases path, no response code
        // is checked.
        if (data != null) {
            // A course stored without sections shows an empty list.
            sectionsRecyclerView.setAdapter(new SectionListAdapter(Env.currentActivity, this,
                    data.getCourse().getSections() != null ? data.getCourse().getSections() : new ArrayList<>()));
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    private void showTab(int position) {
        sectionsRecyclerView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        purchasesRecyclerView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        // The empty text needs all three conditions. For example, with tab 1 selected, purchases
        // loaded and 0 items, it shows; on tab 0 it never does. Checking purchasesLoaded before
        // getAdapter() also avoids calling getItemCount on a list that has no adapter yet.
        noDataText.setVisibility(position == 1 && purchasesLoaded && purchasesRecyclerView.getAdapter().getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // Only a visit to the purchases tab before any successful load starts a request; later
        // visits just switch visibility.
        if (position == 1 && !purchasesLoaded) {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                loadPurchases();
            } else {
                Util.showNoInternetToast();
            }
        }
    }

    private void loadPurchases() {
        // A Retrofit service is created for each call, and the request carries the JWT token
        // together with this course's id.
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        api.getCoursePurchasesTeacher(Config.getJwtToken(), courseId).enqueue(new Callback<StorePurchasesTeacherData>() {
            @Override
            public void onResponse(Call<StorePurchasesTeacherData> call, Response<StorePurchasesTeacherData> response) {
                Util.dismissProDialog();
                // Retrofit's body() is null for a non-2xx HTTP status, so that case joins a code
                // other than 200 in the error branch.
                StorePurchasesTeacherData data = response.body();
                if (data != null && data.getCode() == 200) {
                    purchasesLoaded = true;
                    purchasesRecyclerView.setAdapter(new StorePurchasesTeacherAdapter(Env.currentActivity, CourseDetailTeacherActivity.this, data.getPurchases()));
                    // Re-running showTab with the tab selected now, not with 1, means a user who
                    // went back to sections during the request keeps seeing sections, while the
                    // filled adapter waits for the next switch.
                    showTab(tabLayout.getSelectedTabPosition());
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<StorePurchasesTeacherData> call, Throwable t) {
                // A network failure closes the dialog and shows the same message; purchasesLoaded
                // stays false, so selecting the purchases tab again retries.
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imbBack) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }
}
