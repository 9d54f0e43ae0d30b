/*
 * Fills test_v2_row rows from the caller's list of tests, one row per entry. The holder finds the
 * three texts and three buttons once. Each bind writes the name, a detail line built from the
 * test_detail string resource, and a status. One listener serves every button of every row, so it
 * must tell the buttons apart from the clicked view and read the test from that view's tag.
 */
package com.lorlavio.example.teacher.adapter.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.TestAllData;

import java.text.DecimalFormat;
import java.util.List;

/**
 * One row per test of the batch with its publish state. The publish, report and delete buttons
 * carry the test as their tag to the shared click listener.
 */
public class TestV2Adapter extends RecyclerView.Adapter<TestV2Adapter.TestViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<TestAllData.TestsBean> tests;

    public TestV2Adapter(Context context, View.OnClickListener clickListener, List<TestAllData.TestsBean> tests) {
        this.context = context;
        this.clickListener = clickListener;
        this.tests = tests;
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TestViewHolder holder, int position) {
        TestAllData.TestsBean test = tests.get(position);
        holder.name.setText(test.getName());
        // The ##.## pattern prints total marks with at most two decimals and no trailing zeros, so
        // 40.0 shows as 40 and 12.5 as 12.5.
        holder.detail.setText(context.getString(R.string.test_detail, test.getType(), test.getQuestions(),
                new DecimalFormat("##.##").format(test.getTotal_marks()), test.getAttempts()));
        // The status and the button label are opposites: a published test reads published with an
        // unpublish button, and an unpublished test reads unpublished with a publish button.
        holder.status.setText(test.isPublished() ? R.string.published : R.string.unpublished);
        holder.publishButton.setText(test.isPublished() ? R.string.unpublish : R.string.publish);
        // Tags and listeners are set again on every bind because a recycled holder still carries
        // the test of the row it showed before.
        holder.publishButton.setTag(test);
        holder.reportButton.setTag(test);
        holder.deleteButton.setTag(test);
        holder.publishButton.setOnClickListener(clickListener);
        holder.reportButton.setOnClickListener(clickListener);
        holder.deleteButton.setOnClickListener(clickListener);
    }

    @NonNull
    @Override
    public TestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_v2_row, parent, false);
        return new TestViewHolder(layoutView);
    }

    public class TestViewHolder extends RecyclerView.ViewHolder {
        private TextView name, detail, status;
        private MaterialButton publishButton, reportButton, deleteButton;

        public TestViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtTestName);
            detail = itemView.findViewById(R.id.txtTestDetail);
            status = itemView.findViewById(R.id.txtStatus);
            publishButton = itemView.findViewById(R.id.mbPublish);
            reportButton = itemView.findViewById(R.id.mbReport);
            deleteButton = itemView.findViewById(R.id.mbDelete);
        }
    }
}
