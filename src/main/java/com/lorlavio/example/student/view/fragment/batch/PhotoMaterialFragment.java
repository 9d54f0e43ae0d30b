/*
 * Lists batch materials, passed in through the constructor, in a RecyclerView, and shows a "No
 * Material Found" text instead when there are none. onCreateViewPost inflates the shared batch
 * layout, finds the views in initViews and hands the list to showMaterials, which binds a new
 * BatchMaterailAdapter. That adapter gets this fragment as its click listener, whose onClick does
 * nothing. Scroll state is stored in a field in onSaveInstanceState and applied in onResume and
 * after each adapter is bound.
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
import com.lorlavio.example.student.adapter.batch.BatchMaterailAdapter;
import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class PhotoMaterialFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private BatchMaterailAdapter adapter;
    private String jwtToken = "";
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;
    private TextView emptyText;
    private LinearLayoutManager mLayoutManager;
    /**
     * Layout manager scroll state, kept only in this field rather than in the saved Bundle, so it
     * lives as long as this fragment instance. While it is null, restoreScrollPosition does
     * nothing.
     */
    private Parcelable savedRecyclerState = null;
    /**
     * The caller's list is kept as is and given directly to the adapter.
     */
    private List<BatchMaterialData.MaterialsBean> materials;
    public PhotoMaterialFragment(List<BatchMaterialData.MaterialsBean> materials) {
        this.materials = materials;
    }

    /** The framework recreates the fragment with this after a rotation; it starts empty. */
    public PhotoMaterialFragment() {
        this(new ArrayList<>());
    }

    private void initViews(View rootView) {
        try {
            jwtToken = Config.getJwtToken();
            // This fragment is the click listener passed to each adapter built in showMaterials.
            clickListener = this;
            recyclerView = rootView.findViewById(R.id.recycler_view);
            emptyText = rootView.findViewById(R.id.txtNoLiveClass);
            emptyText.setText("No Material Found");
            coordinatorLayout = rootView.findViewById(R.id.coordinatorLayout);
            mLayoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(mLayoutManager);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the list to the row saved in onSaveInstanceState; called after each new adapter is
     * bound and from onResume.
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

    private void showMaterials(List<BatchMaterialData.MaterialsBean> materials) {
        try {
            // With no materials the RecyclerView is hidden and the text set in initViews is shown.
            if (materials.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new BatchMaterailAdapter(Env.currentActivity, clickListener, materials);
                recyclerView.setAdapter(adapter);
                // Replays the layout animation for the newly bound rows before the saved scroll
                // state is applied.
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
        // runOnUiThread runs the action at once when already on the UI thread, so in that case the
        // views are found before showMaterials below reads them.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initViews(root);
            }
        });
        showMaterials(materials);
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
        // Stored so restoreScrollPosition can bring the list back to the same place when the view
        // returns.
        savedRecyclerState = mLayoutManager.onSaveInstanceState();
    }
}
