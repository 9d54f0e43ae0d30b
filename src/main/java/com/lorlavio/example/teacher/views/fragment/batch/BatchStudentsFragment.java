/*
 * Shows one kind of student list for a batch, chosen by a kind string kept in the fragment
 * arguments. onCreateViewPost reads kind and batchId back from the arguments and builds an empty
 * list view. onResume asks BatchViewModel for the matching LiveData and observes it. Each emission
 * goes through show, which switches between the list and the empty-state text and builds a new
 * adapter over a copy of the items. Block taps are forwarded to the host activity, and only when
 * that activity is a ClassDetailTeacherActivity.
 */
package com.lorlavio.example.teacher.views.fragment.batch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.batches.StudentFreeAdapter;
import com.lorlavio.example.teacher.adapter.batches.StudentPaidOTAdapter;
import com.lorlavio.example.teacher.adapter.batches.StudentPrivateAdapter;
import com.lorlavio.example.teacher.adapter.batches.StudentPurchaseAdapter;
import com.lorlavio.example.teacher.dao.FreeStudentEnrollData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.teacher.views.activity.batch.ClassDetailTeacherActivity;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

/**
 * A tab of the batch detail: the batch's students of one kind, "sub" (monthly subscribers), "free",
 * "blocked" (blocked from the free batch), "priv" (added to a private batch) or "purchases". The
 * block button of a free student blocks them, that of a blocked one lets them back in.
 */
public class BatchStudentsFragment extends BaseFragment {

    private String kind;
    private String batchId;
    private RecyclerView recyclerView;
    private TextView emptyStateText;

    /**
     * Needed so the framework can recreate the fragment; in that case its state comes only from
     * the saved arguments.
     */
    public BatchStudentsFragment() {
    }

    /** The kind and batch are kept in the arguments, so a fragment recreated after a rotation has them too. */
    public BatchStudentsFragment(String kind, String batchId) {
        Bundle args = new Bundle();
        args.putString("kind", kind);
        args.putString("batchId", batchId);
        setArguments(args);
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Read from the arguments rather than from fields, because the arguments survive
        // recreation and fields do not; getArguments is null if the two-argument constructor never
        // ran.
        kind = getArguments().getString("kind");
        batchId = getArguments().getString("batchId");
        View view = inflater.inflate(R.layout.fragment_streamed, container, false);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyStateText = view.findViewById(R.id.txtNoLiveClass);
        // The empty-state view is shared with another layout, so its text is replaced with the
        // no-students message.
        emptyStateText.setText(getResources().getString(R.string.no_students_fount_in_your_batch));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        BatchViewModel model = ViewModelProviders.of(this).get(BatchViewModel.class);
        model.init();
        // Any kind other than the four named ones falls through to the purchases branch, and a
        // null kind would make the string switch throw NullPointerException.
        switch (kind) {
            case "sub":
                // Each case turns a null emission into a null list, which show treats the same as
                // an empty one.
                model.getPaidSubStudents(batchId).observe(this, data ->
                        show(data == null ? null : data.getEnrollments(), list -> new StudentPaidOTAdapter(Env.currentActivity, this, list)));
                break;
            case "free":
                model.getFreeStudents(batchId).observe(this, data ->
                        show(data == null ? null : data.getEnrollments(), list -> new StudentFreeAdapter(Env.currentActivity, this, list)));
                break;
            case "blocked":
                // Blocked students use the same adapter as free ones, so they get the same block
                // button, and onClick decides from kind whether it blocks or unblocks.
                model.getBlockedStudents(batchId).observe(this, data ->
                        show(data == null ? null : data.getEnrollments(), list -> new StudentFreeAdapter(Env.currentActivity, this, list)));
                break;
            case "priv":
                model.getPrivateStudents(batchId).observe(this, data ->
                        show(data == null ? null : data.getEnrollments(), list -> new StudentPrivateAdapter(Env.currentActivity, this, list)));
                break;
            default:
                // Purchases are read with getPurchases instead of getEnrollments and shown with
                // their own adapter type.
                model.getPurchases(batchId).observe(this, data ->
                        show(data == null ? null : data.getPurchases(), list -> new StudentPurchaseAdapter(Env.currentActivity, this, list)));
                break;
        }
    }

    /**
     * Lets each case build its own adapter type while show stays generic; make is called only for
     * a non-empty list.
     */
    private interface AdapterMaker<T> {
        RecyclerView.Adapter<?> make(ArrayList<T> items);
    }

    /**
     * A null or empty list hides the RecyclerView and shows the text, but the old adapter stays
     * attached. For example, an emission of 3 items shows the list and attaches a new adapter over
     * a new 3-element ArrayList, so later structural changes to the emitted list do not reach the
     * adapter.
     */
    private <T> void show(List<T> items, AdapterMaker<T> maker) {
        boolean empty = items == null || items.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyStateText.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
            recyclerView.setAdapter(maker.make(new ArrayList<>(items)));
        }
    }

    @Override
    public void onClick(View v) {
        // getActivity is null when the fragment is detached, and the instanceof test then fails,
        // so the tap is ignored. The tag must be a free-student EnrollmentsBean; kind blocked
        // sends unblock, every other kind sends block, and the third argument is always null.
        if (v.getId() == R.id.imvBlock && getActivity() instanceof ClassDetailTeacherActivity) {
            FreeStudentEnrollData.EnrollmentsBean item = (FreeStudentEnrollData.EnrollmentsBean) v.getTag();
            ((ClassDetailTeacherActivity) getActivity()).manageStudent(kind.equals("blocked") ? "unblock" : "block",
                    item.getStudent_id().get_id(), null);
        }
    }
}
