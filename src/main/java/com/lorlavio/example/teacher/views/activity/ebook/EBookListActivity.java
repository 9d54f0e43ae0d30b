/*
 * Shows a teacher's e-books for the selected batch, with one tab per subject. On creation the
 * views are bound and, if a connection is available, loadEbooks requests the list with the stored
 * JWT and batch id while a skeleton placeholder covers the main layout. A successful, non-empty
 * reply is kept in ebooks and handed to showSubjects, which builds one SubjectFragment per subject
 * and links the tabs to the pager. The create button opens EditEBookActivity with the loaded data,
 * and a returned result code of 105 runs the same load again.
 */
package com.lorlavio.example.teacher.views.activity.ebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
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
import com.lorlavio.example.teacher.adapter.store.FragmentAdapter;
import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.teacher.views.fragment.ebook.SubjectFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EBookListActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Toolbar toolbar;
    private RelativeLayout noDataLayout, mainLayout;
    private ImageButton backButton;
    private SkeletonScreen skeletonScreen;
    /**
     * One SubjectFragment per subject, in server order; cleared and refilled on each successful
     * load so that tab positions match subject indexes.
     */
    private ArrayList<Fragment> fragments;
    private FloatingActionButton createButton;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Stays null until a load returns code 200 with at least one subject; it is what the create
     * button passes on as the "data" extra.
     */
    private EbookListData.EbooksBean ebooks=null;

    /**
     * Views and listeners must be bound before any load starts, because the response callback
     * writes to noDataLayout, tabLayout and mainLayout.
     */
    private void init()
    {
        try
        {
            backButton=findViewById(R.id.imbBack);
            toolbar=findViewById(R.id.toolbar);
            noDataLayout=findViewById(R.id.rlNoData);
            mainLayout=findViewById(R.id.rlMain);
            tabLayout=findViewById(R.id.tabDoubt);
            viewPager=findViewById(R.id.vpDoubt);
            fragments=new ArrayList<>();
            coordinatorLayout=findViewById(R.id.coordinatorLayout);
            toolbar.setTitle("E-Books");
            createButton=findViewById(R.id.fbCreateNew);
            backButton.setOnClickListener(this);
            createButton.setOnClickListener(this);

            if (Util.hasInternet(Env.currentActivity)){
                loadEbooks();
            }
            else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void loadEbooks() {

        // Both callbacks hide this placeholder, so it does not stay up after either a reply or a
        // failure.
        skeletonScreen = Skeleton.bind(mainLayout)
                .load(R.layout.item_class_details_skeleton)
                .show();

        APIInterface api = APIClient.getClient().create(APIInterface.class);
        Call<EbookListData> call = api.getEBookList(Config.getJwtToken(), Config.getSelectedBatchId());
        call.enqueue(new Callback<EbookListData>() {
            @Override
            public void onFailure(Call<EbookListData> call, Throwable t) {
                System.out.println(t.getCause());
                skeletonScreen.hide();
            }

            @Override
            public void onResponse(Call<EbookListData> call, Response<EbookListData> response) {
                skeletonScreen.hide();
                try {
                    EbookListData responseData = response.body();
                    // Code 200 with subjects shows the tabs, and code 200 with an empty list shows
                    // the no-data layout. Any other code shows the no-data layout plus a snackbar,
                    // and a null body only shows the snackbar. A null ebooks or subjects list
                    // throws inside the try and is only printed.
                    if (responseData != null) {
                        if (responseData.getCode() == 200) {
                            if (responseData.getEbooks().getSubjects().size() > 0) {
                                noDataLayout.setVisibility(View.GONE);
                                tabLayout.setVisibility(View.VISIBLE);
                                mainLayout.setVisibility(View.VISIBLE);
                                ebooks = responseData.getEbooks();
                                showSubjects(ebooks);
                            } else {
                                noDataLayout.setVisibility(View.VISIBLE);
                                tabLayout.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.GONE);
                            }
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                            mainLayout.setVisibility(View.GONE);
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

    private void showSubjects(EbookListData.EbooksBean ebooksBean) {
        try {
            if (ebooksBean != null && ebooksBean.getSubjects().size()>0) {
                fragments.clear();
                for (EbookListData.EbooksBean.SubjectsBean subjectsBean : ebooksBean.getSubjects()) {
                    fragments.add(new SubjectFragment(subjectsBean));
                }
                if (fragments.size() > 0) {
                    // Unbinding first clears the tabs built for the previous adapter, so a reload
                    // starts from an empty tab set.
                    tabLayout.setupWithViewPager(null);
                    noDataLayout.setVisibility(View.GONE);
                    FragmentAdapter fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), getApplicationContext(), fragments);
                    viewPager.setAdapter(fragmentAdapter);
                    // Binding creates one tab per adapter page, and the loop then sets each label
                    // to its subject name. For example, subjects [Maths, Physics] give tab 0
                    // "Maths" and tab 1 "Physics".
                    tabLayout.setupWithViewPager(viewPager);
                    for (int i = 0; i < ebooksBean.getSubjects().size(); i++) {
                        tabLayout.getTabAt(i).setText(ebooksBean.getSubjects().get(i).getName());
                    }
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads whenever the returned result code is 105, whatever the request code was.
        if (resultCode == 105)
        {
            if (Util.hasInternet(Env.currentActivity))
            {
                loadEbooks();
            }
            else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.fbCreateNew:
                Intent intent = new Intent(Env.currentActivity, EditEBookActivity.class);
                // This is null if no load has succeeded yet.
                intent.putExtra("data",ebooks);
                startActivityForResult(intent, 101);
                Util.startAct(Env.currentActivity);
                break;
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
        // onCreate already runs on the UI thread, so runOnUiThread runs init at once instead of
        // queuing it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                init();
            }
        });
    }
}
