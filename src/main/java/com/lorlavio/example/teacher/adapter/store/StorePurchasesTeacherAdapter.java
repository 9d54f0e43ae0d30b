/*
 * Lists store purchases, each row showing the course name, buyer's avatar, name and phone, the
 * purchase time, the amount and a settled or not-settled badge. onCreateViewHolder inflates a row
 * and caches its views. onBindViewHolder then fills them from the purchase at that position. Which
 * course reference and which amount scale are used depends on fields of the purchase itself. The
 * row views carry no listener or tag here.
 */
package com.lorlavio.example.teacher.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.StorePurchasesTeacherData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class StorePurchasesTeacherAdapter extends RecyclerView.Adapter<StorePurchasesTeacherAdapter.MyViewHolder> {
    private DisplayImageOptions imageOptions;
    private Context context;
    private int spare;
    private View.OnClickListener clickListener;
    private List<StorePurchasesTeacherData.PurchasesBean> purchases;

    public StorePurchasesTeacherAdapter(Context context, View.OnClickListener clickListener, List<StorePurchasesTeacherData.PurchasesBean> purchases) {
        this.context = context;
        this.spare = spare;
        this.purchases = purchases;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return this.purchases.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Exceptions are printed and swallowed, so views after the failing step keep the content
        // they last showed.
        try {
            StorePurchasesTeacherData.PurchasesBean purchase = this.purchases.get(position);
            // The course name is taken from coursemain_id when present, otherwise from course_id.
            // If both are null, the name view is not touched.
            if (purchase.getCoursemain_id() != null) {
                holder.courseName.setText(purchase.getCoursemain_id().getName());
            } else if (purchase.getCourse_id() != null) {
                holder.courseName.setText(purchase.getCourse_id().getName());
            }

            // With no student attached, image, name and number are all skipped and keep whatever
            // the recycled row held.
            if (purchase.getStudent_id() != null) {
                ImageLoader.getInstance().displayImage("https://api2.coursehub.example/" + purchase.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
                holder.studentName.setText(purchase.getStudent_id().getName());
                // The stored phone number is shown after a fixed "+91 " prefix.
                holder.number.setText("+91 " + purchase.getStudent_id().getPhone_number());
            }

            // Converts the stored timestamp into 12-hour time with AM/PM followed by
            // day/month/year.
            holder.date.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa dd/MM/yyyy", purchase.getCreated_at()));

            // equalsIgnoreCase matches the gateway type in any letter case. A null gateway type
            // throws here and skips the settlement badge below.
            if (purchase.getGateway_type().equalsIgnoreCase("razorpay")) {
                // For this gateway the amount is divided by 100 as a float, so 49900 shows as "₹
                // 499.0".
                holder.price.setText("₹ " + (purchase.getAmount()) / 100.0f);
            } else {
                // Other gateways show the amount exactly as stored, with no scaling.
                holder.price.setText("₹ " + purchase.getAmount());
            }

            // Both branches set text and background together, so a recycled row never mixes one
            // state's label with the other's colour.
            if (purchase.isSettled()) {
                holder.settlement.setText("SETTLED");
                holder.settlement.setBackground(context.getResources().getDrawable(R.drawable.bg_primary_clr));
            } else {
                holder.settlement.setText("NOT SETTLED");
                holder.settlement.setBackground(context.getResources().getDrawable(R.drawable.bg_grey_dark_text));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.purchase_row_teacher, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView studentName, courseName, price, number, settlement, date;
        private CircleImageView profileImage;
        private LinearLayout container;

        public MyViewHolder(View itemView) {
            super(itemView);

            profileImage = itemView.findViewById(R.id.civProfileImage);
            studentName = itemView.findViewById(R.id.txtName);
            courseName = itemView.findViewById(R.id.txtCourseName);
            container = itemView.findViewById(R.id.llMain);
            price = itemView.findViewById(R.id.txtCoursePrice);
            number = itemView.findViewById(R.id.txtNumber);
            settlement = itemView.findViewById(R.id.txtSttele);
            date = itemView.findViewById(R.id.txtDate);
        }
    }
}
