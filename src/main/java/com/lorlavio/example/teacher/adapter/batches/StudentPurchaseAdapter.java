/*
 * Lists student purchases in a RecyclerView, using the same row layout as StudentFreeAdapter. Each
 * row shows the name, a fixed "Purchased at" label, the purchase time and a profile picture.
 * Unlike the other adapters, it formats the time itself through formatDate, which reads the
 * server's UTC value and prints it in the device's zone. The constructor stores the caller's list
 * and builds one cached image option set. onCreateViewHolder inflates rows, the holder looks up
 * views once, and onBindViewHolder fills them per position, adding bottom space only on the last
 * row.
 */
package com.lorlavio.example.teacher.adapter.batches;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.PurchaseData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class StudentPurchaseAdapter extends RecyclerView.Adapter<StudentPurchaseAdapter.ScheduledAdapterViewHolders> {
    private DisplayImageOptions imageOptions;

    private ArrayList<PurchaseData.PurchasesBean> items;
    private View.OnClickListener clickListener;
    private Context context;

    public StudentPurchaseAdapter(Context context, View.OnClickListener clickListener, ArrayList<PurchaseData.PurchasesBean> items) {
        this.context = context;
        this.clickListener = clickListener;
        this.items = items;

        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Parses the ISO creation time and formats it as, for example, "2023/04/09, 02:15", using
     * 12-hour time without AM or PM. The server's time is UTC and is shown in the device's time
     * zone. Returns an empty string when parsing fails.
     */
    private static String formatDate(String created_at) {
        // A new pair of formatters is built on each call, because SimpleDateFormat holds mutable
        // state and is not thread-safe. No instance is shared between rows.
        SimpleDateFormat writeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat viewFormat = new SimpleDateFormat("yyyy/MM/dd, hh:mm");
        // The trailing Z in the pattern is a literal, not a zone, so UTC has to be set here. For
        // example, 14:15 UTC on a device at UTC+2 becomes 16:15 and prints as 04:15, since hh is
        // 12-hour and no marker is added.
        writeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {

            // A null created_at makes parse throw NullPointerException rather than ParseException.
            // This catch does not handle it, so the exception reaches the catch in
            // onBindViewHolder instead.
            Date readDate = writeFormat.parse(created_at);
            String newDate = viewFormat.format(readDate);
            System.out.println(newDate);
            return newDate;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        // An exception at any step is printed and swallowed, which stops this bind and leaves the
        // remaining views as they were.
        try {
            PurchaseData.PurchasesBean item = items.get(position);
            // A null student gives an empty name here and a null image URI below.
            holder.name.setText(item.getStudent_id() == null ? "" : item.getStudent_id().getName());
            holder.purchasedLabel.setText("Purchased at");
            holder.date.setText(formatDate(item.getCreated_at()));
            ImageLoader.getInstance().displayImage(item.getStudent_id() == null ? null : "https://api.tutoring.example/" + item.getStudent_id().getProfileimage(), holder.studentImage, imageOptions);

            // Extra bottom margin on the last row
            CoordinatorLayout.LayoutParams layoutParams = new CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.MATCH_PARENT, CoordinatorLayout.LayoutParams.WRAP_CONTENT);
            if(position == items.size()-1) {
                // 65 dp is multiplied by the display density and the fraction is cut off: density
                // 2.0 gives 130 px, and 2.625 gives 170.625, kept as 170.
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        65, context.getResources().getDisplayMetrics());
                layoutParams.setMargins(0,0,0, margin);
            } else {
                layoutParams.setMargins(0,0,0, 0);
            }
            // The params are rebuilt on every bind. A recycled holder that showed the last row
            // therefore gets zero bottom margin at any other position.
            holder.rootLayout.setLayoutParams(layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_student_free_list, parent, false);

        // These params, set after inflating without attaching, make each row fill the list's width
        // and wrap its content's height.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new StudentPurchaseAdapter.ScheduledAdapterViewHolders(itemView);
    }


    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder  {

        private TextView name,purchasedLabel;
        private TextView mobileNumber;
        private TextView date;
        private RelativeLayout rootLayout;
        private CircleImageView studentImage;
        private ImageButton blockButton;
        private LinearLayout dateLayout;

        /**
         * Views are looked up once per holder. The label reuses the txtAdedOn view that
         * StudentFreeAdapter fills with its join label, because both adapters inflate
         * item_student_free_list.
         */
        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txtName);
            purchasedLabel = itemView.findViewById(R.id.txtAdedOn);
            mobileNumber = itemView.findViewById(R.id.txtMobileNumber);
            date = itemView.findViewById(R.id.txtDate);
            studentImage = itemView.findViewById(R.id.student_image);
            rootLayout = itemView.findViewById(R.id.rlMain);
            blockButton = itemView.findViewById(R.id.imvBlock);
            dateLayout = itemView.findViewById(R.id.llDate);
        }
    }
}
