/*
 * Lists the sections of a course as numbered rows, each with a free label that is shown or hidden
 * and two tap targets. onCreateViewHolder inflates a row and caches its title, label, button and
 * layout views. onBindViewHolder then sets the title from the section at that position, toggles
 * the label and wires both tap targets. Both the row layout and the right button use the single
 * listener passed to the constructor, and both carry the section object as their tag.
 */
package com.lorlavio.example.teacher.adapter.store;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StoreDetailsTeacherData;

import java.util.List;

public class SectionListAdapter extends RecyclerView.Adapter<SectionListAdapter.MyViewHolder> {

    private DisplayImageOptions imageOptions;
    private Context context;
    private int spare;
    /**
     * One listener instance serves every row and both tap targets in each row.
     */
    private View.OnClickListener clickListener;
    /**
     * Stored as passed in; getItemCount and onBindViewHolder read this same list.
     */
    private List<StoreDetailsTeacherData.CourseBean.SectionsBean> sections;

    public SectionListAdapter(Context context, View.OnClickListener clickListener, List<StoreDetailsTeacherData.CourseBean.SectionsBean> sections) {
        this.context = context;
        this.spare = spare;
        this.sections = sections;
        this.clickListener=clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return this.sections.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Each Log.i call here passes a changing value in the tag slot and a fixed text as the
        // message.
        Log.i(String.valueOf(position), "Store data");
        Log.i(String.valueOf(holder.getAdapterPosition()), "Store holder");

        // Binding has no exception handling, so a failure here or below propagates out of
        // onBindViewHolder.
        StoreDetailsTeacherData.CourseBean.SectionsBean section = sections.get(position);

        int pos=position+1;

        Log.i(String.valueOf(pos), "Store data");
        Log.i(section.getName(), "Store data");


        // Numbering starts at one: the section at index 2 shows as "3. " followed by its name.
        holder.title.setText(pos + ". " + section.getName());

        // Both branches set visibility because rows are recycled. Without the GONE branch, a paid
        // section could keep the label left visible by an earlier free one.
        if (section.isFree()){
            holder.freeLabel.setVisibility(View.VISIBLE);
        }else {
            holder.freeLabel.setVisibility(View.GONE);
        }

        holder.introLayout.setOnClickListener(clickListener);
        holder.rightButton.setOnClickListener(clickListener);

        // Both views get the same section tag, so the listener can read it whichever of the two
        // was tapped.
        holder.introLayout.setTag(section);
        holder.rightButton.setTag(section);
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_store_section_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView title,freeLabel;
        private MaterialButton rightButton;
        private RelativeLayout introLayout;

        public MyViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.intro);
            freeLabel = view.findViewById(R.id.txtFree);
            rightButton = view.findViewById(R.id.imvRight);
            introLayout = view.findViewById(R.id.rlIntro);
        }
    }
}
