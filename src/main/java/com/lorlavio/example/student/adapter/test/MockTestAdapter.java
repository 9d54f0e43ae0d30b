/*
 * Binds mock test items to list rows with a name, a type label, a time line, an attempts or status
 * line and two action buttons. The constructor stores the Context, one shared click listener and
 * the list; onCreateViewHolder inflates and caches a row and onBindViewHolder fills it. Binding
 * runs ordered if blocks where later ones overwrite earlier ones: count rules, then purchase and
 * lock rules, then an upcoming-test check, then joined-test rules, then type-2 attempt text. The
 * upcoming check is repeated after each later block that could undo it.
 */
package com.lorlavio.example.student.adapter.test;

import android.content.Context;
import android.text.TextUtils;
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

public class MockTestAdapter extends RecyclerView.Adapter<MockTestAdapter.QuestionMessageViewHolders> {

    /**
     * Held by reference and read directly by getItemCount and onBindViewHolder, so it must not be
     * null.
     */
    private List<TestAllStudentData.TestsBean> tests;
    private Context context;
    private DisplayImageOptions options;
    private View.OnClickListener clickListener;

    public MockTestAdapter(Context context, View.OnClickListener clickListener, List<TestAllStudentData.TestsBean> tests) {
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
            // The item sits under a different tag key on each button, so a reader must use the key
            // for the button clicked.
            holder.firstButton.setTag(R.id.txt_subject, singleItem);
            holder.secondButton.setTag(R.id.txt_subject_parent, singleItem);
            holder.firstButton.setOnClickListener(clickListener);
            holder.secondButton.setOnClickListener(clickListener);
            holder.testName.setText(singleItem.getName());
            // a recycled row may come from an upcoming test, which hid the action and wrote its line
            holder.secondButton.setVisibility(View.VISIBLE);
            // Cleared because only upcoming or type 2 tests write this line below; other rows show
            // it empty.
            holder.testAttempt.setText("");
            if (singleItem.getPublish_settings().isAuto_unpublish()) {
                holder.testTime.setVisibility(View.VISIBLE);
                // With an empty unpublish time the formatter is skipped and the line stays visible
                // without new text.
                if(!TextUtils.isEmpty(singleItem.getPublish_settings().getUnpublish_at()))
                holder.testTime.setText("Available till " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", singleItem.getPublish_settings().getUnpublish_at()));
            } else {
                holder.testTime.setVisibility(View.GONE);
            }


            // Type "free" or "paid" maps to localized labels. Other values are shown as they arrive.
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("free")) {
                holder.type.setText(context.getResources().getString(R.string.free));
            } else if (singleItem.getPublish_settings().getType().equalsIgnoreCase("paid")) {
                holder.type.setText(context.getResources().getString(R.string.paid));
            } else {
                holder.type.setText(singleItem.getPublish_settings().getType());
            }

            // From here each block may overwrite the one before. Unlimited attempts first hide the
            // results button; the next block shows it again if the test was tried.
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
            // Limited and tried: View Results beside Attempt, until the next block finds every
            // attempt used.
            if (singleItem.getAttempted() > 0 && singleItem.getPublish_settings().getAttempts() > 0) {
                holder.firstButton.setVisibility(View.VISIBLE);
                holder.firstButton.setText(context.getResources().getString(R.string.viewresults));
                holder.secondButton.setText(context.getResources().getString(R.string.attempt));
            }
            // Must follow the block above so it wins: with e.g. 3 of 3 used, only the main button
            // shows and reads View Results.
            if (singleItem.getAttempted() == singleItem.getPublish_settings().getAttempts() && singleItem.getPublish_settings().getAttempts() != 0) {
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setText(context.getResources().getString(R.string.viewresults));
            }
            // Unpurchased paid test: a purchase prompt with the price as getPrice returns it
            // replaces any attempt state.
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("paid") && !singleItem.isPurchased()) {
                holder.secondButton.setText("Purchase for \u20b9" + singleItem.getPublish_settings().getPrice());
                holder.firstButton.setVisibility(View.GONE);
            }
            // Purchased paid and never tried: Attempt only; once tried, the count rules stand.
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("paid") && singleItem.isPurchased() && singleItem.getAttempted() == 0) {
                holder.secondButton.setText(context.getResources().getString(R.string.attempt));
                holder.firstButton.setVisibility(View.GONE);
            }
            // The type check ignores case; users who have not joined see only the join prompt.
            if (singleItem.getPublish_settings().getType().equalsIgnoreCase("Locked") && !singleItem.isJoin()) {
                holder.secondButton.setText("Join the batch to unlock");
                holder.firstButton.setVisibility(View.GONE);
            }
            // Status 1 rows are labelled upcoming: the time line shows the publish time instead of
            // the end time, and both buttons hide, overriding every rule above.
            if (singleItem.getStatus() == 1) {
                holder.testTime.setText("Will be published at " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", singleItem.getPublish_settings().getPublish_at()));
                holder.testAttempt.setText("Upcoming test");
                holder.testTime.setVisibility(View.VISIBLE);
                holder.testAttempt.setVisibility(View.VISIBLE);
                holder.firstButton.setVisibility(View.GONE);
                holder.secondButton.setVisibility(View.GONE);
            }
            // Joined tests override the purchase and lock rules: the main button resets to Attempt
            // and the counts pick the buttons again.
            if (singleItem.isJoin()) {
                holder.secondButton.setText(context.getResources().getString(R.string.attempt));
                if (singleItem.getAttempted() > 0 && singleItem.getPublish_settings().getAttempts() > 0) {
                    if (singleItem.getAttempted() == singleItem.getPublish_settings().getAttempts() && singleItem.getPublish_settings().getAttempts() != 0) {
                        holder.firstButton.setVisibility(View.GONE);
                        holder.secondButton.setText(context.getResources().getString(R.string.viewresults));
                        // The upcoming check above may have hidden the main button, so it is shown
                        // again here.
                        holder.secondButton.setVisibility(View.VISIBLE);
                    } else {
                        holder.firstButton.setVisibility(View.VISIBLE);
                    }
                }else if (singleItem.getAttempted() > 0 && singleItem.getPublish_settings().getAttempts() == 0) {
                    holder.firstButton.setVisibility(View.VISIBLE);
                    holder.firstButton.setText(context.getResources().getString(R.string.viewresults));
                    holder.secondButton.setText(context.getResources().getString(R.string.attempt));
                    holder.secondButton.setVisibility(View.VISIBLE);
                }else {
                    holder.firstButton.setVisibility(View.GONE);
                }
                // Repeated because this block can show the main button again; an upcoming test
                // still ends with both buttons hidden.
                if (singleItem.getStatus() == 1) {
                    holder.testTime.setText("Will be published at " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", singleItem.getPublish_settings().getPublish_at()));
                    holder.testAttempt.setText("Upcoming test");
                    holder.testTime.setVisibility(View.VISIBLE);
                    holder.testAttempt.setVisibility(View.VISIBLE);
                    holder.firstButton.setVisibility(View.GONE);
                    holder.secondButton.setVisibility(View.GONE);
                }
            }

            // Only type 2 tests get an attempts-left line, e.g. 5 allowed and 2 attempted gives
            // "Attempts Left: 3", with 0 allowed read as unlimited.
            if (singleItem.getType() == 2) {
                if (singleItem.getPublish_settings().getAttempts() == 0) {
                    holder.testAttempt.setText("Attempts Left: Unlimited");
                } else {
                    holder.testAttempt.setText("Attempts Left: " + (singleItem.getPublish_settings().getAttempts() - singleItem.getAttempted()));
                }
                // Repeated because the line above overwrote "Upcoming test" with the attempts
                // text.
                if (singleItem.getStatus() == 1) {
                    holder.testTime.setText("Will be published at " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", singleItem.getPublish_settings().getPublish_at()));
                    holder.testAttempt.setText("Upcoming test");
                    holder.testTime.setVisibility(View.VISIBLE);
                    holder.testAttempt.setVisibility(View.VISIBLE);
                    holder.firstButton.setVisibility(View.GONE);
                    holder.secondButton.setVisibility(View.GONE);
                }
            }
            // Final trimmed labels are saved under separate tag keys so they can be read back from
            // each button.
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
        // attachToRoot is false since RecyclerView attaches the row itself.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.testv2_student_list_row, parent, false);
        // Overrides the inflated params so rows fill the width and wrap their height.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return new QuestionMessageViewHolders(layoutView);
    }


    /**
     * Looks up the row's views once at creation so binding does not search for them again.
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
         * Main action; hidden only for upcoming tests and shown again at the start of each bind.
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
