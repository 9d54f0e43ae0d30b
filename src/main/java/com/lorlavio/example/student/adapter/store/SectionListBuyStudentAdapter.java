/*
 * Shows a course's sections as numbered RecyclerView rows, where each row shows either a free
 * label with an action button or a lock icon, depending on whether the section is free. The
 * constructor keeps the caller's section list and one shared click listener. The holder looks up a
 * row's child views once, and onBindViewHolder fills them for each position. Every clickable view
 * in a row is tagged with its section object, so the shared listener finds the tapped section by
 * reading the clicked view's tag.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreDetailStudentData;

import java.util.List;

public class SectionListBuyStudentAdapter extends RecyclerView.Adapter<SectionListBuyStudentAdapter.MyViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    private int viewType;
    /**
     * Held by reference rather than copied, so its size is the row count and edits by the caller
     * appear only after the adapter is notified.
     */
    private List<StoreDetailStudentData.CourseBean.SectionsBean> sections;

    public SectionListBuyStudentAdapter(Context context, View.OnClickListener clickListener, List<StoreDetailStudentData.CourseBean.SectionsBean> sections){
        this.context = context;
        this.viewType = viewType;
        this.sections = sections;
        this.clickListener = clickListener;
        // Images decoded with these options follow the EXIF orientation stored in the picture.
        imageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .build();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView introText,freeText;
        private MaterialButton rightButton;
        private RelativeLayout introLayout;
        private ImageView lockImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            introText = itemView.findViewById(R.id.intro);
            freeText = itemView.findViewById(R.id.txtFree);
            rightButton = itemView.findViewById(R.id.imvRight);
            introLayout = itemView.findViewById(R.id.rlIntro);
            lockImage = itemView.findViewById(R.id.imvLock);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_buy_store_section_row,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SectionListBuyStudentAdapter.MyViewHolder holder, int position) {
        StoreDetailStudentData.CourseBean.SectionsBean  data = sections.get(position);
        // Numbering is 1-based because position + 1 is added as integers before the text is
        // joined; position 2 with name Intro shows as "3. Intro".
        holder.introText.setText(position+1+". "+data.getName());
        // Both branches set all three views because holders are recycled; a holder that last
        // showed a free section would otherwise keep its button when rebound to a locked one.
        if(data.isFree()){
            holder.freeText.setVisibility(View.VISIBLE);
            holder.rightButton.setVisibility(View.VISIBLE);
            holder.lockImage.setVisibility(View.GONE);
        }else{
            holder.freeText.setVisibility(View.GONE);
            holder.rightButton.setVisibility(View.GONE);
            holder.lockImage.setVisibility(View.VISIBLE);
        }

        // The row, the button and the lock all share one listener, so a tap on any of them reaches
        // the same handler.
        holder.introLayout.setOnClickListener(clickListener);
        holder.rightButton.setOnClickListener(clickListener);
        holder.lockImage.setOnClickListener(clickListener);

        // Tags are set on every bind rather than once in the holder, since the section a holder
        // shows changes as it is recycled.
        holder.introLayout.setTag(data);
        holder.rightButton.setTag(data);
        holder.lockImage.setTag(data);
    }
}
