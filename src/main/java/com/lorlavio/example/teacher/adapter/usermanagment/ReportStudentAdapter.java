/*
 * Lists a student's batch reports, one row per ReportBean. Each row shows the batch name, the
 * teachers joined into one string, attendance and test averages as percentages, and whether a fee
 * is due. Three tappable areas carry the row's ReportBean as their tag and share one click
 * listener, so that listener must tell the areas apart by view and read the report from getTag.
 * The bind runs inside a try block, so a malformed report is logged and its row left partly
 * filled.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StudentReportData;

import java.text.DecimalFormat;
import java.util.List;

public class ReportStudentAdapter extends RecyclerView.Adapter<ReportStudentAdapter.ScheduledAdapterViewHolders> {


    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions options;
    private List<StudentReportData.DataBean.ReportBean> reports;
    private String studentName;
    private String extraText;

    public ReportStudentAdapter(Context context, View.OnClickListener clickListener, List<StudentReportData.DataBean.ReportBean> reports, String studentName, String extraText) {
        this.context = context;

        this.clickListener = clickListener;

        this.reports = reports;
        this.studentName = studentName;
        this.extraText = extraText;

        // Image options built once; no image is loaded during binding here.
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
            StudentReportData.DataBean.ReportBean data = reports.get(position);
            // This writes into the shared report object in the list, so the report later read from
            // a tag already carries the student name.
            data.setStudentName(studentName);
            String teacherName = "";

            // Each name is followed by " ,", so a separator trails the last name: teachers A and B
            // give "A ,B ,". A null teacher list throws and is caught below.
            for (StudentReportData.DataBean.ReportBean.TeachersBean teacher : data.getTeachers()) {
                teacherName = teacherName + teacher.getName() + " ,";
            }
            holder.teacherNameText.setText("Teachers: " + teacherName);

            holder.batchNameText.setText(data.getName());

            // "##.##" keeps at most two fraction digits and drops trailing zeros, so 87.456 prints
            // as "87.46" and 90.0 as "90". The format is built anew on each bind.
            DecimalFormat df = new DecimalFormat("##.##");

            holder.classAttendText.setText(df.format(data.getAttendance_percentage()) + "%");
            holder.testText.setText(df.format(data.getTest_average()) + "%");

            if (data.isFee_due()) {
                holder.feeDueText.setText("Yes");
            } else {
                holder.feeDueText.setText("No");
            }

            // Tags are set on every bind so that a recycled holder never hands the listener the
            // report of a row it used to show.
            holder.attendanceLayout.setOnClickListener(clickListener);
            holder.attendanceLayout.setTag(data);
            holder.testLayout.setTag(data);
            holder.feeLayout.setTag(data);
            holder.testLayout.setOnClickListener(clickListener);
            holder.feeLayout.setOnClickListener(clickListener);

            // The icon shows only when there is at least one attendance entry; a null list counts
            // as empty.
            if (data.getAttendance() != null && data.getAttendance().size() > 0){
                holder.attendanceIcon.setVisibility(View.VISIBLE);
            }else {
                holder.attendanceIcon.setVisibility(View.GONE);
            }

            if (data.getTest_results() != null && data.getTest_results().size() > 0){
                holder.testIcon.setVisibility(View.VISIBLE);
            }else {
                holder.testIcon.setVisibility(View.GONE);
            }

            // The fee icon follows the same flag as the Yes/No text, so the two never disagree.
            if (data.isFee_due()){
                holder.feeIcon.setVisibility(View.VISIBLE);
            }else {
                holder.feeIcon.setVisibility(View.GONE);
            }

        }catch (Exception e){
            e.printStackTrace();
        }


    }

    @NonNull
    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_student_list_row, parent, false);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutView.setLayoutParams(lp);
        return new ScheduledAdapterViewHolders(layoutView);
    }

    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {


        private TextView teacherNameText, batchNameText, classAttendText,joinText, testText, feeDueText;
        private RelativeLayout attendanceLayout;
        private RelativeLayout testLayout;
        private RelativeLayout feeLayout;
        private ImageView attendanceIcon,testIcon,feeIcon;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);

            batchNameText = itemView.findViewById(R.id.txtBatchName);
            classAttendText = itemView.findViewById(R.id.txtClassAttend);
            testText = itemView.findViewById(R.id.txtTest);
            feeDueText = itemView.findViewById(R.id.txtFeeDue);
            attendanceLayout = itemView.findViewById(R.id.rlAttendance);
            testLayout = itemView.findViewById(R.id.rlTest);
            feeLayout = itemView.findViewById(R.id.rlFee);
            attendanceIcon = itemView.findViewById(R.id.imvAttend);
            testIcon = itemView.findViewById(R.id.imvTest);
            teacherNameText = itemView.findViewById(R.id.txtTeacherName);
            feeIcon = itemView.findViewById(R.id.imvFee);
            joinText = itemView.findViewById(R.id.txtJoin);
        }
    }
}
