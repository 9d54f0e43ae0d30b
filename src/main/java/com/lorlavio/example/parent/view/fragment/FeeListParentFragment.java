/*
 * Base of the three fee tabs: each tab parses the JSON string in its "fee" argument into a
 * ParentFeeData, lets the subclass's fees() choose one list from it, and shows that list in a
 * RecyclerView through ParentFeeListAdapter. The argument must be set before the view is created,
 * since requireArguments() throws IllegalStateException when the fragment has no arguments. The
 * JSON is parsed afresh each time the view is built, and the empty-state label follows the chosen
 * list's size.
 */
package com.lorlavio.example.parent.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.parent.adapter.ParentFeeListAdapter;
import com.lorlavio.example.parent.dao.ParentFeeData;
import com.lorlavio.example.views.BaseView.BaseFragment;

import java.util.List;

/* One fee tab: reads the child's fees (JSON under the argument "fee") and lists its own part of them. */
public abstract class FeeListParentFragment extends BaseFragment {

    /**
     * Package-private hook for the tab subclasses in this package; the returned list must not be
     * null, because the adapter reads it and its isEmpty decides the no-data label.
     */
    abstract List<ParentFeeData.FeeBean> fees(ParentFeeData data);

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fee_list_parent, container, false);
        List<ParentFeeData.FeeBean> fees = fees(new Gson().fromJson(requireArguments().getString("fee"), ParentFeeData.class));
        RecyclerView recyclerView = view.findViewById(R.id.rvFees);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new ParentFeeListAdapter(getActivity(), fees));
        view.findViewById(R.id.tvNoData).setVisibility(fees.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * No view in this layout is wired to this fragment, so the override has nothing to do.
     */
    @Override
    public void onClick(View view) {
    }
}
