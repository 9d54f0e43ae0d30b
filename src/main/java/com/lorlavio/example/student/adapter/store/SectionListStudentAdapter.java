/*
 * Lists a course's sections as numbered RecyclerView rows and marks the free ones with a label.
 * Taps on a row or on its button go to one caller-supplied listener, with the section stored as
 * the view's tag. Rows are inflated in onCreateViewHolder, their child views are looked up once in
 * the holder, and they are filled per position in onBindViewHolder. Unlike the buying variant it
 * has no lock icon and never changes the button's visibility.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreDetailStudentData;

import java.util.List;

public class SectionListStudentAdapter extends RecyclerView.Adapter<SectionListStudentAdapter.MyViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<StoreDetailStudentData.CourseBean.SectionsBean> sections;

    public SectionListStudentAdapter(Context context, View.OnClickListener clickListener, List<StoreDetailStudentData.CourseBean.SectionsBean> sections){
        this.context = context;
        this.sections = sections;
        this.clickListener = clickListener;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView introText,freeText;
        private MaterialButton rightButton;
        private RelativeLayout introLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

            introText = itemView.findViewById(R.id.intro);
            freeText = itemView.findViewById(R.id.txtFree);
            rightButton = itemView.findViewById(R.id.imvRight);
            introLayout = itemView.findViewById(R.id.rlIntro);
        }
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_store_section_row,parent,false);
        // Replacing the layout params makes each row span the list's full width and wrap its
        // content height, whatever the inflated layout's root declared.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Any exception while binding, such as a position beyond the list, is printed, and the row
        // keeps whatever parts were not yet updated.
        try {
            StoreDetailStudentData.CourseBean.SectionsBean data = sections.get(position);
            holder.introText.setText(position + 1 + ". " + data.getName());
            // The label is set in both directions so a recycled holder does not carry the free
            // mark over from its previous section.
            if (data.isFree()) {
                holder.freeText.setVisibility(View.VISIBLE);
            } else {
                holder.freeText.setVisibility(View.GONE);
            }

            holder.introLayout.setOnClickListener(clickListener);
            holder.rightButton.setOnClickListener(clickListener);

            // The tag is what the shared listener reads to learn which section's row or button was
            // tapped.
            holder.introLayout.setTag(data);
            holder.rightButton.setTag(data);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
