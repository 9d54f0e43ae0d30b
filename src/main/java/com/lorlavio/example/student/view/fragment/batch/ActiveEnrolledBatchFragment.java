/*
 * Shows the same kind of list as the all-batches screen, but only the batches the student is
 * enrolled in. onCreateViewPost sets up the views and picks the enrolled batches from the list
 * passed to the constructor. It shows them, or the empty message when there are none. The search
 * bar rebuilds the adapter over enrolled batches whose names match the query. Row taps do nothing,
 * and the scroll position is kept in memory between onSaveInstanceState and onResume.
 */
package com.lorlavio.example.student.view.fragment.batch;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.home.StudentBatchesHomeAdapter;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class ActiveEnrolledBatchFragment extends BaseFragment {

    private DisplayImageOptions displayOptions;
    private RecyclerView batchRecyclerView;
    /**
     * Holds every batch passed in, enrolled or not; the enrolled filter is applied each time the
     * list is shown or searched.
     */
    private List<ClassStudentsData.BatchesBean> batches;
    private StudentBatchesHomeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView emptyText;
    private EditText searchBar;
    private View.OnClickListener clickListener;
    private ArrayList<ClassStudentsData.BatchesBean> filteredBatches = new ArrayList<>();
    private String selectedBatchId = "";
    /**
     * Kept in memory only; null until onSaveInstanceState has run.
     */
    private Parcelable listState = null;

    public ActiveEnrolledBatchFragment(List<ClassStudentsData.BatchesBean> batches) {

        this.batches = batches;
    }

    /** The framework recreates the fragment with this after a rotation; it starts empty. */
    public ActiveEnrolledBatchFragment() {
        this(new ArrayList<>());
    }

    private void initViews(View v) {

        try {
            // Passed to each adapter so row taps reach onClick, which does nothing here.
            clickListener = this;
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            emptyText = v.findViewById(R.id.txtNoLiveClass);
            batchRecyclerView = v.findViewById(R.id.batch_recycler_view);
            searchBar = v.findViewById(R.id.search_bar);

            layoutManager = new LinearLayoutManager(getContext());
            batchRecyclerView.setLayoutManager(layoutManager);

            searchBar.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                    filteredBatches.clear();
                    // The search filters the enrolled subset only, like the list shown before
                    // typing.
                    for (ClassStudentsData.BatchesBean batch : batches) {
                        // The name is lower-cased and trimmed and compared with the lower-cased
                        // query, as on the all-batches screen. An empty query brings back the
                        // enrolled list shown at the start.
                        if (batch.isEnrolled() && batch.getName().toLowerCase().trim().contains(s.toString().toLowerCase())) {
                            filteredBatches.add(batch);
                        }
                    }
                    adapter = new StudentBatchesHomeAdapter(Env.currentActivity, clickListener, filteredBatches, "Enrolled");
                    batchRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreListState() {

        try {
            if (listState != null) {
                layoutManager.onRestoreInstanceState(listState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showBatches(List<ClassStudentsData.BatchesBean> batches) {

        try {
            // An empty enrolled list, such as one from the no-argument constructor, shows the
            // empty message instead of the list.
            if (batches.size() > 0) {
                emptyText.setVisibility(View.GONE);
                batchRecyclerView.setVisibility(View.VISIBLE);
                adapter = new StudentBatchesHomeAdapter(Env.currentActivity, clickListener, batches, "Enrolled");
                batchRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                batchRecyclerView.scheduleLayoutAnimation();
                // The scroll position is restored only after the new adapter is set, so the saved
                // position has rows to apply to.
                restoreListState();
            } else {
                batchRecyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the all-batches layout, so the view ids match those looked up in initViews.
        View view = inflater.inflate(R.layout.fragment_active_all_batch, container, false);

        // Runs initViews at once, since this is the main thread, before the enrolled list below is
        // shown.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                initViews(view);
            }
        });
        List<ClassStudentsData.BatchesBean> enrolledBatches = new ArrayList<>();
        // A null list is treated as empty and leads to the empty message.
        if (batches != null && batches.size() > 0) {
            for (ClassStudentsData.BatchesBean batch : batches) {
                if (batch.isEnrolled()) {
                    enrolledBatches.add(batch);
                }
            }
        }
        showBatches(enrolledBatches);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreListState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captured here so restoreListState can apply it on resume.
        listState = layoutManager.onSaveInstanceState();
    }
}
