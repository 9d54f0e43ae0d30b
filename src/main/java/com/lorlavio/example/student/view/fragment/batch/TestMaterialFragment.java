package com.lorlavio.example.student.view.fragment.batch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lorlavio.example.R;
import com.lorlavio.example.views.BaseView.BaseFragment;

/**
 * The tests tab of a batch's preview. The pager hands it no material, so, like the live class
 * tab, it shows that there is nothing to list.
 */
public class TestMaterialFragment extends BaseFragment {

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_all_batch, container, false);
        TextView emptyText = root.findViewById(R.id.txtNoLiveClass);
        emptyText.setText("No Test Found");
        emptyText.setVisibility(View.VISIBLE);
        root.findViewById(R.id.recycler_view).setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onClick(View view) {

    }
}
