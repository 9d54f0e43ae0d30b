/*
 * Binds each FeeBean into a row of three TextViews, formatting the amount and the date through
 * string resources. The adapter holds the list by reference and never copies or filters it.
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
import com.lorlavio.example.parent.dao.ParentFeeData;

import java.util.List;

/* Rows of one fee tab: title, amount and the due date (or the day it was paid). */
public class ParentFeeListAdapter extends RecyclerView.Adapter<ParentFeeListAdapter.ViewHolder> {
    private final Context context;
    private final List<ParentFeeData.FeeBean> fees;

    public ParentFeeListAdapter(Context context, List<ParentFeeData.FeeBean> fees) {
        this.context = context;
        this.fees = fees;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_fee_parent, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ParentFeeData.FeeBean fee = fees.get(position);
        holder.title.setText(fee.getTitle());
        // The float is passed straight to the fee_amount format, so that resource's pattern
        // decides how many decimals are shown.
        holder.amount.setText(context.getString(R.string.fee_amount, fee.getAmount()));
        // A non-null paid_on wins; for example, a row with paid_on null and due_date set shows the
        // due_on text. due_date is read only when paid_on is null.
        holder.date.setText(fee.getPaid_on() != null ? context.getString(R.string.paid_on, fee.getPaid_on())
                : context.getString(R.string.due_on, fee.getDue_date()));
    }

    @Override
    public int getItemCount() {
        // The row count is the list's current size, and an empty list shows no rows.
        return fees.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title, amount, date;

        ViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.tvFeeTitle);
            amount = view.findViewById(R.id.tvFeeAmount);
            date = view.findViewById(R.id.tvFeeDate);
        }
    }
}
