/*
 * Lists a course's lessons in a RecyclerView, with each lesson's name, description and a summary
 * line of what the lesson contains. The summary always starts with the video label. It appends
 * document and test counts when the lesson's material or test part is enabled and non-empty. All
 * binding runs inside one try block, so a failure stops that row's remaining updates.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreStudentData;

import java.util.List;

public class SyllabusCourseAdapter extends RecyclerView.Adapter<SyllabusCourseAdapter.QuestionMessageViewHolders> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<StoreStudentData.CoursesBean.LessonsBean> lessons;
    private DisplayImageOptions imageOptions;

    public SyllabusCourseAdapter(Context context, View.OnClickListener clickListener, List<StoreStudentData.CoursesBean.LessonsBean> lessons){
        this.context = context;
        this.clickListener = clickListener;
        this.lessons = lessons;
        // Images decoded with these options are cached in memory and on disk and follow EXIF
        // orientation.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return lessons.size();
    }

    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        /**
         * These three views show the lesson title, its content summary and its description.
         */
        private TextView chapterName,documentText,descriptionText;

        public QuestionMessageViewHolders(@NonNull View itemView) {
            super(itemView);
            chapterName = itemView.findViewById(R.id.txtChapterName);
            documentText = itemView.findViewById(R.id.txtDocument);
            descriptionText = itemView.findViewById(R.id.txtDescription);
        }
    }

    @NonNull
    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup viewGroup, final int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.syllabus_store_student_row,viewGroup,false);
        // Replacing the layout params makes each row fill the list's width and wrap its content
        // height.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new QuestionMessageViewHolders(view);
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holder, final int position) {

        // An exception while binding is printed and leaves the views not yet updated as they were.
        try {
            final StoreStudentData.CoursesBean.LessonsBean data = this.lessons.get(position);

            holder.chapterName.setText(data.getName());
            holder.descriptionText.setText(data.getDescription());

            // With material enabled and 3 links, and tests enabled with 2 ids, the line becomes
            // the VIDEO string, then ", 3 " and DOCUMENTS, then ", 2 " and Tests.
            String doc = context.getResources().getString(R.string.VIDEO);
            // Documents are counted only when the material is enabled and has at least one link; a
            // null material or link list throws and skips the rest of the bind.
            if (data.getMaterial().isEnabled() && data.getMaterial().getLinks().size()>0){
                doc = doc + ", " + data.getMaterial().getLinks().size()+ " "+ context.getResources().getString(R.string.DOCUMENTS);
            }
            // Tests follow the same rule: the test part must be enabled and hold at least one id.
            if (data.getTest().isEnabled() && data.getTest().getIds().size()>0){
                doc = doc + ", " + data.getTest().getIds().size() + " "+context.getResources().getString(R.string.Tests);
            }

            holder.documentText.setText(doc);

        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
