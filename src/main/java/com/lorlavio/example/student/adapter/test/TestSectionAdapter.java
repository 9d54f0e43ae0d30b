/*
 * Lists the sections of a test, one row per SectionsBean, with its name, a 1-based number, the
 * time and the section's question and mark totals. The totals are not stored on the section; each
 * bind scans every question in testBean and keeps those whose s_id equals the section id. The time
 * shown is the single selectedMinutes value passed in, so every row shows the same minutes.
 * Binding errors are printed and leave the row partly filled.
 */
package com.lorlavio.example.student.adapter.test;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.TestStartData;

import java.util.List;

public class TestSectionAdapter extends RecyclerView.Adapter<TestSectionAdapter.ScheduledAdapterViewHolders> {

    final int sdkVersion = Build.VERSION.SDK_INT;

    private List<TestStartData.TestBean.SectionsBean> sections;
    private Context context;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    /**
     * Minutes chosen for the test; printed unchanged on every section row.
     */
    private int selectedMinutes = 0;
    /**
     * Supplies the question list that section totals are summed from.
     */
    private TestStartData.TestBean testBean;

    public TestSectionAdapter(Context context, View.OnClickListener clickListener, List<TestStartData.TestBean.SectionsBean> sections, int selectedMinutes, TestStartData.TestBean testBean) {
        this.context = context;
        this.clickListener = clickListener;
        this.sections = sections;
        this.selectedMinutes = selectedMinutes;
        this.testBean = testBean;
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return this.sections.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        try {
            // Section ids link questions to sections; the position only fixes display order and
            // numbering.
            TestStartData.TestBean.SectionsBean data = sections.get(position);
            holder.nameText.setText(data.getName());
            holder.timeText.setText(selectedMinutes + " Minutes");
            int s_id = data.getId();
            int totalMarks = 0;
            int totalQuestions = 0;
            // The scan runs over all questions on each bind, so cost grows with sections times
            // questions. Example: questions with s_id 4 worth 2 and 3 correct marks give section 4
            // "5 Marks" and "2 Questions"; a section with no matching question shows "0 Marks" and
            // "0 Questions".
            for (TestStartData.TestBean.QuestionsBean questionsBean : testBean.getQuestions()) {
                if (questionsBean.getS_id() == s_id) {
                    // If any question in the loop has no q_id object, the exception skips the
                    // remaining setText calls, and those views keep whatever the recycled holder
                    // showed before.
                    totalMarks += questionsBean.getQ_id().getCorrect_marks();
                    totalQuestions++;
                }
            }
            holder.marksText.setText(totalMarks + " Marks");
            holder.questionText.setText(totalQuestions + " Questions");
            // Positions are 0-based, so the first section is shown as "1".
            holder.countText.setText("" + (position + 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_section_list, parent, false);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        return new ScheduledAdapterViewHolders(layoutView);
    }


    /**
     * Holds the five text views of a section row, looked up once when the row is inflated.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {
        private TextView nameText, marksText, questionText, timeText, countText;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            countText = itemView.findViewById(R.id.txtCount);
            timeText = itemView.findViewById(R.id.txtTime);
            questionText = itemView.findViewById(R.id.txtQuestion);
            marksText = itemView.findViewById(R.id.txtMarks);
        }
    }
}
