/*
 * Binds each batch to a row with its name and a select button whose text is chosen from the
 * batch's selected flag. The caller's listener handles the button and must read the batch from the
 * keyed tag with the same id used here. Selection is read from the batch objects on each bind, so
 * after the caller changes those flags the adapter must be refreshed for the labels to change.
 */
package com.lorlavio.example.teacher.adapter.batches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.ClassListData;

import java.util.List;

/**
 * Rows of the home's batch picker. The select button carries its batch as the tag under
 * R.id.txt_subject_parent and is handled by the given listener; the working batch shows as selected.
 */
public class BatchesHomeAdapter extends RecyclerView.Adapter<BatchesHomeAdapter.ViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<ClassListData.BatchesBean> batches;

    public BatchesHomeAdapter(Context context, View.OnClickListener clickListener, List<ClassListData.BatchesBean> batches) {
        this.context = context;
        this.clickListener = clickListener;
        this.batches = batches;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.batches_home_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClassListData.BatchesBean batch = batches.get(position);
        holder.nameText.setText(batch.getName());
        // The label is chosen on every bind, so a recycled button never keeps another batch's
        // label.
        holder.selectButton.setText(batch.isSelected() ? R.string.selected_batch : R.string.select_batch);
        // A keyed tag is used instead of plain setTag, so getTag() without this id returns nothing
        // set here.
        holder.selectButton.setTag(R.id.txt_subject_parent, batch);
        holder.selectButton.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private MaterialButton selectButton;

        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtName);
            selectButton = view.findViewById(R.id.mbSelect);
        }
    }
}
