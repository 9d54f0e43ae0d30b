package com.lorlavio.example.student.view.fragment.batch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.batch.ClassStudentViewPagerAdapter;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.views.BaseView.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The dashboard's batch tab: All and Enrolled pages over the cached batch list. The boarding
 * batch id, when one is stored, makes the All page open that batch's payment dialog.
 */
public class StudentBatchFragment extends BaseFragment {

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_student_batch, container, false);
        List<ClassStudentsData.BatchesBean> batches = new ArrayList<>();
        if (!TextUtils.isEmpty(Config.getAllBatchStudent())) {
            batches = new Gson().fromJson(Config.getAllBatchStudent(), new TypeToken<List<ClassStudentsData.BatchesBean>>() {
            }.getType());
        }
        ViewPager viewPager = root.findViewById(R.id.vpBatch);
        viewPager.setAdapter(new ClassStudentViewPagerAdapter(getChildFragmentManager(), Config.getBoardingId(), batches));
        ((TabLayout) root.findViewById(R.id.tabBatch)).setupWithViewPager(viewPager);
        return root;
    }

    /** Hands a payment's outcome to both pages, which reload the batches on result 104. */
    public void reloadBatches() {
        for (Fragment page : getChildFragmentManager().getFragments()) {
            page.onActivityResult(0, 104, null);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
