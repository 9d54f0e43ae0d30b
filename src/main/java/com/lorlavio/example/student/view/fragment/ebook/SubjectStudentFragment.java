/*
 * Builds its whole view by passing the subject given at construction to the teacher side's static
 * SubjectFragment.showBooks, adding nothing of its own.
 */
package com.lorlavio.example.student.view.fragment.ebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.teacher.views.fragment.ebook.SubjectFragment;
import com.lorlavio.example.views.BaseView.BaseFragment;

/**
 * One subject's tab on the student's e-book screen: the titles of its e-books.
 */
public class SubjectStudentFragment extends BaseFragment {

    private EbookListData.EbooksBean.SubjectsBean subject;

    public SubjectStudentFragment(EbookListData.EbooksBean.SubjectsBean subject) {
        this.subject = subject;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // showBooks receives the inflater and container unchanged, and the subject set by the
        // constructor must be present by now.
        return SubjectFragment.showBooks(inflater, container, subject);
    }

    @Override
    public void onClick(View v) {
    }
}
