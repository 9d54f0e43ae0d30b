/*
 * Binds a list of live classes into rows of the live_class_teacher_row layout, one row per list
 * entry. onCreateViewHolder inflates a row, and its holder looks up the three text views once.
 * onBindViewHolder then fills them from the entry at the row's position. The teacher line is built
 * from a string resource and the time goes through Util.changeDateFormatLocal.
 */
package com.lorlavio.example.teacher.adapter.liveclass;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.LiveClassData;
import com.lorlavio.example.utils.Util;

import java.util.List;

/**
 * One row per live class: its name, its teacher and its time. Streamed classes show when they
 * started, scheduled ones when they are due.
 */
public class LiveClassTeacherAdapter extends RecyclerView.Adapter<LiveClassTeacherAdapter.LiveClassViewHolder> {
    private Context context;
    /**
     * This is the caller's list itself, not a copy. getItemCount reads its size on every call, so
     * changes the caller makes appear once the adapter is notified.
     */
    private List<LiveClassData.ClassesBean> classes;

    public LiveClassTeacherAdapter(Context context, List<LiveClassData.ClassesBean> classes) {
        this.context = context;
        this.classes = classes;
    }

    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LiveClassViewHolder holder, int position) {
        LiveClassData.ClassesBean liveClass = classes.get(position);
        holder.name.setText(liveClass.getName());
        holder.teacherName.setText(context.getString(R.string.by_teacher, liveClass.getTeacher_id().getName()));
        // A class with start_time set shows that time; scheduled_time is used only when start_time
        // is null. For example, a null start with a scheduled time set shows the scheduled time.
        String time = liveClass.getTime().getStart_time() != null ? liveClass.getTime().getStart_time() : liveClass.getTime().getScheduled_time();
        holder.time.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMM dd-hh:mm aa", time));
    }

    @NonNull
    @Override
    public LiveClassViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_class_teacher_row, parent, false);
        return new LiveClassViewHolder(layoutView);
    }

    public class LiveClassViewHolder extends RecyclerView.ViewHolder {
        private TextView name, teacherName, time;

        public LiveClassViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtClassName);
            teacherName = itemView.findViewById(R.id.txtTeacherName);
            time = itemView.findViewById(R.id.txtTime);
        }
    }
}
