/*
 * Each Category becomes one row showing name, subject and a material count. The count is the size
 * of the materials list, formatted through the material_count string resource. Every row shares
 * the one listener passed in, which finds its chapter through the row's plain tag.
 */
package com.lorlavio.example.student.adapter.study_material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.study_material.Category;

import java.util.List;

/* Rows of a batch's chapters: name, subject and how much material; the row's tag is the chapter, handed to the click listener. */
public class ChapterStudentAdapter extends RecyclerView.Adapter<ChapterStudentAdapter.ViewHolder> {

    /**
     * Used both to inflate rows and to format the count string.
     */
    private final Context context;
    private final List<Category> chapters;
    private final View.OnClickListener clickListener;

    public ChapterStudentAdapter(Context context, List<Category> chapters, View.OnClickListener clickListener) {
        this.context = context;
        this.chapters = chapters;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_study_material, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Category chapter = chapters.get(position);
        holder.nameText.setText(chapter.getName());
        holder.subjectText.setText(chapter.getSubject());
        // A null materials list counts as 0. Three materials give 3, which is passed as the format
        // argument.
        int count = chapter.getMaterials() == null ? 0 : chapter.getMaterials().size();
        holder.countText.setText(context.getResources().getString(R.string.material_count, count));
        // Unkeyed tag, so the listener reads getTag() and casts it to Category.
        holder.mainLayout.setTag(chapter);
        holder.mainLayout.setOnClickListener(clickListener);
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    /**
     * Reuses a generic row layout: the subject goes into txtType and the count into txtDate.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout mainLayout;
        final TextView nameText, subjectText, countText;

        ViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            nameText = itemView.findViewById(R.id.txtName);
            subjectText = itemView.findViewById(R.id.txtType);
            countText = itemView.findViewById(R.id.txtDate);
        }
    }
}
