/*
 * Pager adapter that inflates one page per course: it loads the picture through Universal Image
 * Loader, writes the name and a price, and tags the page's rlMain with its course so the shared
 * click listener knows which page was tapped. The page View itself is the key object returned from
 * instantiateItem, which is why isViewFromObject compares by identity and destroyItem removes that
 * same view. The course list is held by reference and read on every getCount and instantiateItem.
 */
package com.lorlavio.example.student.adapter.home;

import android.app.Activity;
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
import androidx.viewpager.widget.PagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.student.dao.StoreStudentV2Data;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The student home's recommended courses, one page each with picture, name and price. The page's
 * rlMain carries its (V2) course as tag, for the home's click handler.
 */
public class CourseHomeSliderAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private List<StoreStudentV2Data.CoursesBean> courses;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    private Activity activity;

    public CourseHomeSliderAdapter(Context context, List<StoreStudentV2Data.CoursesBean> courses,
                                   View.OnClickListener clickListener, Activity activity) {
        this.inflater = LayoutInflater.from(context);
        this.courses = courses;
        this.clickListener = clickListener;
        this.activity = activity;
        // Images are cached in memory and on disk and rotated by their EXIF orientation.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.course_home_slider_row, container, false);
        StoreStudentV2Data.CoursesBean data = courses.get(position);

        AppCompatImageView thumbNailView = page.findViewById(R.id.imvThumbNail);
        TextView name = page.findViewById(R.id.txtName);
        TextView txtPrice = page.findViewById(R.id.txtPrice);
        TextView txtPriceDis = page.findViewById(R.id.txtPriceDis);
        RelativeLayout rlMain = page.findViewById(R.id.rlMain);

        name.setText(data.getName());
        // The URL is the client's base URL followed directly by the picture path, with no slash
        // handling.
        ImageLoader.getInstance().displayImage(APIClient.getClient().baseUrl() + data.getPicture(), thumbNailView, imageOptions);

        // Priced like the store list: a "free" course or one without cost shows "Free"; the
        // discount is a percentage of the base price.
        if (!TextUtils.isEmpty(data.getType()) && !data.getType().equalsIgnoreCase("free") && data.getCost() != null) {
            // Worked case: base 1000 and discount 20 give a struck-through "1000.0" and a
            // discounted 1000 - 20 / 100f * 1000 = 800.0; float arithmetic keeps the .0 in both
            // texts.
            float base = data.getCost().getBase();
            if (data.getCost().getDiscount() > 0) {
                String original = "\u20B9 " + base;
                SpannableString spannableString = new SpannableString(original);
                // The strike-through span covers the whole original price, currency sign included.
                spannableString.setSpan(new StrikethroughSpan(), 0, original.length(), 0);
                txtPrice.setText(spannableString);
                txtPriceDis.setText("  \u20B9 " + (base - data.getCost().getDiscount() / 100f * base));
            } else {
                // With a discount of 0 or less only the base price is shown, and txtPriceDis is
                // left untouched.
                txtPrice.setText("\u20B9 " + base);
            }
        } else {
            // Reached when the type is null or empty, equals "free" in any case, or the cost is
            // null; txtPriceDis is not set in this branch either.
            txtPrice.setText("Free");
        }

        // The shared listener reads the page's course back from this tag.
        rlMain.setOnClickListener(clickListener);
        rlMain.setTag(data);

        // A pager adapter must add its page to the container itself; index 0 puts it first among
        // the container's children.
        container.addView(page, 0);
        return page;
    }
}
