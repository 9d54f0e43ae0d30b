/*
 * Shows the already streamed classes handed to the constructor, with a no-classes message when
 * that list is empty, and passes a tapped row's class id and name to the hosting
 * LiveClassActivity.
 */
package com.lorlavio.example.student.view.fragment.liveclass;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.liveclass.StreamLiveClassAdapter;
import com.lorlavio.example.student.dao.WatchLiveClassData;
import com.lorlavio.example.student.view.activity.liveclass.LiveClassActivity;
import com.lorlavio.example.views.BaseView.BaseFragment;

import java.util.List;

/**
 * The classes streamed before.
 */
public class StreamedClassFragment extends BaseFragment {

    /**
     * Held as given and not copied; it must not be null, because the adapter uses it and isEmpty
     * is called on it.
     */
    private final List<WatchLiveClassData.StreamedBean> streamedList;

    public StreamedClassFragment(List<WatchLiveClassData.StreamedBean> streamedList) {
        this.streamedList = streamedList;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_student, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new StreamLiveClassAdapter(getActivity(), this, streamedList));
        TextView noDataText = view.findViewById(R.id.txtNoData);
        noDataText.setText(R.string.no_live_classes);
        // The adapter is set even for an empty list; the message's visibility depends only on
        // whether streamedList is empty.
        noDataText.setVisibility(streamedList.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onClick(View view) {
        // The tag must be a StreamedBean and the host LiveClassActivity, or the casts throw
        // ClassCastException.
        WatchLiveClassData.StreamedBean streamed = (WatchLiveClassData.StreamedBean) view.getTag();
        ((LiveClassActivity) getActivity()).openClass(view, streamed.get_id(), streamed.getName());
    }
}
