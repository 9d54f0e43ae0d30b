/*
 * Binds a list of free enrollments to RecyclerView rows, each showing the student's name, join
 * time and profile picture, with a button that reports clicks to the caller's listener. The
 * constructor keeps the caller's list by reference and builds one cached image option set for
 * every row. onCreateViewHolder inflates a row and the holder looks up its views once.
 * onBindViewHolder then fills them for each position and gives only the final row extra bottom
 * space.
 */
package com.lorlavio.example.teacher.adapter.batches;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.FreeStudentEnrollData;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

public class StudentFreeAdapter extends RecyclerView.Adapter<StudentFreeAdapter.ScheduledAdapterViewHolders> {
    private DisplayImageOptions imageOptions;

    private ArrayList<FreeStudentEnrollData.EnrollmentsBean> items;
    private View.OnClickListener clickListener;
    private Context context;

    public StudentFreeAdapter(Context context,View.OnClickListener clickListener, ArrayList<FreeStudentEnrollData.EnrollmentsBean> items) {
        this.context = context;
        this.clickListener = clickListener;
        this.items = items;

        // Built once and reused by every bind. Memory and disk caching let a row that scrolls back
        // into view reuse the loaded picture, and considerExifParams makes the loader follow the
        // image's EXIF orientation.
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
        // An exception at any step is printed and swallowed, which ends binding for this row.
        // Views not yet reached keep whatever they showed before.
        try {

            // A null student shows an empty name and no image, and a date that fails to parse an
            // empty date, so a recycled holder keeps nothing of the student it last showed.
            FreeStudentEnrollData.EnrollmentsBean item = items.get(position);

            holder.joinedLabel.setText("Joined at");

            // One listener serves all rows. The tag set next carries this row's enrollment, so the
            // listener finds the clicked student by reading the tag of the view it receives.
            holder.blockButton.setOnClickListener(clickListener);
            holder.blockButton.setTag(item);
            holder.name.setText(item.getStudent_id() == null ? "" : item.getStudent_id().getName());
            // The two patterns handed to Util describe the server's ISO time, ending in a literal
            // Z, and the shown form: month name, day, 12-hour time and AM/PM marker.
            holder.date.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd hh:mm aa", item.getFree().getJoined_at()));
            ImageLoader.getInstance().displayImage(item.getStudent_id() == null ? null : "https://api.tutoring.example/" + item.getStudent_id().getProfileimage(), holder.studentImage, imageOptions);

            // Extra bottom margin on the last row
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            if(position == items.size()-1) {
                // applyDimension scales 65 dp by the screen density, and the cast drops the
                // fraction. At density 1.5 this gives 97.5, stored as 97; at density 2.0 it gives
                // 130.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        65, context.getResources().getDisplayMetrics());
                layoutParams.setMargins(0,0,0, margin);
            } else {
                layoutParams.setMargins(0,0,0, 0);
            }
            // Fresh params replace the old ones on every bind. A holder that once showed the last
            // row therefore loses its gap when it is reused at another position.
            holder.rootLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_free_list, parent, false);

        // Inflating with attachToRoot false and then setting RecyclerView params makes each row
        // fill the list's width and wrap its content's height.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new StudentFreeAdapter.ScheduledAdapterViewHolders(itemView);
    }


    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder  {

        private TextView name, joinedLabel;
        private TextView mobileNumber;
        private TextView date;
        private RelativeLayout rootLayout;
        private CircleImageView studentImage;
        private ImageButton blockButton;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            joinedLabel = itemView.findViewById(R.id.txtAdedOn);
            mobileNumber = itemView.findViewById(R.id.txtMobileNumber);
            date = itemView.findViewById(R.id.txtDate);
            studentImage = itemView.findViewById(R.id.student_image);
            rootLayout = itemView.findViewById(R.id.rlMain);
            blockButton = itemView.findViewById(R.id.imvBlock);
        }
    }
}
