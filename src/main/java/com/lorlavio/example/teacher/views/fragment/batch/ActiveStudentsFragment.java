/*
 * Shows the students of one batch whose validity has not yet run out. On each resume it puts a
 * skeleton placeholder over the list and asks BatchViewModel for the batch's students through
 * LiveData. It keeps only entries whose valid_till time lies after the current clock and hands
 * them to StudentPaidOTAdapter, or shows the empty-state text when none remain. The scroll
 * position is stored in a field on save and reapplied after an adapter is set. A result code of
 * 106 from a launched activity triggers a fresh fetch.
 */
package com.lorlavio.example.teacher.views.fragment.batch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.batches.StudentPaidOTAdapter;
import com.lorlavio.example.teacher.dao.PaidOTStudentData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class ActiveStudentsFragment extends BaseFragment{

    private RecyclerView recyclerView;
    private View.OnClickListener clickListener;
    private String jwtToken = "";
    private SkeletonScreen skeletonScreen;
    private StudentPaidOTAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView emptyStateText;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Students that passed the validity check in the latest load; rebuilt from scratch on every
     * load.
     */
    private List<PaidOTStudentData.EnrollmentsBean> activeStudents=new ArrayList<>();
    /**
     * The list handed to the adapter; filled as a copy of activeStudents.
     */
    private List<PaidOTStudentData.EnrollmentsBean> displayedStudents =new ArrayList<>();
    /**
     * Scroll state taken in onSaveInstanceState; while it is null, restoreScrollState does
     * nothing.
     */
    private Parcelable savedLayoutState = null;
    private String batchId="";

    public ActiveStudentsFragment() {
    }

    /**
     * The batch id given here is the one used for every student fetch in this fragment. It is kept
     * in the arguments, so a fragment recreated after a rotation has it too.
     */
    public ActiveStudentsFragment(String batchId) {
        Bundle args = new Bundle();
        args.putString("batchId", batchId);
        setArguments(args);
    }


    private void initViews(View view) {
        try {

            this.jwtToken = Config.getJwtToken();
            // Reads the id stored by the one-argument constructor.
            batchId = getArguments().getString("batchId");
            // The fragment itself is the click listener given to each adapter it creates.
            clickListener = this;

            recyclerView = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            emptyStateText = view.findViewById(R.id.txtNoLiveClass);

            emptyStateText.setText(getResources().getString(R.string.no_students_fount_in_your_batch));

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
        }catch (Exception e){
            e.printStackTrace();

        }

    }

    private void onStudentsLoaded(PaidOTStudentData data){
        // Hides the placeholder shown in onResume before either the list or the empty state
        // appears.
        skeletonScreen.hide();
        if(data!=null && data.getEnrollments()!=null){

            // Both lists are cleared first so a repeated LiveData emission does not add students
            // twice.
            activeStudents.clear();
            displayedStudents.clear();
            for (PaidOTStudentData.EnrollmentsBean item: data.getEnrollments()) {

                // Parses valid_till with the ISO pattern ending in a literal Z and keeps the
                // student only if that instant is still ahead, for example a value one hour after
                // now passes and one a second in the past does not.
                if(Util.convertDateTimeToMilliSeconds(item.getOt().getValid_till(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")>System.currentTimeMillis()){
                    // Flags the kept entry as active on the bean itself.
                    item.setActive(true);
                    activeStudents.add(item);
                }
            }

            displayedStudents.addAll(activeStudents);
            showStudents(displayedStudents);


        }else{
            // A null response or a null enrollments list shows the empty-state text instead of the
            // list.
            recyclerView.setVisibility(View.GONE);
            emptyStateText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reapplies the saved scroll position; showStudents calls it after setting an adapter, so the
     * layout manager has items to place.
     */
    private void restoreScrollState() {
        try {
            if (savedLayoutState != null) {
                layoutManager.onRestoreInstanceState(savedLayoutState);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void showStudents(List<PaidOTStudentData.EnrollmentsBean> students){
        try {
            if(students.size()>0) {
                emptyStateText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter always gets displayedStudents; the argument only decides between the
                // list and the empty state.
                adapter = new StudentPaidOTAdapter(Env.currentActivity, clickListener, displayedStudents);
                recyclerView.setAdapter(adapter);
                restoreScrollState();
            }else{
                recyclerView.setVisibility(View.GONE);
                emptyStateText.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void fetchStudents(){
        try {

            if (Util.hasInternet(Env.currentActivity)) {
                // ViewModelProviders.of(this) returns the same BatchViewModel for this fragment
                // each time, and observing with the fragment as owner delivers results only while
                // it is at least started.
                BatchViewModel model = ViewModelProviders.of(this).get(BatchViewModel.class);
                model.init();
                model.getPaidOtStudents(batchId).observe(this, data -> {
                    onStudentsLoaded(data);

                });

            } else {
                Util.showNoInternetToast();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 106 reloads; the request code is not checked.
        if (resultCode == 106) {
            fetchStudents();
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_streamed, container, false);

        // runOnUiThread runs initViews at once when already on the UI thread, otherwise it posts
        // it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();

        // The skeleton covers the list until onStudentsLoaded hides it; it is bound to the
        // recyclerView that initViews looked up.
        skeletonScreen = Skeleton.bind(recyclerView)
                .adapter(adapter)
                .load(R.layout.item_skeleton)
                .show();

        fetchStudents();
        // Restores against whatever adapter is already set; showStudents restores again once fresh
        // data arrives.
        restoreScrollState();
    }
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept in a field rather than in outState, so it serves this same instance when it
        // resumes.
        savedLayoutState = layoutManager.onSaveInstanceState();
    }
}
