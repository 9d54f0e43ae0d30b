/*
 * Lets the user tick teachers for a group chat, using a caller-supplied HashSet of ids that it
 * reads and changes in place and exposes through getSelectedIds. The list is fetched with a
 * Retrofit call in onCreateViewPost. The reply fills the teachers list that the adapter wraps, and
 * teachers whose ids are already in the set are marked as ticked. A tap toggles one teacher, keeps
 * the set in step and refreshes that row.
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
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.FingerPrint;
import com.lorlavio.example.teacher.adapter.ChatTeacherListAdapter;
import com.lorlavio.example.views.BaseView.BaseFragment;

import java.util.ArrayList;
import java.util.HashSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The institute's teachers to pick for a group. The set given here holds the ids picked so far and
 * is changed in place by each tap.
 */
public class TeacherEditListChatFragment extends BaseFragment {

    private HashSet<String> selectedIds;
    private ChatTeacherListAdapter adapter;
    private ArrayList<FingerPrint.Teacher> teachers = new ArrayList<>();

    /**
     * The caller and this fragment share this set object; it is not saved in arguments.
     */
    public TeacherEditListChatFragment(HashSet<String> selectedIds) {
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
        adapter = new ChatTeacherListAdapter(getActivity(), teachers, this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        // Fetched each time the view is created; teachers is cleared before refilling, so a second
        // reply does not duplicate rows.
        api.getChatTeachers(Config.getJwtToken()).enqueue(new Callback<FingerPrint>() {
            @Override
            public void onResponse(Call<FingerPrint> call, Response<FingerPrint> response) {
                // A null body or a code other than 200 leaves the list unchanged, and the empty
                // text then depends on what was loaded earlier.
                if (response.body() != null && response.body().getCode() == 200) {
                    teachers.clear();
                    for (FingerPrint.Teacher teacher : response.body().getTeachers()) {
                        teacher.setSelect(selectedIds.contains(teacher.get_id()));
                        teachers.add(teacher);
                    }
                    adapter.notifyDataSetChanged();
                }
                emptyStateText.setVisibility(teachers.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Call<FingerPrint> call, Throwable t) {
                System.out.println(t.getCause());
                // A failed request shows the empty text.
                emptyStateText.setVisibility(View.VISIBLE);
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image) {
            // The tag must be the row position as an Integer. For example, tapping a ticked
            // teacher at position 0 unticks it, removes its id from the set and redraws row 0.
            int position = (int) v.getTag();
            FingerPrint.Teacher teacher = teachers.get(position);
            teacher.setSelect(!teacher.getSelect());
            if (teacher.getSelect()) {
                selectedIds.add(teacher.get_id());
            } else {
                selectedIds.remove(teacher.get_id());
            }
            adapter.notifyItemChanged(position);
        }
    }
}
