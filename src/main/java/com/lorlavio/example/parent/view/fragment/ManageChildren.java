/*
 * The parent's children: tapping a row makes that child the current one in Config; showpopup asks
 * for a child's mobile number and PIN, links the child, and makes it the current one.
 */
package com.lorlavio.example.parent.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.adapter.ChildrenParentAdapter;
import com.lorlavio.example.parent.dao.ParentChildrenData;
import com.lorlavio.example.parent.networking.ParentAPICall;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;

/**
 * Lists the parent's children and lets the parent pick or add one; the three fields are set when
 * the view is created and shared by the first load, the add flow and row clicks, so showpopup and
 * onClick rely on the view existing.
 */
public class ManageChildren extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView noChild;
    private CoordinatorLayout coordinatorLayout;

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_children, container, false);
        recyclerView = view.findViewById(R.id.rvChildren);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        noChild = view.findViewById(R.id.tvNoChild);
        coordinatorLayout = requireActivity().findViewById(R.id.coordinatorLayout);
        Util.showProDialog(requireActivity());
        // The method reference adapts showChildren to the observer; its boolean result is
        // discarded here and only matters to addChild.
        ParentAPICall.getInstance().getChildren().observe(getViewLifecycleOwner(), this::showChildren);
        return view;
    }

    /** Shows the list of a 200 reply, or the error of any other. */
    private boolean showChildren(ParentChildrenData data) {
        // Returns false for a null or non-200 reply after showing the error, leaving the current
        // list and adapter untouched; it returns true once the list has been replaced.
        if (data == null || data.getCode() != 200) {
            Util.showErrorSnackBar(coordinatorLayout, data == null ? getString(R.string.something_went_wrong) : data.getStatus(), requireActivity());
            return false;
        }
        noChild.setVisibility(data.getChildren().isEmpty() ? View.VISIBLE : View.GONE);
        // The fragment is handed to the adapter, and onClick casts each llMain view's tag to
        // ChildBean, so rows must be tagged with their child.
        recyclerView.setAdapter(new ChildrenParentAdapter(getActivity(), this, data.getChildren()));
        return true;
    }

    public void showpopup() {
        // Inflated with no parent because the view belongs to the dialog, not to this fragment's
        // layout.
        View form = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_add_child, null);
        EditText mobile = form.findViewById(R.id.etChildMobile);
        EditText pin = form.findViewById(R.id.etChildPin);
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.add_child)
                .setView(form)
                .setPositiveButton(R.string.add_child_button, (dialog, which) -> addChild(mobile.getText().toString().trim(), pin.getText().toString().trim()))
                .setNegativeButton(R.string.parent_cancel, null)
                .show();
    }

    private void addChild(String mobile, String pin) {
        // Input that is empty after trimming, for example "   " as the PIN, shows an error and
        // sends nothing.
        if (mobile.isEmpty() || pin.isEmpty()) {
            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.enter_child_mobile_and_pin), requireActivity());
            return;
        }
        Util.showProDialog(requireActivity());
        // Observed with the fragment itself as lifecycle owner rather than its view; the add reply
        // is a ParentChildrenData, so the handler that draws the first list also draws the updated
        // one.
        ParentAPICall.getInstance().addChild(mobile, pin).observe(this, data -> {
            if (showChildren(data)) {
                // The new child becomes current only after a 200 reply, using the student id that
                // the add reply returns.
                Config.setCurrentStudentId(data.getStudent_id());
                // Rebinds every row after the current id changes; the adapter was already replaced
                // inside showChildren.
                recyclerView.getAdapter().notifyDataSetChanged();
                Util.showSuccessSnackBar(coordinatorLayout, data.getStatus(), requireActivity());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.llMain) {
            // A tap on a row makes its tagged child current; a tag that is not a ChildBean would
            // throw ClassCastException here.
            Config.setCurrentStudentId(((ParentChildrenData.ChildBean) view.getTag()).get_id());
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
