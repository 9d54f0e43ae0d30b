/*
 * Renders the teacher's courses as rows with picture, name, description, like count, a published
 * state and a price line. onCreateViewHolder inflates a row and the holder caches its views.
 * onBindViewHolder reads the course at that position and chooses the price text. An empty type,
 * the type "free", a missing cost or a base price of zero or less all show the Free string.
 * Otherwise the line lists base price, discounted price and percent off, with the base price
 * struck through. The row container shares one click listener and carries the course as its tag.
 */
package com.lorlavio.example.teacher.adapter.store;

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
import com.lorlavio.example.teacher.dao.StoreTeacherData;

import java.util.List;

public class StoreListTeacherAdapter extends RecyclerView.Adapter<StoreListTeacherAdapter.MyViewHolder> {
    private DisplayImageOptions imageOptions;
    private Context context;
    private int spare;
    private View.OnClickListener clickListener;
    private List<StoreTeacherData.CoursesBean> courses;

    public StoreListTeacherAdapter(Context context, View.OnClickListener clickListener, List<StoreTeacherData.CoursesBean> courses) {
        this.context = context;
        this.spare = spare;
        this.courses = courses;
        this.clickListener = clickListener;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return this.courses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        // Any exception is printed and binding stops there, leaving the remaining views with their
        // previous content.
        try {
            StoreTeacherData.CoursesBean course = this.courses.get(position);

            holder.name.setText(course.getName());
            holder.description.setText(course.getDescription());
            ImageLoader.getInstance().displayImage("https://api2.coursehub.example/" + course.getPicture(), holder.image, imageOptions);

            holder.container.setOnClickListener(this.clickListener);
            holder.container.setTag(course);

            // If the count is an int, prefixing an empty string turns it into text; otherwise it
            // would go to the setText overload that treats an int as a resource id.
            holder.count.setText("" + course.getLikes());

            if (course.isPublished()) {
                holder.published.setText("Published");
            } else {
                holder.published.setText("Unpublished");
            }

            // TextUtils.isEmpty is checked first so the equalsIgnoreCase call never runs on a null
            // type.
            if (TextUtils.isEmpty(course.getType()) || course.getType().equalsIgnoreCase("free")) {
                holder.amount.setText(context.getResources().getString(R.string.Free));
            } else {
                // A null cost or a non-positive base falls back to Free rather than showing a
                // zero-priced discount.
                if (course.getCost() != null && course.getCost().getBase() > 0) {
                    // Discount is a percentage of base. With base 500 and discount 20 this gives
                    // 0.2 × 500 = 100.0.
                    float calc = (course.getCost().getDiscount() / 100.0f) * course.getCost().getBase();

                    // Continuing the example, 500 − 100.0 = 400.0. It is a float, so it prints
                    // with a decimal point.
                    float value = course.getCost().getBase() - calc;

                    // With the numbers above and a base that prints as 500, this reads symbol,
                    // 500, two spaces, symbol, 400.0, two spaces, then 20% and the OFF string.
                    String amount = context.getResources().getString(R.string.rupee_symbol) + course.getCost().getBase() + "  " + context.getResources().getString(R.string.rupee_symbol) + value + "  " + course.getCost().getDiscount() + "% " + context.getResources().getString(R.string.OFF);

                    SpannableString spannable = new SpannableString(amount);
                    String origionalValue = String.valueOf(course.getCost().getBase());

                    // The strike runs from index 1 to the length of the base text plus one, which
                    // covers exactly the base digits only while the currency symbol string is one
                    // character long. For "500" it strikes indices 1 to 3.
                    spannable.setSpan(new StrikethroughSpan(), 1, origionalValue.length() + 1, 0);
                    holder.amount.setText(spannable);
                } else {
                    holder.amount.setText(context.getResources().getString(R.string.Free));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_list_row_teacher, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name, description, published, amount, count, tag;
        private ImageView image;
        private LinearLayout container;

        public MyViewHolder(View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.imvImage);
            name = itemView.findViewById(R.id.txtName);
            description = itemView.findViewById(R.id.txtDescription);
            container = itemView.findViewById(R.id.llMain);
            tag = itemView.findViewById(R.id.txtTag);
            published = itemView.findViewById(R.id.txtPublished);
            amount = itemView.findViewById(R.id.txtAmount);
            count = itemView.findViewById(R.id.txtCount);
        }
    }
}
