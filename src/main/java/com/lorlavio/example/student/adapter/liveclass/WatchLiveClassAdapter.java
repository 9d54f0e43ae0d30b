/*
 * Lists live classes with name, teacher, a join or buy button and a platform icon. Binding first
 * wires the join button, then uses the locked flag to show either the join button or the buy
 * button with a lock icon, both tagged with the class and sharing the caller's click listener. The
 * buy label reads "Locked" for batch types "priv" and "free" and "Buy Now" otherwise. Last, the
 * class type picks which icon, if any, is shown.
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

import java.util.List;

public class WatchLiveClassAdapter extends RecyclerView.Adapter<WatchLiveClassAdapter.ScheduledAdapterViewHolders> {
    final int sdkVersion = Build.VERSION.SDK_INT;
    private Context context;
    private View.OnClickListener clickListener;
    private List<WatchLiveClassData.ScheduledBean> scheduledList;
    private DisplayImageOptions imageOptions;

    public WatchLiveClassAdapter(Context context, View.OnClickListener clickListener, List<WatchLiveClassData.ScheduledBean> scheduledList) {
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
            // The teacher must be present: a missing one throws, the catch logs it, and the
            // buttons and icon below keep the recycled row's previous state.
            holders.teacherNameText.setText("By " + scheduledBean.getTeacher_id().getName());
            // The join button is tagged and wired even for locked classes, where it is then
            // hidden.
            holders.joinButton.setTag(scheduledBean);
            holders.joinButton.setOnClickListener(clickListener);
            // Each branch sets all three visibilities, since a recycled holder would otherwise
            // carry the last class's state.
            if (scheduledBean.isLocked()) {
                // Type Public or Private class is locked then show buy now button
                holders.buyNowButton.setVisibility(View.VISIBLE);
                holders.lockIcon.setVisibility(View.VISIBLE);
                holders.joinButton.setVisibility(View.GONE);
                holders.buyNowButton.setTag(scheduledBean);
                holders.buyNowButton.setOnClickListener(clickListener);
                // Example: batch type "FREE" matches ignoring case and gives "Locked"; any type
                // but "priv" or "free" gives "Buy Now". The tap goes to the same listener either
                // way.
                if (Config.getSelectedBatchType().equalsIgnoreCase("priv") || Config.getSelectedBatchType().equalsIgnoreCase("free")) {
                    holders.buyNowButton.setText("Locked");
                } else {
                    holders.buyNowButton.setText("Buy Now");
                }
            } else {
                holders.buyNowButton.setVisibility(View.GONE);
                holders.joinButton.setVisibility(View.VISIBLE);
                holders.lockIcon.setVisibility(View.GONE);
            }
            // icon of the meeting platform the class runs on
            switch (scheduledBean.getType()) {
                // Types 0 and 1 show no icon; types 2 to 6 each show their own drawable as the
                // icon's background. Any other type matches no case, so the icon keeps whatever
                // visibility and background the holder last had.
                case 0:
                case 1:
                    holders.typeIcon.setVisibility(View.GONE);
                    break;
                case 2:
                    holders.typeIcon.setVisibility(View.VISIBLE);
                    holders.typeIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_zoom_icon));
                    break;
                case 3:
                    holders.typeIcon.setVisibility(View.VISIBLE);
                    holders.typeIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_meet));
                    break;
                case 4:
                    holders.typeIcon.setVisibility(View.VISIBLE);
                    holders.typeIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_teams));
                    break;
                case 5:
                    holders.typeIcon.setVisibility(View.VISIBLE);
                    holders.typeIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_cisco));
                    break;
                case 6:
                    holders.typeIcon.setVisibility(View.VISIBLE);
                    holders.typeIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_facebook));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.watch_live_class_list_row, parent, false);
        // Replaces the inflated params so each row spans the list's width and wraps its height.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ScheduledAdapterViewHolders(layoutView);
    }

    /**
     * Caches the row's views, looked up once per inflated row, so binding only sets content and
     * state.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {
        private MaterialButton buyNowButton;
        private MaterialButton joinButton;
        private TextView classNameText;
        private TextView teacherNameText;
        private TextView durationText;
        private ImageView lockIcon;
        private ImageView typeIcon;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            joinButton = itemView.findViewById(R.id.mbJoin);
            classNameText = itemView.findViewById(R.id.txtClassName);
            buyNowButton = itemView.findViewById(R.id.mbBuyNow);
            teacherNameText = itemView.findViewById(R.id.txtTeacherName);
            durationText = itemView.findViewById(R.id.txtDuration);
            typeIcon = itemView.findViewById(R.id.imvType);
            lockIcon = itemView.findViewById(R.id.imvLock);
        }
    }
}
