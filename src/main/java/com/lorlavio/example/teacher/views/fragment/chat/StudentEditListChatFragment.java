/*
 * Lets the user tick students for a group chat and keeps the choices in a HashSet supplied by the
 * caller and read back through getSelectedIds. Students come from ChatAPICall's LiveData, observed
 * for as long as the view lives. Each received student gets its select flag from the set, so ids
 * picked earlier show as ticked. A tap flips one student's flag, copies the change into the set
 * and redraws only that row.
 */
package com.lorlavio.example.teacher.views.fragment.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.ChatStudentListAdapter;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.networking.ChatAPICall;
import com.lorlavio.example.views.BaseView.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The batch's students to pick for a group. The set given here holds the ids picked so far and is
 * changed in place by each tap.
 */
public class StudentEditListChatFragment extends BaseFragment {

    private HashSet<String> selectedIds;
    private ChatStudentListAdapter adapter;
    private ArrayList<StudentData.StudentsBean> students = new ArrayList<>();

    /**
     * No arguments bundle is used, so the caller and this instance share the same set object, and
     * it is held only by this instance.
     */
    public StudentEditListChatFragment(HashSet<String> selectedIds) {
        this.selectedIds = selectedIds;
    }

    public HashSet<String> getSelectedIds() {
        return selectedIds;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_list_chat, container, false);
        View emptyStateText = view.findViewById(R.id.txtNoData);
        RecyclerView recyclerView = view.findViewById(R.id.rvList);
        adapter = new ChatStudentListAdapter(getActivity(), students, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // Observing with the view lifecycle owner stops emissions once the view is destroyed, so
        // the lambda only touches live views.
        ChatAPICall.getInstance().getStudentItems().observe(getViewLifecycleOwner(), data -> {
            if (data != null && data.getCode() == 200) {
                students.clear();
                for (StudentData.StudentsBean student : data.getStudents()) {
                    student.setSelect(selectedIds.contains(student.get_id()));
                    students.add(student);
                }
                adapter.notifyDataSetChanged();
            }
            // Runs on every emission, including non-200 ones; those keep the previous list, and
            // the text shows only if that list is empty.
            emptyStateText.setVisibility(students.isEmpty() ? View.VISIBLE : View.GONE);
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image) {
            // The tag must be the row's adapter position as an Integer. For example, tapping an
            // unticked student at position 2 ticks it, adds its id to the set and refreshes row 2
            // only.
            int position = (int) v.getTag();
            StudentData.StudentsBean student = students.get(position);
            student.setSelect(!student.isSelect());
            if (student.isSelect()) {
                selectedIds.add(student.get_id());
            } else {
                selectedIds.remove(student.get_id());
            }
            adapter.notifyItemChanged(position);
        }
    }
}
