/*
 * Feeds a ViewPager with one slide per course, each showing the course picture and name. Taps go
 * to a shared listener, with the course stored as the slide's tag. instantiateItem inflates a
 * fresh view, adds it to the container and returns it as the page key. destroyItem removes that
 * same view, and isViewFromObject matches the two by equality. No paging state is saved or
 * restored.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.os.Parcelable;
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
import com.lorlavio.example.student.dao.StoreStudentData;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StoreSliderAdapter extends PagerAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<StoreStudentData.CoursesBean> courses;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;

    public StoreSliderAdapter(Context context, List<StoreStudentData.CoursesBean> courses, View.OnClickListener clickListener) {
        // The inflater is created once from the given context and reused for every slide.
        inflater = LayoutInflater.from(context);
        this.context= context;
        this.clickListener = clickListener;
        this.courses = courses;
        // Slide pictures are cached in memory and on disk and decoded with EXIF orientation
        // applied.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object passed in is the view that instantiateItem returned, so removing it detaches
        // exactly that slide.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return courses.size();
    }

    @NotNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflating without attaching lets the slide be added explicitly below, after its views
        // are filled.
        View layout = inflater.inflate(R.layout.store_slider_layout, container, false);

        AppCompatImageView imageView = layout.findViewById(R.id.sliderImageView);
        TextView nameText = layout.findViewById(R.id.txtName);
        TextView trendText = layout.findViewById(R.id.txtTag);
        RelativeLayout mainLayout = layout.findViewById(R.id.rlMain);

        // The picture value is appended to a fixed server base address to form the image URL.
        ImageLoader.getInstance().displayImage("https://api.store.example/"+courses.get(position).getPicture(), imageView, imageOptions);
        nameText.setText(courses.get(position).getName());

        mainLayout.setOnClickListener(clickListener);
        // The tag lets the shared listener find which course's slide was tapped.
        mainLayout.setTag(courses.get(position));

        // The pager expects the page view to be inside the container it passed in before the view
        // is returned as the key.
        container.addView(layout, 0);

        return layout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, so a slide matches only the very view created for it.
        return view.equals(object);
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves nothing for this adapter, and restoreState accordingly ignores
        // whatever it is given.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}
}
