/*
 * Lists upcoming scheduled classes with name, teacher and scheduled time, and for locked classes
 * shows a buy button and lock icon. The buy button carries the class as its tag and goes to the
 * caller's click listener; unlocked rows hide both and get no listener here. The button label
 * follows the batch type held by Config, as in the streamed list.
 */
package com.lorlavio.example.student.adapter.liveclass;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class UpcomingLiveClassAdapter extends RecyclerView.Adapter<UpcomingLiveClassAdapter.ScheduledAdapterViewHolders> {
    final int sdkVersion = Build.VERSION.SDK_INT;
    private Context context;
    private View.OnClickListener clickListener;
    private List<WatchLiveClassData.ScheduledBean> scheduledList;
    private DisplayImageOptions imageOptions;

    public UpcomingLiveClassAdapter(Context context, View.OnClickListener clickListener, List<WatchLiveClassData.ScheduledBean> scheduledList) {
        this.context = context;
        this.clickListener = clickListener;
        this.scheduledList = scheduledList;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return this.scheduledList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holders, int position) {
        try {
            WatchLiveClassData.ScheduledBean scheduledBean = scheduledList.get(position);
            holders.classNameText.setText(scheduledBean.getName());
            // Teacher and time are read without null checks: a class missing either throws, the
            // catch logs it, and the lock state below stays as the recycled row last had it.
            holders.teacherNameText.setText("By " + scheduledBean.getTeacher_id().getName());
            // Converts the scheduled time with the same pattern pair the streamed list uses for
            // its start time.
            holders.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM HH:mm", scheduledBean.getTime().getScheduled_time()));

            // Both branches set both visibilities so a recycled row never keeps the previous
            // class's lock state.
            if (scheduledBean.isLocked()) {
                holders.buyNowButton.setVisibility(View.VISIBLE);
                holders.lockIcon.setVisibility(View.VISIBLE);
                holders.buyNowButton.setTag(scheduledBean);
                holders.buyNowButton.setOnClickListener(clickListener);
                // Here only "priv" reads "Locked"; the live class list also treats "free" that
                // way.
                if(Config.getSelectedBatchType().equalsIgnoreCase("priv")){
                    holders.buyNowButton.setText("Locked");
                }
                else {
                    holders.buyNowButton.setText("Buy Now");
                }
            } else {
                holders.buyNowButton.setVisibility(View.GONE);
                holders.lockIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.upcoming_class_list_row_student, parent, false);
        // Overrides the inflated params so rows fill the list's width and size to their content.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ScheduledAdapterViewHolders(layoutView);
    }

    /**
     * Holds the five row views looked up once at creation; binding only sets their content.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {
        private TextView timeText;
        private MaterialButton buyNowButton;
        private TextView classNameText;
        private TextView teacherNameText;
        private ImageView lockIcon;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.txtTime);
            buyNowButton = itemView.findViewById(R.id.mbBuyNow);
            classNameText = itemView.findViewById(R.id.txtClassName);
            teacherNameText = itemView.findViewById(R.id.txtTeacherName);
            lockIcon = itemView.findViewById(R.id.imvLock);
        }
    }
}
