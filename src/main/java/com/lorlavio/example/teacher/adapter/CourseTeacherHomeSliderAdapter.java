/*
 * Builds one ViewPager page per course, showing its name, a cached thumbnail and a price block.
 * The pager calls instantiateItem to inflate and fill a page. The returned view also serves as the
 * page key: isViewFromObject matches it by identity, and destroyItem later removes it from the
 * container. A tap on a page goes to the caller's listener, with the course bean as the tag of the
 * page's main layout.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StoreTeacherData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class CourseTeacherHomeSliderAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<StoreTeacherData.CoursesBean> courses;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    private FragmentActivity activity;
    /**
     * Overwritten on every instantiateItem call, so it holds the thumbnail of the most recently
     * built page, not necessarily the page on screen.
     */
    private AppCompatImageView thumbNailView;


    public CourseTeacherHomeSliderAdapter(Context context, List<StoreTeacherData.CoursesBean> courses
            , View.OnClickListener clickListener, FragmentActivity activity) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.activity = activity;
        this.courses = courses;
        this.clickListener = clickListener;
        // Built once and shared by every page, so thumbnails are cached in memory and on disk and
        // rotated according to their EXIF data.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NotNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = inflater.inflate(R.layout.course_home_row, container, false);
        StoreTeacherData.CoursesBean data = courses.get(position);

        thumbNailView = pageView.findViewById(R.id.imvThumbNail);
        TextView name = pageView.findViewById(R.id.txtName);
        RelativeLayout rlMain = pageView.findViewById(R.id.rlMain);
        TextView txtPrice = pageView.findViewById(R.id.txtPrice);
        TextView txtDiscount = pageView.findViewById(R.id.txtDiscount);
        TextView txtPriceDis = pageView.findViewById(R.id.txtPriceDis);

        name.setText(data.getName());

        ImageLoader.getInstance().displayImage("https://api2.example/" + data.getPicture(), thumbNailView, imageOptions);

        // Because && binds tighter than ||, a course counts as priced when its type is "paid" in
        // any letter case, or when it has a cost whose base is above zero; otherwise the page
        // shows "Free".
        if(!TextUtils.isEmpty(data.getType()) && data.getType().equalsIgnoreCase("paid")
          ||   data.getCost() != null && data.getCost().getBase() > 0.0f) {

            if (data.getCost().getDiscount() > 0) {

                float base = data.getCost().getBase();

                float discount = data.getCost().getDiscount();

                // The discount is a percentage of base: base 500 with discount 20 gives 0.2 * 500
                // = 100 off, so afterDiscount is 400.0.
                float percentDiscount = (discount / 100) * base;

                float afterDiscount = base - percentDiscount;

                // Concatenating the float gives text such as a currency symbol followed by
                // "500.0"; the span covers the whole string, so the original price appears crossed
                // out beside the discounted one.
                String original = "\u20B9 " + base;
                SpannableString spannableString = new SpannableString(original);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                spannableString.setSpan(strikethroughSpan, 0, original.length(), 0);
                txtPrice.setText(spannableString);
                txtPriceDis.setText("  \u20B9 " + afterDiscount);
                txtDiscount.setText(data.getCost().getDiscount() + "% OFF");

            } else {
                txtPrice.setText("\u20B9 " + data.getCost().getBase());
            }

        } else {
            txtPrice.setText("Free");
        }

        rlMain.setOnClickListener(clickListener);
        // The tag lets the shared click listener recover which course was tapped from the clicked
        // view.
        rlMain.setTag(data);

        // PagerAdapter leaves it to instantiateItem to attach the page to the container; returning
        // the same view makes it the key that isViewFromObject and destroyItem work with.
        container.addView(pageView, 0);
        return pageView;
    }
}
