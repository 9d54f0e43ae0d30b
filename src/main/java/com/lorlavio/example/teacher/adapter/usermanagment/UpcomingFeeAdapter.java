/*
 * Lists the fee entries from one student's report, one row each, where every row repeats the same
 * student name, batch name and profile picture and only the fee title, due date and amount change.
 * The constructor fixes the per-student values and the fee list. onCreateViewHolder inflates the
 * row and forces it to full width, and the holder caches its views. onBindViewHolder fills those
 * views by position.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Lists unpaid fees (due or upcoming) of one student in one batch, with the date each falls due.
 */
public class UpcomingFeeAdapter extends RecyclerView.Adapter<UpcomingFeeAdapter.ScheduledAdapterViewHolders> {
    private Context context;
    /**
     * These three values are the same for every row, so they are passed once to the constructor
     * rather than read from each fee.
     */
    private String studentName, batchName, imageUrl;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    private List<StudentReportData.DataBean.ReportBean.FeeBean> fees;

    public UpcomingFeeAdapter(Context context,  View.OnClickListener clickListener, String studentName, String batchName, String imageUrl, List<StudentReportData.DataBean.ReportBean.FeeBean> fees) {
        this.context = context;
        this.clickListener = clickListener;
        this.studentName = studentName;
        this.imageUrl = imageUrl;
        this.batchName = batchName;
        this.fees = fees;
        // Caching in memory and on disk means the single profile picture shown on every row is
        // downloaded once and then served from cache. considerExifParams makes the loader honour
        // the image's EXIF orientation.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        // The row count is the number of fees, so an empty list shows no rows and a null list
        // would fail here.
        return fees.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        StudentReportData.DataBean.ReportBean.FeeBean fee = fees.get(position);
        // The stored relative path is appended to a fixed server base, so every row requests the
        // same URL.
        ImageLoader.getInstance().displayImage("https://api2.example/" + imageUrl, holder.profileImage, imageOptions);
        holder.nameText.setText(studentName);
        // With batch name "Morning" and fee title "Term 2", the line reads "Morning • Term 2".
        holder.batchNameText.setText(batchName + " • " + fee.getTitle());
        holder.dateText.setText(fee.getDue_date());
        // The currency label comes from resources and the raw amount is appended after a space,
        // with no number formatting applied.
        holder.amountText.setText(context.getResources().getString(R.string.AMOUNT_Rs) + " " + fee.getAmount());
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.due_fee_row, parent, false);
        // Replaces the inflated layout parameters so each row spans the list's full width,
        // whatever the row layout file declares, and takes only the height its content needs.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);

        return new ScheduledAdapterViewHolders(layoutView);
    }

    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {

        private CircleImageView profileImage;
        private TextView nameText;
        private TextView batchNameText;
        private TextView dateText;
        private TextView amountText;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);

            dateText = itemView.findViewById(R.id.txtDate);
            batchNameText = itemView.findViewById(R.id.txtBatchName);
            amountText = itemView.findViewById(R.id.txtAmount);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
        }

    }
}
