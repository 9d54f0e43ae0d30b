/*
 * Feeds a ViewPager with one slide per store course, each showing the course picture and name.
 * Taps go to a shared listener, with the course stored as the slide's tag. instantiateItem
 * inflates a fresh view, adds it to the container and returns it as the page key. destroyItem
 * removes that view, and isViewFromObject matches the two by equality. Empty or null pictures and
 * names are skipped instead of being set, and no paging state is saved.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreStudentV2Data;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StoreSliderStudentAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<StoreStudentV2Data.CoursesBean> courses;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;

    public StoreSliderStudentAdapter(Context context, List<StoreStudentV2Data.CoursesBean> courses, View.OnClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        this.context= context;
        this.clickListener = clickListener;
        this.courses = courses;
        // Only EXIF orientation is configured; unlike the other slider, no memory or disk caching
        // is requested.
        imageOptions = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @NotNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each slide is freshly inflated, so nothing from an earlier course can remain on it.
        View layout = inflater.inflate(R.layout.store_slider_teacher_layout, container, false);

        AppCompatImageView imageView = layout.findViewById(R.id.sliderImageView);
        TextView nameText = layout.findViewById(R.id.txtName);
        RelativeLayout mainLayout = layout.findViewById(R.id.rlMain);

        // The image request is skipped for a null or empty picture, and the name is likewise left
        // untouched when empty, so the slide keeps the layout's defaults.
        if(!TextUtils.isEmpty(courses.get(position).getPicture())) {
            ImageLoader.getInstance().displayImage("https://api.store.example/" + courses.get(position).getPicture(), imageView, imageOptions);
        }
        if(!TextUtils.isEmpty(courses.get(position).getName())) {
            nameText.setText(courses.get(position).getName());
        }

        mainLayout.setOnClickListener(clickListener);
        // The tag lets the shared listener identify which course's slide was tapped.
        mainLayout.setTag(courses.get(position));

        // The slide must be inside the pager's container before it is returned as the page key.
        container.addView(layout, 0);

        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so equality reduces to whether it is that exact slide.
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves nothing, and restoreState ignores any state it receives.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}
}
