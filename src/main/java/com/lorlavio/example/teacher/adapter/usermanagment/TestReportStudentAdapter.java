/*
 * Feeds a RecyclerView with one row per test result from a student report, showing the marks
 * scored over the total marks and a button that hands the result back to a caller-supplied click
 * listener. onCreateViewHolder inflates the row layout and the holder looks up its child views
 * once. onBindViewHolder then fills the score text and attaches the bound result to the button, so
 * one shared listener can tell which row was pressed.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StudentReportData;

import java.util.List;

public class TestReportStudentAdapter extends RecyclerView.Adapter<TestReportStudentAdapter.MyViewHolder> {
    private Context context;
    private DisplayImageOptions imageOptions;
    private List<StudentReportData.DataBean.ReportBean.TestResultsBean> testResults;
    private View.OnClickListener clickListener;

    public TestReportStudentAdapter(Context context, List<StudentReportData.DataBean.ReportBean.TestResultsBean> testResults, View.OnClickListener clickListener) {
        this.context = context;
        this.testResults = testResults;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        // The count follows the backing list directly, so the list passed to the constructor must
        // not be null.
        return testResults.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        StudentReportData.DataBean.ReportBean.TestResultsBean testBean = testResults.get(position);
        // The label comes from resources, so with 18 marks scored out of 25 the text reads as the
        // localized "Score" followed by ": 18/25".
        holder.scoreText.setText(context.getResources().getString(R.string.Score) + ": " + testBean.getMarks_scored() + "/" + testBean.getTotal_marks());

        holder.viewResultButton.setOnClickListener(clickListener);
        // The listener is expected to read the TestResultsBean back with getTag(). The tag is set
        // on every bind because holders are recycled and would otherwise keep an earlier row's
        // result.
        holder.viewResultButton.setTag(testBean);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.report_test_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView batchNameText;
        private TextView dateText;
        private TextView testTitleText;
        private TextView scoreText;
        private MaterialButton viewResultButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            scoreText = itemView.findViewById(R.id.txtScore);
            testTitleText = itemView.findViewById(R.id.txtTestTitle);
            dateText = itemView.findViewById(R.id.txtDate);
            batchNameText = itemView.findViewById(R.id.txtBatchName);
            viewResultButton = itemView.findViewById(R.id.mbViewResult);
        }
    }
}
