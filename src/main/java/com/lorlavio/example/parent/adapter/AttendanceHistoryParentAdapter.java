/*
 * Binds each AttendanceBean at its position into a row of three TextViews. The status text alone
 * decides the colour. The adapter holds the list it is given by reference, so the owner must
 * notify the adapter after changing it.
 */
package com.lorlavio.example.parent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.AttendanceV2Data;

import java.util.List;

/* Rows of a child's attendance: date, batch and status, present in green and absent in red. */
public class AttendanceHistoryParentAdapter extends RecyclerView.Adapter<AttendanceHistoryParentAdapter.ViewHolder> {
    /**
     * The context is used both to inflate rows and to look up the two status colours.
     */
    private final Context context;
    private final List<AttendanceV2Data.AttendanceBean> rows;

    public AttendanceHistoryParentAdapter(Context context, List<AttendanceV2Data.AttendanceBean> rows) {
        this.context = context;
        this.rows = rows;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_attendance_parent, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount, which is the list's size.
        AttendanceV2Data.AttendanceBean row = rows.get(position);
        holder.date.setText(row.getDate());
        holder.batch.setText(row.getBatch_name());
        holder.status.setText(row.getStatus());
        // The literal goes first in equalsIgnoreCase, so a null status gives red without throwing.
        // "Present" and "PRESENT" give green, and any other text gives red.
        holder.status.setTextColor(context.getResources().getColor("present".equalsIgnoreCase(row.getStatus()) ? R.color.success_color : R.color.error_color));
    }

    @Override
    public int getItemCount() {
        // The list is never copied, so its current size is what the RecyclerView sees.
        return rows.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView date, batch, status;

        ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.tvDate);
            batch = view.findViewById(R.id.tvBatchName);
            status = view.findViewById(R.id.tvStatus);
        }
    }
}
