/*
 * Shows one row per attendance record in the item_student_attandance_list layout. The student's
 * name and image path are fixed at construction and drawn into every row; each record adds only
 * its date and present flag. The profile image is loaded through the Universal Image Loader
 * singleton, with display options built once in the constructor.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.StudentReportData;

import java.util.List;

/**
 * Lists one student's attendance records in a batch. Every row shows the same name and profile
 * image passed to the constructor; only the date and the present/absent mark come from each record.
 */
public class AttendanceStudentListAdapter extends RecyclerView.Adapter<AttendanceStudentListAdapter.MyViewHolder> {

    private Context context;
    private List<StudentReportData.DataBean.ReportBean.AttendanceBean> attendances;
    /**
     * Built once and shared by every row: images are cached in memory and on disk, and rotated as
     * their EXIF data says.
     */
    private DisplayImageOptions options;
    private String nameText, imageUrl;

    public AttendanceStudentListAdapter(Context context, List<StudentReportData.DataBean.ReportBean.AttendanceBean> attendances, String nameText, String imageUrl) {
        this.context = context;
        this.attendances = attendances;
        this.nameText = nameText;
        this.imageUrl = imageUrl;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return attendances.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        StudentReportData.DataBean.ReportBean.AttendanceBean attendance = attendances.get(position);

        // Runs for every row with the same address, built from a fixed base plus imageUrl. The
        // memory and disk caches set in options let repeat rows reuse the loaded image.
        ImageLoader.getInstance().displayImage("https://api2.example/" + imageUrl, holder.profileImage, options);

        // The date is shown exactly as the record holds it, with no reformatting.
        holder.dateView.setText(attendance.getDate());
        holder.nameView.setText(nameText);
        // The checkbox is only a display: presence is shown by its drawable.
        holder.checkBox.setEnabled(false);
        // Both branches set a drawable, so a reused holder never keeps the mark of the row it
        // showed before: present gives the green check and absent the red one.
        if (attendance.isPresent()) {
            holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.ic_green_check));
        } else {
            holder.checkBox.setButtonDrawable(context.getResources().getDrawable(R.drawable.ic_red_check));
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_student_attandance_list, parent, false);
        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CircleImageView profileImage;
        private TextView nameView, dateView;
        private CheckBox checkBox;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.student_name_checkbox);
            profileImage = itemView.findViewById(R.id.student_image);
            nameView = itemView.findViewById(R.id.txtName);
            dateView = itemView.findViewById(R.id.txtDate);
        }
    }
}
