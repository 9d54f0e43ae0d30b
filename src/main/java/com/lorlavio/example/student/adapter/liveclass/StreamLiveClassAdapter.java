/*
 * Lists previously streamed classes, one row per entry of the list passed in. Binding fills name,
 * teacher and start time, then chooses between a watch button and a buy button with a lock icon
 * according to the class's locked flag. Both buttons carry the class as their tag and share one
 * click listener, so the handler learns which class from the tag and which action from the clicked
 * view. The buy button's label follows the batch type held by Config.
 */
package com.lorlavio.example.student.adapter.liveclass;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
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

public class StreamLiveClassAdapter extends RecyclerView.Adapter<StreamLiveClassAdapter.ScheduledAdapterViewHolders> {
    final int sdkVersion = Build.VERSION.SDK_INT;
    private Context context;
    private View.OnClickListener clickListener;
    private List<WatchLiveClassData.StreamedBean> streamedList;
    private DisplayImageOptions imageOptions;

    public StreamLiveClassAdapter(Context context, View.OnClickListener clickListener, List<WatchLiveClassData.StreamedBean> streamedList) {
        this.context = context;
        this.clickListener = clickListener;
        this.streamedList = streamedList;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return this.streamedList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holders, int position) {
        // Anything thrown while binding is logged and skips the rest of that row.
        try {
            WatchLiveClassData.StreamedBean streamedBean = streamedList.get(position);
            holders.classNameText.setText(streamedBean.getName());
            // A class without a teacher shows an empty line rather than "By " alone.
            holders.teacherNameText.setText(streamedBean.getTeacher_id() != null ? "By " + streamedBean.getTeacher_id().getName() : "");

            // The start time is optional. When present, it goes from ISO form with milliseconds
            // and a literal Z to day, short month and 24-hour time; else the row shows none.
            if (streamedBean.getTime() != null && !TextUtils.isEmpty(streamedBean.getTime().getStart_time())) {
                holders.timeText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM HH:mm", streamedBean.getTime().getStart_time()));
            } else {
                holders.timeText.setText("");
            }
            // Tag and listener go on the watch button before the lock check, so a locked row keeps
            // them on the hidden button too.
            holders.watchButton.setTag(streamedBean);
            holders.watchButton.setOnClickListener(clickListener);

            // Each branch sets all three visibilities because holders are recycled: a row first
            // bound to a locked class and reused for an unlocked one would otherwise keep the buy
            // button and lock icon shown.
            if (streamedBean.isLocked()) {
                // Type Public or Private class is locked then show buy now button
                holders.buyNowButton.setVisibility(View.VISIBLE);
                holders.lockIcon.setVisibility(View.VISIBLE);
                holders.watchButton.setVisibility(View.GONE);
                holders.buyNowButton.setTag(streamedBean);
                // Only batch type "priv", in any case, reads "Locked"; every other type reads "Buy
                // Now", and both send the tap to the same listener.
                if(Config.getSelectedBatchType().equalsIgnoreCase("priv")){
                    holders.buyNowButton.setText("Locked");
                }else {
                    holders.buyNowButton.setText("Buy Now");
                }
                holders.buyNowButton.setOnClickListener(clickListener);
            } else {
                holders.buyNowButton.setVisibility(View.GONE);
                holders.watchButton.setVisibility(View.VISIBLE);
                holders.lockIcon.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.streamed_list_row_student, parent, false);
        // Replaces the inflated params so each row spans the list's width and wraps its own
        // height.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ScheduledAdapterViewHolders(layoutView);
    }

    /**
     * Holds the row's six views, found once when the row is inflated so binding does no lookups.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {
        private MaterialButton buyNowButton;
        private MaterialButton watchButton;
        private TextView classNameText;
        private TextView teacherNameText;
        private TextView timeText;
        private ImageView lockIcon;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            buyNowButton = itemView.findViewById(R.id.mbBuyNow);
            watchButton = itemView.findViewById(R.id.mbWatch);
            classNameText = itemView.findViewById(R.id.txtClassName);
            teacherNameText = itemView.findViewById(R.id.txtTeacherName);
            timeText = itemView.findViewById(R.id.txtTime);
            lockIcon = itemView.findViewById(R.id.imvLock);
        }
    }
}
