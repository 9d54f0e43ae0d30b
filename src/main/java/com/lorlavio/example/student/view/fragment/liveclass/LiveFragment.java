/*
 * Splits the scheduled classes it is given into two lists at construction, by comparing each
 * class's scheduled time with the current clock, then shows one list of classes whose time has
 * arrived and one of those still ahead. Tapped rows come to onClick, which passes the class's id
 * and name to the hosting LiveClassActivity.
 */
package com.lorlavio.example.student.view.fragment.liveclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.liveclass.UpcomingLiveClassAdapter;
import com.lorlavio.example.student.adapter.liveclass.WatchLiveClassAdapter;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.student.view.activity.liveclass.LiveClassActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes not yet streamed: those whose time has come (join now) and those still to come.
 */
public class LiveFragment extends BaseFragment {

    /**
     * Both lists are filled once, in the constructor, and never changed afterwards.
     */
    private final List<WatchLiveClassData.ScheduledBean> liveList = new ArrayList<>();
    private final List<WatchLiveClassData.ScheduledBean> upcomingList = new ArrayList<>();

    public LiveFragment(List<WatchLiveClassData.ScheduledBean> scheduledList) {
        for (WatchLiveClassData.ScheduledBean scheduled : scheduledList) {
            // The split is fixed when the fragment is built: a class in upcomingList stays there
            // after its time passes until a new fragment is made. A time equal to now counts as
            // live.
            long time = Util.convertDateTimeToMilliSeconds(scheduled.getTime().getScheduled_time(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            (time <= System.currentTimeMillis() ? liveList : upcomingList).add(scheduled);
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_student, container, false);
        RecyclerView liveRecyclerView = view.findViewById(R.id.rvLive);
        liveRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both adapters receive this fragment, which is how taps on either list reach onClick.
        liveRecyclerView.setAdapter(new WatchLiveClassAdapter(getActivity(), this, liveList));
        RecyclerView upcomingRecyclerView = view.findViewById(R.id.rvUpcoming);
        upcomingRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        upcomingRecyclerView.setAdapter(new UpcomingLiveClassAdapter(getActivity(), this, upcomingList));
        return view;
    }

    @Override
    public void onClick(View view) {
        // The view's tag must be a ScheduledBean and the host must be LiveClassActivity, or the
        // casts throw ClassCastException.
        WatchLiveClassData.ScheduledBean scheduled = (WatchLiveClassData.ScheduledBean) view.getTag();
        ((LiveClassActivity) getActivity()).openClass(view, scheduled.get_id(), scheduled.getName());
    }
}
