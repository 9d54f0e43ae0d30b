/*
 * Turns a list of batches into rows, filling name, description and an enrollment label per row.
 * The same listener is set on each row's View button, and the button's tag is that row's
 * BatchesBean, so the listener tells batches apart by reading the tag of the tapped view. The list
 * is held by reference, and getItemCount reads its size on each call.
 */
package com.lorlavio.example.student.adapter.batch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.ClassStudentsData;

import java.util.List;

/**
 * The batch rows of the batch tab: name, description and the student's state in the batch. The
 * row's View button carries its batch as the tag and hands the tap to the fragment.
 */
public class AllBatchAdapter extends RecyclerView.Adapter<AllBatchAdapter.BatchViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<ClassStudentsData.BatchesBean> batches;

    public AllBatchAdapter(Context context, View.OnClickListener clickListener, List<ClassStudentsData.BatchesBean> batches) {
        this.context = context;
        this.clickListener = clickListener;
        this.batches = batches;
    }

    @NonNull
    @Override
    public BatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_batch_student_row, parent, false);
        return new BatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BatchViewHolder holder, int position) {
        ClassStudentsData.BatchesBean batch = batches.get(position);
        holder.nameText.setText(batch.getName());
        holder.descriptionText.setText(batch.getDescription());
        // Enrolled is checked before requested, so a batch flagged as both shows Enrolled; with
        // neither flag the not-enrolled label shows.
        if (batch.isEnrolled()) {
            holder.stateText.setText(R.string.Enrolled);
        } else if (batch.isRequested()) {
            holder.stateText.setText(R.string.batch_requested);
        } else {
            holder.stateText.setText(R.string.not_enrolled);
        }
        // Tag and listener are set on every bind because holders are recycled across positions;
        // otherwise a reused button would still carry the batch of an earlier row.
        holder.viewButton.setTag(batch);
        holder.viewButton.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    /**
     * Looks up the row's four views once per inflated row, so binding does no view lookups.
     */
    public class BatchViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, descriptionText, stateText;
        private MaterialButton viewButton;

        public BatchViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtName);
            descriptionText = view.findViewById(R.id.txtBatchDesc);
            stateText = view.findViewById(R.id.txtEnrolled);
            viewButton = view.findViewById(R.id.mbView);
        }
    }
}
