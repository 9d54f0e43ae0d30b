/*
 * Lists a teacher's per-batch reports, one row per ReportBean. Each row shows the batch name, the
 * teacher name given to the constructor, and the classes-attended value. Only rows whose report
 * enables attendance show the move icon and pass taps, with the report as tag, to the shared click
 * listener. Binding runs inside a try block that logs and swallows exceptions.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.TeacherReportData;

import java.util.List;

public class ReportTeacherAdapter extends RecyclerView.Adapter<ReportTeacherAdapter.ScheduledAdapterViewHolders> {


    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions options;
    private List<TeacherReportData.DataBean.ReportBean> reports;
    private String teacherName;

    public ReportTeacherAdapter (Context context, View.OnClickListener clickListener, List<TeacherReportData.DataBean.ReportBean> reports, String teacherName) {
        this.context = context;

        this.clickListener = clickListener;

        this.reports = reports;
        this.teacherName = teacherName;

        // Image options built once; binding here loads no image.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        // The report list must be non-null.
        return reports.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {

        try {
            TeacherReportData.DataBean.ReportBean data = reports.get(position);

            // Each row pairs its own batch name with the one teacher name shared by every row.
            holder.batchNameText.setText(data.getBatch_name());

            holder.teacherNameText.setText(teacherName);

            holder.classScoreText.setText(data.getClasses_attended());

            // The else branch must clear the listener, because a holder recycled from an enabled
            // row would otherwise stay tappable. The tag is set only in the enabled branch, so the
            // listener always finds the current report.
            if (data.isEnable_attendance()){
                holder.moveIcon.setVisibility(View.VISIBLE);
                holder.mainLayout.setTag(data);
                holder.mainLayout.setOnClickListener(clickListener);
            }else {
                holder.moveIcon.setVisibility(View.GONE);
                holder.mainLayout.setOnClickListener(null);
            }

        }catch (Exception e){
            // A failure is printed and the row keeps whatever views were already set, possibly
            // from a previous row.
            e.printStackTrace();
        }

    }

    @NonNull
    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the teacher report row and then forces full width with wrap-content height.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_teaacher_list_row, parent, false);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutView.setLayoutParams(lp);
        return new ScheduledAdapterViewHolders(layoutView);
    }

    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {


        private TextView batchNameText, teacherNameText, classScoreText;
        private ImageView moveIcon;
        private LinearLayout mainLayout;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);

            batchNameText = itemView.findViewById(R.id.txtBatchName);
            teacherNameText = itemView.findViewById(R.id.txtTeacherName);
            classScoreText = itemView.findViewById(R.id.txtClassScore);
            moveIcon = itemView.findViewById(R.id.imvMove);
            mainLayout = itemView.findViewById(R.id.llMain);

        }
    }
}
