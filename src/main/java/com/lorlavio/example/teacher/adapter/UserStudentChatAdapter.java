/*
 * Shows students as chat contacts. Each row holds a name, a phone number visible only to admins,
 * and a round profile image loaded from a remote base URL plus the student's image path. Every row
 * shares the single click listener passed in, and each row's layout is tagged with its
 * StudentsBean so that listener can tell which student was tapped.
 */
package com.lorlavio.example.teacher.adapter;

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
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.StudentData;

import java.util.ArrayList;

public class UserStudentChatAdapter extends RecyclerView.Adapter<UserStudentChatAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    private Context context;
    private View.OnClickListener itemClickListener;
    /**
     * The list reference passed to the constructor is kept as-is, so the adapter reads whatever
     * that list holds at bind time.
     */
    private ArrayList<StudentData.StudentsBean> students;
    private DisplayImageOptions displayOptions;

    public UserStudentChatAdapter(Context context, ArrayList<StudentData.StudentsBean> list, View.OnClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.students = list;
        this.context = context;
        this.itemClickListener = clickListener;
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        StudentData.StudentsBean bean = students.get(position);
        // A single listener serves all rows; the tag set next is how it finds the student, through
        // view.getTag().
        holder.mainLayout.setOnClickListener(itemClickListener);
        holder.mainLayout.setTag(bean);
        holder.nameText.setText(bean.getName());
        holder.phoneText.setText(bean.getPhone_number());

        // Phone numbers are only shown to admins
        if(Config.getIsAdmin()) {
            // The phone view is shown again for admins because a recycled row may still carry the
            // GONE state from an earlier bind.
            if(holder.phoneText.getVisibility()==View.GONE) {
                holder.phoneText.setVisibility(View.VISIBLE);
            }
        }else {
            holder.phoneText.setVisibility(View.GONE);
        }

        // getProfileimage is appended to the base URL, so the image path is expected to be
        // relative to the server root.
        ImageLoader.getInstance()
                .displayImage("https://api2.coaching-app.example/"+bean.getProfileimage(), holder.profileImage, displayOptions);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chat_student_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * Looks up the name, phone, image and row container once so each bind reuses them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText;
        private TextView phoneText;
        private CircleImageView profileImage;
        private LinearLayout mainLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.student_name_info);
            phoneText = itemView.findViewById(R.id.student_phone_number);
            profileImage = itemView.findViewById(R.id.batch_imageview);
            mainLayout = itemView.findViewById(R.id.llMain);
        }
    }
}
