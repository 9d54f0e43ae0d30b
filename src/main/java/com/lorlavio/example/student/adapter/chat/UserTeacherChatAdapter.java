/*
 * Shows a RecyclerView list of teacher beans, one row per entry, each with the teacher's name and
 * profile image loaded through ImageLoader. onCreateViewHolder inflates the row, MyViewHolder
 * finds its views once, and onBindViewHolder fills them for each position. Each row's tag holds
 * its bean so the single click listener passed in can tell which teacher was picked.
 */
package com.lorlavio.example.student.adapter.chat;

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
import com.lorlavio.example.student.dao.TeacherData;

import java.util.ArrayList;

public class UserTeacherChatAdapter extends RecyclerView.Adapter<UserTeacherChatAdapter.MyViewHolder> {
    private LayoutInflater inflater;
    /**
     * Kept by reference, so getItemCount reads its current size on every call.
     */
    private ArrayList<TeacherData.TeachersBean> teachers;
    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;

    public UserTeacherChatAdapter(Context context, ArrayList<TeacherData.TeachersBean> teachers, View.OnClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.teachers = teachers;
        this.context = context;
        this.clickListener = clickListener;
        // Images are cached in memory and on disk with EXIF orientation applied. This one options
        // object is shared by every row.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder viewHolder, int position) {
        TeacherData.TeachersBean teachersBean = teachers.get(position);
        viewHolder.rowLayout.setOnClickListener(clickListener);
        // The shared listener reads this tag to get the tapped teacher's bean.
        viewHolder.rowLayout.setTag(teachersBean);
        viewHolder.nameText.setText(teachersBean.getName());
        // The phone field in this row layout is hidden on every teacher row.
        viewHolder.phoneText.setVisibility(View.GONE);
        // The image address is a fixed base with the bean's profile image path appended.
        // ImageLoader fetches and caches it asynchronously into the view.
        ImageLoader.getInstance().displayImage("https://api2.learnhub.example/" + teachersBean.getProfileimage(), viewHolder.profileImage, imageOptions);
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.chat_student_item_layout, viewGroup, false);

        return new MyViewHolder(v);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout rowLayout;
        private TextView nameText, phoneText;
        private CircleImageView profileImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.student_name_info);
            phoneText = itemView.findViewById(R.id.student_phone_number);
            profileImage = itemView.findViewById(R.id.batch_imageview);
            rowLayout = itemView.findViewById(R.id.llMain);
        }
    }
}
