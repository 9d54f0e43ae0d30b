/*
 * Fills list rows for tests with the name, a type label, an optional end time, the attempts left
 * and two action buttons, all labels written as fixed English text. The constructor stores the
 * Context, one click listener for every button and the list; onCreateViewHolder inflates and
 * caches a row and onBindViewHolder fills it. Button state is decided by ordered if blocks in
 * which later ones overwrite earlier ones, and both buttons carry the item and their final label
 * as tags.
 */
package com.lorlavio.example.student.adapter.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.test.TestAllStudentData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class LiveTestAdapter extends RecyclerView.Adapter<LiveTestAdapter.QuestionMessageViewHolders> {

    /**
     * Read directly by getItemCount and onBindViewHolder, so it must not be null.
     */
    private List<TestAllStudentData.TestsBean> tests;
    private Context context;
    private DisplayImageOptions options;
    private View.OnClickListener clickListener;

    public LiveTestAdapter(Context context, View.OnClickListener clickListener, List<TestAllStudentData.TestsBean> tests) {
        this.context = context;
        this.clickListener = clickListener;
        this.tests = tests;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holder, int position) {
        try {
            final TestAllStudentData.TestsBean singleItem = this.tests.get(position);
            // The item is stored under a different tag key on each button; reading it back needs
            // the key matching that button.
            holder.firstButton.setTag(R.id.txt_subject, singleItem);
            holder.secondButton.setTag(R.id.txt_subject_parent, singleItem);
            holder.firstButton.setOnClickListener(clickListener);
            holder.secondButton.setOnClickListener(clickListener);
            holder.testName.setText(singleItem.getName());
            if (singleItem.getPublish_settings().isAuto_unpublish()) {
                holder.testTime.setVisibility(View.VISIBLE);
                // The unpublish timestamp is parsed with the first pattern, literal Z included,
                // and shown as day, short month and 12-hour time.
                holder.testTime.setText("Available till " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", singleItem.getPublish_settings().getUnpublish_at()));
            } else {
                holder.testTime.setVisibility(View.GONE);
            }

            // Zero allowed attempts means unlimited; otherwise allowed minus attempted, e.g. 4
            // allowed and 1 attempted gives "Attempts Left: 3".
            if (singleItem.getPublish_settings().getAttempts() == 0) {
                holder.testAttempt.setText("Attempts Left: Unlimited");
            } else {
                holder.testAttempt.setText("Attempts Left: " + (singleItem.getPublish_settings().getAttempts() - singleItem.getAttempted()));
            }
            // "free" and "paid" match in any case and get fixed labels; any other type text is
            // shown as it arrives.
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("free")) {
                holder.type.setText("Free");
            } else if (singleItem.getPublish_settings().getType().equalsIgnoreCase("paid")) {
                holder.type.setText("Paid");
            } else {
                holder.type.setText(singleItem.getPublish_settings().getType());
            }

            // The blocks below run in order and each may overwrite the last; with unlimited
            // attempts the results button hides here and the next block brings it back if the test
            // was tried.
            if (singleItem.getPublish_settings().getAttempts() == 0) {
                //hideButton
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setText("Attempt");
            }
            if (singleItem.getAttempted() > 0 && singleItem.getPublish_settings().getAttempts() == 0) {
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText("View Results");
                holder.secondButton.setText("Attempt");
            }
            if (singleItem.getAttempted() == 0 && singleItem.getPublish_settings().getAttempts() > 0) {
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setText("Attempt");
            }
            // Limited and tried: both buttons, until the next block finds every attempt used.
            if (singleItem.getAttempted() > 0 && singleItem.getPublish_settings().getAttempts() > 0) {
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText("View Results");
                holder.secondButton.setText("Attempt");
            }
            // Placed after the block above so it wins: with e.g. 2 of 2 used, only the main button
            // stays and reads View Results.
            if (singleItem.getAttempted() == singleItem.getPublish_settings().getAttempts() && singleItem.getPublish_settings().getAttempts() != 0) {
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setText("View Results");
            }
            // Unpaid paid test: the purchase prompt with the price replaces any attempt state.
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("paid") && !singleItem.isPurchased()) {
                holder.secondButton.setText("Purchase for \u20b9" + singleItem.getPublish_settings().getPrice());
                holder.firstButton.setVisibility(View.GONE);
            }
            // A purchased paid test always ends with Attempt and no results button here, whatever
            // the counts, unless the join block below rewrites it.
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("paid") && singleItem.isPurchased()) {
                holder.secondButton.setText("Attempt");
                holder.firstButton.setVisibility(View.GONE);
            }
            // The "Locked" comparison ignores case, so any casing of the type shows the join
            // prompt to users who have not joined.
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("Locked") && !singleItem.isJoin()) {
                holder.secondButton.setText("Join the batch to unlock");
                holder.firstButton.setVisibility(View.GONE);
            }
            // Joined tests are decided last and override all rules above, purchase and lock
            // included; the main button is reset to Attempt and the counts pick the buttons again.
            if (singleItem.isJoin()) {
                holder.secondButton.setText("Attempt");
                if (singleItem.getAttempted() > 0 && singleItem.getPublish_settings().getAttempts() > 0) {
                    // Repeats the used-up check because the Attempt text set above undid it.
                    if (singleItem.getAttempted() == singleItem.getPublish_settings().getAttempts() && singleItem.getPublish_settings().getAttempts() != 0) {
                        holder.firstButton.setVisibility(View.GONE);
                        holder.secondButton.setText("View Results");
                    } else {
                        holder.firstButton.setVisibility(View.VISIBLE);
                    }
                }else if (singleItem.getAttempted() > 0 && singleItem.getPublish_settings().getAttempts() == 0) {
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.firstButton.setText("View Results");
                    holder.secondButton.setText("Attempt");
                }else {
                    holder.firstButton.setVisibility(View.GONE);
                }
            }

            // Final trimmed labels are stored under separate tag keys so they can be read back
            // from each button.
            holder.firstButton.setTag(R.id.txt_teacher_name, holder.firstButton.getText().toString().trim());
            holder.secondButton.setTag(R.id.tvTeacherName, holder.secondButton.getText().toString().trim());

        } catch (Exception e) {
            // An exception, e.g. from null publish settings or type, is printed and the rest of
            // the binding is skipped.
            e.printStackTrace();
        }
    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView attaches rows itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.testv2_student_list_row, parent, false);
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new QuestionMessageViewHolders(layoutView);
    }


    /**
     * Caches the row's views once so each bind avoids repeated lookups.
     */
    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {

        private TextView type;
        private TextView testName;
        private TextView testTime;
        private TextView testAttempt;
        /**
         * Shown only with the text View Results.
         */
        private MaterialButton firstButton;
        /**
         * Main action; its visibility is never changed here.
         */
        private MaterialButton secondButton;

        public QuestionMessageViewHolders(View itemView) {
            super(itemView);
            testName = itemView.findViewById(R.id.txtTestName);
            type = itemView.findViewById(R.id.txtType);
            testTime = itemView.findViewById(R.id.txtTestTime);
            testAttempt = itemView.findViewById(R.id.txtTestAttempt);
            firstButton = itemView.findViewById(R.id.mbButton1);
            secondButton = itemView.findViewById(R.id.mbButton2);
        }
    }
}
