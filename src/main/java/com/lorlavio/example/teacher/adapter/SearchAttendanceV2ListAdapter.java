/*
 * Shows a list of students found by a search, each with a profile picture, a name and an
 * attendance percentage. RecyclerView asks onCreateViewHolder for rows, and MyViewHolder finds
 * their views once. onBindViewHolder fills each row from the student at that position, deriving
 * the percentage from the present and absent counts.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.attendence.AttendanceAllStudentData;

import java.util.List;

public class SearchAttendanceV2ListAdapter extends RecyclerView.Adapter<SearchAttendanceV2ListAdapter.MyViewHolder> {

    private Context context;
    private List<AttendanceAllStudentData.StudentsBean> students;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public SearchAttendanceV2ListAdapter(Context context, View.OnClickListener clickListener, List<AttendanceAllStudentData.StudentsBean> students) {
        this.context = context;
        this.clickListener = clickListener;
        this.students = students;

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

        AttendanceAllStudentData.StudentsBean student = students.get(position);
        // A student with no id is not bound at all, so a recycled row keeps whatever the previous
        // student left in it.
        if(student.getId() == null) {
            return;
        }

        // The profile image path is appended to a fixed host prefix and loaded asynchronously with
        // the shared cache options.
        ImageLoader.getInstance().displayImage("https://api2.example/" + student.getProfileimage(), holder.profileImageView, imageOptions);
        holder.nameView.setText(student.getName());

        // Holding the total in a float makes the next division floating-point, so present /
        // totalDays is not truncated to zero by integer division.
        float totalDays = student.getAbsent() + student.getPresent();
        // Example: 18 present and 2 absent give totalDays 20, and 18 / 20 * 100 = 90.0, shown as
        // "90.0%" with no rounding.
        float attendancePer = (student.getPresent() / totalDays) * 100;

        holder.scoreView.setText(attendancePer + "%");

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_attandance_search_v2_list, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView scoreView;
        private CircleImageView profileImageView;
        private TextView nameView;

        public MyViewHolder(@NonNull View myView) {
            super(myView);
            scoreView = myView.findViewById(R.id.txtScore);
            profileImageView = myView.findViewById(R.id.civProfileImage);
            nameView = myView.findViewById(R.id.txtName);
        }
    }
}
