/*
 * Feeds a two-tab pager: position 0 holds a LiveFragment built from the scheduled classes and
 * position 1 a StreamedClassFragment built from the streamed classes, both lists taken once in the
 * constructor. Tab titles come from string resources reached through Env.currentActivity.
 * instantiateItem runs after the base adapter has either restored a saved fragment or asked
 * getItem for a new one, and stores the result in the matching field, so the two fields track the
 * fragments the pager really holds.
 */
package com.lorlavio.example.student.adapter.liveclass;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.student.view.fragment.liveclass.LiveFragment;
import com.lorlavio.example.student.view.fragment.liveclass.StreamedClassFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

public class LiveClassStudentViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Fixed at two, matching the two positions handled in getItem, getPageTitle and
     * instantiateItem.
     */
    private static int pageCount = 2;
    private LiveFragment liveFragment;
    private StreamedClassFragment streamedFragment;
    private List<WatchLiveClassData.ScheduledBean> scheduledList;
    private List<WatchLiveClassData.StreamedBean> streamedList;

    public LiveClassStudentViewPagerAdapter(FragmentManager fm, List<WatchLiveClassData.ScheduledBean> scheduledList, List<WatchLiveClassData.StreamedBean> streamedList) {
        super(fm);
        this.scheduledList = scheduledList;
        this.streamedList = streamedList;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    @Override
    @NonNull
    public Fragment getItem(int position) {
        // The base adapter calls this only when it has no saved fragment for the position, so each
        // call builds a fresh fragment over the same list passed to the constructor.
        switch (position) {
            case 0:
                liveFragment = new LiveFragment(scheduledList);
                return liveFragment;

            case 1:
                streamedFragment = new StreamedClassFragment(streamedList);
                return streamedFragment;
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                // Env.currentActivity must be set whenever the pager asks for titles, since both
                // titles are read through it.
                return Env.currentActivity.getResources().getString(R.string.Scheduled);
            case 1:
                return Env.currentActivity.getResources().getString(R.string.Previously_Streamed);
        }
        return super.getPageTitle(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        switch (position) {
            case 0:
                liveFragment = (LiveFragment) fragment;
                break;
            case 1:
                streamedFragment = (StreamedClassFragment) fragment;
                break;
        }
        return fragment;
    }
}
