/*
 * Binds each student to a row with a checkbox labelled with the student's name and a profile image
 * loaded by Universal Image Loader with memory and disk caching. Ticking the box sets the
 * student's present flag directly in the list passed in and swaps the green or red check icon, so
 * the caller reads the marks from that same list. The status given at construction decides whether
 * the boxes can be changed.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.AttendaceListResponseData;

import java.util.List;

/**
 * Lists the day's students with a presence checkbox. The checkbox writes into the student itself,
 * because the screen submits this same list. Once attendance is taken (status 1) only admins may
 * change it, as on the screen's save button.
 */
public class AttendanceListAdapter extends RecyclerView.Adapter<AttendanceListAdapter.MyViewHolder> {

    private Context context;
    private List<AttendaceListResponseData.AttendanceBean.StudentsBean> students;
    /**
     * Fixed at construction; a value of 1 locks the boxes for anyone who is not an admin.
     */
    private int status;
    private DisplayImageOptions imageOptions;

    public AttendanceListAdapter(Context context, List<AttendaceListResponseData.AttendanceBean.StudentsBean> students, int status) {
        this.context = context;
        this.students = students;
        this.status = status;
        // Built once and reused for every row's image load.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        AttendaceListResponseData.AttendanceBean.StudentsBean student = students.get(position);
        // The listener is cleared before setChecked so that the recycled view's old listener does
        // not write this row's value into the student from its previous position.
        holder.presentCheckBox.setOnCheckedChangeListener(null);
        holder.presentCheckBox.setChecked(student.isPresent());
        // The icon follows the stored flag: green when present, red when absent.
        holder.presentCheckBox.setButtonDrawable(context.getResources().getDrawable(student.isPresent() ? R.drawable.ic_green_check : R.drawable.ic_red_check));
        // Enabled when status is anything but 1, or when Config reports an admin; for example,
        // status 1 for a non-admin disables the box.
        holder.presentCheckBox.setEnabled(status != 1 || Config.getIsAdmin());
        // The name and the image are set only when the student record is present.
        if (student.getId() != null) {
            holder.presentCheckBox.setText(student.getId().getName());
            ImageLoader.getInstance().displayImage("https://api2.coaching.example/" + student.getId().getProfileimage(), holder.studentImage, imageOptions);
        }
        // The lambda captures this position's student, so after rebinding each change is written
        // into the right item.
        holder.presentCheckBox.setOnCheckedChangeListener((compoundButton, checked) -> {
            student.setPresent(checked);
            holder.presentCheckBox.setButtonDrawable(context.getResources().getDrawable(checked ? R.drawable.ic_green_check : R.drawable.ic_red_check));
        });
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_attendance_list, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private CheckBox presentCheckBox;
        private CircleImageView studentImage;

        public MyViewHolder(@NonNull View myView) {
            super(myView);
            presentCheckBox = myView.findViewById(R.id.chbStudent);
            studentImage = myView.findViewById(R.id.civProfileImage);
        }
    }
}
