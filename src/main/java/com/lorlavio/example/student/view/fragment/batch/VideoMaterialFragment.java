/*
 * Lists the batch materials handed to the constructor in a vertical list, or, when there are none,
 * hides the list and shows a no-material message in its place.
 */
package com.lorlavio.example.student.view.fragment.batch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.batch.BatchMaterailAdapter;
import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * The video materials of the batch being previewed, given at construction, as the document list
 * shows its own.
 */
public class VideoMaterialFragment extends BaseFragment {
    /**
     * Kept by reference as given, not copied; it must not be null, because its size is read when
     * the view is built.
     */
    private List<BatchMaterialData.MaterialsBean> materials;

    public VideoMaterialFragment(List<BatchMaterialData.MaterialsBean> materials) {
        this.materials = materials;
    }

    /** The framework recreates the fragment with this after a rotation; it starts empty. */
    public VideoMaterialFragment() {
        // Delegates with a fresh empty list, so materials is never null on this path and the view
        // shows the empty message.
        this(new ArrayList<>());
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_all_batch, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.recycler_view);
        TextView emptyText = root.findViewById(R.id.txtNoLiveClass);
        emptyText.setText("No Material Found");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Any non-empty list gets an adapter and the message stays as the layout sets it; a size
        // of zero hides the list and shows the message instead.
        if (materials.size() > 0) {
            recyclerView.setAdapter(new BatchMaterailAdapter(Env.currentActivity, this, materials));
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
        return root;
    }

    @Override
    public void onClick(View view) {

    }
}
