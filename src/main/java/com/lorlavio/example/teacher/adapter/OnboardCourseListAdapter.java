/*
 * Lists the courses a teacher offers in a RecyclerView, one row per course showing the course name
 * and the name of its batch. onCreateViewHolder inflates a row, and MyViewHolder looks up its
 * views once. onBindViewHolder then fills a recycled holder from the list item at that position.
 * Taps on a row's edit icon reach the caller's listener, with the course bean as the icon's tag.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.CourseOfferedData;

import java.util.List;

public class OnboardCourseListAdapter extends RecyclerView.Adapter<OnboardCourseListAdapter.MyViewHolder> {

    private Context context;
    private List<CourseOfferedData.CoursesOfferedBean> courses;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public OnboardCourseListAdapter(Context context, View.OnClickListener clickListener, List<CourseOfferedData.CoursesOfferedBean> courses) {
        this.context = context;
        this.courses = courses;
        this.clickListener = clickListener;

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        try {
            CourseOfferedData.CoursesOfferedBean data = courses.get(position);

            // The listener and tag are set before the texts, so the edit icon still carries its
            // bean even if reading the batch name below throws.
            holder.editIcon.setOnClickListener(clickListener);
            holder.editIcon.setTag(data);

            holder.courseNameView.setText(data.getName());
            holder.batchNameView.setText(data.getBatch_id().getName());
        } catch (Exception e) {
            // Any exception while binding, such as a missing batch, is printed, and the remaining
            // steps for that row are skipped instead of stopping the list.
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext())
                .inflate(R.layout.onboarding_list_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView batchNameView;
        private TextView courseNameView;
        private ImageView editIcon;


        public MyViewHolder(@NonNull View myView) {
            super(myView);
            courseNameView = myView.findViewById(R.id.txtCourseName);
            batchNameView = myView.findViewById(R.id.txtBatchName);
            editIcon = myView.findViewById(R.id.imvEdit);
        }
    }
}
