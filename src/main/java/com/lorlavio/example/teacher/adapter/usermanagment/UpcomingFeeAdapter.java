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

/**
 * Takes a listener and three label strings and builds the row holder, but reports no rows.
 */
public class UpcomingFeeAdapter extends RecyclerView.Adapter<UpcomingFeeAdapter.ScheduledAdapterViewHolders> {
    private Context context;
    private String firstLabel, secondLabel,thirdLabel;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public UpcomingFeeAdapter(Context context,  View.OnClickListener clickListener, String firstLabel, String secondLabel, String thirdLabel) {
        this.context = context;
        this.clickListener = clickListener;
        this.firstLabel = firstLabel;
        this.thirdLabel = thirdLabel;
        this.secondLabel = secondLabel;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        // With a count of zero, onCreateViewHolder and onBindViewHolder are never called.
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {

    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.due_fee_row, parent, false);
        // Rows fill the list's width and take their content's height, whatever layout params the
        // inflated row already has.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);

        return new ScheduledAdapterViewHolders(layoutView);
    }

    /**
     * Each row shows a profile image, name, batch, date and amount.
     */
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
