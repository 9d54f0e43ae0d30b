/*
 * Supplies ViewPager pages, one per course, each showing the course picture and name inside a
 * tappable layout. Unlike the list adapters, every page is freshly inflated in instantiateItem and
 * added to the container. The inflated view itself is returned as the page key, isViewFromObject
 * matches by equality, and destroyItem removes that same view when the pager lets the page go. No
 * pager state is saved or restored.
 */
package com.lorlavio.example.teacher.adapter.store;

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
import com.lorlavio.example.teacher.dao.StoreTeacherData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StoreSliderTeacherAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener clickListener;
    private DisplayImageOptions imageOptions;
    private List<StoreTeacherData.CoursesBean> courses;

    /**
     * The course list comes before the listener in this constructor's parameters.
     */
    public StoreSliderTeacherAdapter(Context context,List<StoreTeacherData.CoursesBean> courses,  View.OnClickListener clickListener) {
        // The inflater is taken once from the constructor's context and reused for every page.
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.clickListener = clickListener;
        this.courses = courses;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {

        // The list is held by reference; ViewPager expects notifyDataSetChanged whenever this
        // count changes.
        return courses.size();
    }

    @Override
    @NotNull
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the page is added to the container explicitly further
        // down.
        View view = inflater.inflate(R.layout.store_slider_teacher_layout, container, false);


        AppCompatImageView imageView = view.findViewById(R.id.sliderImageView);
        TextView name = view.findViewById(R.id.txtName);
        RelativeLayout layout = view.findViewById(R.id.rlMain);


        // The picture is requested only when its path is non-empty, so a page without one keeps
        // the layout's default image.
        if (!TextUtils.isEmpty(courses.get(position).getPicture())) {
            ImageLoader.getInstance().displayImage("https://api2.coursehub.example/" + courses.get(position).getPicture(), imageView, imageOptions);
        }
        // Likewise the name is set only when non-empty; new pages start from the inflated layout,
        // so nothing stale can show.
        if (!TextUtils.isEmpty(courses.get(position).getName())) {
            name.setText(courses.get(position).getName());
        }

        layout.setOnClickListener(clickListener);
        // The tag carries the course so the shared listener knows which slide was tapped.
        layout.setTag(courses.get(position));

        // The page view is added at index 0 of the container and is also returned as the key that
        // destroyItem later removes.
        container.addView(view, 0);
        return view;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Because instantiateItem returns the page view itself, identity with the key object is
        // the test.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null and ignoring restoreState means the pager gets no adapter state back
        // after recreation.
        return null;
    }
}
