/*
 * Shows one card per student batch with the teacher's name and the batch picture, and opens a
 * details screen when the card's text area is tapped. Pictures load through the Universal Image
 * Loader singleton, which must be initialised before the first bind. The loader uses display
 * options built once in the constructor that cache in memory and on disk and follow EXIF
 * orientation. A tap starts ParentBasicActivity with a fragment selector and three extras from the
 * tapped row, so the receiving screen depends on those exact extra keys.
 */
package com.lorlavio.example.student.adapter.batch;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.EnumLabel;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.student_data_models.BatchesResponseStudent;
import com.lorlavio.example.parent.view.activity.ParentBasicActivity;

import java.util.ArrayList;

public class StudentStudyMaterialAdapter extends RecyclerView.Adapter<StudentStudyMaterialAdapter.MyViewHolder> {

    private ArrayList<BatchesResponseStudent.Today> batches;
    private DisplayImageOptions imageOptions;
    private LayoutInflater inflater;
    private Context context;
    private String batchId;
    private String teacherName;
    private String imageUrl;

    public StudentStudyMaterialAdapter(Context context, ArrayList<BatchesResponseStudent.Today> batches) {
        this.inflater = LayoutInflater.from(context);
        this.batches = batches;
        this.context = context;
        // One options object is shared by every row's image request.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final BatchesResponseStudent.Today current = this.batches.get(position);
        batchId = current.getId();
        teacherName = current.getTeacherId().getName();
        imageUrl = "https://api.learning.example/" + current.getPicture();

        holder.teacherNameView.setText(current.getTeacherId().getName());

        // The tap sends this row's batch id, teacher name and picture path (the detail adds the host).
        holder.dataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(v.getContext(), ParentBasicActivity.class);
                // The details screen reads these values by key, so a key renamed on only one side
                // breaks the hand-off.
                i.putExtra("frag", EnumLabel.view_student_study_material_details);
                i.putExtra("student_side_batch_id_view",current.getId() );
                i.putExtra("student_side_batch_view_teacher_name",current.getTeacherId().getName() );
                i.putExtra("student_side_batch_image_view",current.getPicture() );
                // The adapter's context starts the activity, so it needs to be an activity
                // context; starting from a non-activity context needs the new-task flag, which is
                // not added here.
                context.startActivity(i);
            }
        });

        // The picture path is appended to a fixed host to form the URL; the loader replaces any
        // earlier request on the same ImageView, so a recycled row ends up with this row's
        // picture.
        ImageLoader.getInstance().displayImage("https://api.learning.example/" + current.getPicture(), holder.imageView, imageOptions);
        ImageLoader.getInstance().displayImage("https://api.learning.example/" + current.getPicture(), holder.imageView, imageOptions);

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.study_material_list_layout_student, viewGroup, false);
        return new MyViewHolder(view);
    }

    /**
     * Holds the picture view, the teacher name text and the tappable data text of one card.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView teacherNameView,dataView;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_batch_student);
            teacherNameView = itemView.findViewById(R.id.teacher_name_student);
            dataView = itemView.findViewById(R.id.view_student_material_data);
        }
    }


}
