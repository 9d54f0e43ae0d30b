/*
 * Shows a list of batches in a RecyclerView, with a "No Live Class Found" text when the list is
 * empty. onCreateViewPost inflates the shared batch layout, finds the views in initViews and
 * passes the batches field to showBatches. showBatches builds a new AllBatchAdapter with this
 * fragment as click listener. Scroll state is saved into a field in onSaveInstanceState and
 * applied again in onResume and after each adapter is set.
 */
package com.lorlavio.example.student.view.fragment.batch;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.batch.AllBatchAdapter;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class LiveClassMaterialFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private AllBatchAdapter adapter;
    private String jwtToken = "";
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;
    private TextView emptyText;
    private LinearLayoutManager mLayoutManager;
    /**
     * Null until the first onSaveInstanceState, and held only in this field, not in the saved
     * Bundle.
     */
    private Parcelable savedRecyclerState = null;
    /**
     * Starts as an empty list; showBatches shows the empty text while it has no entries.
     */
    private List<ClassStudentsData.BatchesBean> batches = new ArrayList<>();
    private void initViews(View rootView) {
        try {
            jwtToken = Config.getJwtToken();
            // Passed to every adapter built in showBatches; onClick below is empty.
            clickListener = this;
            recyclerView = rootView.findViewById(R.id.recycler_view);
            emptyText = rootView.findViewById(R.id.txtNoLiveClass);
            emptyText.setText("No Live Class Found");
            coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
            mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing until onSaveInstanceState has stored a state.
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

    private void showBatches(List<ClassStudentsData.BatchesBean> batches) {
        try {
            // An empty list hides the RecyclerView and shows the text set in initViews.
            if (batches.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new AllBatchAdapter(Env.currentActivity, clickListener, batches);
                recyclerView.setAdapter(adapter);
                // Replays the layout animation for the new rows before the saved scroll position
                // is applied.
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

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_all_batch, container, false);
        // When already on the UI thread, runOnUiThread runs the action at once, so the views exist
        // before showBatches below reads them.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initViews(root);
            }
        });
        showBatches(batches);
        return root;
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    public void onResume() {
        super.onResume();
        restoreScrollPosition();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captured here so the list can return to the same row when the view comes back.
        savedRecyclerState = mLayoutManager.onSaveInstanceState();
    }
}
