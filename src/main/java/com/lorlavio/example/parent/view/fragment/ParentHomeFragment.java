/*
 * The parent's home tab: loads the parent's profile and children, keeps the parent's name and
 * image and the current child in Config (the first child when none or an unlinked one is stored),
 * shows the current child, and opens the child's attendance history.
 */
package com.lorlavio.example.parent.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.parent.dao.ParentChildrenData;
import com.lorlavio.example.parent.networking.ParentAPICall;
import com.lorlavio.example.parent.view.activity.ParentBasicActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

/**
 * Home tab for a parent; the child views are filled only from the children reply, through
 * showChild, and the attendance button appears only when there is a current child.
 */
public class ParentHomeFragment extends BaseFragment {
    private TextView childName, childMobile, noChild;
    private MaterialButton attendanceHistory;

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_home, container, false);
        childName = view.findViewById(R.id.tvChildName);
        childMobile = view.findViewById(R.id.tvChildMobile);
        noChild = view.findViewById(R.id.tvNoChild);
        attendanceHistory = view.findViewById(R.id.mbAttendanceHistory);
        // Taps on the attendance button are routed to this fragment's onClick.
        attendanceHistory.setOnClickListener(this);
        loadChildren();
        return view;
    }

    private void loadChildren() {
        // Offline, only a toast is shown; no request is made and the child views keep their
        // inflated state.
        if (!Util.hasInternet(Env.currentActivity)) {
            Util.showNoInternetToast();
            return;
        }
        Util.showProDialog(Env.currentActivity);
        // Observed with the view's lifecycle owner; the coordinatorLayout for errors is taken from
        // the host activity on each delivery.
        ParentAPICall.getInstance().getChildren().observe(getViewLifecycleOwner(), data -> {
            CoordinatorLayout coordinatorLayout = requireActivity().findViewById(R.id.coordinatorLayout);
            if (data == null || data.getCode() != 200) {
                Util.showErrorSnackBar(coordinatorLayout, data == null ? getString(R.string.something_went_wrong) : data.getStatus(), Env.currentActivity);
                return;
            }
            Config.setUserName(data.getParent().getName());
            // A missing image is stored as "" rather than null.
            Config.setUserImage(data.getParent().getImage() == null ? "" : data.getParent().getImage());
            ParentChildrenData.ChildBean current = null;
            // The loop keeps the child whose id equals the stored one: with stored id "b" and
            // children a, b, c, current is b, while a stored id matching none leaves current null.
            for (ParentChildrenData.ChildBean child : data.getChildren())
                if (child.get_id().equals(Config.getCurrentStudentId()))
                    current = child;
            // When no stored child matched, the first child is chosen; with an empty list current
            // stays null.
            if (current == null && !data.getChildren().isEmpty())
                current = data.getChildren().get(0);
            // An empty string is stored when there is no child, which is the value
            // StudentReportDetailsFromParent treats as no current child.
            Config.setCurrentStudentId(current == null ? "" : current.get_id());
            showChild(current);
        });
    }

    /**
     * Accepts null: the no-child label then shows, the attendance button hides, and both texts are
     * cleared.
     */
    private void showChild(ParentChildrenData.ChildBean child) {
        noChild.setVisibility(child == null ? View.VISIBLE : View.GONE);
        attendanceHistory.setVisibility(child == null ? View.GONE : View.VISIBLE);
        childName.setText(child == null ? "" : child.getName());
        childMobile.setText(child == null ? "" : child.getPhone_number());
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mbAttendanceHistory) {
            // Opens ParentBasicActivity with EnumLabel.attendanceHistory in the frag extra.
            Intent intent = new Intent(getActivity(), ParentBasicActivity.class);
            intent.putExtra("frag", EnumLabel.attendanceHistory);
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        }
    }
}
