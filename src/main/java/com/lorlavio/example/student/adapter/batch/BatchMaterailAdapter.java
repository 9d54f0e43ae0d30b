/*
 * Binds a list of study-material records to RecyclerView rows, showing each record's name,
 * subject, chapter and creation day. Every row stores its record as the view tag and uses the one
 * click listener passed in by the caller, so that listener reads the tapped record back with
 * getTag. The adapter keeps the caller's list reference rather than a copy, so changes to that
 * list show only after the caller notifies the adapter.
 */
package com.lorlavio.example.student.adapter.batch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class BatchMaterailAdapter extends RecyclerView.Adapter<BatchMaterailAdapter.ScheduledAdapterViewHolders> {

    private Context context;
    private List<BatchMaterialData.MaterialsBean> materials;
    private View.OnClickListener clickListener;

    public BatchMaterailAdapter(Context context, View.OnClickListener clickListener, List<BatchMaterialData.MaterialsBean> materials) {
        this.context = context;
        this.clickListener = clickListener;
        this.materials = materials;
    }

    /**
     * Holds the four text views of one row so binding does not repeat findViewById.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {

        private TextView nameView, subjectView, chapterView, dateView;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.txtName);
            subjectView = itemView.findViewById(R.id.txtSubject);
            chapterView = itemView.findViewById(R.id.txtChapter);
            dateView = itemView.findViewById(R.id.txtDate);

        }
    }


    @Override
    public int getItemCount() {
        return materials.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        try {
            BatchMaterialData.MaterialsBean m = materials.get(position);
            holder.itemView.setTag(m);
            holder.itemView.setOnClickListener(clickListener);

            holder.nameView.setText(context.getResources().getString(R.string.name) + m.getName());
            holder.subjectView.setText(context.getResources().getString(R.string.subject) + m.getSub_name());
            holder.chapterView.setText(context.getResources().getString(R.string.category) + m.getChap_name());
            // The creation timestamp is parsed with an ISO-style pattern ending in a literal Z and
            // reformatted as day of month plus full month name.
            holder.dateView.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM", m.getCreated_at()));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.batch_material_list_row, viewGroup, false);
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ScheduledAdapterViewHolders(layoutView);
    }
}
