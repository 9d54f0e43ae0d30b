/*
 * Shows the student's e-books for the selected batch, with one tab per subject. On creation it
 * binds the views and hides the create button. If a connection is available, it fetches the list
 * using the stored JWT and batch id, with a skeleton placeholder over the main layout while the
 * call runs. A successful response with at least one subject is stored and passed to
 * setupSubjectTabs, which builds one SubjectStudentFragment per subject, attaches them to the
 * ViewPager and names the tabs. Any other response shows the empty-state layout or an error
 * snackbar.
 */
package com.lorlavio.example.student.view.activity.ebook;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.view.fragment.ebook.SubjectStudentFragment;
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EBookListStudentActivity extends BaseActivity {


    private ViewPager viewPager;
    private FloatingActionButton createButton;
    private RelativeLayout noDataLayout;
    private RelativeLayout mainLayout;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ImageButton backButton;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;
    /**
     * Pages for the ViewPager in subject order, so page index i matches tab index i and subject
     * index i.
     */
    private ArrayList<Fragment> fragments;
    /**
     * Assigned only when a 200 response carries at least one subject.
     */
    private EbookListData.EbooksBean ebooks = null;

    private void init() {

        try {

            backButton = findViewById(R.id.imbBack);
            toolbar = findViewById(R.id.toolbar);
            noDataLayout = findViewById(R.id.rlNoData);
            mainLayout = findViewById(R.id.rlMain);
            tabLayout = findViewById(R.id.tabDoubt);
            viewPager = findViewById(R.id.vpDoubt);
            fragments = new ArrayList<>();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            toolbar.setTitle("E-Books");
            createButton = findViewById(R.id.fbCreateNew);
            // The activity is the click listener itself; onClick dispatches on the view id.
            backButton.setOnClickListener(this);
            createButton.setVisibility(View.GONE);
            // When offline, only a toast is shown: no request is made and the layouts keep their
            // visibility from the XML.
            if (Util.hasInternet(Env.currentActivity)) {
                loadEbooks();
            } else
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadEbooks() {
        // The skeleton covers mainLayout until a callback arrives; both onFailure and onResponse
        // hide it first, so it never stays up after the call ends.
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.item_class_details_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        // Retrofit runs the call asynchronously and on Android delivers these callbacks on the
        // main thread, which is why they can touch views directly.
        apiInterface.getEBookListStudnet(Config.getJwtToken(), Config.getSelectedBatchId()).enqueue(new Callback<EbookListData>() {
            @Override
            public void onFailure(Call<EbookListData> call, Throwable t) {
                // A failed call only logs the cause and removes the skeleton; no empty state or
                // snackbar is shown.
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }

            @Override
            public void onResponse(Call<EbookListData> call, Response<EbookListData> response) {
                skeletonScreen.hide();
                try {
                    EbookListData data = response.body();
                    if (data != null) {
                        if (data.getCode() == 200) {
                            // All three checks must pass: null ebooks, null subjects or an empty
                            // subject list all lead to the empty-state branch.
                            if (data.getEbooks() != null && data.getEbooks().getSubjects() != null && data.getEbooks().getSubjects().size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                tabLayout.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.VISIBLE);
                                ebooks = data.getEbooks();
                                setupSubjectTabs(data.getEbooks());
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                tabLayout.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // A body whose code is not 200 counts as a server error: the empty
                            // state is shown along with a snackbar.
                            noDataLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.GONE);
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        // Retrofit gives a null body for non-2xx HTTP replies; in that case only
                        // the snackbar appears and the layouts are left as they were.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setupSubjectTabs(EbookListData.EbooksBean ebooksBean) {
        try {
            if (ebooksBean != null && ebooksBean.getSubjects().size() > 0) {
                for (EbookListData.EbooksBean.SubjectsBean subjectsBean : ebooksBean.getSubjects()) {

                    // Each subject gets its own fragment, built with that subject's bean.
                    fragments.add(new SubjectStudentFragment(subjectsBean));

                }
                if (fragments.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                    // The adapter gets the whole fragments list, in the same order as the
                    // subjects.
                    FragmentAdapter subjectFragmentAdapter = new FragmentAdapter(this.getSupportFragmentManager(), getApplicationContext(), fragments);
                    viewPager.setAdapter(subjectFragmentAdapter);
                    // setupWithViewPager creates one tab per adapter page. The loop then
                    // overwrites each tab's text by index; for example, subjects [Maths, Physics]
                    // give tabs "Maths" and "Physics".
                    tabLayout.setupWithViewPager(viewPager);
                    for (int i = 0; i < ebooksBean.getSubjects().size(); i++) {
                        tabLayout.getTabAt(i).setText(ebooksBean.getSubjects().get(i).getName());
                    }
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ebook_list);
        // runOnUiThread runs the action at once when called on the UI thread, so init runs inside
        // onCreate, after the layout has been inflated.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }

}
