/*
 * Lists the students of a batch for taking attendance; each row has a picture, a name and a round
 * marker showing P on green or A on red. The student's selected flag holds the attendance state.
 * onBindViewHolder paints the marker from that flag, and the marker's own click handler flips the
 * flag and repaints, so a recycled row reflects the model. Whether the marker can be tapped
 * depends on attendanceMode and on the admin flag from Config.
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
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.batches.Student;

import java.util.List;

public class TakeAttendanceV2ListAdapter extends RecyclerView.Adapter<TakeAttendanceV2ListAdapter.MyViewHolder> {

    /**
     * Defaults to 0; the value 1 locks the presence markers for non-admin users when rows are
     * bound.
     */
    private int attendanceMode;
    private Context context;
    private List<Student> students;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public TakeAttendanceV2ListAdapter(Context context, View.OnClickListener clickListener, List<Student> students) {
        this.context = context;
        this.students = students;
        this.clickListener = clickListener;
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

        Student student = students.get(position);
        // A student entry without an id is skipped, leaving a recycled row showing its previous
        // student.
        if(student.getId() == null) {
            return;
        }

        ImageLoader.getInstance().displayImage("https://api2.example/" + student.getId().profileimage, holder.profileImageView, imageOptions);
        holder.nameView.setText(student.getId().name);
        // Only mode 1 together with a non-admin user disables the marker. Every other case
        // re-enables it explicitly, which is needed because holders are reused across positions.
        if (attendanceMode == 1 && !Config.getIsAdmin()) {
            holder.presenceView.setEnabled(false);
        } else  {
            holder.presenceView.setEnabled(true);
        }

        // Painting from isSelected on each bind keeps toggled state after scrolling, since the
        // holder's view may have been showing another student.
        if(student.isSelected()) {
            holder.presenceView.setBackground(context.getResources().getDrawable(R.drawable.ic_round_green));
            holder.presenceView.setText("P");
        } else {
            holder.presenceView.setBackground(context.getResources().getDrawable(R.drawable.ic_round_red));
            holder.presenceView.setText("A");
        }

        // A new listener is created on each bind and captures this row's student and holder. A tap
        // first writes the new state into the student, then updates the marker to match.
        holder.presenceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!student.isSelected()) {
                    student.setSelected(true);
                    holder.presenceView.setBackground(context.getResources().getDrawable(R.drawable.ic_round_green));
                    holder.presenceView.setText("P");
                } else {
                    student.setSelected(false);
                    holder.presenceView.setBackground(context.getResources().getDrawable(R.drawable.ic_round_red));
                    holder.presenceView.setText("A");
                }
            }
        });

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_attandance_v2_list, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView presenceView;
        private CircleImageView profileImageView;
        private TextView nameView;

        public MyViewHolder(@NonNull View myView) {
            super(myView);
            presenceView = myView.findViewById(R.id.txtIsPresent);
            profileImageView = myView.findViewById(R.id.civProfileImage);
            nameView = myView.findViewById(R.id.txtName);
        }
    }
}
