/*
 * Binds each report entry to a row with the student's name and a usage line built from the
 * material_usage string, holding the view count and the duration split into two parts. Rows have
 * no click handling, and the adapter only reads the list it was given.
 */
package com.lorlavio.example.teacher.adapter.batches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.MaterialReportData;

import java.util.List;

/** Rows of the material report: a student, how often they opened material and for how long. */
public class MaterialReportAdapter extends RecyclerView.Adapter<MaterialReportAdapter.ViewHolder> {
    private Context context;
    private List<MaterialReportData.ReportsBean> reports;

    public MaterialReportAdapter(Context context, List<MaterialReportData.ReportsBean> reports) {
        this.context = context;
        this.reports = reports;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_material_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MaterialReportData.ReportsBean report = reports.get(position);
        holder.nameText.setText(report.getName());
        // The duration is split by integer division and remainder by 60; for example, 135 gives 2
        // and 15, and 59 gives 0 and 59.
        holder.usageText.setText(context.getResources().getString(R.string.material_usage, report.getViews(),
                report.getDuration() / 60, report.getDuration() % 60));
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, usageText;

        public ViewHolder(View view) {
            super(view);
            nameText = view.findViewById(R.id.txtName);
            usageText = view.findViewById(R.id.txtUsage);
        }
    }
}
