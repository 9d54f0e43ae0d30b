package com.lorlavio.example.teacher.views;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import java.io.File;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;
import es.voghdev.pdfviewpager.library.util.FileUtil;

/*
 * A ViewPager that pages up and down: each page slides in vertically and vertical swipes turn pages.
 * Built with a url and a listener, it first downloads the PDF into the cache folder under the url's
 * file name and tells the listener, as the PDF library's remote pager does.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public VerticalViewPager(Context context, String url, DownloadFile.Listener listener) {
        this(context);
        new DownloadFileUrlConnectionImpl(context, new Handler(), listener)
                .download(url, new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(url)).getAbsolutePath());
    }

    /** Swaps x and y of a touch, so a vertical swipe reads to the pager as a horizontal one. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth(), height = getHeight();
        event.setLocation(event.getY() / height * width, event.getX() / width * height);
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }

    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(@NonNull View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
