/*
 * Lists students as cards showing a serial number, name, phone number, reformatted creation time,
 * profile picture and one chip per batch name. Each card's tap goes to a caller-supplied listener,
 * with the Student attached as the view tag. onCreateViewHolder inflates the card and the holder
 * caches its views. onBindViewHolder fills each card, rebuilds the batch chips from scratch and
 * gives the last card extra bottom space. getLastDate exposes the creation time of the final
 * student in the list.
 */
package com.lorlavio.example.teacher.adapter.usermanagment;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.enroll.Student;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserStudentAdapter extends RecyclerView.Adapter<UserStudentAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private ArrayList<Student> students;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    private Context context;

    public UserStudentAdapter(Context context, ArrayList<Student> students, View.OnClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.students = students;
        this.clickListener = clickListener;
        this.context = context;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * Converts a timestamp such as "yyyy-MM-ddTHH:mm:ss.SSSZ" into "yyyy/MM/dd, hh:mm". The output
     * uses a 12-hour clock with no AM/PM marker, so 14:07 is shown as 02:07.
     */
    private static String formatDate(String createdAt) {
        // The Z is quoted, so it is matched as a literal character rather than a zone. The parsed
        // time is therefore read in the device's default time zone, not in UTC.
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        SimpleDateFormat output = new SimpleDateFormat("yyyy/MM/dd, hh:mm");
        try {
            Date date = input.parse(createdAt);                 // parse input
            String s = output.format(date);    // format output
            System.out.println(s);
            return s;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails, which leaves the date text blank on that card.
        return "";
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    /**
     * Returns the creation time of the last student in list order, or the literal string "NO" when
     * the list is empty, so callers must check for that marker before using it as a date.
     */
    public String getLastDate() {
        if (students.size() >= 1) {
            return students.get(students.size() - 1).getCreated_at();
        }
        return "NO";

    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        Student student = students.get(position);
        holder.nameText.setText(student.getName());
        holder.phoneText.setText(student.getPhone_number());
        // Makes sure the phone number shows even if the holder's phone view arrives hidden.
        if (holder.phoneText.getVisibility() == View.GONE) {
            holder.phoneText.setVisibility(View.VISIBLE);
        }
        holder.dateText.setText(formatDate(student.getCreated_at()));
        // Positions are zero-based, so the first card reads "1 • ".
        holder.serialNumberText.setText((position + 1) + " • ");


        // The profile image field holds a path relative to the server, so it is appended to a
        // fixed base address.
        String imagePath = "https://api2.app-backend.example/" + student.getProfileimage();
        ImageLoader.getInstance().displayImage(imagePath, holder.profileImage, imageOptions);
        holder.mainLayout.setOnClickListener(clickListener);
        // Listeners are expected to read the Student back with getTag(); re-tagging on every bind
        // keeps recycled cards pointing at the right student.
        holder.mainLayout.setTag(student);

        // New parameters are built on every bind so margins set for one position do not carry over
        // to a recycled card.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (position == students.size() - 1) {
            // The last card gets a 65dp bottom margin converted to pixels for the screen density,
            // for example 130 px at density 2.0, with no side margins.
            params.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, context.getResources().getDisplayMetrics()));
        } else {
            // Every other card gets an 8-pixel margin on each side, in raw pixels rather than dp.
            params.setMargins(8, 8, 8, 8);

        }
        if (student.getBatches() != null && student.getBatches().size() > 0) {
            holder.batchesLayout.setVisibility(View.VISIBLE);
            // Clears chips left from the student previously bound to this recycled holder; without
            // it, chips would pile up on each rebind.
            holder.batchesLayout.removeAllViews();
            for (int i = 0; i < student.getBatches().size(); i++) {
                TextView textView = new TextView(context);
                textView.setText(student.getBatches().get(i));

                textView.setBackground(context.getResources().getDrawable(R.drawable.bg_primary_clr));
                textView.setTextColor(context.getResources().getColor(R.color.white));
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // These margins and the padding below are raw pixel values and do not scale with
                // screen density.
                param.setMargins(10, 8, 10, 0);
                textView.setLayoutParams(param);
                textView.setPadding(8, 5, 8, 5);

                holder.batchesLayout.addView(textView);
            }
        } else {
            // Hidden when the batch list is null or empty, so no empty chip row takes up space.
            holder.batchesLayout.setVisibility(View.GONE);
        }
        holder.rootLayout.setLayoutParams(params);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.reports_item_layout_student, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView nameText, serialNumberText;
        private TextView dateText;
        private LinearLayout mainLayout, rootLayout;
        private CircleImageView profileImage;
        private TextView phoneText;
        private FlexboxLayout batchesLayout;

        public MyViewHolder(@NonNull final View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.student_name_info);
            phoneText = itemView.findViewById(R.id.student_phone_number);
            profileImage = itemView.findViewById(R.id.batch_imageview);
            mainLayout = itemView.findViewById(R.id.llMainLayout);
            rootLayout = itemView.findViewById(R.id.llRoot);
            batchesLayout = itemView.findViewById(R.id.flexLayout);
            dateText = itemView.findViewById(R.id.date);
            serialNumberText = itemView.findViewById(R.id.serial_number);
        }

    }
}
