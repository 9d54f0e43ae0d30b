/*
 * Shows students with paid OT enrollments in a RecyclerView. Each row gives the name, picture, an
 * Active or EXPIRED badge, a date, and either who added the entry or that it was purchased. The
 * constructor stores the caller's list without copying and builds one cached image option set for
 * all rows. onCreateViewHolder inflates the row and the holder looks up its views once, then
 * onBindViewHolder fills them per position. Which date is shown depends on the OT record: added_at
 * when it is present, replaced by purchased_at for entries that were not added.
 */
package com.lorlavio.example.teacher.adapter.batches;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.PaidOTStudentData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class StudentPaidOTAdapter extends RecyclerView.Adapter<StudentPaidOTAdapter.ScheduledAdapterViewHolders> {
    private DisplayImageOptions imageOptions;

    private List<PaidOTStudentData.EnrollmentsBean> items;
    private View.OnClickListener clickListener;
    private Context context;

    public StudentPaidOTAdapter(Context context, View.OnClickListener clickListener, List<PaidOTStudentData.EnrollmentsBean> items) {
        this.context = context;
        this.clickListener = clickListener;
        this.items = items;

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        // Any exception thrown while filling the row is printed and swallowed. Binding stops at
        // that step, and later views keep their previous values.
        try {
            PaidOTStudentData.EnrollmentsBean item = items.get(position);
            holder.name.setText(item.getStudent_id().getName());
            // TextUtils.isEmpty treats null and "" alike, so in either case the date text is left
            // as it was at this step.
            if (!TextUtils.isEmpty(item.getOt().getAdded_at())) {
                holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd hh:mm aa", item.getOt().getAdded_at()));
            }
            ImageLoader.getInstance().displayImage("https://api.tutoring.example/" + item.getStudent_id().getProfileimage(), holder.studentImage, imageOptions);

            // Each branch sets both the badge text and its colour, so a recycled row never pairs
            // one state's text with the other state's colour.
            if (item.isActive()) {
                holder.activeStatus.setText("Active");
                holder.activeStatus.setTextColor(context.getResources().getColor(R.color.material_green500));
            } else {
                holder.activeStatus.setText("EXPIRED");
                holder.activeStatus.setTextColor(context.getResources().getColor(R.color.material_red500));
            }

            // Order matters here. For an entry that was not added, this branch overwrites any
            // added_at date set above, so purchased_at is what ends up shown.
            if(item.getOt().isAdded()) {
                // The name comes from added_by on the OT record. If that lookup throws, the catch
                // below ends the bind.
                holder.byText.setText("Added by Mr. " + item.getOt().getAdded_by().getName());
            } else {
                holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd hh:mm aa", item.getOt().getPurchased_at()));
                holder.byText.setText("Purchased");
            }

            // Extra bottom margin on the last row
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            if(position == items.size()-1) {
                // 65 dp is converted to pixels by the display density and truncated by the cast.
                // At density 2.0 this gives 130 px, and at 0.75 it gives 48.75, kept as 48.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        65, context.getResources().getDisplayMetrics());
                layoutParams.setMargins(0,0,0, margin);
            } else {
                layoutParams.setMargins(0,0,0, 0);
            }
            // New params are built on every bind. A recycled holder that was the last row
            // therefore drops its extra margin when it is bound to an earlier position.
            holder.rootLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_paid_ot_list, parent, false);
        // RecyclerView params set after inflating without attaching make every row span the list's
        // width, with height wrapping its content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new StudentPaidOTAdapter.ScheduledAdapterViewHolders(itemView);
    }


    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {

        private TextView name, activeStatus, byText;
        private TextView dateText;
        private CircleImageView studentImage;
        private RelativeLayout rootLayout;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            // dateText is looked up by the id txtMobileNumber, so the date appears wherever the
            // layout places that view.
            dateText = itemView.findViewById(R.id.txtMobileNumber);
            activeStatus = itemView.findViewById(R.id.txtActive);
            studentImage = itemView.findViewById(R.id.student_image);
            byText = itemView.findViewById(R.id.txtBy);
            rootLayout = itemView.findViewById(R.id.rlMain);
        }
    }
}
