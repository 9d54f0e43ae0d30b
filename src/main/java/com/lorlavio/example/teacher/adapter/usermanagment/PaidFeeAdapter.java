/*
 * Lists one student's paid fees, one row per FeeBean. The name, batch title and image path come
 * from the constructor and are the same on every row. Each row also shows that fee's title,
 * paid-on date and amount.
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

public class PaidFeeAdapter extends RecyclerView.Adapter<PaidFeeAdapter.ScheduledAdapterViewHolders> {


    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions options;
    private String imageUrl;
    private String title,name;
    private List<StudentReportData.DataBean.ReportBean.FeeBean> fees;

    public PaidFeeAdapter(Context context, View.OnClickListener clickListener, String title, String imageUrl, String name, List<StudentReportData.DataBean.ReportBean.FeeBean> fees) {
        this.context = context;

        this.clickListener = clickListener;

        this.title = title;
        this.name = name;
        this.imageUrl = imageUrl;
        this.fees = fees;

        // Memory and disk caching with EXIF orientation, built once and shared by all binds.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        // The fee list must be non-null; there is no empty fallback.
        return fees.size();
    }

    @NonNull
    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the due-fee row layout, so paid rows share their look with due rows.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.due_fee_row, parent, false);

        // These explicit parameters replace whatever inflation set, forcing each row to full width
        // with its height wrapping its content.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutView.setLayoutParams(lp);
        return new ScheduledAdapterViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        StudentReportData.DataBean.ReportBean.FeeBean fee = fees.get(position);
        // Same fixed base address plus stored path on every row, so one cached image serves the
        // whole list.
        ImageLoader.getInstance().displayImage("https://api2.example/" + imageUrl, holder.profileImage, options);
        holder.nameText.setText(name);
        // Joins the batch title and the fee title with a bullet, for example "Class 10" and "Term
        // 1" give "Class 10 • Term 1".
        holder.batchNameText.setText(title + " • " + fee.getTitle());
        holder.dateText.setText(fee.getPaid_on());
        // Text is the AMOUNT_Rs string, one space, then the amount as its string form, for example
        // the label followed by " 500".
        holder.amountText.setText(context.getResources().getString(R.string.AMOUNT_Rs) + " " + fee.getAmount());
    }

    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {


        private TextView nameText, batchNameText, amountText, dateText;
        private CircleImageView profileImage;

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
