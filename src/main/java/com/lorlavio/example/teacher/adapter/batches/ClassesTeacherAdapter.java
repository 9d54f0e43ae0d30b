/*
 * Binds each batch in the caller's list to a row showing its name, a line that combines the
 * payment type with the number of enrolled students, and a marker shown only for the selected
 * batch. The view button gets the batch as its plain tag and the caller's listener, which reads it
 * back on click. The type, the count and the marker are all worked out again on each bind from the
 * batch object.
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

import java.util.ArrayList;

/**
 * Rows of the teacher's batch list: name, payment type and student count. The view button carries
 * its batch as the tag and is handled by the given listener; the working batch is marked.
 */
public class ClassesTeacherAdapter extends RecyclerView.Adapter<ClassesTeacherAdapter.ViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private ArrayList<ClassListData.BatchesBean> batches;

    public ClassesTeacherAdapter(Context context, View.OnClickListener clickListener, ArrayList<ClassListData.BatchesBean> batches) {
        this.context = context;
        this.clickListener = clickListener;
        this.batches = batches;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_classes_teacher, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ClassListData.BatchesBean batch = batches.get(position);
        holder.nameText.setText(batch.getName());
        // A batch with no payments is free, as on the home.
        String type = batch.getPayments() != null ? batch.getPayments().getType() : "free";
        // The type string is put in as it is. For example, no payments and a list of 12 students
        // give "free" and 12 in the batch_type_students format; a missing students list counts as
        // 0.
        holder.typeText.setText(context.getResources().getString(R.string.batch_type_students, type,
                batch.getStudents() != null ? batch.getStudents().size() : 0));
        // The marker is set or hidden on every bind, so a recycled row never keeps it from another
        // batch.
        holder.selectedText.setVisibility(batch.isSelected() ? View.VISIBLE : View.GONE);
        holder.viewButton.setTag(batch);
        holder.viewButton.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, typeText, selectedText;
        private MaterialButton viewButton;

        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtName);
            typeText = view.findViewById(R.id.txtType);
            selectedText = view.findViewById(R.id.txtSelected);
            viewButton = view.findViewById(R.id.mbView);
        }
    }
}
