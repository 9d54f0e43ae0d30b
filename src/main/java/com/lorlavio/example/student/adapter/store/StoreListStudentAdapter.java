/*
 * Renders store courses as RecyclerView cards showing name, description, a picture loaded through
 * Universal Image Loader, a like count, a free-sections badge and a price line. onBindViewHolder
 * derives the badge by scanning the course's sections. It derives the price line from the course
 * type, its cost and its purchased flag, and later steps override earlier ones. Each card's main
 * layout carries its course as the tag and sends taps to the shared listener, so the caller can
 * find the course from the clicked view.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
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
import com.lorlavio.example.student.dao.StoreStudentV2Data;

import java.util.List;

public class StoreListStudentAdapter extends RecyclerView.Adapter<StoreListStudentAdapter.MyViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    private int viewType;
    private List<StoreStudentV2Data.CoursesBean> courses;

    public StoreListStudentAdapter(Context context, View.OnClickListener clickListener, List<StoreStudentV2Data.CoursesBean> courses){
        this.context = context;
        this.viewType = viewType;
        this.courses = courses;
        this.clickListener = clickListener;
        // Pictures are decoded with EXIF orientation taken into account; no caching option is
        // requested here.
        imageOptions = new DisplayImageOptions.Builder()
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_row_student,parent,false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreListStudentAdapter.MyViewHolder holder, int position) {

        try {
            StoreStudentV2Data.CoursesBean coursesBean = this.courses.get(position);

            holder.nameText.setText(coursesBean.getName());

            holder.descriptionText.setText(coursesBean.getDescription());

            // The stored picture value is treated as a path and appended to a fixed server base
            // address to form the image URL.
            ImageLoader.getInstance().displayImage("https://api.store.example/" + coursesBean.getPicture(), holder.imageView, imageOptions);

            holder.mainLayout.setOnClickListener(this.clickListener);
            holder.mainLayout.setTag(coursesBean);


            // The badge shows when at least one section is free, and the loop stops at the first
            // free one. An empty section list leaves the badge hidden. A null list throws, is
            // caught below, and skips the rest of the bind.
            boolean isFree = false;
            List<StoreStudentV2Data.CoursesBean.SectionsBean> sections = coursesBean.getSections();
            for(StoreStudentV2Data.CoursesBean.SectionsBean sectionsBean:sections){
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

            // The trend tag is made visible on every card regardless of the course data.
            holder.trendText.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the like count into text before it is
            // shown.
            holder.countText.setText(""+coursesBean.getLikes());
            // A missing type, or the type free in any letter case, shows the free string without
            // looking at the cost.
            if (TextUtils.isEmpty(coursesBean.getType()) || coursesBean.getType().equalsIgnoreCase("free")){
                holder.amountText.setText(context.getResources().getString(R.string.Free));
            }else {
                // Dividing by a float 100 keeps the percentage fractional. With base 500 and
                // discount 20, 20/100 × 500 gives 100 off, and the discounted price becomes 400,
                // which prints as 400.0 because it is a float. The text then reads the symbol and
                // 500, the symbol and 400.0, and "20% " followed by the OFF string.
                if (coursesBean.getCost() != null && coursesBean.getCost().getBase()>0){
                    float discountedPrice = ((coursesBean.getCost().getDiscount() / (float)100) * coursesBean.getCost().getBase());
                    discountedPrice = coursesBean.getCost().getBase() - discountedPrice;
                    String text = context.getResources().getString(R.string.rupee_symbol) + coursesBean.getCost().getBase() + "  "+
                            context.getResources().getString(R.string.rupee_symbol) + discountedPrice + "  "+
                            coursesBean.getCost().getDiscount()+"% "+ context.getResources().getString(R.string.OFF);
                    SpannableString spannableStringText= new SpannableString(text);
                    String originalPrice = String.valueOf(coursesBean.getCost().getBase());
                    // strike through the original price that follows the currency symbol
                    spannableStringText.setSpan(new StrikethroughSpan(), 1, originalPrice.length()+1,0);
                    holder.amountText.setText(spannableStringText);
                }else{
                    // A paid type with no cost object, or with a base of zero or less, is also
                    // shown as free.
                    holder.amountText.setText(context.getResources().getString(R.string.Free));
                }
            }

            // Checked last so that a purchased course shows the purchased string in place of any
            // price or free text set above.
            if(coursesBean.isPurchased()){
                holder.amountText.setText(context.getResources().getString(R.string.purchased));
            }
        }catch (Exception e){
            // Any failure in binding is printed, and the rest of this row's updates are skipped.
            e.printStackTrace();
        }

    }

}
