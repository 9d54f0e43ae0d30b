/*
 * Lists the batches the student is enrolled in, with chips that narrow them by payment type and a
 * search bar that narrows the current chip's list by name. The constructor's list holds every
 * batch; onCreateViewPost copies the enrolled ones into enrolledBatches and shows them, and each
 * chip click rebuilds enrolledBatches from the full list before showing it. Pull-to-refresh and
 * one activity result code call loadBatches, which shows a skeleton and fetches through
 * BatchViewModel. onBatchesLoaded then caches the reply in Config, refills the full list in place
 * and shows the enrolled batches. A new adapter is built for every list change, and scroll state
 * is kept in a field and restored after each one.
 */
package com.lorlavio.example.student.view.fragment.batch;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.chip.Chip;
import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.batch.AllBatchAdapter;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class EnrolledBatchFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private AllBatchAdapter adapter;
    private String jwtToken = "";
    private View.OnClickListener clickListener;
    private SkeletonScreen skeletonScreen;
    private CoordinatorLayout coordinatorLayout;
    private TextView emptyText;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager mLayoutManager;
    private Parcelable savedRecyclerState = null;

    /**
     * allBatches and sourceBatches are the same list object, so refilling one in onBatchesLoaded
     * also changes what the chip filters read.
     */
    public EnrolledBatchFragment(List<ClassStudentsData.BatchesBean> batches) {
        allBatches = batches;
        sourceBatches = batches;
    }

    /** The framework recreates the fragment with this after a rotation; it starts empty until reloaded. */
    public EnrolledBatchFragment() {
        this(new ArrayList<>());
    }


    private EditText searchBar;
    /**
     * Rows matching the search text; this list is cleared and refilled on every keystroke, and the
     * adapter holds it while a search is shown.
     */
    private List<ClassStudentsData.BatchesBean> searchResults = new ArrayList<>();
    /**
     * Every batch from the server, enrolled or not; the All chip and onCreateViewPost pick the
     * enrolled ones from it.
     */
    private List<ClassStudentsData.BatchesBean> allBatches;
    /**
     * The list the current chip shows; the search bar filters this list, so a search stays inside
     * the chosen chip.
     */
    private List<ClassStudentsData.BatchesBean> enrolledBatches = new ArrayList<>();
    private List<ClassStudentsData.BatchesBean> sourceBatches;
    private Chip chipAll, chipFree, chipPaid, chipPrivate;
    private HorizontalScrollView horizontalScrollView;


    /**
     * Gives selectedChip the primary colour with white text and resets the other three to white
     * with grey text; callers pass all four chips so exactly one looks selected.
     */
    private void highlightChip(Chip selectedChip, Chip otherChip1, Chip otherChip2, Chip otherChip3) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    selectedChip.setChipBackgroundColor((ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary))));
                    selectedChip.setTextColor(getResources().getColor(R.color.white));

                    otherChip1.setChipBackgroundColor((ColorStateList.valueOf(getResources().getColor(R.color.white))));
                    otherChip1.setTextColor(getResources().getColor(R.color.material_grey800));


                    otherChip2.setChipBackgroundColor((ColorStateList.valueOf(getResources().getColor(R.color.white))));
                    otherChip2.setTextColor(getResources().getColor(R.color.material_grey800));

                    otherChip3.setChipBackgroundColor((ColorStateList.valueOf(getResources().getColor(R.color.white))));
                    otherChip3.setTextColor(getResources().getColor(R.color.material_grey800));

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps enrolled batches whose payment type equals "free", ignoring case.
     */
    private void filterFree() {

        try {
            enrolledBatches.clear();
            // Emptying the list before clearing the search bar matters: setText fires the search
            // watcher synchronously, and with enrolledBatches empty it binds an empty result that
            // showBatches below then replaces.
            searchBar.setText("");
            try {

                // sourceBatches is the same list as allBatches. If reading a batch throws, the
                // loop stops there and the batches matched so far are still shown.
                for (ClassStudentsData.BatchesBean bean : sourceBatches) {
                    if (bean.getPayments().getType().equalsIgnoreCase("free") && bean.isEnrolled()) {
                        enrolledBatches.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            showBatches(enrolledBatches);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void filterPaid() {
        try {
            enrolledBatches.clear();

            searchBar.setText("");
            try {

                for (ClassStudentsData.BatchesBean bean : sourceBatches) {
                    // Two payment type codes count as paid; an enrolled batch matching either one,
                    // ignoring case, is kept.
                    if ((bean.getPayments().getType().equalsIgnoreCase("ot") && bean.isEnrolled()) || (bean.getPayments().getType().equalsIgnoreCase("sub") && bean.isEnrolled())) {
                        enrolledBatches.add(bean);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            showBatches(enrolledBatches);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same steps as filterFree, keeping enrolled batches whose payment type matches the private
     * code.
     */
    private void filterPrivate() {
        try {
            enrolledBatches.clear();

            searchBar.setText("");
            try {

                for (ClassStudentsData.BatchesBean bean : sourceBatches) {
                    if (bean.getPayments().getType().equalsIgnoreCase("priv") && bean.isEnrolled()) {
                        enrolledBatches.add(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            showBatches(enrolledBatches);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the views, sets up the list, the refresh colours and the chip listeners, and installs
     * the search watcher; it has to run before swipeRefresh is used in onCreateViewPost.
     */
    private void initViews(View rootView) {
        try {
            jwtToken = Config.getJwtToken();
            clickListener = this;
            recyclerView = rootView.findViewById(R.id.recycler_view);
            emptyText = rootView.findViewById(R.id.txtNoLiveClass);
            searchBar = rootView.findViewById(R.id.search_bar);
            emptyText.setText("You are not enrolled in any batch");

            coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
            chipAll = rootView.findViewById(R.id.chipAll);
            chipFree = rootView.findViewById(R.id.chipFree);
            chipPaid = rootView.findViewById(R.id.chipPaid);
            chipPrivate = rootView.findViewById(R.id.chipPrivate);
            recyclerView.setHasFixedSize(false);
            horizontalScrollView = rootView.findViewById(R.id.horizontal_bar);
            if (horizontalScrollView.getVisibility() == View.GONE) {
                horizontalScrollView.setVisibility(View.VISIBLE);
            }

            mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);
            swipeRefresh = rootView.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorAccent, R.color.colorPrimary,
                    R.color.colorAccent);
            // All four chips route to onClick below, which switches on the view id.
            chipAll.setOnClickListener(this);

            chipFree.setOnClickListener(this);
            chipPrivate.setOnClickListener(this);
            chipPaid.setOnClickListener(this);

            searchBar.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {

                    searchResults.clear();
                    for (ClassStudentsData.BatchesBean bean : enrolledBatches) {
                        // A batch matches when its lower-cased, trimmed name contains the
                        // lower-cased query, so "Ma" matches "Math 101" and an empty query matches
                        // every row; the query itself is not trimmed, so "ma " does not match
                        // "Math".
                        if (bean.getName().toLowerCase().trim().contains(s.toString().toLowerCase()) && bean.isEnrolled()) {
                            searchResults.add(bean);
                        }
                    }
                    // The adapter is replaced on each keystroke instead of being refreshed; it
                    // holds searchResults itself, which the next change clears and refills.
                    adapter = new AllBatchAdapter(Env.currentActivity, clickListener, searchResults);
                    recyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * loadedEnrolled is the list created once per loadBatches call for its one reply. The shared
     * list (allBatches, sourceBatches) and enrolledBatches are refilled from it, so the chips and
     * the search see the reloaded batches.
     */
    private void onBatchesLoaded(List<ClassStudentsData.BatchesBean> loadedEnrolled, ClassStudentsData loadedModel) {
        // Runs when the view model's live data delivers; the skeleton from loadBatches is hidden
        // and the refresh spinner stopped whether or not data came.
        skeletonScreen.hide();

        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // A null reply or a null batch list skips the cache and the refill, so loadedEnrolled
        // stays empty and the empty text is shown.
        if (loadedModel != null && loadedModel.getBatches() != null) {
            Gson gson = new Gson();
            // The full batch list is stored as JSON, together with the reply's timestamp.
            Config.setAllBatchStudent(gson.toJson(loadedModel.getBatches()));
            Config.setAllBatchStudentTs(loadedModel.getTs());
            // Refilled in place instead of reassigned, so sourceBatches, the same object, sees the
            // new batches.
            allBatches.clear();
            allBatches.addAll(loadedModel.getBatches());
            for (ClassStudentsData.BatchesBean bean : loadedModel.getBatches()) {
                if (bean.isEnrolled()) {
                    loadedEnrolled.add(bean);
                }
            }
        }
        enrolledBatches.clear();
        // enrolledBatches gets its own copy, so a later chip filter that clears it leaves
        // loadedEnrolled, the list on screen, intact.
        enrolledBatches.addAll(loadedEnrolled);
        showBatches(loadedEnrolled);
    }

    /**
     * Applies the scroll state saved in onSaveInstanceState; it does nothing before the first
     * save.
     */
    private void restoreScrollPosition() {
        try {
            if (savedRecyclerState != null) {
                mLayoutManager.onRestoreInstanceState(savedRecyclerState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty list gets a new adapter holding that same list, a layout animation and the saved
     * scroll state; an empty one hides the list and shows the "not enrolled" text.
     */
    private void showBatches(List<ClassStudentsData.BatchesBean> batches) {
        try {
            if (batches.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new AllBatchAdapter(Env.currentActivity, clickListener, batches);
                recyclerView.setAdapter(adapter);
                recyclerView.scheduleLayoutAnimation();
                restoreScrollPosition();
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without internet only a toast is shown and the current list stays as it is.
     */
    private void loadBatches() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // Placeholder rows cover the list until onBatchesLoaded hides them.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                // Created fresh for each call and captured by the observer, which appends the
                // enrolled batches to it.
                List<ClassStudentsData.BatchesBean> loadedEnrolled = new ArrayList<>();
                // The view model is scoped to this fragment, so repeated refreshes reuse it; each
                // init() makes a fresh live data, which gets this call's one reply.
                BatchViewModel model = ViewModelProviders.of(this).get(BatchViewModel.class);
                model.init();
                // Observed with the fragment as lifecycle owner, so replies are delivered only
                // while the fragment is at least started.
                model.getClassList().observe(this, loadedModel -> {
                    onBatchesLoaded(loadedEnrolled, loadedModel);
                });
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this result code triggers a reload; other results are ignored.
        if (resultCode == 104) {
            loadBatches();
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_all_batch, container, false);
        // When already on the UI thread, runOnUiThread runs initViews at once, so swipeRefresh
        // below is found before its listener is set.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initViews(root);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadBatches();
            }
        });


        // batches goes to the adapter, while enrolledBatches gets the same items in a separate
        // list, so chip filters that clear enrolledBatches do not empty the list on screen. A null
        // or empty full list shows the empty text.
        List<ClassStudentsData.BatchesBean> batches = new ArrayList<>();
        if (allBatches != null && allBatches.size() > 0) {
            enrolledBatches.clear();
            for (ClassStudentsData.BatchesBean bean : allBatches) {
                if (bean.isEnrolled()) {
                    batches.add(bean);
                    enrolledBatches.add(bean);
                }
            }
        }
        showBatches(batches);


        return root;
    }

    @Override
    public void onClick(View view) {
        // Chip ids pick a filter; the mbView tag holds the tapped BatchesBean.
        switch (view.getId()) {
            case R.id.mbView:
                ClassStudentsData.BatchesBean batchBean = (ClassStudentsData.BatchesBean) view.getTag();

                break;
            case R.id.chipAll:
                // The All chip rebuilds the enrolled list straight from allBatches, with no
                // payment filter, and clears the search the same way the other filters do.
                enrolledBatches.clear();
                searchBar.setText("");
                for (ClassStudentsData.BatchesBean bean : allBatches) {
                    if (bean.isEnrolled()) {
                        enrolledBatches.add(bean);
                    }
                }
                showBatches(enrolledBatches);
                highlightChip(chipAll, chipFree, chipPaid, chipPrivate);
                break;
            case R.id.chipFree:
                // The chip colours change first, then the filter runs on the UI thread.
                highlightChip(chipFree, chipAll, chipPaid, chipPrivate);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterFree();
                    }
                });
                break;
            case R.id.chipPaid:
                highlightChip(chipPaid, chipAll, chipFree, chipPrivate);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterPaid();
                    }
                });
                break;
            case R.id.chipPrivate:
                highlightChip(chipPrivate, chipAll, chipFree, chipPaid);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        filterPrivate();
                    }
                });
                break;
        }
    }


    @Override
    public void onResume() {
        // Returns to the saved scroll position when the fragment comes back to the front.
        super.onResume();
        restoreScrollPosition();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept only in this field and not in outState, so it lasts as long as this fragment
        // instance does.
        savedRecyclerState = mLayoutManager.onSaveInstanceState();
    }
}
