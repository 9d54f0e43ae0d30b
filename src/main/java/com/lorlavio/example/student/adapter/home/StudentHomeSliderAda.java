/*
 * One banner page is inflated per URL in the list. instantiateItem resolves the URL, starts an
 * asynchronous image load and adds the page to the container. destroyItem removes that same view,
 * and isViewFromObject matches pages by identity, because the page view itself is the key object
 * that ViewPager keeps.
 */
package com.lorlavio.example.student.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * One page per banner of the student home; a banner is an image path on the backend, or a full
 * address.
 */
public class StudentHomeSliderAda extends PagerAdapter {
    private LayoutInflater inflater;
    private List<String> bannerUrls;
    /**
     * Shared by all pages: images are cached in memory and on disk, and EXIF orientation is
     * applied.
     */
    private DisplayImageOptions imageOptions;

    public StudentHomeSliderAda(Context context, List<String> bannerUrls) {
        this.inflater = LayoutInflater.from(context);
        this.bannerUrls = bannerUrls;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getCount() {
        return bannerUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The key returned by instantiateItem is the page view itself, so identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the View that instantiateItem returned.
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = inflater.inflate(R.layout.student_home_banner_row, container, false);
        ImageView bannerImage = page.findViewById(R.id.imvBanner);
        String url = bannerUrls.get(position);
        // Strings starting with "http" (which includes "https") are used as they are. Anything
        // else is treated as a backend path, so "banners/1.jpg" becomes the base URL followed by
        // "banners/1.jpg".
        if (!url.startsWith("http")) {
            url = APIClient.getClient().baseUrl() + url;
        }
        ImageLoader.getInstance().displayImage(url, bannerImage, imageOptions);
        // PagerAdapter requires instantiateItem to add its view to the container before returning
        // it.
        container.addView(page, 0);
        return page;
    }
}
