/*
 * Fills one text view with a store section's state: the lock text when built locked, the
 * no-content text when the section has no contents, and otherwise the names of its contents one
 * per line.
 */
package com.lorlavio.example.student.view.fragment.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.CourseContentTeacherData;

/** One section of a store course: its contents, or the lock text while the course is not bought. */
public class ContentStudentFragment extends Fragment {

    private CourseContentTeacherData.CourseBean.SectionsBean section;
    /**
     * Fixed at construction; it decides before anything else which text is shown.
     */
    private boolean isLock;

    public ContentStudentFragment(CourseContentTeacherData.CourseBean.SectionsBean section, boolean isLock) {
        this.section = section;
        this.isLock = isLock;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_content_student, container, false);
        TextView contentText = view.findViewById(R.id.txtContent);
        if (isLock) {
            // The lock takes precedence: a locked section shows the lock text even when it has
            // contents, and section is not read at all.
            contentText.setText(R.string.store_section_locked);
        } else if (section.getContents() == null || section.getContents().isEmpty()) {
            contentText.setText(R.string.store_no_content);
        } else {
            StringBuilder names = new StringBuilder();
            // A newline is added before every name but the first, so contents named A and B give
            // A, a newline, then B, with no trailing newline.
            for (CourseContentTeacherData.CourseBean.SectionsBean.ContentsBean content : section.getContents())
                names.append(names.length() > 0 ? "\n" : "").append(content.getName());
            contentText.setText(names);
        }
        return view;
    }
}
