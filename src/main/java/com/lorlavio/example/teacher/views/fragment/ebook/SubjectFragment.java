/*
 * Shows one subject's e-book titles as a plain text list. The static showBooks inflates the
 * layout, collects each book's title in order and binds the titles with an ArrayAdapter.
 * onCreateViewPost only calls showBooks with the subject given to the constructor.
 */
package com.lorlavio.example.teacher.views.fragment.ebook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.views.BaseView.BaseFragment;

import java.util.ArrayList;

/**
 * One subject's tab on the e-book screen: the titles of its e-books.
 */
public class SubjectFragment extends BaseFragment {

    /**
     * Held only by this instance and not saved in arguments.
     */
    private EbookListData.EbooksBean.SubjectsBean subject;

    public SubjectFragment(EbookListData.EbooksBean.SubjectsBean subject) {
        this.subject = subject;
    }

    /** Fills the list with the subject's book titles; shared with the student's tab. */
    public static View showBooks(LayoutInflater inflater, ViewGroup container, EbookListData.EbooksBean.SubjectsBean subject) {
        View view = inflater.inflate(R.layout.fragment_ebook_subject, container, false);
        ArrayList<String> titles = new ArrayList<>();
        // A null book list gives an empty list view instead of an error.
        if (subject.getBooks() != null) {
            for (EbookListData.EbooksBean.SubjectsBean.BooksBean book : subject.getBooks()) {
                titles.add(book.getTitle());
            }
        }
        ListView listView = view.findViewById(R.id.lvEbooks);
        // The inflater's context is used so the static method needs no fragment or activity.
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        return view;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return showBooks(inflater, container, subject);
    }

    /**
     * Empty because no view built by showBooks uses the fragment as its click listener.
     */
    @Override
    public void onClick(View v) {
    }
}
