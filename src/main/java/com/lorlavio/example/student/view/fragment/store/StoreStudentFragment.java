/*
 * Builds the store tab as a swipeable pager of child fragments with a tab strip bound to it. The
 * child fragment manager ties the pages to this fragment's lifecycle, and setupWithViewPager takes
 * the tab titles from the pager adapter. This fragment handles no clicks itself.
 */
package com.lorlavio.example.student.view.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.store.StoreViewPagerStudentAdapter;
import com.lorlavio.example.views.BaseView.BaseFragment;

/* The dashboard's store tab: the store's courses and the student's purchases. */
public class StoreStudentFragment extends BaseFragment {

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_student, container, false);
        ViewPager pager = view.findViewById(R.id.vpStore);
        pager.setAdapter(new StoreViewPagerStudentAdapter(getChildFragmentManager()));
        ((TabLayout) view.findViewById(R.id.tabStore)).setupWithViewPager(pager);
        return view;
    }

    @Override
    public void onClick(View v) {
    }
}
