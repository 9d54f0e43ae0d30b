/*
 * Each batch is bound to one row: its name, an enrolment label shown only when type is "All", and
 * its picture, loaded from the API base URL followed by the batch's picture path. The row's
 * background follows the batch's isSelected flag. With type "Enrolled", a tap runs select, which
 * changes the flags in the shared batches list, redraws every row, writes the batch into Config's
 * static setters and updates the host activity's batch name. With any other type, taps go to the
 * caller's listener.
 */
package com.lorlavio.example.student.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The batch rows of the home's batch sheet, the selected one highlighted. Each row's llMain carries
 * its batch under the key R.id.txt_subject_parent. The "All" tab's fragment handles the taps; the
 * "Enrolled" tab's fragment leaves them to this adapter, which makes the tapped batch the selected
 * one (in Config and on the home's batch name).
 */
public class StudentBatchesHomeAdapter extends RecyclerView.Adapter<StudentBatchesHomeAdapter.BatchViewHolder> {
    /**
     * Used for colours, and cast to Activity in select, so a tap on an "Enrolled" row needs an
     * Activity here.
     */
    private Context context;
    private View.OnClickListener clickListener;
    private List<ClassStudentsData.BatchesBean> batches;
    /**
     * Compared with "All" and "Enrolled" on every bind, so a null type throws at the first bind.
     */
    private String type;
    /**
     * One options object for all rows: images are cached in memory and on disk, and EXIF
     * orientation is applied.
     */
    private DisplayImageOptions imageOptions;

    public StudentBatchesHomeAdapter(Context context, View.OnClickListener clickListener, List<ClassStudentsData.BatchesBean> batches, String type) {
        this.context = context;
        this.clickListener = clickListener;
        this.batches = batches;
        this.type = type;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @NonNull
    @Override
    public BatchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.student_batches_home_row, parent, false);
        return new BatchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BatchViewHolder holder, int position) {
        ClassStudentsData.BatchesBean batch = batches.get(position);
        holder.nameText.setText(batch.getName());
        // Other types clear the text instead of leaving it alone, because a recycled row would
        // otherwise keep the previous batch's label.
        if (type.equals("All")) {
            holder.enrolledText.setText(batch.isEnrolled() ? R.string.Enrolled : R.string.not_enrolled);
        } else {
            holder.enrolledText.setText("");
        }
        ImageLoader.getInstance().displayImage(APIClient.getClient().baseUrl() + batch.getPicture(), holder.batchImage, imageOptions);
        // Both colours are set on every bind, so a recycled row never keeps an old highlight.
        holder.mainLayout.setBackgroundColor(ContextCompat.getColor(context, batch.isSelected() ? R.color.student_batch_selected : android.R.color.white));
        // Keyed tag, read back by the outside listener with getTag(R.id.txt_subject_parent);
        // setTag with a key needs a resource id.
        holder.mainLayout.setTag(R.id.txt_subject_parent, batch);
        if (type.equals("Enrolled")) {
            // The lambda captures this bind's batch, and rebinding the row replaces it.
            holder.mainLayout.setOnClickListener(v -> select(batch));
        } else {
            // This listener receives the row view and has to read the batch from its keyed tag.
            holder.mainLayout.setOnClickListener(clickListener);
        }
    }

    /**
     * Selection compares by reference. With A selected, a tap on C sets A and B to false and C to
     * true, so exactly one batch in the list ends up selected.
     */
    private void select(ClassStudentsData.BatchesBean current) {
        for (ClassStudentsData.BatchesBean batch : batches) {
            batch.setSelected(batch == current);
        }
        // Rebinds every row, so the old and new rows both repaint their backgrounds.
        notifyDataSetChanged();
        Config.setSelectedBatchId(current.get_id());
        Config.setSelectedBatchName(current.getName());
        Config.setSelectedBatchImage(current.getPicture());
        Config.setIsEnrolledInBatch(current.isEnrolled());
        // A batch with no payments object is stored as "free". If payments is present but has no
        // type, null is stored.
        Config.setSelectedBatchType(current.getPayments() != null ? current.getPayments().getType() : "free");
        // Looked up across the whole activity, since the label sits outside this list. It is null
        // when the layout has no such view, which is why the guard follows.
        TextView batchNameText = ((android.app.Activity) context).findViewById(R.id.txtBatchName);
        if (batchNameText != null) {
            batchNameText.setText(current.getName());
        }
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    /**
     * Looks up the four row views once per inflated row. The name view's id, txt_subject_parent,
     * is also the key used for the tag on mainLayout.
     */
    public class BatchViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private ImageView batchImage;
        private TextView nameText, enrolledText;

        public BatchViewHolder(View view) {
            super(view);
            mainLayout = view.findViewById(R.id.llMain);
            batchImage = view.findViewById(R.id.imvBatch);
            nameText = view.findViewById(R.id.txt_subject_parent);
            enrolledText = view.findViewById(R.id.txtEnrolled);
        }
    }
}
