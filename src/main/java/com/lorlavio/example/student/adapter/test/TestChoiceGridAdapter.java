/*
 * Lists the options of a question, one row per answer string, with the option label from the
 * choice at the same index. A row's look has only two states, selected and unselected, read from
 * the choice's isSelect flag. Each row carries its position as a tag and reports clicks to the one
 * listener given at construction, which can then update the choice data and rebind. The answers
 * list sets the row count, so choices needs at least as many entries; otherwise the exception is
 * printed and that row stays partly bound.
 */
package com.lorlavio.example.student.adapter.test;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.TestChoiceData;

import java.util.List;

public class TestChoiceGridAdapter extends RecyclerView.Adapter<TestChoiceGridAdapter.ScheduledAdapterViewHolders> {

    private List<String> answers;
    private Context context;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    private Activity activity;
    private List<TestChoiceData> choices;


    public TestChoiceGridAdapter(Context context, View.OnClickListener clickListener, List<TestChoiceData> choices, List<String> answers, Activity activity) {
        this.context = context;
        this.answers = answers;
        this.clickListener = clickListener;
        this.choices = choices;
        this.activity = activity;
        this.imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return this.answers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        try {
            holder.optionText.setText(choices.get(position).getChoice());
            holder.answerText.setText(answers.get(position));
            // The shared listener reads this Integer tag to know which option was tapped.
            holder.optionLayout.setTag(position);
            holder.optionLayout.setOnClickListener(clickListener);
            // Both branches set color and background so a recycled holder never keeps the other
            // state's look.
            if (choices.get(position).isSelect()) {
                holder.answerText.setTextColor(activity.getResources().getColor(R.color.white));
                holder.optionLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_ll_select));
            } else {
                holder.answerText.setTextColor(activity.getResources().getColor(R.color.material_grey700));
                holder.optionLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_ll_unselect));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the question-option row layout; attachToRoot is false because RecyclerView attaches
        // the view.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_question_option_row, parent, false);
        // Overrides the inflated params so every option row fills the list width and wraps its
        // height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        return new ScheduledAdapterViewHolders(layoutView);
    }


    /**
     * Caches the label, answer text and container views of one row for reuse across binds.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {
        private TextView optionText, answerText;
        private LinearLayoutCompat optionLayout;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            optionText = itemView.findViewById(R.id.txtOption);
            answerText = itemView.findViewById(R.id.txtAnswer);
            optionLayout = itemView.findViewById(R.id.llOption);
        }
    }
}
