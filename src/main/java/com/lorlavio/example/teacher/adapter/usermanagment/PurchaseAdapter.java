/*
 * Lists a student's purchases, one row per PurchasesBean. Each row picks a course or batch layout
 * of text from the purchase type, formats the creation time, shows an amount scaled by a gateway
 * rule, and colours and labels the payment status. The whole bind runs inside a try block, so a
 * malformed purchase is logged and left partly bound instead of crashing the list.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StudentReportData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.ScheduledAdapterViewHolders> {


    private List<StudentReportData.DataBean.PurchasesBean> purchases = null;
    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions options;

    public PurchaseAdapter(Context context, List<StudentReportData.DataBean.PurchasesBean> purchases) {

        this.context = context;

        this.clickListener = clickListener;

        this.purchases = purchases;

        // Image options built once; binding here sets no image, so they go unread in this adapter.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        // The purchase list must be non-null; a null list throws here.
        return purchases.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holders, int position) {
        // Any exception thrown while binding is printed and swallowed, so a bad row can keep text
        // left over from the holder's previous use.
        try {
            final StudentReportData.DataBean.PurchasesBean data = purchases.get(position);

            // A null type skips all binding, which also leaves a recycled holder's earlier content
            // in place.
            if (data.getType() != null) {

                // Only type "course" with a non-null course object takes this branch; every other
                // type, and "course" with a null course_id, falls into the batch branch.
                if (data.getType().equals("course") && data.getCourse_id() != null) {


                    holders.titleText.setText("Course");
                    holders.nameText.setText(data.getCourse_id().getName());
                    holders.resultButton.setText(context.getResources().getString(R.string.view));


                    // Reparses the stored UTC timestamp pattern into day/month/year with a 12-hour
                    // clock and AM/PM marker, prefixed with "At ".
                    holders.dateText.setText("At " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", data.getCreated_at()));


                    // Course rows divide Razorpay amounts by 100 and show other gateways' amounts,
                    // and those with no gateway, unchanged.
                    if ("razorpay".equalsIgnoreCase(data.getGateway_type())) {
                        float amt = data.getAmount();
                        // Float division keeps fractions, so a stored 49999 becomes 499.99 and
                        // 50000 prints as "500.0".
                        amt = amt / 100;

                        holders.priceText.setText(context.getResources().getString(R.string.AMOUNT_Rs) + amt);
                    } else {
                        holders.priceText.setText(context.getResources().getString(R.string.AMOUNT_Rs) + data.getAmount());

                    }
                } else {
                    holders.titleText.setText("Batch");
                    // With a null batch the name text is not touched, so a recycled holder keeps
                    // its old name; a null batch_id inside a present batch throws and is caught
                    // below.
                    if (data.getBatch() != null){
                        holders.nameText.setText(data.getBatch().getBatch_id().getName());
                    }
                    holders.resultButton.setText(context.getResources().getString(R.string.view));


                    holders.dateText.setText("At " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy hh:mm aa", data.getCreated_at()));


                    // The batch branch reverses the course rule: only the one gateway named here
                    // is shown as stored, and every other gateway, including an empty one, is
                    // divided by 100, e.g. 25000 shows as ": 250.0" after the label. Batch amounts
                    // also get a ": " separator that course amounts lack.
                    if (!TextUtils.isEmpty(data.getGateway_type()) && data.getGateway_type().equalsIgnoreCase("paytm")) {
                        holders.priceText.setText(context.getResources().getString(R.string.AMOUNT_Rs) + ": " + data.getAmount());

                    } else {
                        float amt = data.getAmount();
                        amt = amt / 100;

                        holders.priceText.setText(context.getResources().getString(R.string.AMOUNT_Rs) + ": " + amt);
                    }

                }

                // Green only for "success" in any letter case; every other status, including null
                // or empty, is red, so an "init" row reads "Interrupted" in red.
                if (!TextUtils.isEmpty(data.getStatus()) && data.getStatus().equalsIgnoreCase("success")) {
                    holders.statusText.setTextColor(Env.currentActivity.getResources().getColor(R.color.material_green500));

                } else {
                    holders.statusText.setTextColor(Env.currentActivity.getResources().getColor(R.color.material_red500));
                }

                // "init" is shown as "Interrupted" and any other status verbatim; a null status
                // leaves the text empty.
                if ("init".equalsIgnoreCase(data.getStatus())) {
                    holders.statusText.setText("Interrupted");
                } else {
                    holders.statusText.setText(data.getStatus());

                }

                // The validity text is hidden on every row that reaches this point.
                holders.validityText.setVisibility(View.GONE);


            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @NonNull
    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the teacher purchase row; the holder below looks up views by test-series IDs
        // that this layout provides.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_list_row_teacher, parent, false);

        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Forces full width and wrap-content height regardless of what inflation set.
        layoutView.setLayoutParams(lp);
        return new ScheduledAdapterViewHolders(layoutView);
    }

    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {

        private MaterialButton resultButton;
        private LinearLayout parentLayout;
        private TextView nameText, titleText, validityText, priceText, statusText, dateText;

        public ScheduledAdapterViewHolders(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tvTestSeriesName);
            titleText = itemView.findViewById(R.id.tvTitleName);
            parentLayout = itemView.findViewById(R.id.parent);
            validityText = itemView.findViewById(R.id.tvTestSeriesValidity);
            priceText = itemView.findViewById(R.id.tvTestSeriesPrice);
            statusText = itemView.findViewById(R.id.tvTestSeriesStatus);
            resultButton = itemView.findViewById(R.id.btnTestResult);
            dateText = itemView.findViewById(R.id.txtDate);
        }
    }
}
