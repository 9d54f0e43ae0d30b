/*
 * Lists students with private enrollments in a RecyclerView, one row per entry showing the name,
 * the time the private enrollment was added, and the profile picture. The caller's list is kept by
 * reference and read on each count and bind. One image option set with memory and disk caching
 * serves all rows. onCreateViewHolder inflates the row and the holder caches its view lookups.
 * onBindViewHolder fills those views and gives only the final row an extra bottom margin.
 */
package com.lorlavio.example.teacher.adapter.batches;

import android.content.Context;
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
import com.lorlavio.example.teacher.dao.PrivateStudentsData;
import com.lorlavio.example.utils.Util;

import java.util.ArrayList;

public class StudentPrivateAdapter extends RecyclerView.Adapter<StudentPrivateAdapter.ScheduledAdapterViewHolders> {
    private DisplayImageOptions imageOptions;

    private ArrayList<PrivateStudentsData.EnrollmentsBean> items;
    private View.OnClickListener clickListener;
    private Context context;

    public StudentPrivateAdapter(Context context,View.OnClickListener clickListener, ArrayList<PrivateStudentsData.EnrollmentsBean> items) {
        this.context = context;
        this.clickListener = clickListener;
        this.items = items;

        // Built once and shared by all rows. Memory and disk caching let a rebound row reuse its
        // loaded picture, and considerExifParams makes the loader follow EXIF orientation.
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
        // Any exception thrown while binding is printed and swallowed, so views after the failing
        // step keep what they showed before.
        try {
            PrivateStudentsData.EnrollmentsBean item = items.get(position);
            holder.name.setText(item.getStudent_id().getName());
            // The added time comes from getPriv(). Util receives the server's ISO pattern and the
            // shown pattern of month name, day, 12-hour time and AM/PM marker.
            holder.date.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM dd hh:mm aa", item.getPriv().getAdded_at()));
            ImageLoader.getInstance().displayImage("https://api.tutoring.example/" + item.getStudent_id().getProfileimage(), holder.studentImage, imageOptions);

            // Extra bottom margin on the last row
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            if(position == items.size()-1) {
                // The 65 dp gap is scaled by the screen density and the cast truncates it: density
                // 3.0 yields 195 px, while 1.5 yields 97.5, stored as 97.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        65, context.getResources().getDisplayMetrics());
                layoutParams.setMargins(0,0,0, margin);
            } else {
                layoutParams.setMargins(0,0,0, 0);
            }
            // Replacing the params on every bind means a holder recycled from the last position no
            // longer carries the extra gap.
            holder.rootLayout.setLayoutParams(layoutParams);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_private_list, parent, false);

        // With attachToRoot false the row is not yet in the list. These params then make it as
        // wide as the list and only as tall as its content.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new StudentPrivateAdapter.ScheduledAdapterViewHolders(itemView);
    }


    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder  {

        private TextView name;
        private TextView mobileNumber;
        private TextView date;
        private CircleImageView studentImage;
        private RelativeLayout rootLayout;


        /**
         * Each view is looked up once here, so each bind only sets values on the cached
         * references.
         */
        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            mobileNumber = itemView.findViewById(R.id.txtMobileNumber);
            date = itemView.findViewById(R.id.txtDate);
            studentImage = itemView.findViewById(R.id.student_image);
            rootLayout = itemView.findViewById(R.id.rlMain);
        }
    }
}
