/*
 * Lists the courses the student has bought as RecyclerView cards that reuse the store course row
 * layout. Each card shows name, description, picture, like count and a free-sections badge, and
 * the price line is hidden. Each card's main layout is tagged with its course and wired to the
 * shared click listener so the caller can tell which course was tapped. All binding runs inside
 * one try block, so a failure stops the remaining updates for that row.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StudentMyPurchaseData;

import java.util.List;

public class StorePurchasesStudentAdapter extends RecyclerView.Adapter<StorePurchasesStudentAdapter.MyViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    private int viewType;
    private List<StudentMyPurchaseData.CoursesBean> courses;

    public StorePurchasesStudentAdapter(Context context, View.OnClickListener clickListener, List<StudentMyPurchaseData.CoursesBean> courses){
        this.context = context;
        this.viewType = viewType;
        this.courses = courses;
        this.clickListener = clickListener;
        // Pictures are cached in memory and on disk and decoded with EXIF orientation applied, so
        // rebinding a scrolled row can reuse the loaded image.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText,descriptionText,countText,amountText,freeText,trendText;
        private ImageView imageView;
        private LinearLayout mainLayout;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imvImage);
            nameText = itemView.findViewById(R.id.txtName);
            descriptionText = itemView.findViewById(R.id.txtDescription);
            mainLayout = itemView.findViewById(R.id.llMain);
            freeText = itemView.findViewById(R.id.txtIsFree);
            trendText = itemView.findViewById(R.id.txtIsTrend);
            amountText = itemView.findViewById(R.id.txtAmount);
            countText = itemView.findViewById(R.id.txtCount);

        }
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Same row layout as the store list, so the holder looks up the same view ids, including a
        // price view that binding then hides.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_row_student,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StorePurchasesStudentAdapter.MyViewHolder holder, int position) {

        try {
            StudentMyPurchaseData.CoursesBean coursesBean = this.courses.get(position);

            holder.nameText.setText(coursesBean.getName());

            holder.descriptionText.setText(coursesBean.getDescription());

            // The picture value is treated as a path appended to a fixed server base address.
            ImageLoader.getInstance().displayImage("https://api.store.example/" + coursesBean.getPicture(), holder.imageView, imageOptions);

            holder.mainLayout.setOnClickListener(this.clickListener);
            holder.mainLayout.setTag(coursesBean);

            // The badge appears once any section is free; the loop stops at the first free
            // section, and an empty list leaves the badge hidden.
            boolean isFree = false;
            List<StudentMyPurchaseData.CoursesBean.SectionsBean> sections = coursesBean.getSections();
            for(StudentMyPurchaseData.CoursesBean.SectionsBean sectionsBean:sections){
                if(sectionsBean.isFree()){
                    isFree = true;
                    break;
                }
            }
            if(isFree){
                holder.freeText.setVisibility(View.VISIBLE);
            }else{
                holder.freeText.setVisibility(View.GONE);
            }

            holder.trendText.setVisibility(View.VISIBLE);
            // Concatenating with an empty string converts the like count into text.
            holder.countText.setText(""+coursesBean.getLikes());
            // The price view is hidden on every bind, and nothing in this adapter makes it visible
            // again.
            holder.amountText.setVisibility(View.GONE);
        }catch (Exception e){
            // A failure such as a null section list is printed, and the remaining updates for this
            // row are skipped.
            e.printStackTrace();
        }
    }

}
