/*
 * Shows a selectable list of teachers in a RecyclerView, one row per teacher with name, picture
 * and a select icon, plus the phone number for admins. Taps on the select icon reach a shared
 * listener, which reads the row's adapter position from the icon's tag. The selection state is
 * read from each Teacher's select flag; changing it and rebinding is up to the caller. The list is
 * held by reference, so changes need the matching notify calls.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.dao.FingerPrint.Teacher;

import java.util.ArrayList;

public class ChatTeacherListAdapter extends RecyclerView.Adapter<ChatTeacherListAdapter.MyViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    /**
     * The caller's list, used as passed; positions and select flags come directly from these
     * objects.
     */
    private ArrayList<Teacher> teachers;

    public ChatTeacherListAdapter(Context context, ArrayList<Teacher> teachers, View.OnClickListener clickListener) {

        this.inflater = LayoutInflater.from(context);
        this.teachers = teachers;
        this.context = context;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return teachers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {

        final Teacher teacher = teachers.get(position);

        // The shared row layout's divider is always hidden here.
        holder.divider.setVisibility(View.GONE);

        holder.nameText.setText(teacher.getName());

        // Admins see the number with a fixed "+91 " prefix ("12345" becomes "+91 12345"); for
        // others the view is hidden, since a recycled row may still show it.
        if (Config.getIsAdmin()){
            holder.phoneText.setVisibility(View.VISIBLE);
            holder.phoneText.setText("+91 "+teacher.getPhone_number());
        }else {
            holder.phoneText.setVisibility(View.GONE);
        }

        // The stored image path is appended to a fixed base URL and loaded with the cached options
        // built in the constructor.
        ImageLoader.getInstance().displayImage("https://api2.classroom.example/" +teacher.getProfileimage(), holder.profileImage, imageOptions);

        // Both branches set a background, so a reused row never keeps an earlier teacher's
        // selection icon.
        if (teacher.getSelect()){
            holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_round_select));
        }else {
            holder.selectIcon.setBackground(context.getResources().getDrawable(R.drawable.ic_unselect));
        }

        // The tag is the Integer position at bind time; the listener maps it back into the
        // teachers list, so the list must not change without a rebind.
        holder.selectIcon.setTag(position);
        holder.selectIcon.setOnClickListener(clickListener);

        // New params on each bind; only the last row gets a 65dp bottom margin (130px at density
        // 2.0), and the others are reset to zero.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        if (position == teachers.size()-1){
            params.setMargins(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, context.getResources().getDisplayMetrics()));
        }else {
            params.setMargins(0, 0, 0, 0);
        }

        holder.layoutRoot.setLayoutParams(params);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the student list row layout, so the view ids in MyViewHolder must match that
        // layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_private_student_list, parent, false);
        return new MyViewHolder(view);
    }


    /**
     * Finds each row's views once at inflation so binds only set values on cached references.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, phoneText;
        private CircleImageView profileImage;
        private RelativeLayout layoutRoot;
        private View divider;
        private ImageView selectIcon;
        public MyViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            selectIcon = itemView.findViewById(R.id.image);
            profileImage = itemView.findViewById(R.id.cvImage);
            layoutRoot = itemView.findViewById(R.id.rel_new);
            divider = itemView.findViewById(R.id.view1);
            phoneText = itemView.findViewById(R.id.txtMobileNumber);
        }
    }
}
