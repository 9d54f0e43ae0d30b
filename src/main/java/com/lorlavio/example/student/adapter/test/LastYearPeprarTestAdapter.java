/*
 * Binds a list of test items to rows showing the name, a type label, an optional end time, the
 * attempts left and up to two action buttons. The constructor takes a Context for string
 * resources, one click listener shared by every button, and the list. onCreateViewHolder inflates
 * a row and caches its views, and onBindViewHolder fills it. Button text and visibility come from
 * a chain of if blocks run in order, where later blocks overwrite earlier ones, so their order
 * decides the result.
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

public class LastYearPeprarTestAdapter extends RecyclerView.Adapter<LastYearPeprarTestAdapter.QuestionMessageViewHolders> {

    /**
     * Kept by reference and read directly by getItemCount and onBindViewHolder, so it must not be
     * null.
     */
    private List<TestAllStudentData.TestsBean> tests;
    private Context context;
    private DisplayImageOptions options;
    private View.OnClickListener clickListener;

    public LastYearPeprarTestAdapter(Context context, View.OnClickListener clickListener, List<TestAllStudentData.TestsBean> tests) {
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
            // The same item goes under a different tag key on each button, so code reading it back
            // must use the key that matches the button clicked.
            holder.firstButton.setTag(R.id.txt_subject, singleItem);
            holder.secondButton.setTag(R.id.txt_subject_parent, singleItem);
            holder.firstButton.setOnClickListener(clickListener);
            holder.secondButton.setOnClickListener(clickListener);
            holder.testName.setText(singleItem.getName());
            // The time line is hidden when the test does not auto-unpublish, so a recycled row
            // never keeps another test's end time.
            if (singleItem.getPublish_settings().isAuto_unpublish()) {
                holder.testTime.setVisibility(View.VISIBLE);
                // The unpublish timestamp is read with the first pattern, which expects a literal
                // Z, and rewritten as day, short month and 12-hour time with AM/PM.
                holder.testTime.setText("Available till " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", singleItem.getPublish_settings().getUnpublish_at()));
            } else {
                holder.testTime.setVisibility(View.GONE);
            }

            // An allowed count of 0 means unlimited; otherwise the label is allowed minus
            // attempted, e.g. 5 allowed and 2 attempted gives "Attempts Left: 3".
            if (singleItem.getPublish_settings().getAttempts() == 0) {
                holder.testAttempt.setText("Attempts Left: Unlimited");
            } else {
                holder.testAttempt.setText("Attempts Left: " + (singleItem.getPublish_settings().getAttempts() - singleItem.getAttempted()));
            }
            // Type "free" or "paid" is mapped to localized labels. Any other value is shown as the raw
            // string.
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("free")) {
                holder.type.setText(context.getResources().getString(R.string.free));
            } else if (singleItem.getPublish_settings().getType().equalsIgnoreCase("paid")) {
                holder.type.setText(context.getResources().getString(R.string.paid));
            } else {
                holder.type.setText(singleItem.getPublish_settings().getType());
            }

            // From here each block may overwrite the one before. With unlimited attempts the
            // results button is hidden first; the next block shows it again if the test was tried.
            if (singleItem.getPublish_settings().getAttempts() == 0) {
                //hideButton
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setText(context.getResources().getString(R.string.attempt));
            }
            if (singleItem.getAttempted() > 0 && singleItem.getPublish_settings().getAttempts() == 0) {
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(context.getResources().getString(R.string.viewresults));
                holder.secondButton.setText(context.getResources().getString(R.string.attempt));
            }
            if (singleItem.getAttempted() == 0 && singleItem.getPublish_settings().getAttempts() > 0) {
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setText(context.getResources().getString(R.string.attempt));
            }
            // Limited and tried: View Results beside Attempt, unless the next block finds the
            // attempts used up.
            if (singleItem.getAttempted() > 0 && singleItem.getPublish_settings().getAttempts() > 0) {
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(context.getResources().getString(R.string.viewresults));
                holder.secondButton.setText(context.getResources().getString(R.string.attempt));
            }
            // Must follow the block above to override it: with every allowed attempt used, e.g. 3
            // of 3, the results button hides and the main button reads View Results.
            if (singleItem.getAttempted() == singleItem.getPublish_settings().getAttempts() && singleItem.getPublish_settings().getAttempts() != 0) {
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setText(context.getResources().getString(R.string.viewresults));
            }
            // An unpurchased paid test replaces whatever the count rules chose with a purchase
            // prompt carrying the price as getPrice returns it.
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("paid") && !singleItem.isPurchased()) {
                holder.secondButton.setText("Purchase for \u20b9" + singleItem.getPublish_settings().getPrice());
                holder.firstButton.setVisibility(View.GONE);
            }
            // A purchased paid test not yet tried reads Attempt; once tried, the count rules above
            // stand.
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("paid") && singleItem.isPurchased() && singleItem.getAttempted() == 0) {
                holder.secondButton.setText(context.getResources().getString(R.string.attempt));
                holder.firstButton.setVisibility(View.GONE);
            }
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("locked") && !singleItem.isJoin()) {
                holder.secondButton.setText("Join the batch to unlock");
                holder.firstButton.setVisibility(View.GONE);
            }
            // Joined tests are settled last and override every rule above, type rules included:
            // the main button starts as Attempt and the counts choose again, so a joined,
            // unpurchased paid test still reads Attempt.
            if (singleItem.isJoin()) {
                holder.secondButton.setText(context.getResources().getString(R.string.attempt));
                if (singleItem.getAttempted() > 0 && singleItem.getPublish_settings().getAttempts() > 0) {
                    // The used-up check is repeated here because the Attempt text set just above
                    // undid it.
                    if (singleItem.getAttempted() == singleItem.getPublish_settings().getAttempts() && singleItem.getPublish_settings().getAttempts() != 0) {
                        holder.firstButton.setVisibility(View.GONE);
                        holder.secondButton.setText(context.getResources().getString(R.string.viewresults));
                    } else {
                        holder.firstButton.setVisibility(View.VISIBLE);
                    }
                }else if (singleItem.getAttempted() > 0 && singleItem.getPublish_settings().getAttempts() == 0) {
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.firstButton.setText(context.getResources().getString(R.string.viewresults));
                    holder.secondButton.setText(context.getResources().getString(R.string.attempt));
                }else {
                    holder.firstButton.setVisibility(View.GONE);
                }
            }

            // Each button's final trimmed label is saved under its own tag key, so the label can
            // be read back from the view along with the item.
            holder.firstButton.setTag(R.id.txt_teacher_name, holder.firstButton.getText().toString().trim());
            holder.secondButton.setTag(R.id.tvTeacherName, holder.secondButton.getText().toString().trim());

        } catch (Exception e) {
            // Any exception, such as from missing publish settings or type, is printed and binding
            // stops, leaving the row with whatever was set before it.
            e.printStackTrace();
        }
    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.testv2_student_list_row, parent, false);
        // Replaces the inflated layout params so each row fills the list width and wraps its
        // height.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new QuestionMessageViewHolders(layoutView);
    }


    /**
     * Looks up the row's views once when the row is created, so binding does not search the view
     * tree each time.
     */
    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {

        private TextView type;
        private TextView testName;
        private TextView testTime;
        private TextView testAttempt;
        /**
         * When visible it always reads View Results.
         */
        private MaterialButton firstButton;
        /**
         * Main action: Attempt, View Results, a purchase prompt or the join prompt; its visibility
         * is never changed here.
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
