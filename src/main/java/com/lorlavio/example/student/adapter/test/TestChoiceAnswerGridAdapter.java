/*
 * Shows one row per entry of answers, pairing answers.get(position) with the label of
 * choices.get(position) and styling the row from that choice's flags. The two lists are matched by
 * index, and the row count comes from answers, so choices needs at least as many entries. A click
 * on any row goes to the one shared listener, which can recover the row from the Integer position
 * stored as the row's tag. Any exception while binding is printed and the row stays as far as it
 * got.
 */
package com.lorlavio.example.student.adapter.test;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.TestChoiceData;

import java.util.List;

public class TestChoiceAnswerGridAdapter extends RecyclerView.Adapter<TestChoiceAnswerGridAdapter.ScheduledAdapterViewHolders> {

    private List<String> answers;
    private Context context;
    private DisplayImageOptions imageOptions;
    private View.OnClickListener clickListener;
    private Activity activity;
    private List<TestChoiceData> choices;

    public TestChoiceAnswerGridAdapter(Context context, View.OnClickListener clickListener, List<TestChoiceData> choices, List<String> answers, Activity activity) {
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

    /**
     * The row count follows answers alone; a shorter choices list makes binding throw for the
     * extra positions, which the catch below absorbs.
     */
    @Override
    public int getItemCount() {
        return this.answers.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        try {
            holder.optionText.setText(choices.get(position).getChoice());
            holder.answerText.setText(answers.get(position));
            // The tag is how the shared clickListener tells rows apart, since every row gets the
            // same listener instance.
            holder.optionLayout.setTag(position);
            holder.optionLayout.setOnClickListener(clickListener);

            // The flags are tested in this order, so isSelect wins over isWrong, and isWrong over
            // isRight; a choice flagged both select and wrong gets the correct background. Every
            // branch sets text color, icon visibility and background, because holders are recycled
            // and an unset property would keep the previous row's look.
            if (choices.get(position).isSelect()) {
                holder.answerText.setTextColor(activity.getResources().getColor(R.color.white));
                // The icon is shown for both selected and wrong choices; only the background tells
                // them apart.
                holder.correctIcon.setVisibility(View.VISIBLE);
                holder.optionLayout.setBackground(activity.getResources().getDrawable(R.drawable.border_ll_correct));
            } else if (choices.get(position).isWrong()) {
                holder.answerText.setTextColor(activity.getResources().getColor(R.color.white));
                holder.correctIcon.setVisibility(View.VISIBLE);
                holder.optionLayout.setBackground(activity.getResources().getDrawable(R.drawable.border_ll_incorrecct));
            } else if (choices.get(position).isRight()) {
                holder.answerText.setTextColor(activity.getResources().getColor(R.color.white));
                // A right choice that was not selected gets the correct background but no icon.
                holder.correctIcon.setVisibility(View.GONE);
                holder.optionLayout.setBackground(activity.getResources().getDrawable(R.drawable.border_ll_correct));
            } else {
                holder.answerText.setTextColor(activity.getResources().getColor(R.color.material_grey800));
                holder.correctIcon.setVisibility(View.GONE);
                holder.optionLayout.setBackground(activity.getResources().getDrawable(R.drawable.bg_ll_unselect));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the XML layout params resolve without
        // attaching; the RecyclerView adds the view itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_answer_option_row, parent, false);
        // Forces each row to span the full list width regardless of the layout file's own width.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        return new ScheduledAdapterViewHolders(layoutView);
    }


    /**
     * Looks up the four child views once per inflated row so binding does not repeat findViewById.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {
        private TextView optionText, answerText;
        private LinearLayoutCompat optionLayout;
        private ImageView correctIcon;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            optionText = itemView.findViewById(R.id.txtOption);
            answerText = itemView.findViewById(R.id.txtAnswer);
            correctIcon = itemView.findViewById(R.id.imvCorrect);
            optionLayout = itemView.findViewById(R.id.llOption);
        }
    }
}
