/*
 * Lists every batch a student can see and lets them search by name and pick one as the current
 * batch. The list comes in through the constructor and is shown by showBatches from
 * onCreateViewPost, after initViews has found the views. Typing in the search bar rebuilds the
 * adapter over a filtered list of matches. Tapping a row either opens an enroll prompt or marks
 * that batch as selected. A selection writes the batch name to the shared header text view and
 * stores its id, name, image, enrollment and payment type through Config.
 */
package com.lorlavio.example.student.view.fragment.batch;

import android.content.DialogInterface;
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
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.home.StudentBatchesHomeAdapter;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class ActiveAllBatchFragment extends BaseFragment {

    private DisplayImageOptions displayOptions;
    private RecyclerView batchRecyclerView;
    /**
     * The caller's list itself is stored, not a copy, so the selected flags set in onClick also
     * show in the caller's list.
     */
    private List<ClassStudentsData.BatchesBean> batches;
    private StudentBatchesHomeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private TextView emptyText;
    private EditText searchBar;
    private View.OnClickListener clickListener;
    /**
     * Reused by every search; it is cleared and refilled on each text change, so the adapter built
     * over it holds the current matches.
     */
    private ArrayList<ClassStudentsData.BatchesBean> filteredBatches = new ArrayList<>();
    private String selectedBatchId = "";
    /**
     * Kept in a field rather than written to the bundle, so the scroll position only lasts as long
     * as this instance.
     */
    private Parcelable listState = null;
    private TextView batchNameText;

    /**
     * batchNameText is a view owned by the host, and onClick writes the chosen batch name into it.
     */
    public ActiveAllBatchFragment(List<ClassStudentsData.BatchesBean> batches, TextView batchNameText) {

        this.batches = batches;
        this.batchNameText = batchNameText;
    }

    /** The framework recreates the fragment with this after a rotation; it starts empty. */
    public ActiveAllBatchFragment() {
        this(new ArrayList<>(), null);
    }

    private void initViews(View v) {

        try {
            // The fragment itself handles row clicks; each adapter gets this reference so that
            // taps reach onClick below.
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
                    for (ClassStudentsData.BatchesBean batch : batches) {
                        // Names are lower-cased and trimmed, but the query is only lower-cased. So
                        // "math" matches " Maths ", while " math" does not match it. An empty
                        // query matches every batch and brings back the full list.
                        if (batch.getName().toLowerCase().trim().contains(s.toString().toLowerCase())) {
                            filteredBatches.add(batch);
                        }
                    }
                    // A new adapter is built on every text change, with the same "All" label used
                    // in showBatches.
                    adapter = new StudentBatchesHomeAdapter(Env.currentActivity, clickListener, filteredBatches, "All");
                    batchRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called after the list is bound and again in onResume; listState is null until
     * onSaveInstanceState has run once.
     */
    private void restoreListState() {

        try {
            if (listState != null) {
                layoutManager.onRestoreInstanceState(listState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty list hides the recycler view and shows the empty message instead. A non-empty list
     * gets a fresh adapter and the layout animation. The saved scroll position is applied after
     * the adapter is set, so there are rows to scroll to.
     */
    private void showBatches(List<ClassStudentsData.BatchesBean> batches) {

        try {
            if (batches.size() > 0) {
                emptyText.setVisibility(View.GONE);
                batchRecyclerView.setVisibility(View.VISIBLE);
                adapter = new StudentBatchesHomeAdapter(Env.currentActivity, clickListener, batches, "All");
                batchRecyclerView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                batchRecyclerView.scheduleLayoutAnimation();
                restoreListState();
            } else {
                batchRecyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * OK switches the activity's bottom navigation to the batch tab; Cancel only closes the
     * dialog.
     */
    private void showEnrollDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Enrollment...");
        builder.setMessage("You are not Enrolled in this Batch. Please Enroll to view Content..");
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                BottomNavigationView bottomNavigation = getActivity().findViewById(R.id.bottomAppBar);
                bottomNavigation.setSelectedItemId(R.id.batch);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.llMain:
                // Each row's batch is read from the tag stored under this id, and the cast assumes
                // the tag holds a BatchesBean.
                ClassStudentsData.BatchesBean current = (ClassStudentsData.BatchesBean) view.getTag(R.id.txt_subject_parent);
                // Free batches the student has not joined open the enroll prompt instead. A
                // batch without payment data counts as free, as in the branch below.
                if (!current.isEnrolled() && (current.getPayments() == null || current.getPayments().getType().equalsIgnoreCase("free"))) {
                    showEnrollDialog();
                } else {
                    // Exactly the batches whose id matches, ignoring case, end up selected. The
                    // filtered list holds the same objects, so whichever adapter is showing
                    // reflects the change after notifyDataSetChanged.
                    for (ClassStudentsData.BatchesBean batch : this.batches) {
                        if (current.get_id().equalsIgnoreCase(batch.get_id())) {
                            batch.setSelected(true);
                        } else {
                            batch.setSelected(false);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    batchNameText.setText(current.getName());
                    selectedBatchId = current.get_id();
                    Config.setSelectedBatchId(current.get_id());
                    Config.setSelectedBatchName(current.getName());
                    Config.setSelectedBatchImage(current.getPicture());
                    Config.setIsEnrolledInBatch(current.isEnrolled());
                    // Missing payment data is stored as the "free" type, the same way the check
                    // above treats it.
                    if (current.getPayments() != null) {
                        Config.setSelectedBatchType(current.getPayments().getType());
                    } else {
                        Config.setSelectedBatchType("free");
                    }
                }
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_active_all_batch, container, false);

        // initViews runs immediately because this is already the main thread, so showBatches below
        // finds the views already set.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                initViews(view);
            }
        });
        showBatches(batches);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreListState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back by restoreListState in onResume or on the next showBatches.
        listState = layoutManager.onSaveInstanceState();
    }
}
